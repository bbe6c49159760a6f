/*
 * Represents one translated label: the text, the id and kind of the entity it translates, which
 * field of that entity, and the locale id. fill copies these out after the base fill, narrowing
 * the locale's Long id to an Integer. update writes back the label, entity name and field name and
 * reloads the locale through the locale DAO.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateEntityName;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.ParamsTrad;
import com.seltaren.eezytrace.database.dao.core.EezyLocalDAO;

public class ParamsTradParamBean extends AbstractAuditedUpdateParamBean<ParamsTrad>{

    private String label;
    private Long entityId;
    private EnumParamTranslateEntityName entityName;
    private EnumParamTranslateFieldName fieldName;
    /**
     * Integer rather than Long, so it holds the narrowed value produced in fill.
     */
    private Integer localId;

    @Override
    protected ParamsTrad newInstance() throws PlatformException {
        return new ParamsTrad();
    }

    @Override
    public void fill(ParamsTrad entity) {
        super.fill(entity);
        this.label = entity.getLabel();
        this.entityId = entity.getEntityId();
        this.entityName = entity.getEntityName();
        this.fieldName = entity.getFieldName();
        // The entity must have a locale. intValue keeps only the low 32 bits, so an id of 7
        // becomes 7 but an id above 2147483647 wraps to a different number.
        this.localId = entity.getLocal().getId().intValue();
    }

    @Override
    public ParamsTrad update(ParamsTrad entity) throws PlatformException {
        // All writes below go to the object returned by the base update.
        ParamsTrad result = super.update(entity);
        result.setLabel(this.label);
        result.setEntityName(this.entityName);
        result.setFieldName(this.fieldName);
        // The locale is fetched by localId on every update, so the translation's locale is
        // whatever the DAO returns for that id.
        result.setLocal(EezyLocalDAO.getInstance().findById(this.localId));
        return result;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public EnumParamTranslateEntityName getEntityName() {
        return entityName;
    }

    public void setEntityName(EnumParamTranslateEntityName entityName) {
        this.entityName = entityName;
    }

    public EnumParamTranslateFieldName getFieldName() {
        return fieldName;
    }

    public void setFieldName(EnumParamTranslateFieldName fieldName) {
        this.fieldName = fieldName;
    }

    public Integer getLocalId() {
        return localId;
    }

    public void setLocalId(Integer localId) {
        this.localId = localId;
    }

}
