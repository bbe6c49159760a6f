/*
 * Copies a widget attribute entity into a flat bean and writes the bean back onto an entity. Both
 * directions call the base class first. fill swaps the referenced type and icon for their ids and
 * the enum for its name. update reverses this by reloading each referenced entity by id through
 * the DAO singletons.
 */
package com.seltaren.eezytrace.api.v3.bean.data.widget;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.IconDAO;
import com.seltaren.eezytrace.database.dao.typeWidget.TypeWidgetAttributeDAO;
import com.seltaren.eezytrace.models.widget.WidgetAttribute;

public class WidgetAttributeBean extends AbstractDataBean<WidgetAttribute> {

	private Long typeWidgetAttribute;

	private String type;

	private Boolean booleanValue;

	private String stringValue;

	private Long icon;

	@Override
	public void fill(WidgetAttribute widgetAttribute) throws PlatformException {
		super.fill(widgetAttribute);

		// The entity must have a type attribute here because it is read without a null check. The
		// icon, by contrast, is optional.
		this.typeWidgetAttribute = widgetAttribute.getTypeWidgetAttribute().getId();
		// The enum is stored by constant name. update turns it back with valueOf, so a
		// client-supplied string must match a constant exactly, or valueOf throws.
		this.type = widgetAttribute.getType().name();
		this.booleanValue = widgetAttribute.getBooleanValue();
		this.stringValue = widgetAttribute.getStringValue();
		// When the entity has no icon, the icon id stays as it was, null for a fresh bean.
		if(widgetAttribute.getIcon() != null){
			this.icon = widgetAttribute.getIcon().getId();
		}
	}

	@Override
	public WidgetAttribute update(WidgetAttribute widgetAttribute) throws PlatformException {
		widgetAttribute = super.update(widgetAttribute);

		widgetAttribute.setBooleanValue(this.booleanValue);
		// A null icon id clears the entity's icon instead of keeping the previous one.
		if(this.icon != null){
		widgetAttribute.setIcon(IconDAO.getInstance().loadById(this.icon));}
		else{widgetAttribute.setIcon(null);}
		widgetAttribute.setStringValue(this.stringValue);
		widgetAttribute.setType(EnumTypeWidgetAttribute.valueOf(type));
		// The attribute type is reloaded by id, so the entity ends up holding a loaded reference
		// rather than the raw id.
		widgetAttribute.setTypeWidgetAttribute(TypeWidgetAttributeDAO.getInstance().loadById(this.typeWidgetAttribute));
		return widgetAttribute;
	}

	@Override
	protected WidgetAttribute newInstance() throws PlatformException {
		return new WidgetAttribute();
	}

	public Long getTypeWidgetAttribute() {
		return typeWidgetAttribute;
	}

	public void setTypeWidgetAttribute(final Long typeWidgetAttribute) {
		this.typeWidgetAttribute = typeWidgetAttribute;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public Boolean getBooleanValue() {
		return booleanValue;
	}

	public void setBooleanValue(final Boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(final String stringValue) {
		this.stringValue = stringValue;
	}

	public Long getIcon() {
		return icon;
	}

	public void setIcon(final Long icon) {
		this.icon = icon;
	}

}
