/*
 * Maps a process's label, code, colour, position and icon to and from the bean. fill flattens the
 * icon to its id. update resolves that id through IconDAO after the base has set the active flag.
 * Every field is overwritten by update, nulls included.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * Mirrors a process; its icon travels as an id.
 */
public class ProcessusBean extends AbstractAuditedBean<Processus> {
    private String label;
    private String code;
    private String color;
    /**
     * A primitive, so a bean whose position was never set writes 0.
     */
    private int position;
    private Long icon;

    @Override
    public void fill(Processus processus) throws PlatformException {
        super.fill(processus);
        this.label = processus.getLabel();
        this.code = processus.getCode();
        this.color = processus.getColor();
        this.position = processus.getPosition();
        this.icon = processus.getIcon() != null ? processus.getIcon().getId() : null;
    }

    @Override
    public Processus update(Processus processus) throws PlatformException {
        // The rest of the method works on the entity returned by super.update.
        processus = super.update(processus);
        processus.setLabel(label);
        processus.setCode(code);
        processus.setColor(color);
        processus.setPosition(position);
        // A null icon id clears the icon rather than keeping the old one. A non-null id takes
        // whatever IconDAO finds for it.
        processus.setIcon(icon != null ? IconDAO.getInstance().findById(icon) : null);
        return processus;
    }

    @Override
    protected Processus newInstance() throws PlatformException {
        return new Processus();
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
