/*
 * Carries a product tracking record between tablets, with entity references replaced by plain ids
 * or uuids. fill flattens an entity: the record becomes its uuid, the type, opening user and
 * client become ids, and the linked product tracking becomes a nested ProductTrackingBean. update
 * goes the other way, resolving each id or uuid through its DAO singleton and writing every value
 * onto the given entity, which it returns. Only the product tracking has a fallback: when no row
 * has its uuid, update creates one from the nested bean.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingBean;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.util.Date;

public class InterTabletProductTrackingBean extends AbstractDataBean<ProductTrackingRecord> {

    private ProductTrackingBean productTracking;
    /**
     * Uuid of the linked record, not its id; update resolves it with findByUuid.
     */
    private String record;
    /**
     * Id of the type record; may be null, and then update leaves the entity's type untouched.
     */
    private Long typeRecord;
    private Double limitRed;
    private Double limitOrange;
    private Date dateOpen;
    /**
     * Id of the opening user; fill dereferences the entity's user without a null check, so the
     * entity must have one.
     */
    private Long userOpen;
    private Date dateDlvCalculate;
    private Date dateDlcSupplier;
    private Date dateDlvCategory;
    private EnumProductTrackingState state;
    private EnumRecordProductTrackingType recordProductTrackingType;
    private Date updateDate;
    /**
     * Client id, read in the same unguarded way as the user and the record, and resolved with
     * ClientDAO on update.
     */
    private Long client;

    @Override
    public void fill( ProductTrackingRecord t) throws PlatformException {
        super.fill(t);
        // A fresh nested bean is built on each fill, so no product tracking data carries over from
        // an earlier fill.
        this.productTracking = new ProductTrackingBean();
        this.productTracking.fill(t.getProductTracking());
        this.record = t.getRecord().getUuid();
        // The type is the only optional reference here; when it is absent, typeRecord keeps any
        // earlier value because it is not reset to null.
        if(t.getTyperecord() != null){
            this.typeRecord = t.getTyperecord().getId();
        }
        this.dateDlvCalculate = t.getDateDlvCalculate();
        this.dateDlcSupplier = t.getDateDlcSupplier();
        this.dateDlvCategory = t.getDateDlvCategory();
        this.state = t.getState();
        this.limitRed = t.getLimitRed();
        this.limitOrange = t.getLimitOrange();
        this.dateOpen = t.getDateOpen();
        this.userOpen = t.getUserOpen().getId();
        this.recordProductTrackingType = t.getRecordProductTrackingType();
        this.updateDate = t.getUpdateDate();
        this.client = t.getClient().getId();
    }

    @Override
    public ProductTrackingRecord update(ProductTrackingRecord t) throws PlatformException {
        // The base update runs first; the setters below then write on t itself, which is what
        // update returns.
        super.update(t);
        t.setClient(ClientDAO.getInstance().findById(this.client));
        t.setUpdateDate(this.updateDate);
        t.setRecordProductTrackingType(this.recordProductTrackingType);
        t.setUserOpen(UserDAO.getInstance().findById(this.userOpen));
        t.setDateOpen(this.dateOpen);
        t.setLimitOrange(this.limitOrange);
        t.setLimitRed(this.limitRed);
        t.setState(this.state);
        t.setDateDlvCategory(this.dateDlvCategory);
        t.setDateDlcSupplier(this.dateDlcSupplier);
        t.setDateDlvCalculate(this.dateDlvCalculate);
        // A null type id skips the lookup and leaves the entity's current type, so update cannot
        // clear it.
        if(this.typeRecord != null){
            t.setTyperecord(TypeRecordDAO.getInstance().findById(this.typeRecord));
        }
        // The record has no such guard: its uuid is always passed to findByUuid, even when it is
        // null.
        t.setRecord(RecordDAO.getInstance().findByUuid(this.record));
        // With no nested bean, the entity keeps its current product tracking.
        if(this.productTracking != null){
            // Matching is by uuid. An existing row is reused as is, without the nested bean's
            // values being applied to it, and only a missing uuid leads to create() building a new
            // product tracking from the bean.
            ProductTracking pt = ProductTrackingDAO.getInstance().findByUuid(this.productTracking.getUuid());
            if(pt == null){
                t.setProductTracking(this.productTracking.create());
            }else{
                t.setProductTracking(pt);
            }
        }
        return t;
    }

    @Override
    protected ProductTrackingRecord newInstance() throws PlatformException {
        return new ProductTrackingRecord();
    }

    public ProductTrackingBean getProductTracking() {
        return productTracking;
    }

    public void setProductTracking(ProductTrackingBean productTracking) {
        this.productTracking = productTracking;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Double getLimitRed() {
        return limitRed;
    }

    public void setLimitRed(Double limitRed) {
        this.limitRed = limitRed;
    }

    public Double getLimitOrange() {
        return limitOrange;
    }

    public void setLimitOrange(Double limitOrange) {
        this.limitOrange = limitOrange;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Long getUserOpen() {
        return userOpen;
    }

    public void setUserOpen(Long userOpen) {
        this.userOpen = userOpen;
    }

    public Date getDateDlvCalculate() {
        return dateDlvCalculate;
    }

    public void setDateDlvCalculate(Date dateDlvCalculate) {
        this.dateDlvCalculate = dateDlvCalculate;
    }

    public Date getDateDlcSupplier() {
        return dateDlcSupplier;
    }

    public void setDateDlcSupplier(Date dateDlcSupplier) {
        this.dateDlcSupplier = dateDlcSupplier;
    }

    public Date getDateDlvCategory() {
        return dateDlvCategory;
    }

    public void setDateDlvCategory(Date dateDlvCategory) {
        this.dateDlvCategory = dateDlvCategory;
    }

    public EnumProductTrackingState getState() {
        return state;
    }

    public void setState(EnumProductTrackingState state) {
        this.state = state;
    }

    public EnumRecordProductTrackingType getRecordProductTrackingType() {
        return recordProductTrackingType;
    }

    public void setRecordProductTrackingType(EnumRecordProductTrackingType recordProductTrackingType) {
        this.recordProductTrackingType = recordProductTrackingType;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Long getClient() {
        return client;
    }

    public void setClient(Long client) {
        this.client = client;
    }
}
