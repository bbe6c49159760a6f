/*
 * Turns an Element model into a tree of transfer beans. fill first runs the base class fill, then
 * builds a new ElementBean from the same model, then wraps each ElementSection and BarCode in its
 * own bean and appends it to the matching list. Both lists start empty when the object is built,
 * and fill only ever adds to them, so calling fill twice on one instance stores every section and
 * barcode twice. update works in the other direction: it passes the model to the held ElementBean,
 * so fill or setElement must have run first.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class ElementSynchronizeCompositeBean extends AbstractCompositeBean<Element> {

    /**
     * Null until fill or setElement runs; each fill replaces it with a new bean built from the
     * model it was given.
     */
    private ElementBean                 element;
    private List<ElementSectionBean>    elementSections = new ArrayList<>();
    private List<BarcodeBean>           barCodes        = new ArrayList<>();

    @Override
    public void fill(Element hydraulic) throws PlatformException {
        // The base class fill runs before any field here is built, so its work is done even if a
        // later step throws.
        super.fill(hydraulic);

        this.element = new ElementBean();
        this.element.fill(hydraulic);

        // A null or empty section collection skips the loop and leaves elementSections as it was,
        // which is empty on a new instance; with three sections, three beans are appended in the
        // collection's iteration order.
        if (hydraulic.getElementSections() != null && !hydraulic.getElementSections().isEmpty()) {
            for (ElementSection vehicleSection : hydraulic.getElementSections()) {
                ElementSectionBean vehicleSectionBean = new ElementSectionBean();

                vehicleSectionBean.fill(vehicleSection);
                this.elementSections.add(vehicleSectionBean);
            }
        }

        // Barcodes follow the same rule as sections: null or empty adds nothing, otherwise there
        // is one BarcodeBean per BarCode, in iteration order.
        if (hydraulic.getBarCodes() != null && !hydraulic.getBarCodes().isEmpty()) {
            for (BarCode barCode : hydraulic.getBarCodes()) {
                BarcodeBean barcodeBean = new BarcodeBean();

                barcodeBean.fill(barCode);
                this.barCodes.add(barcodeBean);
            }
        }
    }

    /**
     * Only the ElementBean takes part, so the section and barcode beans held here are never
     * applied to the model; a null element field throws NullPointerException.
     */
    @Override
    public Element update(Element hydraulic) throws PlatformException {
        return this.element.update(hydraulic);
    }

    /**
     * @return the element
     */
    public ElementBean getElement() {
        return element;
    }

    /**
     * @param element
     *            the element to set
     */
    public void setElement(ElementBean element) {
        this.element = element;
    }

    /**
     * @return the elementSections
     */
    public List<ElementSectionBean> getElementSections() {
        // Returns the field itself, so a caller that adds to this list changes what this bean
        // holds.
        return elementSections;
    }

    /**
     * @param elementSections
     *            the elementSections to set
     */
    public void setElementSections(List<ElementSectionBean> elementSections) {
        this.elementSections = elementSections;
    }

    /**
     * @return the barCodes
     */
    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    /**
     * @param barCodes
     *            the barCodes to set
     */
    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }

}
