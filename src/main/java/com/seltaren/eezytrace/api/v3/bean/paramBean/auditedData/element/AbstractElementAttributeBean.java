package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.models.element.ElementAttribute;

import java.util.Date;

/**
 * Shared by the two attribute beans, which differ only in how the date value is carried.
 */
public class AbstractElementAttributeBean extends AbstractAuditedDataParamBean<ElementAttribute> {

    private Long element;
    private Long attribute;

    private String type;

    private Boolean booleanValue;
    private String  stringValue;
    private String  textValue;
    private Date    datetimeValue;
    private Long    intValue;
    private Double  floatValue;
    private Long    iconValue;

    @Override
    public void fill(ElementAttribute entity) {
        super.fill(entity);
        // The element is sent as its server-side id, not its local id.
        this.element = entity.getElement().getIdOnServer();
        this.attribute = entity.getAttribute().getId();
        // The enum is sent by name; update turns it back with valueOf, so the name must match a
        // constant exactly.
        this.type = entity.getType().name();
        this.booleanValue = entity.getBooleanValue();
        this.stringValue = entity.getStringValue();
        this.textValue = entity.getTextValue();
        this.datetimeValue = entity.getDatetimeValue();
        this.intValue = entity.getIntValue();
        this.floatValue = entity.getFloatValue();
        // An attribute may have no icon; iconValue then stays null.
        if (entity.getIcon() != null) {
            this.iconValue = entity.getIcon().getId();
        }
    }

    @Override
    public ElementAttribute update(ElementAttribute entity) throws PlatformException {
        entity = super.update(entity);
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
        // when type is null.
        entity.setType(EnumAttributeType.valueOf(this.type));
        entity.setBooleanValue(this.booleanValue);
        entity.setStringValue(this.stringValue);
        entity.setTextValue(this.textValue);
        entity.setDatetimeValue(this.datetimeValue);
        entity.setIntValue(this.intValue);
        entity.setFloatValue(this.floatValue);
        // A null iconValue leaves the entity's existing icon in place, so this bean cannot clear
        // an icon.
        if (this.iconValue != null) {
            // Resolves the icon id through the DAO, so this step touches the database.
            entity.setIcon(IconDAO.getInstance().loadById(this.iconValue));
        }
        return entity;
    }

    @Override
    protected ElementAttribute newInstance() throws PlatformException {
        return new ElementAttribute();
    }

    /**
     * @return the element
     */
    public Long getElement() {
        return element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(Long element) {
        this.element = element;
    }

    /**
     * @return the attribute
     */
    public Long getAttribute() {
        return attribute;
    }

    /**
     * @param attribute the attribute to set
     */
    public void setAttribute(Long attribute) {
        this.attribute = attribute;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the booleanValue
     */
    public Boolean getBooleanValue() {
        return booleanValue;
    }

    /**
     * @param booleanValue the booleanValue to set
     */
    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    /**
     * @return the stringValue
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * @param stringValue the stringValue to set
     */
    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * @return the textValue
     */
    public String getTextValue() {
        return textValue;
    }

    /**
     * @param textValue the textValue to set
     */
    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    /**
     * @return the datetimeValue
     */
    public Date getDatetimeValue() {
        return datetimeValue;
    }

    /**
     * @param datetimeValue the datetimeValue to set
     */
    public void setDatetimeValue(Date datetimeValue) {
        this.datetimeValue = datetimeValue;
    }

    /**
     * @return the intValue
     */
    public Long getIntValue() {
        return intValue;
    }

    /**
     * @param intValue the intValue to set
     */
    public void setIntValue(Long intValue) {
        this.intValue = intValue;
    }

    /**
     * @return the floatValue
     */
    public Double getFloatValue() {
        return floatValue;
    }

    /**
     * @param floatValue the floatValue to set
     */
    public void setFloatValue(Double floatValue) {
        this.floatValue = floatValue;
    }

    /**
     * @return the iconValue
     */
    public Long getIconValue() {
        return iconValue;
    }

    /**
     * @param iconValue the iconValue to set
     */
    public void setIconValue(Long iconValue) {
        this.iconValue = iconValue;
    }

}
