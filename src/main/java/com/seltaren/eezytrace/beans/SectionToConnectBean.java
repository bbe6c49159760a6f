/*
 * Adapts a section into an id, a label and an alert-event count; fill copies the id and label, and
 * the count is set separately through its setter.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.core.Section;

public class SectionToConnectBean extends AbstractBean<Section>{

    // Class level variables
    private Long mId;
    private long mAlertEvents = 0;
    private String mLabel = "";
    private Section mSection;

    /**
     * Reads section at once, so a null section throws NullPointerException. A null label keeps the
     * current mLabel, empty on a new bean but the previous label on a refilled one; mAlertEvents
     * is not reset.
     */
    @Override
    public void fill(Section section) {
        mSection = section;

        // Fill class level variables
        mId = section.getId();
        if (section.getLabel() != null)
            mLabel = section.getLabel();
    }

    public long getAlertEvents() {
        return mAlertEvents;
    }

    public void setAlertEvents(long alertEvents) {
        this.mAlertEvents = alertEvents;
    }

    public Long getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public Section getSection() {
        return mSection;
    }
}
