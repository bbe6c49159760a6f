/*
 * Maps a widget entity and its attributes to a transfer bean and back. fill turns references into
 * ids and the type enum into its name, and wraps each attribute in a WidgetAttributeBean. update
 * writes the scalar fields back, reloads the selected state and widget type by id, and then merges
 * attributes by UUID. A bean whose UUID matches an existing attribute updates it in place. An
 * unmatched bean creates a new attribute attached to this widget. Attributes missing from the bean
 * are left on the entity.
 */
package com.seltaren.eezytrace.api.v3.bean.data.widget;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidget;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.ControlStateDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetDAO;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;

import java.util.ArrayList;
import java.util.List;

public class WidgetBean extends AbstractDataBean<Widget> {

	private Long typeWidget;
	
	private String type;

	private String label;

	private int position;

	private Long selectedState;

	/**
	 * Starts empty so fill can append without a null check. update skips the merge entirely if a
	 * setter replaces this list with null.
	 */
	private List<WidgetAttributeBean> widgetAttributes = new ArrayList<>();

	@Override
	public void fill(Widget widget) throws PlatformException {
		super.fill(widget);

		this.typeWidget = widget.getTypeWidget().getId();
		this.type = widget.getType().name();
		this.label = widget.getLabel();
		this.position = widget.getPosition();
		if(widget.getSelectedState() != null)
		{
			// The selected state's id is cast to long before it is boxed into the Long field.
			this.selectedState = (long) widget.getSelectedState().getId();
		}
		if(widget.getWidgetAttributes() != null)
		{
			// Beans are appended to the existing list, so each fill call adds one bean per
			// attribute.
			for (WidgetAttribute widgetAttribute : widget.getWidgetAttributes()) {
				final WidgetAttributeBean widgetAttributeBean = new WidgetAttributeBean();
				widgetAttributeBean.fill(widgetAttribute);
				widgetAttributes.add(widgetAttributeBean);
			}
		}
	}

	@Override
	public Widget update(Widget widget) throws PlatformException {
		widget = super.update(widget);
		
		widget.setLabel(this.label);
		widget.setPosition(this.position);
		widget.setSelectedState(ControlStateDAO.getInstance().loadById(this.selectedState));
		// valueOf needs the exact enum constant name produced by fill, or it throws.
		widget.setType(EnumTypeWidget.valueOf(this.type));
		widget.setTypeWidget(TypeWidgetDAO.getInstance().loadById(this.typeWidget));

		if(this.widgetAttributes != null){
			// Each bean is compared against every existing attribute, which costs beans times
			// attributes comparisons. For example, take an entity holding attribute A and beans
			// with A and B. A is updated in place, and B is created and appended, leaving two
			// attributes.
			for (WidgetAttributeBean widgetAttributeBean : widgetAttributes) {
				boolean updated = false;
				for (WidgetAttribute widgetAttribute : widget.getWidgetAttributes()) {
					// compareTo returning zero means the UUIDs are equal. The loop stops at the
					// first match.
					if(widgetAttribute.getUuid().compareTo(widgetAttributeBean.getUuid()) == 0){
						widgetAttributeBean.update(widgetAttribute);
						updated = true;
						break;
					}
				}
				if(!updated){
					// create comes from the base class. setWidget then sets the back-reference
					// before the attribute joins the entity's list, so the new attribute belongs
					// to this widget.
					final WidgetAttribute widgetAttribute = widgetAttributeBean.create();
					widgetAttribute.setWidget(widget);
					widget.getWidgetAttributes().add(widgetAttribute);
				}
			}
		}
		return widget;
	}

	@Override
	protected Widget newInstance() throws PlatformException {
		return new Widget();
	}

	public Long getTypeWidget() {
		return typeWidget;
	}

	public void setTypeWidget(final Long typeWidget) {
		this.typeWidget = typeWidget;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(final int position) {
		this.position = position;
	}

	public Long getSelectedState() {
		return selectedState;
	}

	public void setSelectedState(final Long selectedState) {
		this.selectedState = selectedState;
	}

	public List<WidgetAttributeBean> getWidgetAttributes() {
		return widgetAttributes;
	}

	public void setWidgetAttributes(final List<WidgetAttributeBean> widgetAttributes) {
		this.widgetAttributes = widgetAttributes;
	}

}
