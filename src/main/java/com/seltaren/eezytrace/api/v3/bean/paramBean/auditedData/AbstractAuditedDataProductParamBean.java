/*
 * Extends the component bean with product attributes: a secondary DLC and its time, value bounds
 * and tolerances, client code, tag, barcode, and three free-text extra-data fields for
 * ingredients, allergens and nutrition. fill copies them after the parent's ids, flag, label and
 * description. update writes every one of them back onto the entity after the parent chain has
 * run. A null in the bean therefore replaces the entity's value.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;

public abstract class AbstractAuditedDataProductParamBean<T extends AbstractAuditedDataProductEntity> extends AbstractAuditedDataComponentParamBean<T> {
    /**
     * Numbers are boxed, so a value missing on the entity stays null in the bean, and a null in
     * the bean is written back as null.
     */
    private Integer dlcSecondaire;
    private Double maxTolerance;
    private Double minTolerance;
    /**
     * The bounds and tolerances are copied as given, and no ordering between minimum and maximum
     * is checked in this class.
     */
    private Double minValue;
    private Double maxValue;
    private String codeClient;
    private String tag;
    private String barcode;
    private Integer dlcSecondaireTime;
    private String ingredientExtraData;
    private String allergensExtraData;
    private String nutritiveExtraData;

    @Override
    public void fill(T entity) {
        // super.fill copies the ids, active flag, label and description, and this method adds only
        // the product fields.
        super.fill(entity);

        dlcSecondaire = entity.getDlcSecondaire();
        maxTolerance = entity.getMaxTolerance();
        minTolerance = entity.getMinTolerance();
        minValue = entity.getMinValue();
        maxValue = entity.getMaxValue();
        codeClient = entity.getCodeClient();
        tag = entity.getTag();
        barcode = entity.getBarcode();
        dlcSecondaireTime = entity.getDlcSecondaireTime();
        ingredientExtraData = entity.getIngredientExtraData();
        allergensExtraData  = entity.getAllergensExtraData();
        nutritiveExtraData = entity.getNutritiveExtraData();
    }

    @Override
    public T update(T entity) throws PlatformException {
        // The parent chain sets the server id when absent, the active flag, the label, the
        // description and the accent-free label. The entity it returns is reused here and returned
        // again.
        entity = super.update(entity);

        // These setters run unconditionally, unlike the base class's server id, which is kept when
        // already present. A bean that was never filled or set sends nulls and clears these fields
        // on the entity.
        entity.setDlcSecondaire(dlcSecondaire);
        entity.setMaxTolerance(maxTolerance);
        entity.setMinTolerance(minTolerance);
        entity.setMinValue(minValue);
        entity.setMaxValue(maxValue);
        entity.setCodeClient(codeClient);
        entity.setTag(tag);
        // barcode is a plain string on the product and is copied as is in both directions.
        entity.setBarcode(barcode);
        entity.setDlcSecondaireTime(dlcSecondaireTime);
        entity.setIngredientExtraData(ingredientExtraData);
        entity.setAllergensExtraData(allergensExtraData);
        entity.setNutritiveExtraData(nutritiveExtraData);

        return entity;
    }

    public String getCodeClient() { return codeClient; }
    public void setCodeClient(String codeClient) { this.codeClient = codeClient; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public Double getMinValue() { return minValue; }
    public void setMinValue(Double minValue) { this.minValue = minValue; }

    public Double getMaxValue() { return maxValue; }
    public void setMaxValue(Double maxValue) { this.maxValue = maxValue; }

    public Double getMinTolerance() { return minTolerance; }
    public void setMinTolerance(Double minTolerance) { this.minTolerance = minTolerance; }

    public Double getMaxTolerance() { return maxTolerance; }
    public void setMaxTolerance(Double maxTolerance) { this.maxTolerance = maxTolerance; }

    public Integer getDlcSecondaire() { return dlcSecondaire; }
    public void setDlcSecondaire(Integer dlcSecondaire) { this.dlcSecondaire = dlcSecondaire; }

    public String getBarcode() {
        return barcode;
    }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getDlcSecondaireTime() {
        return dlcSecondaireTime;
    }
    public void setDlcSecondaireTime(Integer dlcSecondaireTime){
        this.dlcSecondaireTime = dlcSecondaireTime;
    }

    public String getIngredientExtraData() {
        return ingredientExtraData;
    }
    public void setIngredientExtraData(String ingredientExtraData) {
        this.ingredientExtraData = ingredientExtraData;
    }

    public String getAllergensExtraData() {
        return allergensExtraData;
    }
    public void setAllergensExtraData(String allergensExtraData) {
        this.allergensExtraData = allergensExtraData;
    }

    public String getNutritiveExtraData() {
        return nutritiveExtraData;
    }
    public void setNutritiveExtraData(String nutritiveExtraData) {
        this.nutritiveExtraData = nutritiveExtraData;
    }
}
