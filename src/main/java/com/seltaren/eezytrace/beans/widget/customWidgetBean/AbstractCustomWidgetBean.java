package com.seltaren.eezytrace.beans.widget.customWidgetBean;

import com.seltaren.eezytrace.beans.customAndroidWidget.ICustomWidget;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.AbstractWidgetViewBean;

/**
 * Abstract class for CustomWidgetBean and CustomWidgetComponentBean.
 */
public abstract class AbstractCustomWidgetBean<T extends AbstractWidgetViewBean> {
	// Class containing the layout of the UI which will be used to rendered the CustomWidgetBean or the CustomWidgetComponentBean
	protected Class<? extends ICustomWidget> mUiClass;
	// The uuid of the WidgetViewBean or the WidgetComponentViewBean
	protected String mUuid;
	// The label of the WidgetViewBean or the WidgetComponentViewBean
	protected String mLabel;
	/**
	 * Starts unselected; only setSelected changes it, nothing here derives it from the view bean.
	 */
	protected boolean mIsSelected = false;
	
	/**
	 * Constructor
	 * 
	 * @param widgetViewBean, The WidgetViewBean or the WidgetComponentViewBean
	 */
	public AbstractCustomWidgetBean(T widgetViewBean) {
		// The subclass hook runs before mUuid and mLabel are assigned, so an override must read
		// only its argument and never these fields; subclass field initializers have not run yet
		// either.
		this.setUiClassName(widgetViewBean);
		
		this.mUuid = widgetViewBean.getUuid();
		this.mLabel = widgetViewBean.getLabel();
	}
	
	/**
	 * Getter
	 * 
	 * @return The Class which will be used to rendered the CustomWidgetBean or the CustomWidgetComponentBean
	 */
	public Class<? extends ICustomWidget> getUiClass() {
		return mUiClass;
	}
	
	/**
	 * Getter
	 * 
	 * @return The uuid of the WidgetViewBean or the WidgetComponentViewBean
	 */
	public String getUuid() { return mUuid; }
	
	/**
	 * Getter
	 * 
	 * @return The label of the WidgetViewBean or the WidgetComponentViewBean
	 */
	public String getLabel() { return mLabel; }
	
	/**
	 * Reports the flag last passed to setSelected, false until then.
	 */
	public boolean isSelected() { return mIsSelected; }
	
	public void setSelected(boolean isSelected) { this.mIsSelected = isSelected; }
	
	/**
	 * Method to set the Class which will be used to rendered the CustomWidgetBean or the CustomWidgetComponentBean
	 * 
	 * @param abstractWidgetViewBean
	 */
	protected abstract void setUiClassName(T abstractWidgetViewBean);
}
