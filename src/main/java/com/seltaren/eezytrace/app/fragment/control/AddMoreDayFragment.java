/*
 * Lets the user pick a date from six buttons, each tag holding a day offset from a base date; each
 * button is labelled with its computed date over a fixed caption. initOnActivityCreated chooses
 * the base date, which is the control's creation date when the record view bean exists and has no
 * recipe, and the current time otherwise. It then labels the buttons, wires the clicks, restores
 * any stored date from ControlHelper.getResponse and shows the description. All six buttons share
 * one click listener: a mandatory control always ends with a date set, while an optional one
 * clears its date when the selected button is tapped again. mSelectedButton holds the highlighted
 * button, and every change reaches mListener.onItemSelected as a one-item ResponseBean list.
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
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class AddMoreDayFragment extends EezyTraceFragment {
    /**
     * Logger
     */
    private static final Logger mLogger = Logger.getLogger(AddMoreDayFragment.class);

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
     * Buttons whose tag strings are parsed as integer day offsets, both for their labels and for
     * click handling.
     */
    private Button mDayAdd1;
    private Button mDayAdd2;
    private Button mDayAdd3;
    private Button mDayAdd4;
    private Button mDayAdd5;
    private LinearLayout mDescriptionLayout;
    private TextView mDescriptionTypeControl;

    /**
     * Builds the formatter and resolves the views from mRootView; initOnActivityCreated formats
     * labels and attaches listeners with these fields, so they must be set first.
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        //Formater of date
        mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());

        //Initialize specific view
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
        mDayToday = (Button)mRootView.findViewById(R.id.dateDayAddToday);
        mDayAdd1 = (Button)mRootView.findViewById(R.id.dateDayAdd1);
        mDayAdd2 = (Button)mRootView.findViewById(R.id.dateDayAdd2);
        mDayAdd3 = (Button)mRootView.findViewById(R.id.dateDayAdd3);
        mDayAdd4 = (Button)mRootView.findViewById(R.id.dateDayAdd4);
        mDayAdd5 = (Button)mRootView.findViewById(R.id.dateDayAdd5);
    }

    /**
     * The order matters: the base date must be chosen before the labels and the restored selection
     * are computed from it.
     */
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        //Get all information about mTypeControl
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        mMandatory = mControlViewBean.isMandatory();
        //Affect creation date at mCreationDate
        if(mRecordViewBean != null && mRecordViewBean.getRecipe() == null){
            // With no recipe on the record, offsets count from the control's creation date.
            mCreationDate = mControlViewBean.getCreationDate();
        }else {

            // With a recipe, or with no record view bean at all, offsets count from the current
            // moment, so the labels and button dates change with each load.
            mCreationDate = Calendar.getInstance().getTime();
        }
        //Set button Text
        mDayToday.setText(String.format("%s\n%s", mDateFormat.format(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(mDayToday.getTag().toString()))), getResources().getString(R.string.date_day_today)));
        // Each label is the formatted offset date, a line break, then a fixed caption string; for
        // example, offset 1 is rendered as the formatted next-day date over date_day_add_1.
        mDayAdd1.setText(String.format("%s\n%s", mDateFormat.format(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(mDayAdd1.getTag().toString()))), getResources().getString(R.string.date_day_add_1)));
        mDayAdd2.setText(String.format("%s\n%s", mDateFormat.format(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(mDayAdd2.getTag().toString()))), getResources().getString(R.string.date_day_add_2)));
        mDayAdd3.setText(String.format("%s\n%s", mDateFormat.format(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(mDayAdd3.getTag().toString()))), getResources().getString(R.string.date_day_add_3)));
        mDayAdd4.setText(String.format("%s\n%s", mDateFormat.format(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(mDayAdd4.getTag().toString()))), getResources().getString(R.string.date_day_add_4)));
        mDayAdd5.setText(String.format("%s\n%s", mDateFormat.format(FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(mDayAdd5.getTag().toString()))), getResources().getString(R.string.date_day_add_5)));

        //click listener
        manageClicksButton();

        //Find result
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            // ControlHelper.getResponse returns the stored DATE value; only an exact
            // Date.compareTo match in setButtonSelected highlights a button, so a stored date from
            // an earlier base time may select none.
            Date result = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);
            if(result != null) {
                Calendar selectedCalendar = GregorianCalendar.getInstance();
                selectedCalendar.setTime(result);
                setResult(selectedCalendar.getTime());
                setButtonSelected(selectedCalendar);
            }
        }
        //Description of current controls
        if(mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty()) {
            // The description is shown only when it is non-blank and the layout exists.
            if (mDescriptionLayout != null) {
                mDescriptionLayout.setVisibility(View.VISIBLE);
                mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl, EnumParamTranslateFieldName.DESCRIPTION));
            }
        }
    }

    /**
     * Listeners are attached only while the record is neither finished nor being finalized;
     * otherwise they are removed, and a null mRecordViewBean counts as closed.
     */
    @Override
    public void manageClicksButton() {
        if(mRecordViewBean != null && !mRecordViewBean.isFinished() && !mRecordViewBean.isBeingFinalized() ) {
            //Click Listener
            mDayToday.setOnClickListener(mAddDayClickListener);
            mDayAdd1.setOnClickListener(mAddDayClickListener);
            mDayAdd2.setOnClickListener(mAddDayClickListener);
            mDayAdd3.setOnClickListener(mAddDayClickListener);
            mDayAdd4.setOnClickListener(mAddDayClickListener);
            mDayAdd5.setOnClickListener(mAddDayClickListener);
        }else {
            mDayToday.setOnClickListener(null);
            mDayAdd1.setOnClickListener(null);
            mDayAdd2.setOnClickListener(null);
            mDayAdd3.setOnClickListener(null);
            mDayAdd4.setOnClickListener(null);
            mDayAdd5.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_add_more_day;
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        //Title Fragment
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    /**
     * Returns the translated subtitle when the type control's subtitle is non-blank; otherwise it
     * returns null.
     */
    @Override
    protected String getSubtitleFragment() throws PlatformException {
        //Subtitle of current Control
        if(mControlViewBean != null && mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }else{
            return null;
        }
    }

    /**
     * Returning false keeps the result layout visible so setResult has somewhere to show the date.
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
        // Example: a tag of "3" gives getNextDays(mCreationDate, 3). A tag that is not an integer
        // string makes Integer.valueOf throw.
        @Override
        public void onClick(View v) {
            //Get tag of button (For Number of Day's add)
            String strAddDayNumber = v.getTag().toString();
            //Get new Date
            Date newDate = FormaterHelper.getNextDays(mCreationDate, Integer.valueOf(strAddDayNumber));
            try {
                // Optional branch: tapping the already selected button again clears the result and
                // the selection; tapping any other button selects it.
                if(!mMandatory) {
                    //no mandatory
                    if(mSelectedButton != null && mSelectedButton.getTag().equals(strAddDayNumber)) {
                        //Delete response
                        setResult(null);
                        // A failed reset is only logged, so the text and the selection are cleared
                        // regardless.
                        try{
                            //Reinit control
                            reinitControl();
                        } catch ( PlatformException pe) {
                            mLogger.error(getActivity(), "Error during delete control", pe);
                        }
                        //Unselect button
                        if(mSelectedButton != null) {
                            mSelectedButton.setSelected(false);
                        }
                        mSelectedButton = null;
                    }else {
                        //Update Control with new date
                        setResult(newDate);
                        // A failed update is only logged, and the selection still moves to v.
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
                }else {
                    //mandatory
                    //Update Control with new date
                    setResult(newDate);
                    //get Response
                    Date result = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);

                    if(result != null) {
                        //compare two date
                        if (!result.equals(newDate)) {
                            updateControl(newDate);
                        }
                    }else {
                        updateControl(newDate);
                    }

                    //Select button of new date
                    if(mSelectedButton != null) {
                        mSelectedButton.setSelected(false);
                    }
                    mSelectedButton = v;
                    mSelectedButton.setSelected(true);
                }
            } catch (PlatformException pe) {
                // Reached only from the mandatory branch; by then the text shows the new date, but
                // the selection has not moved.
                mLogger.error("Error during update control",pe);
            }
        }
    };

    /**
     * Set Result on Main activity
     */
    private void setResult(Date dateResult) {
        // A non-null date is formatted and marked TRUE; null restores the title_result placeholder
        // marked FALSE. The call is skipped when the activity is null or finishing, and it casts
        // the host to ProcessusActivity.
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
        // Scans the touchables under buttonLayout. Every Button whose offset date equals the given
        // time is selected, and the last match becomes mSelectedButton; earlier selections are not
        // cleared.
        List<View> buttonList = mRootView.findViewById(R.id.buttonLayout).getTouchables();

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
     * delete response
     */
    private void reinitControl() throws PlatformException {
        // Sends a single DATE response with the false flag and a null value, used to clear the
        // control's answer.
        ResponseBean responseBean = new ResponseBean(false, EnumTypeResponse.DATE, null);

        List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();
        responseBeans.add(responseBean);

        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    /**
     * Update control with date
     */
    protected void updateControl(Date date) throws PlatformException {
        // Sends a single DATE response with the true flag carrying the chosen date to the listener
        // along with this fragment.
        ResponseBean responseBean = new ResponseBean(true, EnumTypeResponse.DATE, date);

        List<ResponseBean> responseBeans = new ArrayList<ResponseBean>();
        responseBeans.add(responseBean);

        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }
}
