/*
 * Extends the component bean with product values: client code, value and tolerance bounds,
 * dlcSecondaire, tag and barcode. At each level, fill and update first delegate to the parent. An
 * entity therefore passes through identity, then label and description, then these values. update
 * also derives an accent-free label from the entity.
 */
package com.seltaren.eezytrace.service.server.bean;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;

public abstract class AbstractAuditedDataProductBean<T extends AbstractAuditedDataProductEntity> extends AbstractAuditedDataComponentBean<T> {

    private String codeClient;
    /**
     * The bounds and tolerances are boxed and copied without any check, so a null, or a min above
     * its max, passes through unchanged.
     */
    private Double minValue;
    private Double maxValue;
    private Double minTolerance;
    private Double maxTolerance;
    private Integer dlcSecondaire;
    private String tag;
    private String barcode;

    protected AbstractAuditedDataProductBean() {
        super();
    }

    public AbstractAuditedDataProductBean(T v) throws PlatformException {
        super(v);
    }

    @Override
    public void fill(T v) throws PlatformException {
        super.fill(v);

        this.dlcSecondaire = v.getDlcSecondaire();
        this.maxTolerance = v.getMaxTolerance();
        this.minTolerance = v.getMinTolerance();
        this.minValue = v.getMinValue();
        this.maxValue = v.getMaxValue();
        this.codeClient = v.getCodeClient();
        this.tag = v.getTag();
        this.barcode = v.getBarcode();
    }

    @Override
    public T update(T e) throws PlatformException {
        // This call must come first because the parent sets the label that the accent-free copy
        // below is computed from; if it came later, that copy would be taken from the entity's old
        // label.
        e = super.update(e);

        e.setDlcSecondaire(dlcSecondaire);
        e.setMaxTolerance(maxTolerance);
        e.setMinTolerance(minTolerance);
        e.setMinValue(minValue);
        e.setMaxValue(maxValue);
        e.setCodeClient(codeClient);
        e.setTag(tag);
        e.setBarcode(barcode);
        // The copy is taken from e.getLabel() rather than the bean's field, so it matches the
        // label just written; whatever UIHelper.removeAccents returns for a null label is stored
        // as it is.
        e.setLabelWithoutAccent(UIHelper.removeAccents(e.getLabel()));

        return e;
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

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public Double getMinTolerance() {
        return minTolerance;
    }

    public void setMinTolerance(Double minTolerance) {
        this.minTolerance = minTolerance;
    }

    public Double getMaxTolerance() {
        return maxTolerance;
    }

    public void setMaxTolerance(Double maxTolerance) {
        this.maxTolerance = maxTolerance;
    }

    public Integer getDlcSecondaire() {
        return dlcSecondaire;
    }

    public void setDlcSecondaire(Integer dlcSecondaire) {
        this.dlcSecondaire = dlcSecondaire;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
