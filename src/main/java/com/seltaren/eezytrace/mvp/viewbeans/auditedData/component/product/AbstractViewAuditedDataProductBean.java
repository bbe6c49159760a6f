/*
 * Holds the product-level fields shared by the feedstock, meals, residual, thing and element view
 * beans, moving them between an audited product entity and the view. fill lets the parent bean
 * fill its own state first and then copies these ten values out of the entity. update writes them
 * back in the same order and returns the same entity it was given. create builds a blank entity
 * through the subclass's newInstance and passes it through update; because update is virtual, a
 * subclass's extra fields also reach the new entity. Equality rests only on id and the exact
 * runtime class.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product;

import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

public abstract class AbstractViewAuditedDataProductBean<T extends AbstractAuditedDataProductEntity>  extends AbstractViewAuditedDataComponentBean<T> {

    /**
     * Mirrors of the entity's product columns. codeClient and dlcSecondaireTime are the only ones
     * with public setters here, so the rest change only through fill.
     */
    protected String codeClient;
    protected String tag;
    protected String barcode;
    protected Double minValue;
    protected Double maxValue;
    protected Double minTolerance;
    protected Double maxTolerance;
    protected Integer dlcSecondaire;
    protected Integer dlcSecondaireTime;
    protected String labelWithoutAccent;

    public AbstractViewAuditedDataProductBean() {
        super();
    }

    public AbstractViewAuditedDataProductBean(T obj) {
        super(obj);
    }

    @Override
    public void fill(T obj) {
        super.fill(obj);
        this.codeClient = obj.getCodeClient();
        this.tag = obj.getTag();
        this.barcode = obj.getBarcode();
        this.minValue = obj.getMinValue();
        this.maxValue = obj.getMaxValue();
        this.minTolerance = obj.getMinTolerance();
        this.maxTolerance = obj.getMaxTolerance();
        this.dlcSecondaire = obj.getDlcSecondaire();
        this.dlcSecondaireTime = obj.getDlcSecondaireTime();
        this.labelWithoutAccent = obj.getLabelWithoutAccent();
    }

    @Override
    public T create() {
        return update(newInstance());
    }

    @Override
    public T update(T obj) {
        // Returns obj itself after mutation, so subclasses chain on this return value and never on
        // a copy.
        super.update(obj);
        obj.setCodeClient(codeClient);
        obj.setTag(tag);
        obj.setBarcode(barcode);
        obj.setMinValue(minValue);
        obj.setMaxValue(maxValue);
        obj.setMinTolerance(minTolerance);
        obj.setMaxTolerance(maxTolerance);
        obj.setDlcSecondaire(dlcSecondaire);
        obj.setDlcSecondaireTime(dlcSecondaireTime);
        obj.setLabelWithoutAccent(labelWithoutAccent);
        return obj;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a FeedstockViewBean and a
        // FeedstockDetailledViewBean with the same id are not equal.
        if (o == null || getClass() != o.getClass()) return false;
        AbstractViewAuditedDataProductBean<T> that = (AbstractViewAuditedDataProductBean<T>) o;
        // Two beans of the same class whose ids are both still null compare equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    public String getCodeClient() {
        return codeClient;
    }

    public String getTag() {
        return tag;
    }

    public String getBarcode() {
        return barcode;
    }

    public Double getMinValue() {
        return minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public Double getMinTolerance() {
        return minTolerance;
    }

    public Double getMaxTolerance() {
        return maxTolerance;
    }

    public Integer getDlcSecondaire() {
        return dlcSecondaire;
    }

    @Override
    public String getLabelWithoutAccent() {
        return labelWithoutAccent;
    }

    public void setCodeClient(String codeClient) {
        this.codeClient = codeClient;
    }

    public Integer getDlcSecondaireTime() {
        return dlcSecondaireTime;
    }

    public void setDlcSecondaireTime(Integer dlcSecondaireTime) {
        this.dlcSecondaireTime = dlcSecondaireTime;
    }

}
