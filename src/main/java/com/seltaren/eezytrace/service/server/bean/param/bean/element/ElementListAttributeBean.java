/*
 * Carries an ElementListAttribute as plain values: a code, a label, the parent element list as an
 * id, and the type and cardinality enums as their constant names. fill converts the entity into
 * this form and update converts it back, calling the base bean first each time. The enums travel
 * as strings: fill stores name() and update parses it with valueOf, so a value read by fill comes
 * back as the same constant.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.element;

import com.seltaren.eezytrace.common.enums.EnumAttributeType;
import com.seltaren.eezytrace.common.enums.EnumCardinality;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ElementListAttributeBean extends AbstractAuditedBean<ElementListAttribute> {

    private String code;

    private String label;

    private Long elementList;

    /**
     * Exact name of an EnumAttributeType constant; update passes it to valueOf, which matches
     * case-sensitively.
     */
    private String type;

    /**
     * Exact name of an EnumCardinality constant, read back the same way as type.
     */
    private String cardinality;

    @Override
    public void fill(ElementListAttribute elementListAttr) throws PlatformException {
        super.fill(elementListAttr);
        this.code = elementListAttr.getCode();
        this.label = elementListAttr.getLabel();
        // Requires the entity to have an element list, type and cardinality; getId and name() are
        // called on each without a null check.
        this.elementList = elementListAttr.getElementList().getId();
        this.type = elementListAttr.getType().name();
        this.cardinality = elementListAttr.getCardinality().name();
    }

    @Override
    public ElementListAttribute update(ElementListAttribute elementListAttr) throws PlatformException {
        elementListAttr = super.update(elementListAttr);
        elementListAttr.setCode(this.code);
        elementListAttr.setLabel(this.label);
        elementListAttr.setElementList(ElementListDAO.getInstance().loadById(this.elementList));
        // valueOf throws IllegalArgumentException for a string that names no constant and
        // NullPointerException for null, so an unset type makes update fail here, after the code,
        // label and element list are already set on the entity.
        elementListAttr.setType(EnumAttributeType.valueOf(this.type));
        elementListAttr.setCardinality(EnumCardinality.valueOf(this.cardinality));
        return elementListAttr;
    }

    @Override
    protected ElementListAttribute newInstance() throws PlatformException {
        return new ElementListAttribute();
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getElementList() {
        return this.elementList;
    }

    public void setElementList(Long elementList) {
        this.elementList = elementList;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCardinality() {
        return this.cardinality;
    }

    public void setCardinality(String cardinality) {
        this.cardinality = cardinality;
    }
}
