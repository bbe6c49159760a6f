/*
 * Copies a Supplier's client code, tag and barcode to and from this bean, on top of the fields
 * that AbstractAuditedDataComponentBean handles. fill reads an entity into the bean, and update
 * writes the bean's values back onto an entity.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.supplier;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataComponentBean;

/**
 * Transfer bean for a supplier: label and description, client code, tag and barcode.
 */
public class SupplierBean extends AbstractAuditedDataComponentBean<Supplier> {
    private String codeClient;
    private String tag;
    private String barcode;

    public SupplierBean() {
        super();
    }

    @Override
    public void fill(Supplier supplier) throws PlatformException {
        // The inherited fields are copied first, then the three supplier fields, overwriting
        // whatever this bean held before.
        super.fill(supplier);
        this.codeClient = supplier.getCodeClient();
        this.tag = supplier.getTag();
        this.barcode = supplier.getBarcode();
    }

    @Override
    public Supplier update(Supplier supplier) throws PlatformException {
        // The entity that super.update returns is the one written to and returned, so an instance
        // it hands back in place of the argument is the one that gets the supplier fields.
        supplier = super.update(supplier);
        // Null fields are written as they are, so a bean whose fields were never set clears the
        // entity's client code, tag and barcode.
        supplier.setCodeClient(codeClient);
        supplier.setTag(tag);
        supplier.setBarcode(barcode);
        return supplier;
    }

    @Override
    protected Supplier newInstance() throws PlatformException {
        // Gives a new, empty Supplier on every call.
        return new Supplier();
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
