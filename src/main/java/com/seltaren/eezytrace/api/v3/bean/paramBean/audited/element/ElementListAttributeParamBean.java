/*
 * Converts an ElementListAttribute to transport values and back, on top of the audited base bean.
 * fill turns the element list into its id and the type and cardinality into enum constant names.
 * update turns those names back into constants and writes the code, label, type and cardinality.
 * The element list id is read by fill, but update never writes it back.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.enums.EnumCardinality;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.element.ElementListAttribute;

/**
 * An attribute defined on an element list; the list is carried as an id, linked by the envelope
 * service. Type and cardinality travel as enum constant names.
 */
public class ElementListAttributeParamBean extends AbstractAuditedUpdateParamBean<ElementListAttribute> {

    private String code;
    private String label;
    private Long elementList;
    private String type;
    private String cardinality;

    @Override
    protected ElementListAttribute newInstance() throws PlatformException {
        return new ElementListAttribute();
    }

    @Override
    public void fill(ElementListAttribute entity) {
        // The base class fills its audited fields first. This method then adds only the fields
        // that belong to this entity.
        super.fill(entity);
        this.code = entity.getCode();
        this.label = entity.getLabel();
        // An attribute with no element list gives a null id here instead of failing on getId.
        this.elementList = entity.getElementList() != null ? entity.getElementList().getId() : null;
        // name() gives the exact constant name, which is the form valueOf in update expects when
        // the bean comes back.
        this.type = entity.getType() != null ? entity.getType().name() : null;
        this.cardinality = entity.getCardinality() != null ? entity.getCardinality().name() : null;
    }

    @Override
    public ElementListAttribute update(ElementListAttribute entity) throws PlatformException {
        // The base update runs first. The attribute fields are then set on the entity it returns.
        ElementListAttribute attribute = super.update(entity);
        attribute.setCode(this.code);
        attribute.setLabel(this.label);
        // valueOf would fail on null, hence the check, and a null name leaves the type null. A
        // name that is not a constant of EnumAttributeType, such as a different letter case, makes
        // valueOf throw IllegalArgumentException and stops the update.
        attribute.setType(this.type != null ? EnumAttributeType.valueOf(this.type) : null);
        // Cardinality follows the same rule as the type: a null name gives null, and an unknown
        // name throws IllegalArgumentException.
        attribute.setCardinality(this.cardinality != null ? EnumCardinality.valueOf(this.cardinality) : null);
        return attribute;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getElementList() {
        return elementList;
    }

    public void setElementList(Long elementList) {
        this.elementList = elementList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardinality() {
        return cardinality;
    }

    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }
}
