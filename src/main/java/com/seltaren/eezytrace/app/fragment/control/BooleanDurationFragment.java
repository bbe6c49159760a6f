/*
 * Adds a duration in hours and minutes to the boolean control, stored as one HOUR response holding
 * the total minutes as a float. mHours and mMinutes start at -1 for "unset", and
 * initOnActivityCreated sets them from the stored value or falls back to 0:00. While the record is
 * editable, a click on the duration opens a TimePickerDurationDialog that starts from the current
 * values. updateResponseHoursMinutes takes the new values, refreshes the text and, once a boolean
 * answer exists, sends the HOUR response to mListener.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.TimePickerDurationDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Display boolean response and duration
 */
public class BooleanDurationFragment extends BooleanFragment {

    /**
     * Logger
     */
    private static final Logger mLogger = Logger
            .getLogger(BooleanDurationFragment.class);

    /**
     * Hours
     */
    private int mHours = -1;

    /**
     * Minutes
     */
    private int mMinutes = -1;

    /**
     * Shows the duration through the time_duration string, built from mHours and mMinutes.
     */
    private TextView mTimeHoursMinutes;

    /**
     * Clickable area that opens the picker; it is disabled for a read-only record.
     */
    private RelativeLayout mHourWidgetLayout;

    /**
     * {@link BooleanFragment#initOnCreateView()}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // init view of boolean fragment
        super.initOnCreateView();
        // get duration
        mTimeHoursMinutes = (TextView) mRootView
                .findViewById(R.id.timeHoursMinutes);

        // The layout must include timeHoursMinutesLayout and a hour_minutes_title text, which is
        // filled with an empty argument.
        mHourWidgetLayout = (RelativeLayout) mRootView
                .findViewById(R.id.timeHoursMinutesLayout);

        ((TextView) mRootView.findViewById(R.id.hour_minutes_title)).setText(String.format(getString(R.string.duration_value_defined), ""));

    }

    /**
     * {@link BooleanFragment#initOnActivityCreated()}
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // init view of boolean fragment
        super.initOnActivityCreated();
        // A lookup failure is logged, and the check after the try block then falls back to 0:00.
        try {
            // get duration
            if (mControlViewBean.getResponses() == null
                    || mControlViewBean.getResponses().isEmpty()) {
                // reset of hour and minute
                mHours = 0;
                // With no responses at all the duration starts at 0:00.
                mMinutes = 0;
                // update view
                mTimeHoursMinutes.setText(getString(
                        R.string.time_duration,
                        mHours,
                        mMinutes));
            } else {
                // get number of minutes
                Number response = (Number) ControlHelper
                        .getResponse(mControlViewBean, EnumTypeResponse.HOUR);

                // A null HOUR response leaves both values at -1, which the check below turns into
                // 0:00.
                if (response != null) {
                    // Total minutes are split into hours and minutes, for example 135 gives
                    // floor(135 / 60) = 2 hours and 135 - 120 = 15 minutes.
                    double remainingHour = Math
                            .floor(response.floatValue() / 60f);
                    // intValue drops any fraction, so 135.9 also gives 15 minutes.
                    double minutes = response.intValue()
                            - (remainingHour * 60);
                    // update hour and minutes
                    mHours = Double.valueOf(remainingHour).intValue();
                    mMinutes = Double.valueOf(minutes).intValue();
                    // update view
                    mTimeHoursMinutes
                            .setText(getString(R.string.time_duration,
                                    mHours,
                                    mMinutes));
                }
            }
        } catch (PlatformException ex) {
            mLogger.error(getActivity(),
                    "error during validation hour",
                    ex);
        }
        if (mHours == -1 || mMinutes == -1) {
            // no duration could be read: show and store 0:00
            mHours = 0;
            mMinutes = 0;
            // The text is rewritten here because the branches above may have left it unset.
            mTimeHoursMinutes.setText(getString(
                    R.string.time_duration,
                    mHours,
                    mMinutes));
        }

        // A null record counts as read-only, so the area is disabled and no listener is attached.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            mHourWidgetLayout.setOnClickListener(mOnTimeChangeListener);
        } else {
            mHourWidgetLayout.setEnabled(false);
        }
    }

    /**
     * {@link BooleanFragment#getUpdateResponses()}
     */
    @Override
    protected List<ResponseBean> getUpdateResponses() {
        // The parent's responses come first and the duration is appended, for example 2 hours 15
        // gives 135.0.
        List<ResponseBean> responses = super.getUpdateResponses();
        // duration in minutes
        Float value = (float) ((mHours * 60) + mMinutes);
        // record response on list
        responses.add(new ResponseBean(true,
                EnumTypeResponse.HOUR, value));

        return responses;
    }

    /**
     * Click listener opening the duration picker
     */
    private View.OnClickListener mOnTimeChangeListener = view -> {

        // A new dialog is built on each click; it gets the current values only when both are set.
        TimePickerDurationDialog mTimePickerDialog = new TimePickerDurationDialog();

        if (mHours != -1 && mMinutes != -1) {
            Bundle bundle = new Bundle();

            bundle.putInt("hours", mHours);
            bundle.putInt("minutes", mMinutes);

            mTimePickerDialog.setArguments(bundle);
        }


        // The child fragment manager ties the dialog to this fragment.
        mTimePickerDialog.show(getChildFragmentManager(), "TimePickerDialog");
    };

    /**
     * Update response from dialog
     *
     * @param hours   selected hours
     * @param minutes selected minutes
     */
    public void updateResponseHoursMinutes(int hours, int minutes) {
        // The values are stored even when the screen cannot be updated, so a later save uses them.
        mHours = hours;
        mMinutes = minutes;

        // The text is left alone when the activity is gone or finishing, but the response below is
        // still sent.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // update view
            mTimeHoursMinutes
                    .setText(getString(R.string.time_duration,
                            mHours,
                            mMinutes));
        }

        // create or update response
        if (mResponseBoolean != null) {
            // Same minutes formula as getUpdateResponses, for example 1 hour 30 gives 90.0.
            Float value = (float) ((mHours * 60) + mMinutes);

            // create response
            ResponseBean responseDate = new ResponseBean(true,
                    EnumTypeResponse.HOUR,
                    value);
            // update listener
            List<ResponseBean> responses = new ArrayList<ResponseBean>();
            responses.add(responseDate);

            // Only the HOUR response is sent, so the boolean answer already saved is left as it
            // is.
            mListener.onItemSelected(mControlViewBean,
                    this, responses);
        }
    }

    /**
     * {@link BooleanFragment#getLayoutResourceId()}
     */
    @Override
    protected int getLayoutResourceId() {
        // The layout must include timeHoursMinutes and timeHoursMinutesLayout next to the parent's
        // views.
        return R.layout.fragment_ctrl_boolean_duration;
    }
}
