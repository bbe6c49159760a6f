/*
 * Adds a label and a description to the audited bean, copying them after the parent's identity
 * fields in both fill and update.
 */
package com.seltaren.eezytrace.service.server.bean;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;

public abstract class AbstractAuditedDataComponentBean<T extends AbstractAuditedDataComponentEntity> extends AbstractAuditedDataBean<T> {

    /**
     * Both text fields are copied as they are, null included, in both directions.
     */
    private String label;
    private String description;

    protected AbstractAuditedDataComponentBean() {
        super();
    }

    public AbstractAuditedDataComponentBean(T v) throws PlatformException {
        super(v);
    }

    @Override
    public void fill(T v) throws PlatformException {
        super.fill(v);

        this.label = v.getLabel();
        this.description = v.getDescription();
    }

    /**
     * super.update runs first, so identity and the active flag are written before the text fields;
     * create reaches this override through the parent's create.
     */
    @Override
    public T update(T e) throws PlatformException {
        e = super.update(e);
        e.setLabel(label);
        e.setDescription(description);

        return e;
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
}
