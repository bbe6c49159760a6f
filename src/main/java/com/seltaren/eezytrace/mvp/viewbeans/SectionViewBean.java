/*
 * Copies a section's label and description into the audited base bean and writes them back, with
 * the superclass handling its own fields first in both directions.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.core.Section;

public class SectionViewBean extends AbstractViewAuditedBean<Section> {

    private String label;
    private String description;

    @Override
    protected Section newInstance() {
        return new Section();
    }

    @Override
    public void fill(final Section section) {
        super.fill(section);
        this.label = section.getLabel();
        this.description = section.getDescription();
    }

    @Override
    public Section update(final Section section) {
        // Label and description are set on whatever the base update returns, after it has run, so
        // the base step cannot overwrite them.
        final Section sectionUpdated = super.update(section);
        sectionUpdated.setLabel(this.label);
        sectionUpdated.setDescription(this.description);
        return sectionUpdated;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }
}
