/*
 * Saves anomaly-reason settings from a composite bean in three passes: types of anomaly reason,
 * then anomaly reasons, then anomaly reason sections. Each pass looks an item up by its bean id
 * through the matching DAO. When none is found it builds a new entity from the bean; otherwise it
 * applies the bean to the loaded entity. The result is passed to createOrUpdate.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonSectionDAO;
import com.seltaren.eezytrace.database.dao.common.TypeAnomalyReasonDAO;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReasonSection;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason.AnomalyReasonBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason.AnomalyReasonSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeAnomalyReasonBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.AnomalyReasonCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

public class AnomalyReasonServiceBean extends AbstractParamServiceBean<AnomalyReasonCompositeBean> {

    public AnomalyReasonServiceBean(AnomalyReasonCompositeBean anomalyReasonCompositeBean, InitOrUpdateBean initOrUpdateBean) {
        super(anomalyReasonCompositeBean, initOrUpdateBean);
    }

    /**
     * If any call throws, save stops at that item; nothing in this method undoes items already
     * passed to createOrUpdate earlier in the call.
     */
    @Override
    public void save() throws PlatformException {
        // A null composite saves nothing. Each list that is null or empty is skipped on its own,
        // without affecting the others.
        if (data != null) {
            if ((data.getTypeAnomalyReasons() != null) && !data.getTypeAnomalyReasons().isEmpty()) {
                TypeAnomalyReason typeAnomalyReason;
                for (TypeAnomalyReasonBean typeAnomalyReasonBean : data.getTypeAnomalyReasons()) {
                    // A null result from findById decides the create branch; the bean id is the
                    // only key used for matching.
                    typeAnomalyReason = TypeAnomalyReasonDAO.getInstance().findById(typeAnomalyReasonBean.getId());
                    if (typeAnomalyReason == null) {
                        typeAnomalyReason = typeAnomalyReasonBean.create();
                    } else {
                        typeAnomalyReason = typeAnomalyReasonBean.update(typeAnomalyReason);
                    }
                    TypeAnomalyReasonDAO.getInstance().createOrUpdate(typeAnomalyReason);
                }
            }
            if ((data.getAnomalyReasons() != null) && !data.getAnomalyReasons().isEmpty()) {
                AnomalyReason anomalyReason;
                // Anomaly reasons use the same lookup and upsert steps, and run only after every
                // type in this call has been passed to its DAO.
                for (AnomalyReasonBean anomalyReasonBean : data.getAnomalyReasons()) {
                    anomalyReason = AnomalyReasonDAO.getInstance().findById(anomalyReasonBean.getId());
                    if (anomalyReason == null) {
                        anomalyReason = anomalyReasonBean.create();
                    } else {
                        anomalyReason = anomalyReasonBean.update(anomalyReason);
                    }
                    AnomalyReasonDAO.getInstance().createOrUpdate(anomalyReason);
                }
            }
            if ((data.getAnomalyReasonSections() != null) && !data.getAnomalyReasonSections().isEmpty()) {
                AnomalyReasonSection anomalyReasonSection;
                // Sections come last, after the types and reasons of this call have been handed to
                // their DAOs.
                for (AnomalyReasonSectionBean anomalyReasonSectionBean : data.getAnomalyReasonSections()) {
                    anomalyReasonSection = AnomalyReasonSectionDAO.getInstance().findById(anomalyReasonSectionBean.getId());
                    if (anomalyReasonSection == null) {
                        anomalyReasonSection = anomalyReasonSectionBean.create();
                    } else {
                        anomalyReasonSection = anomalyReasonSectionBean.update(anomalyReasonSection);
                    }
                    AnomalyReasonSectionDAO.getInstance().createOrUpdate(anomalyReasonSection);
                }
            }
        }
    }

}
