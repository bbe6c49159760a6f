package com.seltaren.eezytrace.app.fragment.utils;

import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;

/**
 * Interface used by fragments to communicate
 */
public interface IFragmentCommunicatorListener {

    /**
     * When a recipe is selected to add an element on product
     *
     * @param productViewBean Selected product
     */
    void onAddElementSelected(AbstractViewAuditedDataProductBean productViewBean);

    /**
     * When adding element is cancelled
     */
    void onAddElementCancel();

    /**
     * When a new searchable element is selected
     *
     * @param newElement searchable element selected
     */
    void onSearchableElementNewElementSelected(AbstractViewAuditedDataComponentBean newElement);

    /**
     * When adding searchable element is cancelled
     */
    void onSearchableElementCancel();

}
