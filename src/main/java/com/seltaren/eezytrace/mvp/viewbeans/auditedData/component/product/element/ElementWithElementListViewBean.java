package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element;

import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;

public class ElementWithElementListViewBean extends ElementViewBean {

    /**
     * This field is separate from ElementDetailledViewBean's field of the same name, because the
     * two classes are siblings, not parent and child.
     */
    private ElementList elementList;

    public ElementWithElementListViewBean(Element obj) {
        super(obj, false);
    }

    @Override
    protected Element newInstance() {
        return new Element();
    }

    @Override
    public void fill(Element obj) {
        super.fill(obj);
        this.elementList = obj.getElementList();
    }

    @Override
    public Element update(Element obj) {
        Element element = super.update(obj);
        element.setElementList(elementList);
        return element;
    }

    public ElementList getElementList() {
        return elementList;
    }

}
