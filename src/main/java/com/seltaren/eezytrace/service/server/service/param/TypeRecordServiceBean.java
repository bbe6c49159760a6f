/*
 * Persists a composite of type-record parameters by upserting seven collections one after another:
 * type records, controls, actions, action redirection relations, sections, profiles and corrective
 * actions. Each collection follows the same steps. The stored entity is looked up by the bean's
 * id. When none is found, create() builds a new entity; otherwise update() applies the bean to the
 * found one. The result then goes to that entity's DAO singleton through createOrUpdate. The
 * composite and the InitOrUpdateBean are handed to AbstractParamServiceBean, and save() reads the
 * composite back through the inherited data field.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeActionRedirectionRelationDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordSectionDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeActionRedirectionRelation;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordProfile;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordSections;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeActionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeActionRedirectionRelationBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeControlBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordActionCorrectiveBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordProfileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord.TypeRecordSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.TypeRecordCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

public class TypeRecordServiceBean extends AbstractParamServiceBean<TypeRecordCompositeBean> {

    /**
     * Both arguments go straight to the superclass; within this class only the composite, read as
     * data in save(), is used and initOrUpdateBean is never touched.
     */
    public TypeRecordServiceBean(TypeRecordCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    @Override
    public void save() throws PlatformException {
        // A null composite makes save() a no-op, and each collection below is skipped when null or
        // empty, so a composite carrying only some collections saves just those.
        if (data != null) {
            // Collections are written in the order shown, each one completely before the next
            // begins; any exception from a DAO or bean call propagates out of save() and leaves
            // the remaining beans and collections unwritten.
            if (data.getTypeRecords() != null && !data.getTypeRecords().isEmpty()) {
                for (TypeRecordBean bean : data.getTypeRecords()) {
                    TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(bean.getId());
                    // Upsert decision: for a bean whose id matches a stored TypeRecord,
                    // update(typeRecord) applies the bean to it, and for an id with no match
                    // create() builds a new entity; either way it is the returned entity, not the
                    // bean, that is saved.
                    typeRecord = typeRecord == null ? bean.create() : bean.update(typeRecord);
                    TypeRecordDAO.getInstance().createOrUpdate(typeRecord);
                }
            }
            if (data.getTypeControls() != null && !data.getTypeControls().isEmpty()) {
                for (TypeControlBean bean : data.getTypeControls()) {
                    TypeControl typeControl = TypeControlDAO.getInstance().findById(bean.getId());
                    // Same lookup-then-create-or-update step keyed by the bean's id; for example
                    // two control beans, one already stored and one new, lead to one update(), one
                    // create() and then two createOrUpdate calls.
                    typeControl = typeControl == null ? bean.create() : bean.update(typeControl);
                    TypeControlDAO.getInstance().createOrUpdate(typeControl);
                }
            }
            if (data.getTypeActions() != null && !data.getTypeActions().isEmpty()) {
                for (TypeActionBean bean : data.getTypeActions()) {
                    TypeAction typeAction = TypeActionDAO.getInstance().findById(bean.getId());
                    typeAction = typeAction == null ? bean.create() : bean.update(typeAction);
                    TypeActionDAO.getInstance().createOrUpdate(typeAction);
                }
            }
            if (data.getTypeActionRedirectionRelationBeans() != null && !data.getTypeActionRedirectionRelationBeans().isEmpty()) {
                for (TypeActionRedirectionRelationBean bean : data.getTypeActionRedirectionRelationBeans()) {
                    // Relations are looked up and stored through their own DAO, separately from
                    // the actions saved in the loop above.
                    TypeActionRedirectionRelation typeActionRedirectionRelation = TypeActionRedirectionRelationDAO.getInstance().findById(bean.getId());
                    typeActionRedirectionRelation = typeActionRedirectionRelation == null ? bean.create() : bean.update(typeActionRedirectionRelation);
                    TypeActionRedirectionRelationDAO.getInstance().createOrUpdate(typeActionRedirectionRelation);
                }
            }
            if (data.getTypeRecordSections() != null && !data.getTypeRecordSections().isEmpty()) {
                for (TypeRecordSectionBean bean : data.getTypeRecordSections()) {
                    TypeRecordSections typeRecordSections = TypeRecordSectionDAO.getInstance().findById(bean.getId());
                    typeRecordSections = typeRecordSections == null ? bean.create() : bean.update(typeRecordSections);
                    TypeRecordSectionDAO.getInstance().createOrUpdate(typeRecordSections);
                }
            }
            if (data.getTypeRecordProfiles() != null && !data.getTypeRecordProfiles().isEmpty()) {
                for (TypeRecordProfileBean bean : data.getTypeRecordProfiles()) {
                    TypeRecordProfile typeRecordProfile = TypeRecordProfileDAO.getInstance().findById(bean.getId());
                    typeRecordProfile = typeRecordProfile == null ? bean.create() : bean.update(typeRecordProfile);
                    TypeRecordProfileDAO.getInstance().createOrUpdate(typeRecordProfile);
                }
            }
            // Last collection written, so by this point every other non-empty collection in the
            // composite has already gone through createOrUpdate.
            if (data.getTypeRecordActionCorrectives() != null && !data.getTypeRecordActionCorrectives().isEmpty()) {
                for (TypeRecordActionCorrectiveBean bean : data.getTypeRecordActionCorrectives()) {
                    TypeRecordActionCorrectives typeRecordActionCorrectives = TypeRecordActionCorrectiveDAO.getInstance().findById(bean.getId());
                    typeRecordActionCorrectives = typeRecordActionCorrectives == null ? bean.create() : bean.update(typeRecordActionCorrectives);
                    TypeRecordActionCorrectiveDAO.getInstance().createOrUpdate(typeRecordActionCorrectives);
                }
            }
        }
    }
}
