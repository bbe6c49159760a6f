/*
 * Adds a time-of-day entry, stored as minutes since midnight, to the plain temperature control. On
 * activity creation the control is reloaded from ControlDAO, and the time comes from its HOUR
 * response or from the current clock. The hour widget is given this fragment, and edits come back
 * through updateResponseHoursMinutes. The widget listener is turned off on pause, and on resume it
 * is turned on only while the record is open.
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

public class TemperatureHourFragment extends TemperatureFragment {
    private static final Logger mLogger = Logger.getLogger(TemperatureHourFragment.class);

    private HourWidgetLayout mHourWidgetLayout;
    /**
     * The chosen time as hours and minutes; both are -1 before initialisation or after a failed
     * reload.
     */
    private int mHours = -1, mMinutes = -1;

    /**
     * ***********************************************************************
     * <p/>
     * METHODS PREPARE/INIT
     * <p/>
     * ************************************************************************
     */

    @Override
    protected void initOnCreateView() {
        super.initOnCreateView();
        mHourWidgetLayout = (HourWidgetLayout) mRootView.findViewById(R.id.hourLayout);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();

        if(null != mTemperatureWidget) {
            mTemperatureWidget.hideNumericIndicator();
        }

        try {
            // Without this refill an HOUR answer saved earlier would be missed; on failure the
            // catch only logs.
            mControlViewBean.fill(ControlDAO.getInstance().findById(mControlViewBean.getIdOnTablet()));

            Number hour = null;
            // getResponse is consulted only when the control has responses; otherwise the clock
            // time is used.
            if(null != mControlViewBean.getResponses() && !mControlViewBean.getResponses().isEmpty()) {
                hour = (Number) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.HOUR);
            }

            if(null != hour) {
                mHourWidgetLayout.displayWidget(true, this);
                mHourWidgetLayout.setTime(hour);
                // Splits the minute count: 75 becomes 1 hour and 15 minutes.
                mHours = (int) (hour.longValue() / 60);
                mMinutes = (int) (hour.longValue() % 60);
            } else {
                Calendar calendar = GregorianCalendar.getInstance();
                mHours = calendar.get(Calendar.HOUR_OF_DAY);
                mMinutes = calendar.get(Calendar.MINUTE);

                mHourWidgetLayout.displayWidget(true, this);
                // Rebuilds the same minute form for the widget, so 09:40 becomes 580.
                Integer hours = Integer.valueOf(this.mHours * 60) + mMinutes;
                mHourWidgetLayout.setTime(hours);
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during validation hour", e);
        }
    }

    @Override
    public void onPause() {
        // Runs before the parent's onPause.
        mHourWidgetLayout.resetWidgetListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing, finished or finalizing record keeps the listener reset.
        if (null == mRecordViewBean || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mHourWidgetLayout.resetWidgetListener();
        } else {
            mHourWidgetLayout.enableWidgetListener();
        }
    }

    @Override
    protected List<ResponseBean> getResetResponses() {
        List<ResponseBean> ret = super.getResetResponses();
        // The HOUR entry is flagged false with a null value, next to the parent's reset entries.
        ret.add(new ResponseBean(false, EnumTypeResponse.HOUR, null));
        return ret;
    }

    @Override
    protected List<ResponseBean> getUpdateResponses() {
        List<ResponseBean> ret = super.getUpdateResponses();
        // Converts to a Float minute count: 23:59 becomes 1439.0.
        Float minutes = Float.valueOf(this.mHours * 60) + mMinutes;
        ret.add(new ResponseBean(true, EnumTypeResponse.HOUR, minutes));
        return ret;
    }

    public void updateResponseHoursMinutes(int hours, int minutes) {
        this.mHours = hours;
        this.mMinutes = minutes;

        // The widget is refreshed only while the activity exists and is not finishing.
        if (null != getActivity() && !getActivity().isFinishing()) {
            Integer hour = Integer.valueOf(this.mHours * 60) + mMinutes;
            mHourWidgetLayout.setTime(hour);
        }

        // Returns before notifying mListener when the inherited input value is null or empty; the
        // new time is then kept only in the fields.
        if (mInputValue == null || mInputValue.isEmpty())
            return;

        Float minutes2 = Float.valueOf(this.mHours * 60) + mMinutes;
        ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.HOUR, minutes2);

        List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();
        responseBeans.add(responseBean);

        // Only a one-element list holding the HOUR response is passed on.
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    /**********************************************************************************************
     *
     * METHODS ABSTRACT
     *
     * ********************************************************************************************
     */

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_temperature_hour;
	}
}
