/*
 * Maps one attribute value of an element to and from the bean. fill flattens the element to its
 * server id, the attribute definition and the icon to their ids, and the type enum to its constant
 * name. update resolves them back through ElementDAO.findByIdOnServer, ElementListAttributeDAO and
 * IconDAO. Every typed value field is copied in both directions, whichever type is set. getId
 * exposes the inherited idOnTablet rather than a server id.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListAttributeDAO;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

import java.util.Date;

/**
 * Mirrors the value of an element attribute: the element by its server id, the attribute
 * definition by its id, the type by name and one value per kind.
 */
public class ElementAttributeBean extends AbstractAuditedDataBean<ElementAttribute> {
    /**
     * The element's server id, not its local one. update resolves it with findByIdOnServer.
     */
    private Long element;
    /**
     * Id of the attribute definition, resolved through ElementListAttributeDAO.findById.
     */
    private Long attribute;
    /**
     * Name of an EnumAttributeType constant. valueOf in update throws IllegalArgumentException for
     * a name that matches no constant.
     */
    private String type;
    private Boolean booleanValue;
    private String stringValue;
    private String textValue;
    private Date dateValue;
    private Date datetimeValue;
    /**
     * Whole numbers are held as Long and decimals as Double, both boxed so that an unused kind
     * stays null.
     */
    private Long intValue;
    private Double floatValue;
    /**
     * The icon as its id. The bean calls it iconValue while the entity calls it icon.
     */
    private Long iconValue;

    @Override
    public void fill(ElementAttribute entity) throws PlatformException {
        // The base fill runs first, then this bean's own fields.
        super.fill(entity);
        // Reads getIdOnServer, so the element travels under its server id.
        this.element = entity.getElement() != null ? entity.getElement().getIdOnServer() : null;
        this.attribute = entity.getAttribute() != null ? entity.getAttribute().getId() : null;
        this.type = entity.getType() != null ? entity.getType().name() : null;
        this.booleanValue = entity.getBooleanValue();
        this.stringValue = entity.getStringValue();
        this.textValue = entity.getTextValue();
        this.dateValue = entity.getDateValue();
        this.datetimeValue = entity.getDatetimeValue();
        this.intValue = entity.getIntValue();
        this.floatValue = entity.getFloatValue();
        this.iconValue = entity.getIcon() != null ? entity.getIcon().getId() : null;
    }

    @Override
    public ElementAttribute update(ElementAttribute entity) throws PlatformException {
        entity = super.update(entity);
        // A null element id or attribute id keeps the entity's current link.
        if (element != null) {
            entity.setElement(ElementDAO.getInstance().findByIdOnServer(element));
        }
        if (attribute != null) {
            entity.setAttribute(ElementListAttributeDAO.getInstance().findById(attribute));
        }
        // Unlike element and attribute, a null type clears the entity's type.
        entity.setType(type != null ? EnumAttributeType.valueOf(type) : null);
        // Every value kind is overwritten, so a value missing from the bean becomes null on the
        // entity.
        entity.setBooleanValue(booleanValue);
        entity.setStringValue(stringValue);
        entity.setTextValue(textValue);
        entity.setDateValue(dateValue);
        entity.setDatetimeValue(datetimeValue);
        entity.setIntValue(intValue);
        entity.setFloatValue(floatValue);
        // A null icon id keeps the existing icon, so an icon cannot be removed through this bean.
        if (iconValue != null) {
            entity.setIcon(IconDAO.getInstance().findById(iconValue));
        }
        return entity;
    }

    @Override
    protected ElementAttribute newInstance() throws PlatformException {
        return new ElementAttribute();
    }

    /**
     * The local id of the attribute value, by which the services look it up.
     */
    public Integer getId() {
        // Comes from the inherited idOnTablet field. This class has no matching setId.
        return idOnTablet;
    }

    public Long getElement() {
        return element;
    }

    public void setElement(Long element) {
        this.element = element;
    }

    public Long getAttribute() {
        return attribute;
    }

    public void setAttribute(Long attribute) {
        this.attribute = attribute;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(Date dateValue) {
        this.dateValue = dateValue;
    }

    public Date getDatetimeValue() {
        return datetimeValue;
    }

    public void setDatetimeValue(Date datetimeValue) {
        this.datetimeValue = datetimeValue;
    }

    public Long getIntValue() {
        return intValue;
    }

    public void setIntValue(Long intValue) {
        this.intValue = intValue;
    }

    public Double getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(Double floatValue) {
        this.floatValue = floatValue;
    }

    public Long getIconValue() {
        return iconValue;
    }

    public void setIconValue(Long iconValue) {
        this.iconValue = iconValue;
    }
}
