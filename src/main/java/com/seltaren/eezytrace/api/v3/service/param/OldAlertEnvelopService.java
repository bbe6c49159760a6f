/*
 * Applies the alert part of an init-or-update envelope: alerts first, then tablet-alert links,
 * each created, updated or deactivated according to its action and saved through its DAO. Saved
 * alerts are kept in a map so the second pass can link tablet alerts to alerts from the same batch
 * before falling back to the database.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.OldAlertEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.AlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.alert.AlertDAO;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.models.alert.Alert;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.HashMap;
import java.util.Map;

public class OldAlertEnvelopService extends AbstractParamBeanService<OldAlertEnvelopBean> {

	/**
	 * Alerts saved in the first pass, keyed by their database id.
	 */
	private Map<Long, Alert> alertMap = new HashMap<Long, Alert>();

	public OldAlertEnvelopService(InitOrUpdateService pInitOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(pInitOrUpdateService, initOrUpdateEnvelop.getOldAlertEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {

		if (data == null) {
			return;
		}
		if (data.getAlertParamBeans() != null && !data.getAlertParamBeans().isEmpty()) {
			for (AlertParamBean p : data.getAlertParamBeans()) {
				Alert mAlert = AlertDAO.getInstance().findById(p.getIdOnServer());

				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mAlert == null) {
						mAlert = p.create();
						// A new alert is attached to the client held by the core envelope service;
						// an existing one keeps its client.
						mAlert.setClient(mInitOrUpdateService.getCoreEnvelopService().getClient());
					} else {
						mAlert = p.update(mAlert);
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mAlert != null) {
					mAlert.setActive(false);
				}

				if (mAlert != null) {
					AlertDAO.getInstance().createOrUpdate(mAlert);
					alertMap.put(mAlert.getId(), mAlert);
				}
			}
		}
		
		if (data.getTabletAlertParamBeans() != null && !data.getTabletAlertParamBeans().isEmpty()) {
			for (TabletAlertParamBean p : data.getTabletAlertParamBeans()) {
				TabletAlert mTabletAlert = TabletAlertDAO.getInstance().findById(p.getIdOnServer());
				
				if (p.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
						|| p.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
					if (mTabletAlert == null) {
						mTabletAlert = p.create();

						// Only a new tablet alert is linked; its tablet comes from the core
						// envelope service's map first, then the database.
						Tablet mTabletAlertTablet = mInitOrUpdateService.getCoreEnvelopService().getTablets().get(p.getTablet());
						if (mTabletAlertTablet == null) {
							mTabletAlertTablet = TabletDAO.getInstance().findById(p.getTablet());
						}
						// If the tablet cannot be found, the alert is not linked either and the
						// record has no tablet, so the check below skips it.
						if (mTabletAlertTablet != null) {
							mTabletAlert.setTablet(mTabletAlertTablet);
							Alert mTabletAlertAlert = alertMap.get(p.getAlert());
							if (mTabletAlertAlert == null) {
								mTabletAlertAlert = AlertDAO.getInstance().findById(p.getAlert());
							}
							mTabletAlert.setAlert(mTabletAlertAlert);
						}
					} else {
						mTabletAlert = p.update(mTabletAlert); 
					}
				} else if (p.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && mTabletAlert != null) {
					mTabletAlert.setActive(false);
				}
				// A record without a tablet is never saved, whether it was built, updated or
				// deactivated; e.g. a CREATE naming an unknown tablet leaves no row behind.
				if (mTabletAlert != null && mTabletAlert.getTablet() != null) {
					TabletAlertDAO.getInstance().createOrUpdate(mTabletAlert);
				}
			}
		}
	}
}
