/*
 * Mirrors an ElementList as a flat bean: a label, a code, the client id, the Integer
 * dlcSecondaire, tolerance and value bounds, and an addElement flag. fill copies each of these
 * from the entity after the base fill and turns the client into its id. update calls the base
 * update first, then writes every field onto the entity it gets back, reloading the client with
 * ClientDAO.loadById. No bound is compared with another here, so each min and max pair is passed
 * through as given.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ElementListBean extends AbstractAuditedBean<ElementList> {

    private String label;

    private String code;

    private Long client;

    /**
     * Integer, so a missing value stays null through both fill and update.
     */
    private Integer dlcSecondaire;

    /**
     * The four Double bounds are boxed as well and copied one to one in both directions; none gets
     * a default, so an unset bound is written as null.
     */
    private Double minTolerance;

    private Double maxTolerance;

    private Double minValue;

    private Double maxValue;

    /**
     * Unlike the bounds, this is a primitive: it is false until set, and update always writes it.
     */
    private boolean addElement;

    @Override
    public void fill(ElementList elementList) throws PlatformException {
        super.fill(elementList);
        this.label = elementList.getLabel();
        this.code = elementList.getCode();
        // Requires the entity to have a client, because its getId is called with no null check.
        this.client = elementList.getClient().getId();
        this.dlcSecondaire = elementList.getDlcSecondaire();
        this.minTolerance = elementList.getMinTolerance();
        this.maxTolerance = elementList.getMaxTolerance();
        this.minValue = elementList.getMinValue();
        this.maxValue = elementList.getMaxValue();
        this.addElement = elementList.isAddElement();
    }

    @Override
    public ElementList update(ElementList elementList) throws PlatformException {
        // Every later setter targets the object returned by super.update, and that object is the
        // one returned.
        elementList = super.update(elementList);
        elementList.setLabel(this.label);
        elementList.setCode(this.code);
        elementList.setClient(ClientDAO.getInstance().loadById(this.client));
        elementList.setDlcSecondaire(this.dlcSecondaire);
        elementList.setMinTolerance(this.minTolerance);
        elementList.setMaxTolerance(this.maxTolerance);
        elementList.setMinValue(this.minValue);
        elementList.setMaxValue(this.maxValue);
        elementList.setAddElement(this.addElement);
        return elementList;
    }

    @Override
    protected ElementList newInstance() throws PlatformException {
        return new ElementList();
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

    public Integer getDlcSecondaire() {
        return this.dlcSecondaire;
    }

    public void setDlcSecondaire(Integer dlcSecondaire) {
        this.dlcSecondaire = dlcSecondaire;
    }

    public Double getMinTolerance() {
        return this.minTolerance;
    }

    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    public Double getMaxTolerance() {
        return this.maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    public Double getMinValue() {
        return this.minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isAddElement() {
        return this.addElement;
    }

    public void setAddElement(boolean addElement) {
        this.addElement = addElement;
    }
}
