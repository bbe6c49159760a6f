/*
 * Shows one date control in a date picker and writes the chosen date back as the control's
 * response. initOnActivityCreated starts the picker on the stored answer when there is one;
 * otherwise, for a record still open, it first records the picker's current date. The picker is
 * editable only while the record is neither finished nor being finalized, and each change goes
 * through the listener to updateControl and setResult. setResult shows the picker's date as a
 * short date in the activity's result bar.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DateFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(DateFragment.class);
    private DatePicker mDatePicker;
    private LinearLayout mDescriptionLayout;
    private TextView mDescriptionTypeControl;
    private TypeControl mTypeControl;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_date;
    }


    @Override
    protected void initOnCreateView() throws PlatformException {
        mDatePicker = (DatePicker) mRootView.findViewById(R.id.datePicker);
        // Blocks focus on the picker's children, so the day, month and year cannot be typed in
        // directly.
        mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        Calendar calendar = GregorianCalendar.getInstance();
        // The calendar works in UTC, and stored dates are read and written in that zone.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
                // An earlier answer is converted by the converter for the control's format and
                // phase; a null result leaves the calendar on today's date.
                Date date = (Date) ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponse(mControlViewBean);
                if (date != null) {
                    calendar.setTime(date);
                }
            } else if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
                // With no answer yet and the record still open, the picker's date is stored right
                // away, so the control has a response before the user touches it.
                initPicker();
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during validation date", e);
        }
        // The type control is read from the database again to get its description.
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        // The description block appears only when the text is not blank.
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty() && mDescriptionLayout != null) {
            mDescriptionLayout.setVisibility(View.VISIBLE);
            mDescriptionTypeControl.setText(mTypeControl.getDescription());
        }
        if(mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            // Only an open record gets the change listener; otherwise the picker shows the date
            // but is disabled and sends no updates.
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mOnDataChangeListener);
        } else{
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            mDatePicker.setEnabled(false);
        }
        // Called after init so the result bar shows the date the picker now holds.
        setResult();
    }

    @Override
    protected String getTitleFragment() {
        return mControlViewBean.getTypeControl().getName();
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Returns null when the subtitle is missing or blank, so the screen shows no empty
        // subtitle.
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return mControlViewBean.getTypeControl().getSubtitle();
        } else {
            return null;
        }
    }

    /**
     * Listener for date picker change
     */
    private DatePicker.OnDateChangedListener mOnDataChangeListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            try {
                Calendar calendar = GregorianCalendar.getInstance();
                // Month is zero-based, as DatePicker gives it; the time of day stays at the
                // current moment.
                calendar.set(year, monthOfYear, dayOfMonth);
                calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                updateControl(calendar.getTime());
                setResult();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error during update control", e);
            }
        }
    };

    /**
     * Rebuilds the date from the picker's fields, so the bar always matches what is on screen, not
     * what was stored.
     */
    private void setResult() {
        int day = mDatePicker.getDayOfMonth();
        int month = mDatePicker.getMonth();
        int year = mDatePicker.getYear();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(year, month, day);
        String date = FormaterHelper.getShortDate(getActivity(), calendar.getTime());
        // Skipped when the fragment is detached or the activity is closing, so no update reaches a
        // dead activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(date, true);
        }
    }

    /**
     * Sends the picker's current values as a DATE response; it runs before the picker's init, so
     * it takes the picker's initial date.
     */
    protected void initPicker() throws PlatformException {
        int day, month, year;
        day = mDatePicker.getDayOfMonth();
        month = mDatePicker.getMonth();
        year = mDatePicker.getYear();
        Calendar c = GregorianCalendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(year, month, day);

        ResponseBean response = new ResponseBean(true, EnumTypeResponse.DATE, c.getTime());
        List<ResponseBean> responses = new ArrayList<>();
        responses.add(response);
        mListener.onItemSelected(mControlViewBean, this, responses);
    }

    /**
     * Wraps the date in a single-item response list and passes it to the listener with this
     * control.
     */
    private void updateControl(Date date) throws PlatformException {
        ResponseBean response = new ResponseBean(true, EnumTypeResponse.DATE, date);
        List<ResponseBean> responses = new ArrayList<ResponseBean>();
        responses.add(response);
        mListener.onItemSelected(mControlViewBean, this, responses);
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    public void manageClicksButton() {
    }


    @Override
    protected boolean showFooterBar() {
        return true;
    }
}
