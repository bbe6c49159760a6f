/*
 * Maps a BarCode entity to a request bean and back. fill flattens the barcode's linked supplier,
 * feedstock, element, meal, residual and thing into their server ids. update writes back only the
 * code, its type, the element type and the two dates, on top of the base server id and active
 * flag. The linked ids are not applied by update in this class. The inherited create builds a new
 * BarCode through newInstance.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;

import java.util.Date;

public class BarcodeParamBean extends AbstractAuditedDataParamBean<BarCode> {
    private String barcode;
    private EnumBarCode barcodeType;
    /**
     * Supplier is an Integer while the other links are Longs, so fill narrows the supplier's Long
     * server id with intValue.
     */
    private Integer supplier;
    private Long feedstock;
    private Long thing;
    private Long element;
    private Long meal;
    private Long residual;
    private EnumElementList elementType;

    // barcode update data
    private Date updateDate;
    /**
     * Both dates are copied in both directions, so update replaces the entity's dates with
     * whatever the bean holds, including null.
     */
    private Date creationDate;

    @Override
    public void fill(BarCode entity) {
        super.fill(entity);

        this.barcode = entity.getBarCode();
        this.barcodeType = entity.getBarCodeType();

        // Supplier is read only when both it and its server id exist, because intValue on a null
        // Long would throw. The other links check only the linked entity, so their copied id may
        // be null. When a link is absent, the bean field is not reset and keeps its previous
        // value.
        if(entity.getSupplier() != null && entity.getSupplier().getIdOnServer() != null) { supplier = entity.getSupplier().getIdOnServer().intValue(); }
        if(entity.getFeedstock() != null) { feedstock = entity.getFeedstock().getIdOnServer(); }
        if(entity.getElement() != null) { element = entity.getElement().getIdOnServer(); }
        if(entity.getMeals() != null) { meal = entity.getMeals().getIdOnServer(); }
        if(entity.getResidual() != null) { residual = entity.getResidual().getIdOnServer(); }
        if(entity.getThing() != null) { thing = entity.getThing().getIdOnServer(); }

        this.elementType = entity.getElementType();
        this.updateDate = entity.getUpdateDate();
        this.creationDate = entity.getCreationDate();

    }

    @Override
    public BarCode update(BarCode entity) throws PlatformException {
        // super.update sets the server id only when it is missing and applies the active flag. It
        // returns the same entity, which is then changed further here.
        BarCode barcodeEntity = super.update(entity);

        barcodeEntity.setBarCode(barcode);
        barcodeEntity.setBarCodeType(barcodeType);
        barcodeEntity.setUpdateDate(updateDate);
        barcodeEntity.setCreationDate(creationDate);
        barcodeEntity.setElementType(elementType);

        return barcodeEntity;
    }

    @Override
    protected BarCode newInstance() throws PlatformException {
        // create calls this for an empty BarCode, then sets the tablet and server ids before
        // running update.
        return new BarCode();
    }

    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public EnumBarCode getBarcodeType() { return barcodeType; }
    public void setBarcodeType(EnumBarCode barcodeType) { this.barcodeType = barcodeType; }

    public Integer getSupplier() { return supplier; }
    public void setSupplier(Integer supplier) { this.supplier = supplier; }

    public Long getFeedstock() { return feedstock; }
    public void setFeedstock(Long feedstock) { this.feedstock = feedstock; }

    public Long getThing() { return thing; }
    public void setThing(Long thing) { this.thing = thing; }

    public Long getElement() { return element; }
    public void setElement(Long element) { this.element = element; }

    public Long getMeal() { return meal; }
    public void setMeal(Long meal) { this.meal = meal; }

    public Long getResidual() { return residual; }
    public void setResidual(Long residual) { this.residual = residual; }

    public Date getUpdateDate() { return updateDate; }
    public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }

    public Date getCreationDate() { return creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }

    public EnumElementList getElementType() { return elementType; }
    public void setElementType(EnumElementList elementType) { this.elementType = elementType; }
}
