package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;

/**
 * This class represents the parameter bean for ControlElement.
 * This bean is used to exchange information between the client
 * and the server.
 */
public class ControlElementParamBean extends AbstractAuditedDataComponentParamBean<ControlElement> {

    /**
     * Holds ids rather than the referenced entities, so the bean can be serialized without the
     * linked objects.
     */
    private Long client;
    private Double value;
    private Long controlElementList;

    @Override
    public void fill(ControlElement ctrlElement) {
        super.fill(ctrlElement);
        // Assumes the entity has a client; a null client throws here.
        client = ctrlElement.getClient().getId();
        value = ctrlElement.getValue();
        controlElementList = ctrlElement.getControlElementList().getId();
    }

    @Override
    public ControlElement update(ControlElement ctrlElement) throws PlatformException {
        ctrlElement = super.update(ctrlElement);
        ctrlElement.setValue(value);
        return ctrlElement;
    }

    @Override
    protected ControlElement newInstance() throws PlatformException {
        return new ControlElement();
    }

    /**
     * @return the client
     */
    public Long getClient() {
        return client;
    }

    /**
     * @param client the client to set
     */
    public void setClient(Long client) {
        this.client = client;
    }

    /**
     * @return the value
     */
    public Double getValue() {
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Double value) {
        this.value = value;
    }

    /**
     * @return the controlElementList
     */
    public Long getControlElementList() {
        return controlElementList;
    }

    /**
     * @param controlElementList the controlElementList to set
     */
    public void setControlElementList(Long controlElementList) {
        this.controlElementList = controlElementList;
    }
}
