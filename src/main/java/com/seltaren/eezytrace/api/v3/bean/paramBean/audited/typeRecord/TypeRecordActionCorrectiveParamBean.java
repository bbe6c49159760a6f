/*
 * Converts a link between a record type and a corrective action to and from a flat bean of ids and
 * strings. fill copies the entity into the bean. update runs the parent's update, then writes the
 * conformity level back onto the entity. The level travels as an enum constant name, so fill and
 * update must share the EnumConformityLevel naming.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;

public class TypeRecordActionCorrectiveParamBean extends AbstractAuditedUpdateParamBean<TypeRecordActionCorrectives> {

    private Long typeRecord;
    private Long actionCorrective;
    private String conformityLevel;

    @Override
    public void fill(TypeRecordActionCorrectives element) {
        super.fill(element);
        // Only the ids of the two linked entities are kept. Both links must be non-null, otherwise
        // getId() throws a NullPointerException.
        this.typeRecord = element.getTypeRecord().getId();
        this.actionCorrective = element.getActionCorrective().getId();
        // name() gives the exact constant identifier, which update later passes to valueOf.
        this.conformityLevel = element.getConformityLevel().name();
    }

    @Override
    public TypeRecordActionCorrectives update(TypeRecordActionCorrectives element) throws PlatformException {
        element = super.update(element);
        // valueOf needs an exact constant name. An unknown string throws IllegalArgumentException
        // and a null one throws NullPointerException. The two ids are not set here.
        element.setConformityLevel(EnumConformityLevel.valueOf(this.conformityLevel));
        return element;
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
