/*
 * Saves two lists from an alert composite bean, alerts first and then tablet alerts, one item at a
 * time. For each bean its id is looked up through the matching DAO. When no row comes back the
 * bean builds a new entity; otherwise the bean applies its values to the loaded entity. The result
 * is then passed to createOrUpdate.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.AlertDAO;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.models.alert.Alert;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.AlertBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alert.TabletAlertBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.AlertCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

public class AlertServiceBean extends AbstractParamServiceBean<AlertCompositeBean> {

    public AlertServiceBean(AlertCompositeBean alertCompositeBean, InitOrUpdateBean initOrUpdateBean) {
        super(alertCompositeBean, initOrUpdateBean);
    }

    @Override
    public void save() throws PlatformException {
        // A null composite writes nothing. A null or empty list skips only that list, so alerts
        // can be saved without tablet alerts and the reverse.
        if (data != null) {
            if ((data.getAlerts() != null) && !data.getAlerts().isEmpty()) {
                Alert alert;
                for (AlertBean alertBean : data.getAlerts()) {
                    // A null result from findById is the only sign that the alert is new; the bean
                    // id is the sole key used for matching.
                    alert = AlertDAO.getInstance().findById(alertBean.getId());
                    if (alert == null) {
                        alert = alertBean.create();
                    } else {
                        alert = alertBean.update(alert);
                    }
                    // Created and updated alerts both end here, so the DAO receives one entity per
                    // bean in list order.
                    AlertDAO.getInstance().createOrUpdate(alert);
                }
            }
            if ((data.getTabletAlerts() != null) && !data.getTabletAlerts().isEmpty()) {
                TabletAlert tabletAlert;
                for (TabletAlertBean tabletAlertBean : data.getTabletAlerts()) {
                    // Tablet alerts go through the same lookup, create-or-update and save steps
                    // against their own DAO.
                    tabletAlert = TabletAlertDAO.getInstance().findById(tabletAlertBean.getId());
                    if (tabletAlert == null) {
                        tabletAlert = tabletAlertBean.create();
                    } else {
                        tabletAlert = tabletAlertBean.update(tabletAlert);
                    }
                    TabletAlertDAO.getInstance().createOrUpdate(tabletAlert);
                }
            }
        }
    }

}
