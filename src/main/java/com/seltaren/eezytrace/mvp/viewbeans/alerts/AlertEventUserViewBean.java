/*
 * Wraps an alert acknowledgement record and exposes its acknowledge date. Its only constructor
 * takes the entity, and it keeps the inherited update, so create and update copy just the ids and
 * not the date.
 */
package com.seltaren.eezytrace.mvp.viewbeans.alerts;

import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.mvp.viewbeans.AbstractViewDataBean;

import java.util.Date;

public class AlertEventUserViewBean extends AbstractViewDataBean<AlertEventUser> {

    private Date mAcknowledgeDate;

    public AlertEventUserViewBean(final AlertEventUser alertEventDto) {
        super(alertEventDto);
    }

    @Override
    protected AlertEventUser newInstance() {
        return new AlertEventUser();
    }

    @Override
    public void fill(final AlertEventUser alertEventUserDto) {
        super.fill(alertEventUserDto);
        this.mAcknowledgeDate = alertEventUserDto.getAcknowledgeDate();
    }

    public Date getAcknowledgeDate() {
        return mAcknowledgeDate;
    }
}
