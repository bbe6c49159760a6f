/*
 * Applies the alert part of an init-or-update envelope to the local database, then restarts alert
 * processing. save() walks five bean lists in a fixed order: alert parameters, sites, sections,
 * notifications and notification profiles. For each bean it loads the row by server id. On CREATE
 * or UPDATE it creates a missing row or updates the found one; on DELETE it only deactivates a
 * found row; then it writes the row back. Saved parameters and notifications are cached by id so
 * later lists can link to them without another query, which is why the lists must run in this
 * order. Changes that matter to scheduling are collected per alert parameter id, and
 * executeAfterSave() hands that collection to the alerts service after an update envelope.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.AlertsEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertNotificationProfilesParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertNotificationsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertParamParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertSectionsParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alerts.AlertSitesParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.enums.alerts.EnumModifyAlert;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alerts.AlertNotificationProfilesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertParamDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSectionsDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertSitesDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertsNotificationDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.seltaren.eezytrace.models.alerts.AlertSites;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * save() fills the maps below and never clears them, so their contents build up over every save()
 * call on one instance.
 */
public class AlertsEnvelopService extends AbstractParamBeanService<AlertsEnvelopBean> {

	/**
	 * Holds scheduling changes per alert parameter id. Parameter beans use their own server id as
	 * the key; site, section and notification beans use their getAlertParam() reference. For
	 * example, an existing parameter whose hours and inhibit flag both change ends with
	 * {FREQUENCY, ACTIVE_INHIBIT}. Each flag is added by extending the set already stored for the
	 * key, or by putting a new one-element set.
	 */
	private HashMap<Long, Set<EnumModifyAlert>> mModifyAlert = new HashMap<Long, Set<EnumModifyAlert>>();

	/**
	 * Holds parameters saved in this envelope, keyed by database id after createOrUpdate. The
	 * site, section and notification loops read it before falling back to AlertParamDAO.
	 */
	private Map<Long, AlertParam> alertParamMap = new HashMap<Long, AlertParam>();
	/**
	 * Holds notifications saved in this envelope, keyed by id, so a profile created in the same
	 * envelope links to the same object.
	 */
	private Map<Long, AlertNotifications> alertNotificationsMap = new HashMap<Long, AlertNotifications>();

	public AlertsEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(initOrUpdateService, initOrUpdateEnvelop.getAlertsEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {

		if (data != null) {

			// Server ids of parameters that already existed and were updated here. Newly created
			// parameters are never added, so a section added together with a brand-new alert gets
			// no SECTION flag.
			Set<Long> paramIds = new HashSet<Long>();
			if (data.getAlertParamParamBeans() != null && !data.getAlertParamParamBeans().isEmpty()) {
				for (AlertParamParamBean bean : data.getAlertParamParamBeans()) {
					// The lookup runs before the action is checked, so param is null both for a
					// new row and for a DELETE of an id that is unknown locally.
					AlertParam param = AlertParamDAO.getInstance().findById(bean.getIdOnServer());
					// CREATE and UPDATE share one path: whether the row is present, not which
					// action was sent, decides between create() and update().
					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (param == null) {
							param = bean.create();
						} else {
							// A difference in frequency, day of month, day of week, hours or
							// minutes from the stored row flags FREQUENCY. These checks compare
							// against param as loaded, so they come before update(param).
							if (bean.isFrequencyUpdated(param) || bean.isDayOfMonthUpdated(param) || bean.isDayOfWeekUpdated(param) || bean.isHoursUpdated(param) || bean.isMinutesUpdated(param)) {
								if (mModifyAlert.containsKey(bean.getIdOnServer())) {
									mModifyAlert.get(bean.getIdOnServer()).add(EnumModifyAlert.FREQUENCY);
								} else {
									Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
									modifications.add(EnumModifyAlert.FREQUENCY);
									mModifyAlert.put(bean.getIdOnServer(), modifications);
								}
							}

							if (bean.isActiveUpdated(param) || bean.isInhibitUpdated(param)) {
								if (mModifyAlert.containsKey(bean.getIdOnServer())) {
									mModifyAlert.get(bean.getIdOnServer()).add(EnumModifyAlert.ACTIVE_INHIBIT);
								} else {
									Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
									modifications.add(EnumModifyAlert.ACTIVE_INHIBIT);
									mModifyAlert.put(bean.getIdOnServer(), modifications);
								}
							}

							paramIds.add(bean.getIdOnServer());

							param = bean.update(param);
						}
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && param != null) {

						// A delete is soft: the row stays and is only deactivated. A change in
						// active or inhibit against the stored row still flags ACTIVE_INHIBIT
						// first.
						if (bean.isActiveUpdated(param) || bean.isInhibitUpdated(param)) {
							if (mModifyAlert.containsKey(bean.getIdOnServer())) {
								mModifyAlert.get(bean.getIdOnServer()).add(EnumModifyAlert.ACTIVE_INHIBIT);
							} else {
								Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
								modifications.add(EnumModifyAlert.ACTIVE_INHIBIT);
								mModifyAlert.put(bean.getIdOnServer(), modifications);
							}
						}

						param.setActive(false);
					}

					// A row that was found or created is always written back and cached. If the
					// action is none of CREATE, UPDATE or DELETE, a found row is saved unchanged.
					// A DELETE for a missing id saves nothing.
					if (param != null) {
						AlertParamDAO.getInstance().createOrUpdate(param);
						this.alertParamMap.put(param.getId(), param);
					}
				}
			}

			if (data.getAlertSitesParamBeans() != null && !data.getAlertSitesParamBeans().isEmpty()) {
				for (AlertSitesParamBean bean : data.getAlertSitesParamBeans()) {
					AlertSites sites = AlertSitesDAO.getInstance().findById(bean.getIdOnServer());
					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (sites == null) {
							sites = bean.create();
							// A new site link takes its parameter from this envelope first, then
							// from the database; it stays null if neither has it.
							AlertParam param = this.alertParamMap.get(bean.getAlertParam());
							if (param == null) {
								param = AlertParamDAO.getInstance().findById(bean.getAlertParam());
							}
							sites.setAlertParam(param);
						} else {
							// Site changes are flagged under the owning parameter's id, not the
							// site's own id.
							if (bean.isActiveUpdated(sites) || bean.isInhibitUpdated(sites)) {
								if (mModifyAlert.containsKey(bean.getAlertParam())) {
									mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.SITE);
								} else {
									Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
									modifications.add(EnumModifyAlert.SITE);
									mModifyAlert.put(bean.getAlertParam(), modifications);
								}
							}

							sites = bean.update(sites);
						}

						// The site is resolved on both create and update, first from the core
						// envelope service's sites and then from SiteDAO.
						Site site = mInitOrUpdateService.getCoreEnvelopService().getSites().get(bean.getSite());
						if (site == null)
							site = SiteDAO.getInstance().findById(bean.getSite());
						sites.setSite(site);
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && sites != null) {

						if (bean.isActiveUpdated(sites) || bean.isInhibitUpdated(sites)) {
							if (mModifyAlert.containsKey(bean.getAlertParam())) {
								mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.SITE);
							} else {
								Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
								modifications.add(EnumModifyAlert.SITE);
								mModifyAlert.put(bean.getAlertParam(), modifications);
							}
						}

						sites.setActive(false);
					}

					if (sites != null) {
						AlertSitesDAO.getInstance().createOrUpdate(sites);
					}
				}
			}

			if (data.getAlertSectionsParamBeans() != null && !data.getAlertSectionsParamBeans().isEmpty()) {
				for (AlertSectionsParamBean bean : data.getAlertSectionsParamBeans()) {
					AlertSections sections = AlertSectionsDAO.getInstance().findById(bean.getIdOnServer());
					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (sections == null) {
							sections = bean.create();
							// Unlike sites, sections get their section and parameter links only
							// when the row is created; existing rows go through update() alone.
							Section section = mInitOrUpdateService.getCoreEnvelopService().getSections().get(bean.getSection());
							if (section == null)
								section = SectionDAO.getInstance().findById(bean.getSection());
							sections.setSection(section);
							AlertParam param = this.alertParamMap.get(bean.getAlertParam());
							if (param == null) {
								param = AlertParamDAO.getInstance().findById(bean.getAlertParam());
							}
							sections.setAlertParam(param);

							// a new section on an alert updated in this envelope counts as a section change
							if (!paramIds.isEmpty()) {
								for (Long l : paramIds) {
									if (bean.getAlertParam().equals(l)) {
										if (mModifyAlert.containsKey(bean.getAlertParam())) {
											mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.SECTION);
										} else {
											Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
											modifications.add(EnumModifyAlert.SECTION);
											mModifyAlert.put(bean.getAlertParam(), modifications);
										}
									}
								}
							}
						} else {
							if (bean.isActiveUpdated(sections) || bean.isInhibitUpdated(sections)) {
								if (mModifyAlert.containsKey(bean.getAlertParam())) {
									mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.SECTION);
								} else {
									Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
									modifications.add(EnumModifyAlert.SECTION);
									mModifyAlert.put(bean.getAlertParam(), modifications);
								}
							}

							sections = bean.update(sections);
						}
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && sections != null) {

						if (bean.isActiveUpdated(sections) || bean.isInhibitUpdated(sections)) {
							if (mModifyAlert.containsKey(bean.getAlertParam())) {
								mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.SECTION);
							} else {
								Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
								modifications.add(EnumModifyAlert.SECTION);
								mModifyAlert.put(bean.getAlertParam(), modifications);
							}
						}

						sections.setActive(false);
					}

					if (sections != null) {
						AlertSectionsDAO.getInstance().createOrUpdate(sections);
					}
				}
			}

			if (data.getAlertNotificationsParamBeans() != null && !data.getAlertNotificationsParamBeans().isEmpty()) {
				for (AlertNotificationsParamBean bean : data.getAlertNotificationsParamBeans()) {
					AlertNotifications notifications = AlertsNotificationDAO.getInstance().findById(bean.getIdOnServer());

					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (notifications == null) {
							notifications = bean.create();
						} else {
							// Only a notification switched back to active is flagged; turning one
							// off adds no flag.
							if (bean.isActiveUpdated(notifications) && bean.isActive()) {
								if (mModifyAlert.containsKey(bean.getAlertParam())) {
									mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN);
								} else {
									Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
									modifications.add(EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN);
									mModifyAlert.put(bean.getAlertParam(), modifications);
								}
							}

							notifications = bean.update(notifications);
						}
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && notifications != null) {

						// The same check runs on DELETE against the stored row, before the row is
						// deactivated below.
						if (bean.isActiveUpdated(notifications) && bean.isActive()) {
							if (mModifyAlert.containsKey(bean.getAlertParam())) {
								mModifyAlert.get(bean.getAlertParam()).add(EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN);
							} else {
								Set<EnumModifyAlert> modifications = new HashSet<EnumModifyAlert>();
								modifications.add(EnumModifyAlert.NOTIFICATION_ACTIVE_AGAIN);
								mModifyAlert.put(bean.getAlertParam(), modifications);
							}
						}

						notifications.setActive(false);
					}

					if (notifications != null) {
						// For created and updated notifications alike, the parameter link is reset
						// whenever the bean names one. Deleted rows keep their current link.
						if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0 && bean.getAlertParam() != null) {
							AlertParam param = this.alertParamMap.get(bean.getAlertParam());
							if (param == null) {
								param = AlertParamDAO.getInstance().findById(bean.getAlertParam());
							}
							notifications.setAlertParam(param);
						}
						AlertsNotificationDAO.getInstance().createOrUpdate(notifications);

						this.alertNotificationsMap.put(notifications.getId(), notifications);
					}
				}
			}

			// Profiles add no modification flags; they only count toward the non-empty list check
			// in executeAfterSave().
			if (data.getAlertNotificationProfilesParamBeans() != null && !data.getAlertNotificationProfilesParamBeans().isEmpty()) {
				for (AlertNotificationProfilesParamBean bean : data.getAlertNotificationProfilesParamBeans()) {
					AlertNotificationProfiles profiles = AlertNotificationProfilesDAO.getInstance().findById(bean.getIdOnServer());
					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (profiles == null) {
							profiles = bean.create();

							// The notification is taken from those saved just above, then from the
							// DAO, so this loop must run after the notification loop.
							AlertNotifications notifications = this.alertNotificationsMap.get(bean.getAlertNotifications());
							if (notifications == null) {
								notifications = AlertsNotificationDAO.getInstance().findById(bean.getAlertNotifications());
							}
							profiles.setNotification(notifications);
							Profile profile = mInitOrUpdateService.getCoreEnvelopService().getProfiles().get(bean.getProfile());
							if (profile == null)
								profile = ProfileDAO.getInstance().findById(bean.getProfile());
							profiles.setProfile(profile);
						} else {
							profiles = bean.update(profiles);
						}
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && profiles != null) {
						profiles.setActive(false);
					}

					if (profiles != null) {
						AlertNotificationProfilesDAO.getInstance().createOrUpdate(profiles);
					}
				}
			}
		}
	}

	@Override
	public void executeAfterSave() {

		// Init envelopes and missing data skip the restart entirely, so flags collected during an
		// init are never sent.
		if (data == null || mInitOrUpdateService.getData() == null || mInitOrUpdateService.getData().isInit())
			return;

		// Any non-empty list triggers the restart, even when mModifyAlert is still empty, for
		// example in a batch made only of new parameters and sites.
		if ((data.getAlertParamParamBeans() != null && !data.getAlertParamParamBeans().isEmpty()) || (data.getAlertSitesParamBeans() != null && !data.getAlertSitesParamBeans().isEmpty()) || (data.getAlertSectionsParamBeans() != null && !data.getAlertSectionsParamBeans().isEmpty())
				|| (data.getAlertNotificationsParamBeans() != null && !data.getAlertNotificationsParamBeans().isEmpty()) || (data.getAlertNotificationProfilesParamBeans() != null && !data.getAlertNotificationProfilesParamBeans().isEmpty())) {
			// The intent service is stopped before the alerts service is started with the
			// collected flags.
			EezyTraceApplication.getInstance().stopAlertsIntentService();
			EezyTraceApplication.getInstance().startAlertsService(mModifyAlert);
		}
	}
}
