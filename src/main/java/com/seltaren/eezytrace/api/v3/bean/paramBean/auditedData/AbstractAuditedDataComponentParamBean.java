/*
 * Adds a label and description to the audited-data bean. fill copies them from the entity, and
 * update writes them back after the parent's update has handled the server id and active flag.
 * update also stores an accent-stripped copy of the label on the entity.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

public abstract class AbstractAuditedDataComponentParamBean<T extends AbstractAuditedDataComponentEntity> extends AbstractAuditedDataParamBean<T> {
    private String label;
    private String description;

    @Override
    public void fill(T entity) {
        super.fill(entity);
        label = entity.getLabel();
        description = entity.getDescription();
    }

    @Override
    public T update(T entity) throws PlatformException {
        entity = super.update(entity);

        entity.setLabel(this.label);
        entity.setDescription(this.description);
        // The accent-free label is derived from the label just set on the entity, so it is
        // recomputed on each update and follows this bean's label.
        entity.setLabelWithoutAccent(UIHelper.removeAccents(entity.getLabel()));

        return entity;
    }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
