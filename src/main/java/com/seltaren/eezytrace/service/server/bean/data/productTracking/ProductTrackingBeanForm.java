/*
 * Flattens a product tracking entity into a transferable form. The parent fill from
 * AbstractDataBean runs first. The closing record is then reduced to its UUID, the closing user to
 * its id and the state to text, and the closing date is copied as is. Each value is copied only
 * when the entity has it, so a missing one keeps whatever the field already held (null on a new
 * form).
 */
package com.seltaren.eezytrace.service.server.bean.data.productTracking;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

/**
 * Класс реализации DTO-сущности "traçabilité"
 *
 */
public class ProductTrackingBeanForm extends AbstractDataBean<ProductTracking> {

    /**
     * Filled in fill through String.valueOf, so its text is whatever the entity state type's
     * toString returns.
     */
    private String state;

    private String recordClose;

    private Date dateClose;

    private Long userClose;

    @Override
    protected ProductTracking newInstance() throws PlatformException {
        return new ProductTracking();
    }

    @Override
    public void fill(ProductTracking entity) throws PlatformException {
        super.fill(entity);

        Record closeRecord = entity.getRecordClose();
        if (closeRecord != null) {
            this.recordClose = closeRecord.getUuid();
        }

        if (entity.getDateClose() != null) {
            this.dateClose = entity.getDateClose();
        }

        if (entity.getUserClose() != null) {
            this.userClose = entity.getUserClose().getId();
        }

        if (entity.getState() != null) {
            this.state = String.valueOf(entity.getState());
        }

    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRecordClose() {
        return recordClose;
    }

    public void setRecordClose(String recordClose) {
        this.recordClose = recordClose;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public Long getUserClose() {
        return userClose;
    }

    public void setUserClose(Long userClose) {
        this.userClose = userClose;
    }

}
