/*
 * Extends the element view bean with the element's client, list, sections, target value and both
 * relation collections, plus an attribute tree built from the element. fill reads these after the
 * shared fields, and update writes them back onto the same entity. create does the same on a fresh
 * Element and then rebuilds the attribute tree from it, since update never touches that tree.
 * findElementAttributeWithCode searches the tree by group code.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element;

import com.seltaren.eezytrace.beans.bonLivraison.ChildElementAttributeBean;
import com.seltaren.eezytrace.beans.bonLivraison.ElementAttributesBean;
import com.seltaren.eezytrace.beans.bonLivraison.ElementWithAttributesBean;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;

import java.util.Collection;
import java.util.List;

public class ElementDetailledViewBean extends ElementViewBean {

    /**
     * Both relation collections are copied to and from the entity as whole references, not merged
     * item by item.
     */
    private Collection<ElementRelation> dstElementRelations;
    private Collection<ElementRelation> srcElementRelations;
    private ElementWithAttributesBean elementAttributes;
    private ElementList elementList;
    private Collection<ElementSection> elementSections;
    private Client client;
    /**
     * This field hides ElementViewBean.targetValue. fill sets both from the same getter, but the
     * overridden accessors and update use only this field.
     */
    protected Double targetValue;


    public ElementDetailledViewBean(Element obj) {
        super(obj, false);
    }

    @Override
    protected Element newInstance() {
        return new Element();
    }

    @Override
    public void fill(Element obj) {
        super.fill(obj);
        this.client = obj.getClient();
        this.elementList = obj.getElementList();
        this.elementSections = obj.getElementSections();
        this.targetValue = obj.getTargetValue();
        this.dstElementRelations = obj.getDstElementRelations();
        this.srcElementRelations = obj.getSrcElementRelations();
        // The tree is rebuilt from the entity each time fill runs, so it reflects that entity and
        // not any earlier bean state.
        this.elementAttributes = new ElementWithAttributesBean(obj);
    }

    @Override
    public Element create() {
        Element element = update(newInstance());
        this.elementAttributes = new ElementWithAttributesBean(element);
        return element;
    }

    @Override
    public Element update(Element obj) {
        Element element = super.update(obj);
        element.setClient(client);
        element.setElementList(elementList);
        element.setElementSections(elementSections);
        element.setTargetValue(targetValue);
        element.setDstElementRelations(dstElementRelations);
        element.setSrcElementRelations(srcElementRelations);
        return element;
    }

    public Collection<ElementRelation> getDstElementRelations() {
        return dstElementRelations;
    }

    public void setDstElementRelations(Collection<ElementRelation> dstElementRelations) {
        this.dstElementRelations = dstElementRelations;
    }

    public Collection<ElementRelation> getSrcElementRelations() {
        return srcElementRelations;
    }

    public void setSrcElementRelations(Collection<ElementRelation> srcElementRelations) {
        this.srcElementRelations = srcElementRelations;
    }

    public ElementWithAttributesBean getAttributes() {
        return elementAttributes;
    }

    public void setAttributes(ElementWithAttributesBean elementAttributes) {
        this.elementAttributes = elementAttributes;
    }

    /**
     * Returns the child attributes of the first group whose code equals code, or null when there
     * is no attribute tree or no group matches. For example, with groups coded A and B, searching
     * for B returns B's children.
     */
    public List<ChildElementAttributeBean> findElementAttributeWithCode(String code) {
        if (elementAttributes != null) {
            for (ElementAttributesBean elementAttributesBean : elementAttributes.getAttributes()) {
                if (elementAttributesBean.getCode().equals(code)) {
                    return elementAttributesBean.getAttributes();
                }
            }
        }
        return null;
    }

    public ElementList getElementList() {
        return elementList;
    }

    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    @Override
    public Double getTargetValue() {
        return this.targetValue;
    }

    @Override
    public void setTargetValue(Double targetValue) {
        this.targetValue = targetValue;
    }

}
