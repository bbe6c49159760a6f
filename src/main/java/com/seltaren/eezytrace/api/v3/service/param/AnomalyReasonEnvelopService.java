/*
 * Saves the anomaly-reason part of an init-or-update envelope in three passes: reason types, then
 * anomaly reasons, then their links to sections. Types are matched by plain id, carry no action,
 * and are always created or updated. Reasons and section links are matched by server id. On CREATE
 * or UPDATE a missing row is created and a found one is updated; on DELETE a found row is only
 * deactivated. Each pass caches what it saved so the next pass can link to it, falling back to the
 * DAOs for rows stored earlier.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.AnomalyReasonEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.anomalyReason.AnomalyReasonParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.anomalyReason.AnomalyReasonSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.TypeAnomalyReasonParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonSectionDAO;
import com.seltaren.eezytrace.database.dao.common.TypeAnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.models.core.Section;

import java.util.HashMap;
import java.util.Map;

public class AnomalyReasonEnvelopService extends AbstractParamBeanService<AnomalyReasonEnvelopBean> {

	/**
	 * Holds types saved in this envelope, keyed by their Integer id; read when a reason's type is
	 * set.
	 */
	private Map<Integer, TypeAnomalyReason> typeAnomalyReasonMap = new HashMap<Integer, TypeAnomalyReason>();
	/**
	 * Holds reasons saved in this envelope, keyed by database id; read when a section link is
	 * created.
	 */
	private Map<Long, AnomalyReason> anomalyReasonMap = new HashMap<Long, AnomalyReason>();

	public AnomalyReasonEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(initOrUpdateService, initOrUpdateEnvelop.getAnomalyReasonEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {

		if (data != null) {

			if (data.getTypeAnomalyReasonParamBeans() != null && !data.getTypeAnomalyReasonParamBeans().isEmpty()) {
				for (TypeAnomalyReasonParamBean bean : data.getTypeAnomalyReasonParamBeans()) {
					// Types have no action field, so every bean ends in a save and none is ever
					// deactivated here.
					TypeAnomalyReason typeAnomalyReasonDB = TypeAnomalyReasonDAO.getInstance().findById(bean.getId());
					TypeAnomalyReason typeAnomalyReason = null;
					if (typeAnomalyReasonDB == null) {
						typeAnomalyReason = bean.create();
					} else {
						typeAnomalyReason = bean.update(typeAnomalyReasonDB);
					}

					TypeAnomalyReasonDAO.getInstance().createOrUpdate(typeAnomalyReason);
					typeAnomalyReasonMap.put(typeAnomalyReason.getId(), typeAnomalyReason);
				}
			}

			if (data.getAnomalyReasonParamBeans() != null && !data.getAnomalyReasonParamBeans().isEmpty()) {
				for (AnomalyReasonParamBean bean : data.getAnomalyReasonParamBeans()) {
					AnomalyReason anomalyReason = AnomalyReasonDAO.getInstance().findById(bean.getIdOnServer());
					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (anomalyReason == null) {
							anomalyReason = bean.create();
							// Only newly created reasons get the client from the core envelope
							// service; updated reasons keep the stored client.
							anomalyReason.setClient(this.mInitOrUpdateService.getCoreEnvelopService().getClient());
						} else {
							anomalyReason = bean.update(anomalyReason);
						}
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && anomalyReason != null) {
						anomalyReason.setActive(false);
					}

					if (anomalyReason != null) {
						// For created and updated reasons, the type link is reset whenever the
						// bean names one, looked up here first and then in TypeAnomalyReasonDAO. A
						// DELETE keeps the current type.
						if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0 && bean.getType() != null) {
							TypeAnomalyReason typeAnomalyReason = typeAnomalyReasonMap.get(bean.getType());
							if (typeAnomalyReason == null) {
								typeAnomalyReason = TypeAnomalyReasonDAO.getInstance().findById(bean.getType());
							}
							anomalyReason.setType(typeAnomalyReason);
						}

						AnomalyReasonDAO.getInstance().createOrUpdate(anomalyReason);
						anomalyReasonMap.put(anomalyReason.getId(), anomalyReason);
					}
				}
			}

			if (data.getAnomalyReasonSectionParamBeans() != null && !data.getAnomalyReasonSectionParamBeans().isEmpty()) {
				for (AnomalyReasonSectionParamBean bean : data.getAnomalyReasonSectionParamBeans()) {
					AnomalyReasonSection anomalyReasonSection = AnomalyReasonSectionDAO.getInstance().findById(bean.getIdOnServer());
					if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (anomalyReasonSection == null) {
							anomalyReasonSection = bean.create();
							// The reason and section are linked only when the link row is created.
							// For the section, entries from the core envelope service are used
							// before SectionDAO.
							AnomalyReason anomalyReason = anomalyReasonMap.get(bean.getAnomalyReason());
							if (anomalyReason == null) {
								anomalyReason = AnomalyReasonDAO.getInstance().findById(bean.getAnomalyReason());
							}
							anomalyReasonSection.setAnomalyReason(anomalyReason);
							
							Section section = mInitOrUpdateService.getCoreEnvelopService().getSections().get(bean.getSection());
							if (section == null)
								section = SectionDAO.getInstance().findById(bean.getSection());
							anomalyReasonSection.setSection(section);
						} else {
							anomalyReasonSection = bean.update(anomalyReasonSection);
						}
					} else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0 && anomalyReasonSection != null) {
						anomalyReasonSection.setActive(false);
					}

					// A DELETE for an id not found locally leaves the row null, so nothing is
					// saved.
					if (anomalyReasonSection != null) {
						AnomalyReasonSectionDAO.getInstance().createOrUpdate(anomalyReasonSection);
					}
				}
			}
		}
	}

}
