/*
 * Maps a widget component entity, with its nested widgets, to a transfer bean and back. The result
 * is a three-level tree: component, then widgets, then attributes. fill copies the scalar flags
 * and counts, swaps the component type and data type for their ids, and fills one WidgetBean per
 * widget, which in turn fills its attributes. update writes the fields back, reloads the
 * referenced types by id, and merges widgets by UUID. A matching widget is updated in place, which
 * also merges its attributes. An unmatched one is created, linked to this component and appended.
 * Widgets absent from the bean remain on the entity.
 */
package com.seltaren.eezytrace.api.v3.bean.data.widget;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetComponentDAO;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import java.util.ArrayList;
import java.util.List;

public class WidgetComponentBean extends AbstractDataBean<WidgetComponent> {

	private Long typeWidgetComponent;

	private Long dataType;

	private String label;

	private boolean mandatory;

	private int position;

	/**
	 * Named isMulti but exposed through isMulti and setMulti, so bean property tools see it as
	 * multi.
	 */
	private boolean isMulti;

	/**
	 * Copied unchanged between bean and entity. No range is checked here.
	 */
	private int widgetByLine;

	/**
	 * Starts empty so fill can append. If it is set to null, update skips the widget merge.
	 */
	private List<WidgetBean> widgets = new ArrayList<>();

	@Override
	public void fill(WidgetComponent widgetComponent) throws PlatformException {
		super.fill(widgetComponent);

		// Both the component type and the data type must be present, because their ids are read
		// without null checks.
		this.typeWidgetComponent = widgetComponent.getTypeWidgetComponent().getId();
		this.dataType = widgetComponent.getDataType().getId();
		this.label = widgetComponent.getLabel();
		this.mandatory = widgetComponent.isMandatory();
		this.position = widgetComponent.getPosition();
		this.isMulti = widgetComponent.isMulti();
		this.widgetByLine = widgetComponent.getWidgetByLine();
		if(widgetComponent.getWidgets() != null)
		{
			// Each entry is appended, so filling the same bean twice duplicates the widgets.
			for (Widget widget : widgetComponent.getWidgets()) {
				final WidgetBean widgetBean = new WidgetBean();
				widgetBean.fill(widget);
				widgets.add(widgetBean);
			}
		}
	}

	@Override
	public WidgetComponent update(WidgetComponent widgetComponent) throws PlatformException {
		widgetComponent = super.update(widgetComponent);

		widgetComponent.setDataType(DataTypeDAO.getInstance().loadById(this.dataType));
		widgetComponent.setLabel(this.label);
		widgetComponent.setMandatory(this.mandatory);
		widgetComponent.setMulti(this.isMulti);
		widgetComponent.setPosition(this.position);
		widgetComponent.setTypeWidgetComponent(TypeWidgetComponentDAO.getInstance().loadById(this.typeWidgetComponent));
		widgetComponent.setWidgetByLine(this.widgetByLine);

		// The entity's widget list must be non-null, because it is both iterated and appended to.
		if(this.widgets != null){
			for (WidgetBean widgetBean : widgets) {
				boolean updated = false;
				// This is a linear search per bean. For example, if the entity has widgets X and Y
				// and the beans carry Y and Z, Y is updated, Z is added and X is kept, giving
				// three widgets.
				for (Widget widget : widgetComponent.getWidgets()) {
					if(widget.getUuid().compareTo(widgetBean.getUuid()) == 0){
						widgetBean.update(widget);	
						updated = true;
						break;
					}
				}
				if(!updated){
					// setWidgetComponent sets the back-reference before the widget is added, so
					// the new widget points at this component.
					final Widget widget = widgetBean.create();
					widget.setWidgetComponent(widgetComponent);
					widgetComponent.getWidgets().add(widget);
				}
			}
		}
		return widgetComponent;
	}

	@Override
	protected WidgetComponent newInstance() throws PlatformException {
		return new WidgetComponent();
	}

	public Long getTypeWidgetComponent() {
		return typeWidgetComponent;
	}

	public void setTypeWidgetComponent(final Long typeWidgetComponent) {
		this.typeWidgetComponent = typeWidgetComponent;
	}

	public Long getDataType() {
		return dataType;
	}

	public void setDataType(final Long dataType) {
		this.dataType = dataType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(final boolean mandatory) {
		this.mandatory = mandatory;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(final int position) {
		this.position = position;
	}

	public boolean isMulti() {
		return isMulti;
	}

	public void setMulti(final boolean isMulti) {
		this.isMulti = isMulti;
	}

	public int getWidgetByLine() {
		return widgetByLine;
	}

	public void setWidgetByLine(final int widgetByLine) {
		this.widgetByLine = widgetByLine;
	}

	public List<WidgetBean> getWidgets() {
		return widgets;
	}

	public void setWidgets(final List<WidgetBean> widgets) {
		this.widgets = widgets;
	}

}
