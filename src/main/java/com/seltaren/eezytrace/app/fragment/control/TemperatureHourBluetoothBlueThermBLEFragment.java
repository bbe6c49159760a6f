/*
 * Adds a measurement hour to a temperature control screen, kept in mHours and mMinutes and shown
 * on an HourWidgetLayout as minutes since midnight. initOnActivityCreated runs the parent setup,
 * hides the widget's numeric indicator, and seeds the hour from the clock when the control has no
 * responses, or from a stored HOUR response. The hour is appended to the parent's update and reset
 * response lists. updateResponseHoursMinutes redraws the widget and sends the hour on its own once
 * a temperature has been typed. The widget listener is dropped in onPause, and onResume enables it
 * again only while the record is open.
 */
package com.seltaren.eezytrace.app.fragment.control;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.widget.HourWidgetLayout;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class TemperatureHourBluetoothBlueThermBLEFragment extends TemperatureBlueThermBLEFragment {
    private static final Logger mLogger = Logger.getLogger(TemperatureHourBluetoothBlueThermBLEFragment.class);

    private HourWidgetLayout mHourWidgetLayout;
    /**
     * -1 means no hour is known yet; getUpdateResponses sends an hour only when both values are
     * zero or more.
     */
    private int mHours = -1, mMinutes = -1;

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        mHourWidgetLayout = (HourWidgetLayout) mRootView.findViewById(R.id.hourLayout);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The parent setup runs first, so mTemperatureWidget exists before its indicator is
        // hidden.
        super.initOnActivityCreated();
        if (mTemperatureWidget != null) {
            mTemperatureWidget.hideNumericIndicator();
        }

        Number hour = null;
        try {
            // The control is reloaded so the response check below sees the stored values.
            mControlViewBean.fill(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()));

            if (mControlViewBean.getResponses() == null || mControlViewBean.getResponses().isEmpty()) { // init value widget with actual value
                Calendar cal = GregorianCalendar.getInstance();

                // At 14:35 the widget is set to 14 * 60 + 35 = 875 minutes; this clock time is
                // only sent with a later temperature update.
                mHours = cal.get(Calendar.HOUR_OF_DAY);
                mMinutes = cal.get(Calendar.MINUTE);

                mHourWidgetLayout.displayWidget(true, TemperatureHourBluetoothBlueThermBLEFragment.this);
                Integer minutes = Integer.valueOf(mHours * 60);
                minutes += mMinutes;
                mHourWidgetLayout.setTime(minutes);
            } else { // init value widget with response
                hour = (Number) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.HOUR);
                // If responses exist but none is an hour, mHours and mMinutes stay -1 and a later
                // save sends no hour.
                if (hour != null) {
                    mHourWidgetLayout.displayWidget(true, this);
                    mHourWidgetLayout.setTime(hour);

                    // A stored 875 splits back into 14 hours and 35 minutes.
                    mHours = (int) (hour.longValue() / 60);
                    mMinutes = (int) (hour.longValue() % 60);
                }
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during validation hour", e);
        }
    }

    @Override
    public void onPause() {
        // The widget listener is dropped before the parent pauses, so no hour change arrives while
        // paused.
        mHourWidgetLayout.resetWidgetListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a closed record the widget keeps no listener, so the hour cannot be changed.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mHourWidgetLayout.resetWidgetListener();
        } else {
            mHourWidgetLayout.enableWidgetListener();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_temperature_bluetooth_hour;
    }

    @Override
    protected List<ResponseBean> getResetResponses() {
        List<ResponseBean> responses = super.getResetResponses();
        // A reset clears the stored hour together with the temperature.
        responses.add(new ResponseBean(false, EnumTypeResponse.HOUR, null));

        return responses;
    }
    
    @Override
    protected List<ResponseBean> getUpdateResponses() {
        List<ResponseBean> responses = super.getUpdateResponses();
        
        // The hour is sent with a temperature save once it is known, as minutes since midnight.
        if (mHours >= 0 && mMinutes >= 0) {
            // For example, 9:05 is sent as 545.0.
            Float minutes = (float) (mHours * 60 + mMinutes);
            responses.add(new ResponseBean(true, EnumTypeResponse.HOUR, minutes));
        }
        
        return responses;
    }

    public void updateResponseHoursMinutes(int hours, int minutes) {
        mHours = hours;

        mMinutes = minutes;
        // The fields change even when the activity is gone; only the widget redraw is skipped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Integer minute = Integer.valueOf(mHours * 60);
            minute += mMinutes;
            mHourWidgetLayout.setTime(minute);
        }
        
        // Without a typed temperature the hour is only kept in the fields and is sent with the
        // next temperature update through getUpdateResponses.
        if (mInputValue != null && !mInputValue.isEmpty()) {
            // update the hour
            List<ResponseBean> resultBeans = new ArrayList<>();
            Float totalMinutes = (float) (mHours * 60 + mMinutes);
            ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.HOUR, totalMinutes);
            resultBeans.add(responseBean);
            mListener.onItemSelected(mControlViewBean, TemperatureHourBluetoothBlueThermBLEFragment.this, resultBeans);
        }
    }

}
