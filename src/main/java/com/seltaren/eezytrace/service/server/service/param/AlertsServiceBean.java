/*
 * Saves the alert settings held in a composite bean: alert params, sites, sections, notifications
 * and notification profiles, in that order, each item upserted by id through its DAO. While
 * updating existing items, save records in mModifyAlert which kinds of change touched each alert
 * param. executeAfterSave then hands that map over when it restarts the alerts service on an
 * update run, so save must run first for the map to carry anything. Newly created params, sites,
 * notifications and profiles add no flag; only a new section can.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.enums.alerts.EnumModifyAlert;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertNotificationProfilesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSectionsDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSitesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertsNotificationDAO;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertNotificationProfilesBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertNotificationsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertParamBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertSectionsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.alerts.AlertSitesBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.AlertsCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AlertsServiceBean extends AbstractParamServiceBean<AlertsCompositeBean> {

    /**
     * Change flags per alert param id, filled by save and read by executeAfterSave. A set per id
     * lets one param carry several flags, e.g. {FREQUENCY, SECTION}. Entries are only added in
     * this class, never removed.
     */
    private HashMap<Long, Set<EnumModifyAlert>> mModifyAlert = new HashMap<>();

    public AlertsServiceBean(AlertsCompositeBean alertsCompositeBean, InitOrUpdateBean initOrUpdateBean) {
        super(alertsCompositeBean, initOrUpdateBean);
    }

    @Override
    public void save() throws PlatformException {
        // Collects the ids of params that already existed and were updated in this call; the
        // section pass uses it to spot new sections added to such params. New params are not
        // recorded, so a new section on a brand-new param raises no flag.
        if (data != null) {
            Set<Long> alertParamIds = new HashSet<>();
            if ((data.getAlertParams() != null) && !data.getAlertParams().isEmpty()) {
                AlertParam alertParam;
                for (AlertParamBean alertParamBean : data.getAlertParams()) {
                    alertParam = AlertParamDAO.getInstance().findById(alertParamBean.getId());
                    if (alertParam == null) {
                        alertParam = alertParamBean.create();
                    } else {
                        // Any change to the schedule (frequency, day of month, day of week, hours
                        // or minutes) raises a single FREQUENCY flag. These checks are made on the
                        // entity as loaded, before update is called on it, so they compare the
                        // incoming values with what was stored.
                        if ((alertParamBean.isFrequencyUpdated(alertParam))
                            || (alertParamBean.isDayOfMonthUpdated(alertParam))
                            || (alertParamBean.isDayOfWeekUpdated(alertParam))
                            || (alertParamBean.isHoursUpdated(alertParam))
                            || (alertParamBean.isMinutesUpdated(alertParam))) {
                            // When the id is already a key, the flag is added to its existing set
                            // so earlier flags are kept. E.g. a param whose hours and inhibit both
                            // changed ends with {FREQUENCY, ACTIVE_INHIBIT}.
                            if (this.mModifyAlert.containsKey(alertParamBean.getId())) {
                                this.mModifyAlert.get(alertParamBean.getId()).add(EnumModifyAlert.FREQUENCY);
                            } else {
                                Set<EnumModifyAlert> enumModifyAlertSet = new HashSet<>();
                                enumModifyAlertSet.add(EnumModifyAlert.FREQUENCY);
                                this.mModifyAlert.put(alertParamBean.getId(), enumModifyAlertSet);
                            }
                        }
                        // A change of active or inhibit state is flagged apart from schedule
                        // changes.
                        if ((alertParamBean.isActiveUpdated(alertParam)) || (alertParamBean.isInhibitUpdated(alertParam))) {
                            if (this.mModifyAlert.containsKey(alertParamBean.getId())) {
                                this.mModifyAlert.get(alertParamBean.getId()).add(EnumModifyAlert.ACTIVE_INHIBIT);
                            } else {
                                Set<EnumModifyAlert> enumModifyAlertSet = new HashSet<>();
                                enumModifyAlertSet.add(EnumModifyAlert.ACTIVE_INHIBIT);
                                this.mModifyAlert.put(alertParamBean.getId(), enumModifyAlertSet);
                            }
                        }
                        alertParamIds.add(alertParamBean.getId());
                        alertParam = alertParamBean.update(alertParam);
                    }
                    AlertParamDAO.getInstance().createOrUpdate(alertParam);
                }
            }
            if ((data.getAlertSites() != null) && !data.getAlertSites().isEmpty()) {
                AlertSites alertSites;
                for (AlertSitesBean alertSitesBean : data.getAlertSites()) {
                    alertSites = AlertSitesDAO.getInstance().findById(alertSitesBean.getId());
                    if (alertSites == null) {
                        alertSites = alertSitesBean.create();
                    } else {
                        // Site, section and notification flags are keyed by the alert param the
                        // child belongs to, not by the child's own id, so every change is grouped
                        // under its parent param.
                        if ((alertSitesBean.isActiveUpdated(alertSites)) || (alertSitesBean.isInhibitUpdated(alertSites))) {
                            if (this.mModifyAlert.containsKey(alertSitesBean.getAlertParam())) {
                                this.mModifyAlert.get(alertSitesBean.getAlertParam()).add(EnumModifyAlert.SITE);
                            } else {
                                Set<EnumModifyAlert> enumModifyAlertSet = new HashSet<>();
                                enumModifyAlertSet.add(EnumModifyAlert.SITE);
                                this.mModifyAlert.put(alertSitesBean.getAlertParam(), enumModifyAlertSet);
                            }
                        }
                        alertSites = alertSitesBean.update(alertSites);
                    }
                    AlertSitesDAO.getInstance().createOrUpdate(alertSites);
                }
            }
            // Sections are handled after params so that alertParamIds already holds every updated
            // param id from this call when new sections are checked.
            if ((data.getAlertSections() != null) && !data.getAlertSections().isEmpty()) {
                AlertSections alertSections;
                for (AlertSectionsBean alertSectionsBean : data.getAlertSections()) {
                    alertSections = AlertSectionsDAO.getInstance().findById(alertSectionsBean.getId());
                    if (alertSections == null) {
                        alertSections = alertSectionsBean.create();
                        // A new section on an already existing alert param counts as a section change
                        if (!alertParamIds.isEmpty()) {
                            // The set holds distinct ids, so at most one pass of this loop matches
                            // a given section.
                            for (Long param : alertParamIds) {
                                if (alertSectionsBean.getAlertParam().equals(param)) {
                                    if (this.mModifyAlert.containsKey(alertSectionsBean.getAlertParam())) {
                                        this.mModifyAlert.get(alertSectionsBean.getAlertParam()).add(EnumModifyAlert.SECTION);
                                    } else {
                                        Set<EnumModifyAlert> enumModifyAlertSet = new HashSet<>();
                                        enumModifyAlertSet.add(EnumModifyAlert.SECTION);
                                        this.mModifyAlert.put(alertSectionsBean.getAlertParam(), enumModifyAlertSet);
                                    }
                                }
                            }
                        }
                    } else {
                        // For an existing section, only a change in active or inhibit state
                        // counts; other field changes are saved without a flag.
                        if ((alertSectionsBean.isActiveUpdated(alertSections)) || (alertSectionsBean.isInhibitUpdated(alertSections))) {
                            if (this.mModifyAlert.containsKey(alertSectionsBean.getAlertParam())) {
                                this.mModifyAlert.get(alertSectionsBean.getAlertParam()).add(EnumModifyAlert.SECTION);
                            } else {
                                Set<EnumModifyAlert> enumModifyAlertSet = new HashSet<>();
                                enumModifyAlertSet.add(EnumModifyAlert.SECTION);
                                this.mModifyAlert.put(alertSectionsBean.getAlertParam(), enumModifyAlertSet);
                            }
                        }
                        alertSections = alertSectionsBean.update(alertSections);
                    }
                    AlertSectionsDAO.getInstance().createOrUpdate(alertSections);
                }
            }
            if ((data.getAlertNotifications() != null) && !data.getAlertNotifications().isEmpty()) {
                AlertNotifications alertNotifications;
                for (AlertNotificationsBean alertNotificationsBean : data.getAlertNotifications()) {
                    alertNotifications = AlertsNotificationDAO.getInstance().findById(alertNotificationsBean.getId());
                    if (alertNotifications == null) {
                        alertNotifications = alertNotificationsBean.create();
                    } else {
                        // Only a notification switched back on is flagged. E.g. stored inactive
                        // with the bean active gives NOTIFICATION_ACTIVE_AGAIN, while going from
                        // active to inactive, or any other change, adds nothing.
                        if ((alertNotificationsBean.isActiveUpdated(alertNotifications)) && (alertNotificationsBean.isActive())) {
                            if (this.mModifyAlert.containsKey(alertNotificationsBean.getAlertParam())) {
                                this.mModifyAlert.get(alertNotificationsBean.getAlertParam()).add(EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN);
                            } else {
                                Set<EnumModifyAlert> enumModifyAlertSet = new HashSet<>();
                                enumModifyAlertSet.add(EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN);
                                this.mModifyAlert.put(alertNotificationsBean.getAlertParam(), enumModifyAlertSet);
                            }
                        }
                        alertNotifications = alertNotificationsBean.update(alertNotifications);
                    }
                    AlertsNotificationDAO.getInstance().createOrUpdate(alertNotifications);
                }
            }
            // Notification profiles are upserted without touching mModifyAlert.
            if ((data.getAlertNotificationProfiles() != null) && !data.getAlertNotificationProfiles().isEmpty()) {
                AlertNotificationProfiles alertNotificationProfiles;
                for (AlertNotificationProfilesBean alertNotificationProfilesBean : data.getAlertNotificationProfiles()) {
                    alertNotificationProfiles = AlertNotificationProfilesDAO.getInstance().findById(alertNotificationProfilesBean.getId());
                    if (alertNotificationProfiles == null) {
                        alertNotificationProfiles = alertNotificationProfilesBean.create();
                    } else {
                        alertNotificationProfiles = alertNotificationProfilesBean.update(alertNotificationProfiles);
                    }
                    AlertNotificationProfilesDAO.getInstance().createOrUpdate(alertNotificationProfiles);
                }
            }
        }
    }

    /**
     * Acts only on an update run, meaning an InitOrUpdateBean is present and is not an init. On an
     * init run, or with no InitOrUpdateBean, it does nothing.
     */
    @Override
    public void executeAfterSave() throws PlatformException {
        if ((initOrUpdateBean != null) && !initOrUpdateBean.isInit()) {
            // If all five lists are null or empty, save wrote nothing and the alerts service is
            // left as it is.
            if ((!((data.getAlertParams() != null) && !data.getAlertParams().isEmpty()))
                && (!((data.getAlertSites() != null) && !data.getAlertSites().isEmpty()))
                && (!((data.getAlertSections() != null) && !data.getAlertSections().isEmpty()))
                && (!((data.getAlertNotifications() != null) && !data.getAlertNotifications().isEmpty()))
                && !((data.getAlertNotificationProfiles() != null) && !data.getAlertNotificationProfiles().isEmpty())) {
                return;
            }
            // The alerts intent service is stopped before the alerts service is started with the
            // change map. The map can be empty, e.g. when only new params arrived, and the restart
            // still happens.
            EezyTraceApplication.getInstance().stopAlertsIntentService();
            EezyTraceApplication.getInstance().startAlertsService(this.mModifyAlert);
        }
    }

}
