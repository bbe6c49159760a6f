/*
 * Flattens an Element into a bean that holds the client and the element list as ids, plus a target
 * value, on top of what its base bean carries. fill reads these from the entity after the base
 * fill. update applies them after the base update and turns each id back into an entity with
 * loadById on ClientDAO and ElementListDAO.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataProductBean;

public class ElementBean extends AbstractAuditedDataProductBean<Element> {

    private Long client;

    private Long elementList;

    /**
     * Boxed Double, so a null target value passes through fill and update unchanged.
     */
    private Double targetValue;

    @Override
    public void fill(Element element) throws PlatformException {
        super.fill(element);
        this.client = element.getClient().getId();
        this.elementList = element.getElementList().getId();
        this.targetValue = element.getTargetValue();
    }

    @Override
    public Element update(Element element) throws PlatformException {
        // Later setters act on whatever super.update returns, and that object is what this method
        // returns.
        element = super.update(element);
        element.setClient(ClientDAO.getInstance().loadById(this.client));
        element.setElementList(ElementListDAO.getInstance().loadById(this.elementList));
        element.setTargetValue(this.targetValue);
        return element;
    }

    @Override
    protected Element newInstance() throws PlatformException {
        return new Element();
    }


    public Long getClient() {
        return this.client;
    }

    public void setClient(Long client) {
        this.client = client;
    }

    public Long getElementList() {
        return this.elementList;
    }

    public void setElementList(Long elementList) {
        this.elementList = elementList;
    }

    public Double getTargetValue() {
        return this.targetValue;
    }

    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }
}
