package com.seltaren.eezytrace.beans.widget.customWidgetBean;

import com.seltaren.eezytrace.beans.customAndroidWidget.CustomWidgetRecyclerView;
import com.seltaren.eezytrace.beans.datatype.DataTypeFactory;
import com.seltaren.eezytrace.beans.datatype.provider.DataTypeProvider;
import com.seltaren.eezytrace.beans.viewbeans.data.widget.WidgetComponentViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups several CustomWidgetBean into one component always rendered by CustomWidgetRecyclerView.
 */
public class CustomWidgetComponentBean extends AbstractCustomWidgetBean<WidgetComponentViewBean> {
    private final static Logger mLogger = Logger.getLogger(CustomWidgetComponentBean.class);

    // if the CustomWidgetComponentBean is multi valuable
    private boolean mIsMulti;
    private int mWidgetByLine;
    private DataTypeProvider mDataTypeProvider;
    // All concatenate CustomWidgetBean of the CustomWidgetComponentBean
    private List<CustomWidgetBean> mCustomWidgetBeans;
    /**
     * Stays false until setRecordFinishedOrBeingFinalized is called; the constructor never sets
     * it.
     */
    private boolean isRecordFinishedOrBeingFinalized;
    private boolean mMandatory;
    
    /**
     * Constructor
     * 
     * @param widgetComponentViewBean
     */
    public CustomWidgetComponentBean(WidgetComponentViewBean widgetComponentViewBean) {
        super(widgetComponentViewBean);

        // Starts empty; widgets are added later through addCustomWidgetBean, in the order of the
        // calls.
        this.mCustomWidgetBeans = new ArrayList<>();

        // A PlatformException is only logged, so construction still succeeds and mDataTypeProvider
        // stays null; getDataTypeProvider callers must allow for that.
        try {
            this.mDataTypeProvider = new DataTypeFactory().getInstanceWithCode(widgetComponentViewBean.getDataTypeViewBean().getEnumDataType());
        } catch (PlatformException exception) {
            mLogger.error("Error during getInstance DataType.", exception);
        }

        this.mMandatory = widgetComponentViewBean.isMandatory();
        this.mIsMulti = widgetComponentViewBean.isMulti();
        // Copied as given; no check for zero or negative values is made here.
        this.mWidgetByLine = widgetComponentViewBean.getWidgetByLine();
    }
    
    /* (non-Javadoc)
     * @see com.seltaren.eezytrace.beans.widget.customWidgetBean.AbstractCustomWidgetBean#setUiClassName(com.seltaren.eezytrace.beans.viewbeans.data.widget.AbstractWidgetViewBean)
     */
    @Override	
	protected void setUiClassName(WidgetComponentViewBean widgetViewBean) {
        // Fixed class for every component, regardless of the view bean passed in.
        this.mUiClass = CustomWidgetRecyclerView.class;
	}
    
    /**
     * Method to add a CustomWidgetBean in the list of CustomWidgetBean
     * 
     * @param widgetBean, The CustomWidgetBean concatenate on the CustomWidgetComponentBean
     */
    public void addCustomWidgetBean(CustomWidgetBean widgetBean) {
        // No null or duplicate check; the same bean can be added twice.
        this.mCustomWidgetBeans.add(widgetBean);
    }

    /**
     * getter
     *
     * @return Number of Widget by line
     */
    public int getWidgetByLine() { return mWidgetByLine; }
    
    /**
     * Getter
     * 
     * @return All concatenate CustomWidgetBean of the CustomWidgetComponentBean
     */
    public List<CustomWidgetBean> getCustomWidgetBeans() {
		return mCustomWidgetBeans;
	}

	/**
     * Getter
     * 
     * @return if the CustomWidgetComponentBean is multi valuable
     */
    public boolean isMulti() {
		return mIsMulti;
	}
    
    /**
     * Getter
     * 
     * @return The DataTypeProvider of the CustomWidgetComponentBean
     */
    public DataTypeProvider getDataTypeProvider() {
		return mDataTypeProvider;
	}

	public void setRecordFinishedOrBeingFinalized(boolean enabled) {
		this.isRecordFinishedOrBeingFinalized = enabled;
	}

	public boolean isRecordFinishedOrBeingFinalized() {
		return isRecordFinishedOrBeingFinalized;
	}
}
