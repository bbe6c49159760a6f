/*
 * Carries an element attribute like the parameter bean but holds its date value as a String. The
 * String is read and written only through the entity's string accessors, so the text form and its
 * parsing are left to the entity. The parent still handles the type, typed values and icon in both
 * fill and update.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementAttribute;

public class ElementAttributeSynchroBean extends AbstractElementAttributeBean {

    private String  dateValue;

    @Override
    public void fill(ElementAttribute entity) {
        super.fill(entity);
        this.dateValue = entity.getDateValueAsString();
    }

    @Override
    public ElementAttribute update(ElementAttribute entity) throws PlatformException {
        entity = super.update(entity);
        entity.setDateValueAsString(this.dateValue);
        return entity;
    }

    @Override
    protected ElementAttribute newInstance() throws PlatformException {
        return new ElementAttribute();
    }

    /**
     * @return the dateValue
     */
    public String getDateValue() {
        return dateValue;
    }

    /**
     * @param dateValue the dateValue to set
     */
    public void setDateValue(String dateValue) {
        this.dateValue = dateValue;
    }
}
