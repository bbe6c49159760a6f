/*
 * Copies an Alert's sending date, label, severity and description into this bean with fill, and
 * writes them back onto a given Alert with update. In each direction the audited base class
 * handles its own fields first. newInstance returns a new Alert for the base class to use.
 */
package com.seltaren.eezytrace.mvp.viewbeans.alerts.old;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.models.alert.Alert;

import java.util.Date;

public class AlertViewBean extends AbstractViewAuditedBean<Alert> {

    /**
     * Maps to the entity's dateSent property in both fill and update.
     */
    private Date                mSendingDate;
    private String              mLabel;
    private EnumSeverity        mEnumSeverity;
    private String              mDescription;

    @Override
    protected Alert newInstance() {
        return new Alert();
    }

    @Override
    public void fill(Alert entity) {
        super.fill(entity);
        this.mSendingDate   = entity.getDateSent();
        this.mLabel         = entity.getLabel();
        this.mEnumSeverity  = entity.getSeverity();
        this.mDescription = entity.getDescription();
    }

    @Override
    public Alert update(Alert entity) {
        super.update(entity);
        entity.setDateSent(this.mSendingDate);
        entity.setLabel(this.mLabel);
        entity.setDescription(this.mDescription);
        entity.setSeverity(this.mEnumSeverity);
        return entity;
    }
}
