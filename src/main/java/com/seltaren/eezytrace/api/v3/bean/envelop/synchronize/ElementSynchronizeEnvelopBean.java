/*
 * Turns one Element model into a transfer bean. The element itself becomes an ElementParamBean,
 * and each of its related model collections becomes a list of matching child beans. fill drives
 * the whole conversion by calling fill on one new child bean per model item, so a failing child
 * fill stops it part way, with the earlier lists already filled. update goes the other way and
 * writes the held ElementParamBean back onto a model Element. Because both steps use the element
 * field, update depends on fill or setElement having set it first.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementAttributeSynchroBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementRelationParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementSectionParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.models.element.ElementSection;

import java.util.ArrayList;
import java.util.List;

public class ElementSynchronizeEnvelopBean extends AbstractEnvelopBean<Element> {

    /**
     * Stays null until fill or setElement runs; update dereferences it.
     */
    private ElementParamBean element;
    /**
     * The relation lists are split by direction: src holds the model's source relations and dst
     * its destination relations, each converted one to one.
     */
    private List<ElementRelationParamBean> srcElementRelations = new ArrayList<>();
    private List<ElementRelationParamBean> dstElementRelations = new ArrayList<>();

    private List<ElementSectionParamBean> elementSections = new ArrayList<>();

    private List<BarcodeParamBean> barCodes = new ArrayList<>();

    private List<ElementAttributeSynchroBean> elementAttributes = new ArrayList<>();

    @Override
    public void fill(Element element) throws PlatformException {
        super.fill(element);

        this.element = new ElementParamBean();
        this.element.fill(element);

        // A null or empty collection is skipped and leaves its list empty. For example, an element
        // with two barcodes and null sections ends with two entries in barCodes and none in
        // elementSections.
        if (element.getDstElementRelations() != null && !element.getDstElementRelations().isEmpty()) {
            for (ElementRelation elementRelation : element.getDstElementRelations()) {
                // A new bean is made for each relation, so entries stay independent, and their
                // output order follows the iteration order of the model collection.
                ElementRelationParamBean elementRelationParamBean = new ElementRelationParamBean();
                elementRelationParamBean.fill(elementRelation);
                this.dstElementRelations.add(elementRelationParamBean);
            }
        }
        if (element.getSrcElementRelations() != null && !element.getSrcElementRelations().isEmpty()) {
            for (ElementRelation elementRelation : element.getSrcElementRelations()) {
                ElementRelationParamBean elementRelationParamBean = new ElementRelationParamBean();
                elementRelationParamBean.fill(elementRelation);
                this.srcElementRelations.add(elementRelationParamBean);
            }
        }

        if (element.getElementSections() != null && !element.getElementSections().isEmpty()) {
            for (ElementSection elementSection : element.getElementSections()) {
                ElementSectionParamBean elementSectionParamBean = new ElementSectionParamBean();
                elementSectionParamBean.fill(elementSection);
                this.elementSections.add(elementSectionParamBean);
            }
        }
        if (element.getBarCodes() != null && !element.getBarCodes().isEmpty()) {
            for (BarCode barCode : element.getBarCodes()) {
                BarcodeParamBean barcodeParamBean = new BarcodeParamBean();
                barcodeParamBean.fill(barCode);
                this.barCodes.add(barcodeParamBean);
            }
        }
        // Attributes are converted with ElementAttributeSynchroBean, which is a different bean
        // type from the ones used for the other child lists.
        if (element.getAttributes() != null && !element.getAttributes().isEmpty()) {
            for (ElementAttribute elementAttribute : element.getAttributes()) {
                ElementAttributeSynchroBean elementAttributeSynchroBean = new ElementAttributeSynchroBean();
                elementAttributeSynchroBean.fill(elementAttribute);
                this.elementAttributes.add(elementAttributeSynchroBean);
            }
        }
    }

    @Override
    public Element update(Element element) throws PlatformException {
        return this.element.update(element);
    }

    public ElementParamBean getElement() {
        return element;
    }

    public void setElement(ElementParamBean element) {
        this.element = element;
    }

    public List<ElementSectionParamBean> getElementSections() {
        return elementSections;
    }

    public void setElementSections(List<ElementSectionParamBean> elementSections) {
        this.elementSections = elementSections;
    }

    public List<BarcodeParamBean> getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(List<BarcodeParamBean> barCodes) {
        this.barCodes = barCodes;
    }

    public List<ElementRelationParamBean> getSrcElementRelations() {
        return srcElementRelations;
    }

    public void setSrcElementRelations(List<ElementRelationParamBean> srcElementRelations) {
        this.srcElementRelations = srcElementRelations;
    }

    public List<ElementRelationParamBean> getDstElementRelations() {
        return dstElementRelations;
    }

    public void setDstElementRelations(List<ElementRelationParamBean> dstElementRelations) {
        this.dstElementRelations = dstElementRelations;
    }

    public List<ElementAttributeSynchroBean> getElementAttributes() {
        return elementAttributes;
    }

    public void setElementAttributes(List<ElementAttributeSynchroBean> elementAttributes) {
        this.elementAttributes = elementAttributes;
    }
}
