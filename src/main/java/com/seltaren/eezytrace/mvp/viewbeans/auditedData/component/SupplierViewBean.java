/*
 * Maps a Supplier through the common component fields plus its tag, and exposes the tag and
 * accent-free label through getters.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.models.supplier.Supplier;

public class SupplierViewBean extends AbstractViewAuditedDataComponentBean<Supplier> {

    /**
     * Hides the parent's labelWithoutAccent. fill sets both from the same getter and update writes
     * this one last, so getLabelWithoutAccent here returns this copy.
     */
    private String labelWithoutAccent;
    private String tag;

    public SupplierViewBean (Supplier entity) {
        super(entity);
    }

    @Override
    protected Supplier newInstance() {
        return new Supplier();
    }

    @Override
    public void fill(Supplier entity) {
        super.fill(entity);

        this.labelWithoutAccent = entity.getLabelWithoutAccent();
        this.tag                = entity.getTag();
    }

    @Override
    public Supplier update(Supplier entity) {
        Supplier supplier = super.update(entity);

        supplier.setLabelWithoutAccent(this.labelWithoutAccent);
        supplier.setTag(this.tag);

        return supplier;
    }

    @Override
    public String getLabelWithoutAccent() {
        return labelWithoutAccent;
    }

    public String getTag() {
        return tag;
    }
}
