package com.seltaren.eezytrace.beans.widget.customWidgetBean;

import com.seltaren.eezytrace.beans.customAndroidWidget.CustomWidgetFactory;
import com.seltaren.eezytrace.beans.viewbeans.audited.common.ControlStateViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetAttributeViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing the label, the class name which will be used to rendered the
 * UI from the WidgetViewBean of the current reccord by reflection ({@link #mUiClass})
 * and all CustomWidgetAttributeBean of the WidgetViewBean ({@link #mCustomWidgetAttributeBeans})
 */
public class CustomWidgetBean extends AbstractCustomWidgetBean<WidgetViewBean> {
	// All CustomWidgetAttributeBean of the WidgetViewBean of the current record
	private List<CustomWidgetAttributeBean> mCustomWidgetAttributeBeans;

	/**
	 * Taken from the view bean's control state; kept by reference, not copied.
	 */
	private ControlStateViewBean mSelectedState;
	
	/**
	 * Constructor
	 * 
	 * @param widgetViewBean
	 */
	public CustomWidgetBean(WidgetViewBean widgetViewBean) {
		super(widgetViewBean);
		
		this.mCustomWidgetAttributeBeans = new ArrayList<>();
		this.mSelectedState = widgetViewBean.getControlStateViewBean();
		
		// A null or empty attribute list leaves mCustomWidgetAttributeBeans as an empty list,
		// never null, so callers can iterate without checks.
		if(widgetViewBean.getWidgetAttributeViewBeans() != null && !widgetViewBean.getWidgetAttributeViewBeans().isEmpty()) {
			for(WidgetAttributeViewBean widgetAttributeviewBean : widgetViewBean.getWidgetAttributeViewBeans()) {
				CustomWidgetAttributeBean customWidgetAttributeBean = new CustomWidgetAttributeBean(widgetAttributeviewBean);
				this.mCustomWidgetAttributeBeans.add(customWidgetAttributeBean);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.seltaren.eezytrace.beans.widget.customWidgetBean.AbstractCustomWidgetBean#setUiClassName(com.seltaren.eezytrace.beans.viewbeans.data.widget.AbstractWidgetViewBean)
	 */
	@Override
	protected void setUiClassName(WidgetViewBean widgetViewBean) {
		// Runs from the super constructor before this class's fields are set, so it may use only
		// its parameter; the UI class is chosen from both the widget type and its attributes.
		this.mUiClass = CustomWidgetFactory.getClassNameWithTypeWidgetCodeAndAttributes(widgetViewBean.getType(), widgetViewBean.getWidgetAttributeViewBeans());
	}

	/**
	 * Getter
	 * 
	 * @return  All CustomWidgetAttributeBean of the WidgetViewBean of the current record
	 */
	public List<CustomWidgetAttributeBean> getCustomWidgetAttributeBeans() {
		// Returns the live list, so changes by the caller alter this bean.
		return mCustomWidgetAttributeBeans;
	}

	public ControlStateViewBean getSelectedState() {
		return mSelectedState;
	}
}
