/*
 * Pairs two lists over AbstractEnvelopBean, supplier and barcode param beans. Unlike the feedstock
 * and thing envelopes, it has no section list.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.supplier.SupplierParamBean;

import java.util.ArrayList;
import java.util.List;

public class SupplierEnvelopBean extends AbstractEnvelopBean {
    private List<SupplierParamBean> supplierParamBeans = new ArrayList<SupplierParamBean>();
    /**
     * Starts empty, and the getter hands back this very list. Callers can therefore append
     * barcodes in place instead of building a list and calling the setter.
     */
    private List<BarcodeParamBean> barcodeParamBeans = new ArrayList<BarcodeParamBean>();

    public List<SupplierParamBean> getSupplierParamBeans() {
        return supplierParamBeans;
    }

    public void setSupplierParamBeans(List<SupplierParamBean> supplierParamBeans) {
        this.supplierParamBeans = supplierParamBeans;
    }

    public List<BarcodeParamBean> getBarcodeParamBeans() {
        return barcodeParamBeans;
    }

    public void setBarcodeParamBeans(List<BarcodeParamBean> barcodeParamBeans) {
        this.barcodeParamBeans = barcodeParamBeans;
    }
}
