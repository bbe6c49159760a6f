/*
 * Adds a date to the boolean control, kept in mCalendar and shown as "dd MMM yyyy". The date
 * starts from the stored DATE response, or today at midnight when the control has no responses,
 * and is changed through the calendar dialog (setDate) or the date picker listener. A changed date
 * is sent to mListener as its own DATE response only once a boolean answer exists in
 * mResponseBoolean; otherwise it is sent with the full set built by getUpdateResponses.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.CalendarDialog;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Display boolean response and date
 */
public class BooleanDateFragment extends BooleanFragment {

    /**
     * Calendar
     */
    private Calendar mCalendar;

    /**
     * Date
     */
    private TextView mDateView;

    /**
     * Date change listener
     */
    private DatePicker.OnDateChangedListener mOnDataChangeListener = new DatePicker.OnDateChangedListener() {
        // Only the calendar is changed here; mDateView keeps its old text, unlike setDate.
        @Override
        public void onDateChanged(DatePicker datePicker, int year,
                                  int month, int day) {
            // set date to calendar
            mCalendar.set(year, month, day);
            // Create or update response
            if (mResponseBoolean != null) {
                // Without a boolean answer the date is only kept in mCalendar and reaches the
                // database later through getUpdateResponses.
                updateControl();
            }
        }
    };

    /**
     * Date click listener
     */
    private View.OnClickListener dateViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Each click builds a new CalendarDialog that is given this fragment, so it can report
            // the pick back to it.
            FragmentManager fm = getFragmentManager();
            CalendarDialog dateDialog = new CalendarDialog(BooleanDateFragment.this);
            Bundle args = new Bundle();
            // The dialog gets the current date as epoch milliseconds under the key "DATE", so it
            // opens on the shown day.
            args.putLong("DATE", mCalendar.getTime().getTime());
            dateDialog.setArguments(args);
            dateDialog.show(fm, "CalendarDialog");
        }

    };

    /**
     * {@link BooleanFragment#initOnCreateView()}
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // init view of boolean fragment
        super.initOnCreateView();
        // get date
        mDateView = (TextView) mRootView.findViewById(R.id.timeDate);

        // These description views are fields of the parent and are looked up again in this layout.
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);

        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
    }

    /**
     * {@link BooleanFragment#initOnActivityCreated()}
     */
    @Override
    public void initOnActivityCreated() throws PlatformException {
        // init view of boolean fragment
        super.initOnActivityCreated();
        // init calendar
        mCalendar = GregorianCalendar.getInstance();

        // get date
        if (mControlViewBean.getResponses() != null
                && !mControlViewBean.getResponses().isEmpty()) {

            // Any stored response means the date is taken from the DATE response; the cast relies
            // on that response holding a Date.
            Date date = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);

            mCalendar.setTime(date);
        } else {
            // set time to 0:0
            mCalendar.set(Calendar.MILLISECOND, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        }

        // The month abbreviation follows the device's default locale, for example "05 mars 2024"
        // on a French device.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");

        mDateView.setText(format
                .format(mCalendar.getTime()));
    }

    @Override
    public void manageClicksButton() {
        // The parent handles the boolean buttons; this override only adds the date view.
        super.manageClicksButton();

        // The date is clickable only for a non-null record that is neither finished nor being
        // finalized.
        if (mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized()) {
            // assign listener to date
            mDateView.setOnClickListener(dateViewClickListener);
        } else {
            // Clearing the listener makes the date read-only for a finished or missing record.
            mDateView.setOnClickListener(null);
        }
    }

    /**
     * Update control
     */
    private void updateControl() {
        // create response
        ResponseBean responseDate = new ResponseBean(true,
                EnumTypeResponse.DATE,
                mCalendar.getTime());
        // A one-element list holding only the date, so the listener updates just the DATE
        // response.
        List<ResponseBean> mapResponses = new ArrayList<ResponseBean>();
        mapResponses.add(responseDate);

        mListener.onItemSelected(mControlViewBean, this,
                mapResponses);
    }

    /**
     * {@link BooleanFragment#getUpdateResponses()}
     */
    @Override
    protected List<ResponseBean> getUpdateResponses() {
        // The parent's responses come first and the date is appended, so one save stores both
        // answers.
        List<ResponseBean> responses = super.getUpdateResponses();

        // create response
        responses.add(new ResponseBean(true,
                EnumTypeResponse.DATE, mCalendar.getTime()));
        return responses;
    }

    /**
     * Set the selected date
     *
     * @param date day picked in the calendar dialog
     */
    public void setDate(CalendarDay date) {
        // init format of date
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        // set date to calendar
        mCalendar.set(date.getYear(), date.getMonth(), date.getDay());
        // write on view a readable format
        mDateView.setText(format
                .format(mCalendar.getTime()));
        // Create or update response
        if (mResponseBoolean != null) {
            // As with the date picker, the response is sent only once a boolean answer exists.
            updateControl();
        }
    }

    /**
     * {@link BooleanFragment#getLayoutResourceId()}
     */
    @Override
    protected int getLayoutResourceId() {
        // The layout must include timeDate, descriptionLayout and descriptionTypeControl next to
        // the parent's views.
        return R.layout.fragment_ctrl_boolean_date;
    }
}
