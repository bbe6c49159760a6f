/*
 * Adds the label, accent-free label, description, updated flag and edited date of component
 * entities to the audited-data bean. fill and update chain to the parent, so each call handles the
 * id fields first and then these. create and equals repeat the parent's logic. As a result,
 * subclass update overrides still run when create builds an entity, and equality stays by class
 * and local id.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.AbstractViewAuditedDataBean;

import java.util.Date;

public abstract class AbstractViewAuditedDataComponentBean<T extends AbstractAuditedDataComponentEntity> extends AbstractViewAuditedDataBean<T> {

    protected String label;
    /**
     * Only a getter is exposed here. SupplierViewBean and ZoneViewBean declare their own field of
     * this name, which hides this one inside those classes, yet this one is still filled and
     * written by fill and update below.
     */
    protected String labelWithoutAccent;
    protected String description;
    protected boolean updated;
    protected Date editedDate;

    public AbstractViewAuditedDataComponentBean () {
        super();
        // A bean built without an entity starts as not updated and with no edited date.
        this.updated = false;
        this.editedDate = null;
    }

    public AbstractViewAuditedDataComponentBean (T entity) {
        super(entity);
    }

    @Override
    public void fill(T entity) {
        super.fill(entity);
        this.label = entity.getLabel();
        this.labelWithoutAccent = entity.getLabelWithoutAccent();
        this.description = entity.getDescription();
        this.updated = entity.isUpdated();
        this.editedDate = entity.getEditedDate();
    }

    @Override
    public T create() throws DatabaseException {
        // update dispatches to the most derived override, so fields added by subclasses such as
        // ZoneViewBean are written onto the new instance too.
        return update(newInstance());
    }

    @Override
    public T update(T entity) {
        super.update(entity);
        entity.setLabel(this.label);
        entity.setLabelWithoutAccent(this.labelWithoutAccent);
        entity.setDescription(this.description);
        entity.setUpdated(this.updated);
        entity.setEditedDate(this.editedDate);
        return entity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractViewAuditedDataComponentBean that = (AbstractViewAuditedDataComponentBean) o;
        return this.id != null ? this.id.equals(that.id) : that.id == null;
    }

    public String getLabelWithoutAccent() {
        return labelWithoutAccent;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Date getEditedDate() {
        return editedDate;
    }

    public void setEditedDate(Date editedDate) {
        this.editedDate = editedDate;
    }
}
