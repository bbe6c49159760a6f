/*
 * Lets the user pick a date from four buttons, each tag holding a day offset that
 * FormaterHelper.getNextDays adds to the control's creation date. initOnCreateView looks up the
 * views, and initOnActivityCreated then loads the type control, restores any stored date and shows
 * the description. It restores the date by writing it to the ProcessusActivity result text and
 * highlighting the matching button, and it wires the clicks last. All four buttons share one click
 * listener: a mandatory control always ends with a date set, while an optional one clears its date
 * when the selected button is tapped again. mSelectedButton tracks the highlighted button across
 * these paths, and every change reaches mListener.onItemSelected as a one-item ResponseBean list.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AddDayFragment  extends EezyTraceFragment {
    /**
     * Logger
     */
    private static final Logger mLogger = Logger.getLogger(AddDayFragment.class);

    /**
     * Value of typeControl
     */
    private TypeControl mTypeControl;

    /**
     * Selected button
     */
    private View mSelectedButton;

    /**
     * Boolean with Mandatory control or no
     */
    private boolean mMandatory;

    /**
     * Date of the creationDate
     */
    private Date mCreationDate;

    /**
     * Formate of des date
     */
    private SimpleDateFormat mDateFormat;

    //Element of view
    private Button mDayToday;
    /**
     * Buttons whose tag strings are parsed as integer day offsets; the click listener and
     * setButtonSelected both depend on those tags being numeric.
     */
    private Button mDayAdd1;
    private Button mDayAdd2;
    private Button mDayAdd3;
    private LinearLayout mDescriptionLayout;
    private TextView mDescriptionTypeControl;

    /**
     * Builds the date formatter and resolves the views from mRootView; initOnActivityCreated reads
     * all of these fields, so they must be set before it runs.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        //Formater of date
        mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());

        //Initialize specific view
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
        mDayToday = (Button)mRootView.findViewById(R.id.dateToDay);
        mDayAdd1 = (Button)mRootView.findViewById(R.id.dateDayAdd1);
        mDayAdd2 = (Button)mRootView.findViewById(R.id.dateDayAdd2);
        mDayAdd3 = (Button)mRootView.findViewById(R.id.dateDayAdd3);
    }

    /**
     * mCreationDate is set before the stored response is restored, because setButtonSelected
     * computes every button's date from it.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        //Get all information about mTypeControl
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        mMandatory = mControlViewBean.isMandatory();
        //Affect creation date at mCreationDate
        mCreationDate = mControlViewBean.getCreationDate();

        //Find result
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            // The converter picked by the bean's format and phase turns its responses into
            // ControlResponse objects; only the first entry's date is restored.
            List<ControlResponse> controlResponseList = (List<ControlResponse>) ControlHelper.getControlResponseConverterForFormat(mControlViewBean.getFormat(), mControlViewBean.getPhase()).getResponse(mControlViewBean);
            if(controlResponseList != null && !controlResponseList.isEmpty()) {
                //Get response
                Date result = controlResponseList.get(0).getDateResponse();
                if (result != null) {
                    // setResult shows the date on the activity, and setButtonSelected highlights a
                    // button only on an exact Date.compareTo match, so a stored date with another
                    // time of day selects no button.
                    Calendar selectedCalendar = GregorianCalendar.getInstance();
                    selectedCalendar.setTime(result);
                    setResult(selectedCalendar.getTime());
                    setButtonSelected(selectedCalendar);
                }
            }
        }

        //Description of current controls
        if(mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty()) {
            // The description is shown only when it is non-blank and the layout exists;
            // mDescriptionTypeControl is touched only inside this check.
            if (mDescriptionLayout != null) {
                mDescriptionLayout.setVisibility(View.VISIBLE);
                mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
            }
        }
        //Click listeners
        manageClicksButton();
    }

    /**
     * Listeners are attached only while the record is open, meaning neither finished nor being
     * finalized; otherwise they are cleared so taps do nothing, and a null mRecordViewBean counts
     * as closed.
     */
    @Override
    public void manageClicksButton() {
        if(mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized() ) {
            //Click Listener
            mDayToday.setOnClickListener(mAddDayClickListener);
            mDayAdd1.setOnClickListener(mAddDayClickListener);
            mDayAdd2.setOnClickListener(mAddDayClickListener);
            mDayAdd3.setOnClickListener(mAddDayClickListener);
        }else {
            mDayToday.setOnClickListener(null);
            mDayAdd1.setOnClickListener(null);
            mDayAdd2.setOnClickListener(null);
            mDayAdd3.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_add_day;
    }

    @Override
    protected String getTitleFragment() {
        //Title Fragment
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    /**
     * Returns the translated subtitle only when the type control has a non-blank subtitle;
     * otherwise it returns null.
     */
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        //Subtitle of current Control
        if(mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null &&!mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }else{
            return null;
        }
    }

    /**
     * Returning false keeps the result layout visible, which is where setResult writes the chosen
     * date.
     */
    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    //Listener
    private View.OnClickListener mAddDayClickListener = new View.OnClickListener() {

        // Example: a tag of "2" gives getNextDays(mCreationDate, 2). A tag that is not an integer
        // string makes Integer.valueOf throw.
        @Override
        public void onClick(View v) {
            //Get tag of button (For Number of Day's add)
            String strAddDayNumber = v.getTag().toString();

            //Get Date
            Date newDate = FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(strAddDayNumber));

            try {
                //get response
                Date responseDate = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);

                // Mandatory branch: the date is always displayed and the tapped button always ends
                // up selected, but no clearing path exists. If updateControl fails, the outer
                // catch logs the error after the text has already changed but before the selection
                // moves.
                if(mMandatory) {
                    //Mandatory
                    setResult(newDate);
                    //Compare two dates
                    if (responseDate != null) {
                        // Date.equals compares milliseconds, so tapping the button of the already
                        // stored date sends no update.
                        if (!responseDate.equals(newDate)) {
                            updateControl(newDate);
                        }
                    } else {
                        updateControl(newDate);
                    }
                    //Select button of new date
                    if (mSelectedButton != null) {
                        mSelectedButton.setSelected(false);
                    }
                    mSelectedButton = v;
                    mSelectedButton.setSelected(true);

                }else {
                    //no Mandatory
                    if(mSelectedButton != null && mSelectedButton.getTag().equals(strAddDayNumber)){
                        //Delete response
                        setResult(null);
                        // Optional branch, reached when the selected button is tapped again: a
                        // failed reset is only logged, so the result text and the selection are
                        // cleared anyway.
                        try{
                            //Reinit control
                            reinitControl();
                        } catch ( PlatformException pe) {
                            mLogger.error(getActivity(), "Error during delete control", pe);
                        }
                        //Unselect button
                        if (mSelectedButton != null) {
                            mSelectedButton.setSelected(false);
                        }
                        mSelectedButton = null;

                    }else {


                        //Update Control with new date
                        setResult(newDate);
                        // A failed update is only logged here, so the selection still moves to v
                        // even when the listener rejects the date.
                        try {
                            updateControl(newDate);
                        } catch(PlatformException pe) {
                            mLogger.error(getActivity(), "Error during update control", pe);
                        }

                        //Select button of new date
                        if(mSelectedButton != null) {
                            mSelectedButton.setSelected(false);
                        }
                        mSelectedButton = v;
                        mSelectedButton.setSelected(true);
                    }

                }
            } catch(PlatformException pe) {
                mLogger.error(getActivity(), "Error during update conrtol", pe);
            }
        }
    };

    /**
     * Set Result on Main activity
     */
    private void setResult(Date dateResult) {
        // A non-null date is formatted with mDateFormat and marked TRUE; null restores the
        // title_result placeholder marked FALSE. The call is skipped while the activity is null or
        // finishing, and it assumes the host is a ProcessusActivity.
        if(dateResult != null) {
            if(getActivity() != null && !getActivity().isFinishing())  {
                ((ProcessusActivity)getActivity()).setResultTextWithState(mDateFormat.format(dateResult), Boolean.TRUE);
            }
        }else {
            if(getActivity() != null && !getActivity().isFinishing())  {
                ((ProcessusActivity)getActivity()).setResultTextWithState(getString(R.string.title_result), Boolean.FALSE);
            }
        }
    }

    /**
     * Set selected button
     */
    private void setButtonSelected(Calendar calendar) {
        // Scans the touchable views under the content container. Every Button whose offset date
        // equals the given time is selected, and the last match becomes mSelectedButton; other
        // buttons are not deselected here.
        List<View> buttonList = mRootView.findViewById(R.id.content).getTouchables();

        for(View view : buttonList) {
            if(view instanceof Button) {
                if(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(view.getTag().toString())).compareTo(calendar.getTime()) == 0) {
                    view.setSelected(true);
                    mSelectedButton = view;
                }
            }
        }
    }

    /**
     * Update control with date
     */
    protected void updateControl(Date date) throws PlatformException {
        // The true flag with the date stores the response; reinitControl sends false with null to
        // clear it.
        ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.DATE, date);

        List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();
        responseBeans.add(responseBean);

        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    /**
     * delete response
     */
    private void reinitControl() throws PlatformException {
        // Sends a single DATE response with the false flag and a null value, which the listener
        // takes as clearing the control's answer.
        ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.DATE, null);

        List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();
        responseBeans.add(responseBean);

        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }
}
