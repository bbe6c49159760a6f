/*
 * Shows a secondary expiry date computed from the control's creation date plus a number of days.
 * The days come from the joined element when it is a product entity, otherwise from the main
 * element list of the record type. A stored answer overrides the computed date; without one, the
 * computed date is saved immediately as the response. When a day count is known or the record is
 * closed, the picker is disabled and only shows the date; otherwise the user can pick a date
 * through the listener.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.element.ElementList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class DlcSecondaireFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(DlcSecondaireFragment.class);
    private DatePicker mDatePicker;
    private TextView mDLCSecondaire;
    /**
     * Day offset applied to the creation date; null means no offset was found, and then the picker
     * stays editable.
     */
    private Integer mDLCValue;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_dlc_secondaire;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        mDatePicker = (DatePicker) mRootView.findViewById(R.id.datePicker);
        mDLCSecondaire = (TextView) mRootView.findViewById(R.id.dlc);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
        Date creationDay = mControlViewBean.getCreationDate();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The computed date starts from the control's creation date in UTC.
        calendar.setTime(creationDay);
        try {
            if(mRecordViewBean != null && mRecordViewBean.getJoinedElement() != null) {
                ElementList elementList = TypeControlHelper.getMainElementList(mControlViewBean.getTypeControl().getTypeRecord());
                // Reset before each lookup so a value from an earlier call is not reused.
                mDLCValue = null;
                if(mRecordViewBean.getJoinedElement() instanceof AbstractAuditedDataProductEntity) {
                    // The element's own day count takes precedence over the list's.
                    mDLCValue = ((AbstractAuditedDataProductEntity) mRecordViewBean.getJoinedElement()).getDlcSecondaire();
                }
                if(mDLCValue == null && elementList != null) {
                    mDLCValue = elementList.getDlcSecondaire();
                }
                if(mDLCValue != null) {
                    // Adds whole days, rolling over months and years, for example 30 January plus
                    // 3 days gives 2 February.
                    calendar.add(Calendar.DAY_OF_MONTH, mDLCValue);
                }

            }
            if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
                Date date = (Date) ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponse(mControlViewBean);
                if (date != null) {
                    calendar.setTime(date);
                }
            } else {
                // Without a stored answer, the computed date (or the bare creation date when no
                // offset exists) is saved at once.
                updateControl(calendar.getTime());
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during validation date", e);
        }
        // An open record with no day offset lets the user choose; any known offset fixes the date.
        if(mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized() && mDLCValue == null) {
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), mOnDataChangeListener);
        } else{
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            // The zone's offset from UTC at that instant, for example 3,600,000 ms for UTC+1.
            long offset = TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
            // The maximum is the computed date's millisecond value minus that offset.
            mDatePicker.setMaxDate(calendar.getTimeInMillis() - offset);
            mDatePicker.setEnabled(false);
        }
        if(mDLCValue != null){
            // Shows the day count in the formatted label; with no count the label is hidden.
            mDLCSecondaire.setText(getString(R.string.dlc_secondaire_value, mDLCValue));
        }else{
            mDLCSecondaire.setVisibility(View.GONE);
        }
        setResult();
    }

    @Override
    protected String getTitleFragment() {
        return mControlViewBean.getTypeControl().getName();
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        if (mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return mControlViewBean.getTypeControl().getSubtitle();
        } else {
            return null;
        }
    }

    /**
     * Keeps the footer bar shown for this control.
     */
    protected boolean showFooterBar() {
        return true;
    }

    /**
     * Listener for date picker change
     */
    private DatePicker.OnDateChangedListener mOnDataChangeListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            try {
                Calendar calendar = GregorianCalendar.getInstance();
                // The picker month is zero-based; the chosen date replaces the computed one as the
                // response.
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
     * Formats the date now on the picker as a short date and shows it in the activity's result bar
     * when the activity is live.
     */
    private void setResult() {
        int day = mDatePicker.getDayOfMonth();
        int month = mDatePicker.getMonth();
        int year = mDatePicker.getYear();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.set(year, month, day);
        String date = FormaterHelper.getShortDate(getActivity(), calendar.getTime());
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(date, true);
        }
    }

    /**
     * Stores the date as a single DATE response through the control listener.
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
}
