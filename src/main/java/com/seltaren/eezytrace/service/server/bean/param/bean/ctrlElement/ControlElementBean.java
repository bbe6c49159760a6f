/*
 * Mirrors a ControlElement as a flat bean that holds the client and the control element list as
 * numeric ids, plus the value. fill copies an entity into the fields and turns each linked object
 * into its id. update writes the fields back onto an entity and looks each id up again through its
 * DAO singleton's findById. The super calls run first in both directions.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

public class ControlElementBean extends AbstractAuditedDataComponentBean<ControlElement> {

    /**
     * Id of the owning client, not the client object; update resolves it again with
     * ClientDAO.findById.
     */
    private Long client;

    private Double value;

    private Long controlElementList;

    /**
     * Requires the entity to have both a client and a control element list, since getId is called
     * on each without a null check.
     */
    @Override
    public void fill(ControlElement ctrlElement) throws PlatformException {
        super.fill(ctrlElement);
        this.client = ctrlElement.getClient().getId();
        this.value = ctrlElement.getValue();
        this.controlElementList = ctrlElement.getControlElementList().getId();
    }

    @Override
    public ControlElement update(ControlElement ctrlElement) throws PlatformException {
        // The fields are applied to the object returned by super.update, not necessarily the
        // argument passed in, and that same object is returned.
        ctrlElement = super.update(ctrlElement);
        ctrlElement.setClient(ClientDAO.getInstance().findById(this.client));
        ctrlElement.setValue(this.value);
        ctrlElement.setControlElementList(ControlElementListDAO.getInstance().findById(this.controlElementList));
        return ctrlElement;
    }

    @Override
    protected ControlElement newInstance() throws PlatformException {
        return new ControlElement();
    }

    public Long getClient() {
        return this.client;
    }

    public void setClient(Long client) {
        this.client = client;
    }

    public Double getValue() {
        return this.value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Long getControlElementList() {
        return this.controlElementList;
    }

    public void setControlElementList(Long controlElementList) {
        this.controlElementList = controlElementList;
    }
}
