package com.seltaren.eezytrace.beans.widget.customWidgetBean;

import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetAttributeViewBean;
import com.seltaren.eezytrace.common.enums.widget.EnumTypeWidgetAttribute;

/**
 * Represent a CustomWidget Attribute
 */
public class CustomWidgetAttributeBean {
	// The type of the CustomWidgetAttributeBean
	private EnumTypeWidgetAttribute mEnumTypeWidgetAttribute;
	// The value of the CustomWidgetAttributeBean if it is boolean
	private Boolean mBooleanValue;
	// The value of the CustomWidgetAttributeBean if it is string
	private String mStringValue;
	/**
	 * Copied as is from the view bean; may be null, like the boolean and string values, depending
	 * on the attribute type.
	 */
	private IconViewBean mIconViewBean;
	
	/**
	 * Constructor
	 *
	 * @param widgetAttributeViewBean
	 */
	public CustomWidgetAttributeBean(WidgetAttributeViewBean widgetAttributeViewBean) {
		// Every field is copied once here and has no setter, so the bean reflects the view bean as
		// it was at construction.
		this.mEnumTypeWidgetAttribute = widgetAttributeViewBean.getEnumTypeWidgetAttribute();
		this.mBooleanValue = widgetAttributeViewBean.getBooleanValue();
		this.mStringValue = widgetAttributeViewBean.getStringValue();
		this.mIconViewBean = widgetAttributeViewBean.getIconViewBean();
	}
	
	/**
	 * Getter of the CustomWidgetAttributeBean type
	 * 
	 * @return The type of the CustomWidgetAttributeBean
	 */
	public EnumTypeWidgetAttribute getEnumTypeWidgetAttribute() {
		return mEnumTypeWidgetAttribute;
	}
	
	/**
	 * Getter of the CustomWidgetAttributeBean boolean value
	 * 
	 * @return The boolean value of the CustomWidgetAttributeBean
	 */
	public Boolean getBooleanValue() {
		// Boxed Boolean, so callers must handle null before unboxing.
		return mBooleanValue;
	}
	
	/**
	 * Getter of the CustomWidgetAttributeBean string value
	 * 
	 * @return The string value of the CustomWidgetAttributeBean
	 */
	public String getStringValue() {
		return mStringValue;
	}
	
	public IconViewBean getIconViewBean() {
		return mIconViewBean;
	}
}
