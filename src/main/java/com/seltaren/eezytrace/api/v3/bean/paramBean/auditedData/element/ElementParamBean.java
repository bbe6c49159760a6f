package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataProductParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.Element;

/**
 * This class represents the parameter bean for Element.
 * This bean is used to exchange information between the client
 * and the server.
 */
public class ElementParamBean extends AbstractAuditedDataProductParamBean<Element> {

    /**
     * Client and elementList are sent as ids and are output only: update writes back targetValue
     * alone.
     */
    private Long    client;
    private Double  targetValue;
    private Long    elementList;
    private String  uuid;

    @Override
    public void fill(Element element) {
        super.fill(element);
        // Assumes client and element list are set; either being null throws here.
        this.client = element.getClient().getId();
        this.elementList = element.getElementList().getId();
        this.targetValue = element.getTargetValue();
        // The uuid goes out with the element but update never sets it, so a client cannot change
        // it.
        this.uuid = element.getUuid();
    }

    @Override
    public Element update(Element element) throws PlatformException {
        element = super.update(element);
        element.setTargetValue(this.targetValue);
        return element;
    }

    @Override
    protected Element newInstance() throws PlatformException {
      return new Element();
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
     * @return the elementList
     */
    public Long getElementList() {
        return elementList;
    }

    /**
     * @param elementList the elementList to set
     */
    public void setElementList(Long elementList) {
        this.elementList = elementList;
    }

    /**
     * @return the targetValue
     */
    public Double getTargetValue() {
        return targetValue;
    }

    /**
     * @param targetValue the targetValue to set
     */
    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

    /**
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
