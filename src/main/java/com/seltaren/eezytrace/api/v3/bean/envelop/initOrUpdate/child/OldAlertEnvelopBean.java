/*
 * Keeps two lists over AbstractEnvelopBean, tablet alert and alert param beans. Each list starts
 * empty and is exposed through a plain getter and setter.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.AlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;

import java.util.ArrayList;
import java.util.List;

public class OldAlertEnvelopBean extends AbstractEnvelopBean {
    /**
     * Both lists are protected, so a subclass can read or replace them directly without going
     * through the setters, which store the given reference unchecked.
     */
    protected List<TabletAlertParamBean> tabletAlertParamBeans = new ArrayList<TabletAlertParamBean>();
    protected List<AlertParamBean> alertParamBeans = new ArrayList<AlertParamBean>();

    public List<TabletAlertParamBean> getTabletAlertParamBeans() {
        return tabletAlertParamBeans;
    }

    public void setTabletAlertParamBeans(List<TabletAlertParamBean> tabletAlertParamBeans) {
        this.tabletAlertParamBeans = tabletAlertParamBeans;
    }

    public List<AlertParamBean> getAlertParamBeans() {
        return alertParamBeans;
    }

    public void setAlertParamBeans(List<AlertParamBean> alertParamBeans) {
        this.alertParamBeans = alertParamBeans;
    }
}
