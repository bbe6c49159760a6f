/*
 * Holds a section's id and label for display, plus an alert flag set from outside and a full
 * SectionViewBean built anew from the same section on each fill.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.core.Section;

public class SectionToConnectViewBean extends AbstractBean<Section> {

    private boolean        mIsAlertEvent;
    private Long mId;
    private String mLabel;
    private SectionViewBean mSectionViewBean;

    /**
     * The label defaults to an empty string, and fill replaces it only with a non-empty section
     * label, so getLabel never returns null.
     */
    public SectionToConnectViewBean() {
        mIsAlertEvent = false;
        mLabel = "";
    }

    @Override
    public void fill(final Section section) {
        this.mId = section.getId();
        if (section.getLabel() != null && !section.getLabel().isEmpty()) {
            this.mLabel = section.getLabel();
        }

        mSectionViewBean = new SectionViewBean();
        mSectionViewBean.fill(section);
    }

    public boolean isAlertEvent() {
        return mIsAlertEvent;
    }

    public Long getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public SectionViewBean getSectionViewBean() {
        return mSectionViewBean;
    }

    public void setAlertEvent(boolean mIsAlertEvent) {
        this.mIsAlertEvent = mIsAlertEvent;
    }
}
