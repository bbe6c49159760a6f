/*
 * Converts a widget attribute between its entity and a bean holding the owning widget id, the
 * attribute kind as an enum name, and optional boolean, string and icon values. fill reads the
 * entity, including the optional icon. update runs the parent's update, then sets only the kind
 * and the two plain values.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.widget.TypeWidgetAttribute;

public class TypeWidgetAttributeParamBean extends AbstractAuditedUpdateParamBean<TypeWidgetAttribute> {
    private Long typeWidget;
    private String type;
    private Boolean booleanValue;
    private String stringValue;
    private Long icon;

    @Override
    public void fill(TypeWidgetAttribute element) {
        super.fill(element);
        // The owning widget must be present. Its id is read unguarded, unlike the icon below.
        this.typeWidget = element.getTypeWidget().getId();
        this.type = element.getType().name();
        this.booleanValue = element.getBooleanValue();
        this.stringValue = element.getStringValue();
        // The icon is optional. Without one the field keeps its prior value, null on a new bean.
        if (element.getIcon() != null) {
            this.icon = element.getIcon().getId();
        }
    }

    @Override
    public TypeWidgetAttribute update(TypeWidgetAttribute element) throws PlatformException {
        element = super.update(element);
        // The kind must match an EnumTypeWidgetAttribute constant exactly. Otherwise valueOf
        // throws before either value is set.
        element.setType(EnumTypeWidgetAttribute.valueOf(this.type));
        // Both values are copied as given, nulls included. typeWidget and icon are not written
        // back here.
        element.setBooleanValue(this.booleanValue);
        element.setStringValue(this.stringValue);
        return element;
    }

    @Override
    protected TypeWidgetAttribute newInstance() throws PlatformException {
        return new TypeWidgetAttribute();
    }

    public Long getTypeWidget() {
        return typeWidget;
    }

    public void setTypeWidget(Long typeWidget) {
        this.typeWidget = typeWidget;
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

    public Long getIcon() {
        return icon;
    }

    public void setIcon(Long icon) {
        this.icon = icon;
    }
}
