/*
 * Holds a ControlElementList as a flat bean: a label, a code, an addElement flag and the owning
 * client reduced to its id. fill reads an entity into these fields after the base fill. update
 * calls the base update first, then sets each field on the entity it gets back, reloading the
 * client through ClientDAO.findById.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ControlElementListBean extends AbstractAuditedBean<ControlElementList> {

    private String label;

    private String code;

    private Long client;

    /**
     * Primitive boolean, so a bean that is never filled or set defaults to false, and update then
     * writes false onto the entity.
     */
    private boolean addElement;

    @Override
    public void fill(ControlElementList ctrlElementList) throws PlatformException {
        super.fill(ctrlElementList);
        this.label = ctrlElementList.getLabel();
        this.code = ctrlElementList.getCode();
        // Requires the entity to have a client, because its getId is called with no null check.
        this.client = ctrlElementList.getClient().getId();
        this.addElement = ctrlElementList.isAddElement();
    }

    @Override
    public ControlElementList update(ControlElementList ctrlElementList) throws PlatformException {
        // Assignments go onto the object returned by super.update, not necessarily the argument
        // passed in, and that same object is returned to the caller.
        ctrlElementList = super.update(ctrlElementList);
        ctrlElementList.setLabel(this.label);
        ctrlElementList.setClient(ClientDAO.getInstance().findById(this.client));
        ctrlElementList.setCode(this.code);
        ctrlElementList.setAddElement(this.addElement);
        return ctrlElementList;
    }

    @Override
    protected ControlElementList newInstance() throws PlatformException {
        return new ControlElementList();
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getClient() {
        return this.client;
    }

    public void setClient(Long client) {
        this.client = client;
    }

    public boolean isAddElement() {
        return this.addElement;
    }

    public void setAddElement(boolean addElement) {
        this.addElement = addElement;
    }
}
