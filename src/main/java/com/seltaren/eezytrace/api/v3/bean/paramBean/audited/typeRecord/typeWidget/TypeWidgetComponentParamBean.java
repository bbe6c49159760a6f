/*
 * Converts a widget component between its entity and a bean with control and data-type ids, a
 * label, and layout settings. fill reads everything from the entity. update runs the parent's
 * update, then writes back the label, mandatory flag, position, multi flag and widgets per line.
 * The control and data-type ids only flow outward.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.typeRecord.typeWidget;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.widget.TypeWidgetComponent;

public class TypeWidgetComponentParamBean extends AbstractAuditedUpdateParamBean<TypeWidgetComponent> {
    private Long typeControl;
    private Long dataType;
    private String label;
    /**
     * These fields are primitives, so a request that omits them leaves false or 0. update then
     * writes those defaults onto the entity. For example, a body without position saves position
     * 0.
     */
    private boolean mandatory;
    private int position;
    private boolean isMulti;
    private int widgetByLine;

    @Override
    public void fill(TypeWidgetComponent element) {
        super.fill(element);
        // Both links must be non-null, or getId() throws a NullPointerException.
        this.typeControl = element.getTypeControl().getId();
        this.dataType = element.getDataType().getId();
        this.label = element.getLabel();
        this.mandatory = element.isMandatory();
        this.position = element.getPosition();
        this.isMulti = element.isMulti();
        this.widgetByLine = element.getWidgetByLine();
    }

    @Override
    public TypeWidgetComponent update(TypeWidgetComponent element) throws PlatformException {
        // The parent's returned instance replaces element. The setters below then apply to it.
        element = super.update(element);
        element.setLabel(label);
        element.setMandatory(mandatory);
        element.setPosition(position);
        element.setMulti(isMulti);
        element.setWidgetByLine(widgetByLine);
        return element;
    }

    @Override
    protected TypeWidgetComponent newInstance() throws PlatformException {
        return new TypeWidgetComponent();
    }

    public Long getTypeControl() {
        return typeControl;
    }

    public void setTypeControl(Long typeControl) {
        this.typeControl = typeControl;
    }

    public Long getDataType() {
        return dataType;
    }

    public void setDataType(Long dataType) {
        this.dataType = dataType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public int getWidgetByLine() {
        return widgetByLine;
    }

    public void setWidgetByLine(int widgetByLine) {
        this.widgetByLine = widgetByLine;
    }
}
