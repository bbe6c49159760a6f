/*
 * Holds the fields of a TabletAlert for display. fill copies the acknowledgement flag and date and
 * the synchronization and already-shown flags. It wraps the linked Alert and Tablet in nested
 * AlertViewBean and TabletViewBean instances, and also copies the alert's date, label, severity
 * and description into flat fields for the getters. update writes the flags back and, for each
 * nested bean present, replaces the entity's alert or tablet. It never writes back the flat alert
 * copies.
 */
package com.seltaren.eezytrace.mvp.viewbeans.alerts.old;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.models.alert.Alert;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;

import java.util.Date;

public class TabletAlertViewBean extends AbstractViewAuditedBean<TabletAlert> {

    private Date                mSendingDate;
    private String              mLabel;
    private EnumSeverity        mEnumSeverity;
    private Date                mAcknowledgedDate;
    private boolean             mIsAcknowledged;
    private boolean             mIsSynchronizedServer;
    private boolean             mIsAlreadyShow;
    private String              mDescription;
    /**
     * Stays null until fill sees a TabletAlert with an alert, and while it is null update leaves
     * the entity's alert as it was.
     */
    private AlertViewBean       mAlertViewBean;
    /**
     * Follows the same rule as the alert bean, for the linked tablet.
     */
    private TabletViewBean      mTabletViewBean;

    @Override
    protected TabletAlert newInstance() {
        return new TabletAlert();
    }

    @Override
    public void fill(TabletAlert entity) {
        super.fill(entity);

        Alert alert = entity.getAlert();
        if (alert!=null) {
            this.mAlertViewBean = new AlertViewBean();
            this.mAlertViewBean.fill(alert);

            // These copies stay null when the entity has no alert, so getSendingDate, getLabel,
            // getEnumSeverity and getDescription then return null.
            this.mSendingDate   = alert.getDateSent();
            this.mLabel         = alert.getLabel();
            this.mEnumSeverity  = alert.getSeverity();
            this.mDescription = alert.getDescription();
        }
        this.mIsAcknowledged        = entity.isAcknowledged();
        this.mAcknowledgedDate      = entity.getAcknowledgedDate();
        this.mIsSynchronizedServer  = entity.isSynchronizedServer();
        this.mIsAlreadyShow         = entity.isAlreadyShow();

        Tablet tablet = entity.getTablet();
        if (tablet!=null) {
            this.mTabletViewBean = new TabletViewBean();
            this.mTabletViewBean.fill(tablet);
        }
    }

    @Override
    public TabletAlert update(TabletAlert entity) {
        // Works on the object that super.update returns rather than on the argument directly.
        TabletAlert tabletAlert = super.update(entity);
        tabletAlert.setAcknowledged(this.mIsAcknowledged);
        tabletAlert.setAcknowledgedDate(this.mAcknowledgedDate);
        tabletAlert.setSynchronizedServer(this.mIsSynchronizedServer);
        tabletAlert.setAlreadyShow(this.mIsAlreadyShow);
        if (this.mAlertViewBean!=null) {
            // The entity's alert is replaced with whatever the nested bean's create returns, built
            // from the values that bean captured at fill time.
            tabletAlert.setAlert(this.mAlertViewBean.create());
        }
        if (this.mTabletViewBean!=null) {
            tabletAlert.setTablet(this.mTabletViewBean.create());
        }
        return tabletAlert;
    }

    public Date getSendingDate() {
        return mSendingDate;
    }

    public String getLabel() {
        return mLabel;
    }

    public EnumSeverity getEnumSeverity() {
        return mEnumSeverity;
    }

    public Date getAcknowledgedDate() {
        return mAcknowledgedDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isAcknowledged() {
        return mIsAcknowledged;
    }
}
