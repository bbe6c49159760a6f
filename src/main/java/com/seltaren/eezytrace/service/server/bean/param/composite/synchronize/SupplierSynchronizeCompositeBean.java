/*
 * Builds a SupplierBean from a Supplier model after the base class fill, then appends one
 * BarcodeBean per barcode in iteration order. There is no section list. barCodes starts empty and
 * is only appended to, so calling fill twice lists each barcode twice.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.synchronize;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.service.server.bean.param.bean.barcode.BarcodeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.supplier.SupplierBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class SupplierSynchronizeCompositeBean extends AbstractCompositeBean<Supplier> {

    /**
     * Null until fill or setSupplier.
     */
    private SupplierBean       supplier;
    private List<BarcodeBean>  barCodes = new ArrayList<>();

    @Override
    public void fill(Supplier clients) throws PlatformException {
        super.fill(clients);

        this.supplier = new SupplierBean();
        this.supplier.fill(clients);

        // A null or empty barcode collection adds nothing; with four barcodes, four beans are
        // appended.
        if (clients.getBarCodes() != null && !clients.getBarCodes().isEmpty()) {
            for (BarCode barCode : clients.getBarCodes()) {
                BarcodeBean barcodeBean = new BarcodeBean();

                barcodeBean.fill(barCode);
                this.barCodes.add(barcodeBean);
            }
        }

    }

    /**
     * @return the supplier
     */
    public SupplierBean getSupplier() {
        return supplier;
    }

    /**
     * @param supplier
     *            the supplier to set
     */
    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    /**
     * @return the barCodes
     */
    public List<BarcodeBean> getBarCodes() {
        // Returns the live list held by this bean.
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
