/*
 * Carries an element attribute with its date value as a java.util.Date. Both fill and update hand
 * the shared type, typed values and icon to the parent bean first, then copy the date in the
 * matching direction.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementAttribute;

import java.util.Date;

public class ElementAttributeParamBean extends AbstractElementAttributeBean {

    private Date    dateValue;

    @Override
    public void fill(ElementAttribute entity) {
        super.fill(entity);
        this.dateValue = entity.getDateValue();
    }

    @Override
    public ElementAttribute update(ElementAttribute entity) throws PlatformException {
        // The parent writes its fields first, and the entity it returns is kept, because the date
        // is set on that same object.
        entity = super.update(entity);
        entity.setDateValue(this.dateValue);
        return entity;
    }

    @Override
    protected ElementAttribute newInstance() throws PlatformException {
        return new ElementAttribute();
    }

    /**
     * @return the dateValue
     */
    public Date getDateValue() {
        return dateValue;
    }

    /**
     * @param dateValue the dateValue to set
     */
    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }
}
