/*
 * Carries a Supplier's client code, tag and barcode on top of the audited-data base bean. fill and
 * update each call the base class first and then copy the same three strings, in opposite
 * directions. This keeps a round trip through fill and update symmetric for these fields.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.supplier;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataComponentParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.supplier.Supplier;

/**
 * A supplier; its barcodes come as their own beans.
 */
public class SupplierParamBean extends AbstractAuditedDataComponentParamBean<Supplier> {

    private String codeClient;
    private String tag;
    private String barcode;

    public SupplierParamBean() {
    }

    @Override
    protected Supplier newInstance() throws PlatformException {
        return new Supplier();
    }

    @Override
    public void fill(Supplier entity) {
        // The base fields must be copied too, otherwise a bean built from an entity would lose
        // them.
        super.fill(entity);
        this.codeClient = entity.getCodeClient();
        this.tag = entity.getTag();
        this.barcode = entity.getBarcode();
    }

    @Override
    public Supplier update(Supplier entity) throws PlatformException {
        // All fields set below go onto the entity returned by the base update.
        Supplier supplier = super.update(entity);
        // The three values are written without null checks. A bean that leaves one of them null
        // clears the stored value instead of keeping it.
        supplier.setCodeClient(this.codeClient);
        supplier.setTag(this.tag);
        supplier.setBarcode(this.barcode);
        return supplier;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
