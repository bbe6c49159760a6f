/*
 * Extends SupplierViewBean with a supplier's barcode, client code, tag and bar code collection.
 * These are copied after the parent chain in fill and written after it in update.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.supplier.Supplier;

import java.util.Collection;

public class SupplierDetailledViewBean extends SupplierViewBean {

    protected String barcode;
    private Collection<BarCode> barCodes;
    private String codeClient;
    /**
     * Hides SupplierViewBean's own tag, and both are filled from the same getter. update therefore
     * sets the supplier's tag twice with the same value, the last time from this field.
     */
    private String tag;

    public SupplierDetailledViewBean (Supplier entity) {
        super(entity);
    }

    @Override
    protected Supplier newInstance() {
        return new Supplier();
    }

    @Override
    public void fill(Supplier entity) {
        super.fill(entity);

        this.barcode = entity.getBarcode();
        this.codeClient = entity.getCodeClient();
        this.tag = entity.getTag();
        this.barCodes = entity.getBarCodes();
    }

    @Override
    public Supplier update(Supplier entity) {
        Supplier supplier = super.update(entity);

        supplier.setBarcode(this.barcode);
        supplier.setCodeClient(this.codeClient);
        supplier.setTag(this.tag);
        supplier.setBarCodes(this.barCodes);

        return supplier;
    }
}
