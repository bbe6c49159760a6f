/*
 * Carries suppliers and barcodes as two separate lists in one AbstractCompositeBean; each starts
 * empty and can be replaced whole.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.supplier.SupplierBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class SupplierCompositeBean extends AbstractCompositeBean {
    private List<SupplierBean> suppliers;
    private List<BarcodeBean> barCodes;

    /**
     * Both lists start empty and the getters return them directly, so items added through
     * getSuppliers or getBarCodes stay in this bean.
     */
    public SupplierCompositeBean() {
        suppliers = new ArrayList<>();
        barCodes = new ArrayList<>();
    }

    public List<SupplierBean> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(List<SupplierBean> suppliers) {
        this.suppliers = suppliers;
    }

    public List<BarcodeBean> getBarCodes() {
        return barCodes;
    }

    public void setBarCodes(List<BarcodeBean> barCodes) {
        this.barCodes = barCodes;
    }
}
