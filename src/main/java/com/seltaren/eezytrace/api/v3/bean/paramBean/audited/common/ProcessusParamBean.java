/*
 * Moves a process between its entity and the server form. fill reads the label, code, colour,
 * position and the icon's id. update writes back everything except the icon link.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Processus;

/**
 * A process; its icon is carried as an id, linked by the envelope service.
 */
public class ProcessusParamBean extends AbstractAuditedUpdateParamBean<Processus> {

    private String label;
    private String code;
    private String color;
    /**
     * An int, so it reads 0 when never set.
     */
    private int position;
    private Long icon;

    @Override
    protected Processus newInstance() throws PlatformException {
        // Supplies a new Processus to the generic base class.
        return new Processus();
    }

    @Override
    public void fill(Processus entity) {
        super.fill(entity);
        this.label = entity.getLabel();
        this.code = entity.getCode();
        this.color = entity.getColor();
        this.position = entity.getPosition();
        // A process without an icon sends null.
        this.icon = entity.getIcon() != null ? entity.getIcon().getId() : null;
    }

    @Override
    public Processus update(Processus entity) throws PlatformException {
        Processus processus = super.update(entity);
        // Every value overwrites the entity's, nulls included.
        processus.setLabel(this.label);
        processus.setCode(this.code);
        processus.setColor(this.color);
        processus.setPosition(this.position);
        // The icon id is not applied here.
        return processus;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getIcon() {
        return icon;
    }

    public void setIcon(Long icon) {
        this.icon = icon;
    }
}
