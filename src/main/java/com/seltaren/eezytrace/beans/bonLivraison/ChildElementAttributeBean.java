/*
 * Copies one element attribute into a read-only view: fill takes the attribute's code and its
 * eight typed values from an ElementAttribute, and the getters hand them back unchanged. There are
 * no setters, so the values change only when fill runs again. Every value field is a boxed type,
 * so null means the attribute has no value of that type.
 */
package com.seltaren.eezytrace.beans.bonLivraison;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.element.ElementAttribute;

import java.util.Date;

/**
 * The value of one attribute of an element (delivery note, round, goods), with its attribute
 * code; only the value of the attribute's type is set.
 */
public class ChildElementAttributeBean extends AbstractBean<ElementAttribute> {

    private String code;
    private Boolean booleanValue;
    private String stringValue;
    private String textValue;
    private Date dateValue;
    private Date datetimeValue;
    private Long intValue;
    private Double floatValue;

    public ChildElementAttributeBean() {
        super();
    }

    /**
     * Builds the view from the given attribute through the base class constructor; the empty
     * constructor leaves every field null.
     */
    public ChildElementAttributeBean(ElementAttribute elementAttribute) {
        super(elementAttribute);
    }

    @Override
    public void fill(ElementAttribute elementAttribute) {
        // An attribute with no attribute definition gets a null code instead of failing.
        this.code = elementAttribute.getAttribute() != null ? elementAttribute.getAttribute().getCode() : null;
        this.booleanValue = elementAttribute.getBooleanValue();
        this.stringValue = elementAttribute.getStringValue();
        this.textValue = elementAttribute.getTextValue();
        this.dateValue = elementAttribute.getDateValue();
        this.datetimeValue = elementAttribute.getDatetimeValue();
        this.intValue = elementAttribute.getIntValue();
        this.floatValue = elementAttribute.getFloatValue();
    }

    public String getCode() {
        return code;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public String getTextValue() {
        return textValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public Date getDatetimeValue() {
        return datetimeValue;
    }

    public Long getIntValue() {
        return intValue;
    }

    public Double getFloatValue() {
        return floatValue;
    }
}
