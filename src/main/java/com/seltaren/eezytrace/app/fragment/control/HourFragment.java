/*
 * Records a time of day as a control response, stored as a Float count of minutes since midnight.
 * On start, the saved response is read through the converter for the control's format and phase
 * and is shown in the HourWidgetLayout. With no saved response, the current hour and minute are
 * saved at once as the response. updateResponseHoursMinutes keeps the hour and minute fields, the
 * widget, the listener's HOUR response and the activity's result text in step. The widget listener
 * is enabled only while the record is open and is reset on pause.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.HourWidgetLayout;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Fragment to display the Hour Control and manage it
 */
public class HourFragment extends EezyTraceFragment {
    /** Logger */
    private static final Logger mLogger = Logger.getLogger(HourFragment.class);
    
    /** Result for control */
    private Float mHourResult;
    
    /** Number of hours */
    private int mHours = -1;
    
    /** Number of minutes */
    private int mMinutes = -1;
    
    /** Components to display hours and minutes */
    private HourWidgetLayout mHourWidgetLayout;
    
    /** TypeControl information */
    private TypeControl mTypeControl;
    
    /** Description fields */
    private TextView mDescriptionTypeControl;
    
    /** Description layout */
    private LinearLayout mDescriptionLayout;
    
    @Override
    protected void initOnCreateView() throws PlatformException {
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
        mHourWidgetLayout = (HourWidgetLayout) mRootView.findViewById(R.id.hourLayout);
    }
    
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The widget is shown with this fragment before any time is put into it.
        mHourWidgetLayout.displayWidget(true, this);
        try {
            if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
                Number timeInMinutes = (Number) ControlHelper.getControlResponseConverterForFormat(
                        mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponse(mControlViewBean);
                if (timeInMinutes != null) {
                    mHourWidgetLayout.setTime(timeInMinutes);
                    // The converted minutes are split into hours and minutes, for example 615
                    // gives 10 and 15. mHourResult is left null, so setResult rebuilds it from
                    // these two fields.
                    mHours = (int) (timeInMinutes.longValue() / 60);
                    mMinutes = (int) (timeInMinutes.longValue() % 60);
                }
            } else {
                // else display current hour + current minutes
                Calendar calendar = GregorianCalendar.getInstance();
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                
                // With no saved response, the current time is stored right away and sent to the
                // listener. For example, 14:05 is stored as 845 minutes.
                updateResponseHoursMinutes(hours, minutes);
            }
        } catch (PlatformException e) {
            // A conversion failure is only logged, and the description and result text are still
            // set up below.
            mLogger.error(getActivity(), "error during validation hour", e);
        }
        
        // display description
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
        }
        
        setResult();
    }
    
    @Override
    public void onPause() {
        // The widget listener is reset before pausing, and onResume enables it again through
        // manageClicksButton.
        mHourWidgetLayout.resetWidgetListener();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        manageClicksButton();
    }
    
    @Override
    public void manageClicksButton() {
        // Open records get an active widget listener. Finished records, or records being
        // finalized, have it reset, which leaves the time read-only.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            mHourWidgetLayout.enableWidgetListener();
        } else {
            mHourWidgetLayout.resetWidgetListener();
        }
    }
    
    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }
    
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null
                && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }
    
    /**
     * Sets the result text on the result view and in the result display
     */
    private void setResult() {
        // result is the time in minutes
        if (mHourResult == null) {
            // The minutes are derived only when no result is set yet, for example 10 hours and 15
            // minutes give 615. That count is then turned into display text by
            // getLocalTimeFromMinutes.
            mHourResult = (float) (mHours * 60 + mMinutes);
        }
        // get the time complete
        String resultText = FormaterHelper.getLocalTimeFromMinutes(getActivity(), mHourResult.longValue());
        
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(resultText, true);
        }
    }
    
    /**
     * Validates the given hours and minutes as the response
     * 
     * @param hours the hours
     * @param minutes the minutes
     */
    public void updateResponseHoursMinutes(int hours, int minutes) {
        mHours = hours;
        mMinutes = minutes;
        // The result is kept as float minutes, and the widget receives the same count as an
        // Integer.
        mHourResult = (float) (hours * 60 + minutes);
        
        // The widget is updated only while attached to a live activity, but the response is still
        // sent below.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Integer timeInMinutes = Integer.valueOf(hours * 60) + minutes;
            mHourWidgetLayout.setTime(timeInMinutes);
        }
        
        // build response
        ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.HOUR, mHourResult);
        
        List<ResponseBean> listBean = new ArrayList<ResponseBean>();
        listBean.add(responseBean);
        
        // notify activity
        mListener.onItemSelected(mControlViewBean, this, listBean);
        
        // bean updated, displaying result
        setResult();
    }
    
    // ---------------------------- view management ----------------------------
    
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_hour;
    }
    
    @Override
    protected boolean showFooterBar() {
        return true;
    }
    
    @Override
    protected boolean hideResultLayout() {
        return false;
    }
}
