/*
 * Converts a widget between its entity and a bean with the parent component's id, the widget kind
 * as an enum name, a label, a position and an optional selected-state id. fill reads all of them.
 * update runs the parent's update, then sets only the kind, label and position.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.widget.TypeWidget;

public class TypeWidgetParamBean extends AbstractAuditedUpdateParamBean<TypeWidget> {
    private Long typeWidgetComponent;
    private String type;
    private String label;
    private int position;
    /**
     * Boxed so an absent selected state can stay null. fill sets it only when the entity has one.
     */
    private Integer selectedState;

    @Override
    public void fill(TypeWidget element) {
        super.fill(element);
        // The parent component must be set, otherwise getId() throws a NullPointerException.
        this.typeWidgetComponent = element.getTypeWidgetComponent().getId();
        this.type = element.getType().name();
        this.label = element.getLabel();
        this.position = element.getPosition();
        // Without a selected state the field keeps its prior value, which is null on a fresh bean.
        if (element.getSelectedState() != null) {
            this.selectedState = element.getSelectedState().getId();
        }
    }

    @Override
    public TypeWidget update(TypeWidget element) throws PlatformException {
        element = super.update(element);
        // The kind is parsed first. An unknown or null name throws before label and position are
        // applied.
        element.setType(EnumTypeWidget.valueOf(this.type));
        element.setLabel(label);
        // position is a primitive, so a request that omits it writes 0 here.
        element.setPosition(position);
        return element;
    }

    @Override
    protected TypeWidget newInstance() throws PlatformException {
        return new TypeWidget();
    }

    public Long getTypeWidgetComponent() {
        return typeWidgetComponent;
    }

    public void setTypeWidgetComponent(Long typeWidgetComponent) {
        this.typeWidgetComponent = typeWidgetComponent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Integer getSelectedState() {
        return selectedState;
    }

    public void setSelectedState(Integer selectedState) {
        this.selectedState = selectedState;
    }
}
