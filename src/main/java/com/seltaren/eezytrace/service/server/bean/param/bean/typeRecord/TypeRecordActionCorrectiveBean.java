/*
 * Links a type record to a corrective action at a given conformity level. The model's two entity
 * references and enum become two ids and a constant name in the bean, and back again. fill needs
 * all three values on the model, or it throws a NullPointerException. update resolves the ids
 * through TypeRecordDAO and ActionCorrectiveDAO and converts the name with valueOf, writing onto
 * the object the parent's update returns.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * Classe de transfert d'informations sur les TypeRecordActionCorrectives
 */
public class TypeRecordActionCorrectiveBean extends AbstractAuditedBean<TypeRecordActionCorrectives> {

    private Long typeRecord;
    /**
     * Id of the corrective action, resolved through ActionCorrectiveDAO.
     */
    private Long actionCorrective;
    /**
     * Name of an EnumConformityLevel constant. It is required here, whereas TypeControlBean allows
     * a null level.
     */
    private String conformityLevel;

    @Override
    public void fill(TypeRecordActionCorrectives model) throws PlatformException {
        super.fill(model);
        this.typeRecord = model.getTypeRecord().getId();
        this.actionCorrective = model.getActionCorrective().getId();
        // There is no null check, so a model without a conformity level makes fill throw.
        this.conformityLevel = model.getConformityLevel().name();
    }

    @Override
    public TypeRecordActionCorrectives update(TypeRecordActionCorrectives model) throws PlatformException {
        TypeRecordActionCorrectives trac = super.update(model);
        trac.setTypeRecord(TypeRecordDAO.getInstance().findById(this.typeRecord));
        trac.setActionCorrective(ActionCorrectiveDAO.getInstance().findById(this.actionCorrective));
        // A name taken from a model's level converts back to the same constant. A null name throws
        // NullPointerException and an unknown one throws IllegalArgumentException.
        trac.setConformityLevel(EnumConformityLevel.valueOf(this.conformityLevel));
        return trac;
    }

    @Override
    protected TypeRecordActionCorrectives newInstance() throws PlatformException {
        return new TypeRecordActionCorrectives();
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Long getActionCorrective() {
        return actionCorrective;
    }

    public void setActionCorrective(Long actionCorrective) {
        this.actionCorrective = actionCorrective;
    }

    public String getConformityLevel() {
        return conformityLevel;
    }

    public void setConformityLevel(String conformityLevel) {
        this.conformityLevel = conformityLevel;
    }
}
