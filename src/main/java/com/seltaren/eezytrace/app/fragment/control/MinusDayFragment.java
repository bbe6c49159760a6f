/*
 * Lets the user pick a date from five buttons and reports the choice to the host listener as a
 * DATE response. Each button's tag holds a day offset, and its date is computed from the control's
 * creation date through FormaterHelper.getPreviousDays. initOnCreateView binds the views and the
 * date format. initOnActivityCreated then loads the control type, labels each button with its
 * computed date, attaches or removes the shared click listener, and restores any saved date as the
 * selected button and result text. Clicks go through mAddDayClickListener, which keeps
 * mSelectedButton as the highlighted button and calls updateControl or reinitControl, while
 * setResult mirrors the choice in ProcessusActivity's result line.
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

public class MinusDayFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(MinusDayFragment.class);

    private Button mDayMinusToday;
    private Button mDayMinus1;
    private Button mDayMinus2;
    private Button mDayMinus3;
    private Button mDayMinus4;

    /**
     * Reference date for every button; it is set in initOnActivityCreated and read by the click
     * listener and setButtonSelected, so both depend on that method having run first.
     */
    private Date mCreationDate;
    /**
     * Short date pattern in the device locale, used for both the button labels and the result
     * text; it is created in initOnCreateView, before any label is formatted.
     */
    private SimpleDateFormat mDateFormat;

    private TypeControl mTypeControl;
    /**
     * Copied from the view bean. When false, a second click on the selected button clears the
     * answer; when true, a choice can only be replaced by another date.
     */
    private boolean mMandatory;

    private TextView mDescriptionTypeControl;
    private LinearLayout mDescriptionLayout;

    /**
     * The button currently shown as selected, or null when no date is chosen; its tag is compared
     * with the clicked tag to detect a repeat click.
     */
    private View mSelectedButton;

    /**
     * Shared by all five buttons; the clicked view's tag is the only thing that tells them apart.
     */
    private View.OnClickListener mAddDayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Tag holds the day offset of the button
            String tag = view.getTag().toString();

            // Convert tag to date
            Date selectedDate = FormaterHelper.getPreviousDays(mCreationDate, Integer.valueOf(tag));

            try {
                /**
                 * A non-mandatory selection can be cleared by clicking
                 * the selected button again
                 */
                if (!mMandatory) {
                    // Tags are compared as strings, so a repeat click on the same button is
                    // recognised. For example, with tag "2" selected, clicking it again clears the
                    // result, while clicking tag "3" moves the selection.
                    if (mSelectedButton != null && mSelectedButton.getTag().equals(tag)) {

                        // Set a null date
                        setResult(null);

                        // Re-init pojo
                        try {
                            // Sends an unset DATE response so the host drops the stored date; a
                            // failure is only logged, and the UI is cleared anyway.
                            reinitControl();
                        } catch (PlatformException e) {
                            mLogger.error(getActivity(), "Error during delete control", e);
                        }

                        // Set button as not selected
                        if (null != mSelectedButton) {
                            mSelectedButton.setSelected(false);
                        }
                        mSelectedButton = null;
                    } else {

                        // Adapt UI
                        setResult(selectedDate);

                        // Update pojo
                        try {
                            // A failure is only logged here, so the button is still highlighted
                            // even if the response was not stored.
                            updateControl(selectedDate);
                        } catch (PlatformException e) {
                            mLogger.error(getActivity(), "Error during update control", e);
                        }

                        // Set button as selected / not selected
                        if (null != mSelectedButton) {
                            mSelectedButton.setSelected(false);
                        }
                        // Remember the clicked view so a later click can be recognised as a repeat
                        // and the old highlight removed.
                        mSelectedButton = view;
                        mSelectedButton.setSelected(true);
                    }
                } else {

                    // Adapt UI
                    setResult(selectedDate);

                    // Update pojo only if it's not "saved in the pojo"
                    Date previousDate = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);
                    // In mandatory mode, a click on the date already stored sends nothing; with no
                    // stored date the choice is always sent. If updateControl throws, the
                    // highlighting below is skipped and control goes to the outer catch.
                    if (null != previousDate) {
                        if (!previousDate.equals(selectedDate)) {
                            updateControl(selectedDate);
                        }
                    } else {
                        updateControl(selectedDate);
                    }

                    // Set button as selected / not selected
                    if (null != mSelectedButton) {
                        mSelectedButton.setSelected(false);
                    }
                    mSelectedButton = view;
                    mSelectedButton.setSelected(true);
                }
            } catch (PlatformException e) {
                // Reached only from the mandatory branch, after the result text has already been
                // set to the clicked date.
                mLogger.error("Error during update control", e);
            }
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_minus_day;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // Created here because initOnActivityCreated formats every button label with it.
        mDateFormat = new SimpleDateFormat(getString(R.string.date_short_format), Locale.getDefault());
        mDescriptionLayout = (LinearLayout) mRootView.findViewById(R.id.descriptionLayout);
        mDescriptionTypeControl = (TextView) mRootView.findViewById(R.id.descriptionTypeControl);
        mDayMinusToday = (Button) mRootView.findViewById(R.id.dateDayMinusToday);
        mDayMinus1 = (Button) mRootView.findViewById(R.id.dateDayMinus1);
        mDayMinus2 = (Button) mRootView.findViewById(R.id.dateDayMinus2);
        mDayMinus3 = (Button) mRootView.findViewById(R.id.dateDayMinus3);
        mDayMinus4 = (Button) mRootView.findViewById(R.id.dateDayMinus4);
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {

        // Get TypeControl and struct parameters
        mTypeControl = TypeControlDAO.getInstance().findById(mControlViewBean.getTypeControl().getId());
        // Read once here; the click listener uses this flag for every later click.
        mMandatory = mControlViewBean.isMandatory();

        // Get creation date
        mCreationDate = mControlViewBean.getCreationDate();

        // Button Day Minus Today
        mDayMinusToday.setText(String.format(
                "%s\n%s",
                mDateFormat.format(FormaterHelper.getPreviousDays(mCreationDate,
                        Integer.valueOf(mDayMinusToday.getTag().toString()).intValue())),
                getResources().getString(R.string.date_day_minus_today)));

        // Button Day Minus 1
        mDayMinus1.setText(String.format(
                "%s\n%s",
                mDateFormat.format(FormaterHelper.getPreviousDays(mCreationDate, Integer.valueOf(mDayMinus1.getTag()
                        .toString()).intValue())),
                getResources().getString(R.string.date_day_minus_1)));

        // Button Day Minus 2
        mDayMinus2.setText(String.format(
                "%s\n%s",
                mDateFormat.format(FormaterHelper.getPreviousDays(mCreationDate, Integer.valueOf(mDayMinus2.getTag()
                        .toString()).intValue())),
                getResources().getString(R.string.date_day_minus_2)));

        // Button Day Minus 3
        mDayMinus3.setText(String.format(
                "%s\n%s",
                mDateFormat.format(FormaterHelper.getPreviousDays(mCreationDate, Integer.valueOf(mDayMinus3.getTag()
                        .toString()).intValue())),
                getResources().getString(R.string.date_day_minus_3)));

        // Button Day Minus 4
        mDayMinus4.setText(String.format(
                "%s\n%s",
                mDateFormat.format(FormaterHelper.getPreviousDays(mCreationDate, Integer.valueOf(mDayMinus4.getTag()
                        .toString()).intValue())),
                getResources().getString(R.string.date_day_minus_4)));

        // Listeners are attached after mCreationDate and the labels are set, because the listener
        // computes its date from mCreationDate.
        manageClicksButton();

        // check for responses of pojo
        if (mControlViewBean.getResponses() != null && !mControlViewBean.getResponses().isEmpty()) {
            // A saved date is restored as result text and button highlight without sending a new
            // response to the host.
            Date previousDate = (Date) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.DATE);

            // If the date is set, mean it has been saved in application
            if (null != previousDate) {
                // The round trip through a Calendar yields the same instant; setButtonSelected
                // takes a Calendar and compares its time.
                Calendar override = GregorianCalendar.getInstance();
                override.setTime(previousDate);
                setResult(override.getTime());
                setButtonSelected(override);
            }
        }

        // Set description
        if (mTypeControl.getDescription() != null && !mTypeControl.getDescription().trim().isEmpty()) {
            // The description is shown only when it is non-blank and the layout contains the
            // description views; otherwise they keep their layout visibility.
            if (null != mDescriptionLayout) {
                mDescriptionLayout.setVisibility(View.VISIBLE);
                mDescriptionTypeControl.setText(LocaleHelper.getInstance().getTrad(mTypeControl,
                        EnumParamTranslateFieldName.DESCRIPTION));
            }
        }
    }

    @Override
    protected String getTitleFragment() throws PlatformException {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
                EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        // Returns null rather than a translation when the bean, its control type or a non-blank
        // subtitle is missing.
        if (mControlViewBean == null || mControlViewBean.getTypeControl() == null
                || mControlViewBean.getTypeControl().getSubtitle() == null
                || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return null;
        } else {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
                    EnumParamTranslateFieldName.SUBTITLE);
        }
    }

    @Override
    public void manageClicksButton() {
        // Once the record is finished or being finalized, the buttons lose their listener, so
        // clicks no longer change the stored date.
        if (mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mDayMinusToday.setOnClickListener(null);
            mDayMinus1.setOnClickListener(null);
            mDayMinus2.setOnClickListener(null);
            mDayMinus3.setOnClickListener(null);
            mDayMinus4.setOnClickListener(null);
        } else {
            mDayMinusToday.setOnClickListener(mAddDayClickListener);
            mDayMinus1.setOnClickListener(mAddDayClickListener);
            mDayMinus2.setOnClickListener(mAddDayClickListener);
            mDayMinus3.setOnClickListener(mAddDayClickListener);
            mDayMinus4.setOnClickListener(mAddDayClickListener);
        }
    }

    /**
     * Set result (date converted to a String format).
     *
     * @param date
     *            Date to display, or null to clear the result.
     *
     */
    private void setResult(Date date) {
        // A date shows its formatted text in the active state, and null shows the title_result
        // placeholder in the inactive state. Nothing is shown when the activity is gone or
        // finishing, and the activity is cast to ProcessusActivity.
        if (null != date) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(mDateFormat.format(date), true);
            }
        } else {
            if (null != getActivity() && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }

    }

    /**
     * Set Button Selected according the date.
     *
     * @param date
     *            Date to set.
     *
     */
    private void setButtonSelected(Calendar date) {
        // Only touchable views of buttonLayout are checked. A button matches when its computed
        // date equals the saved date to the millisecond, so a saved date with another time of day
        // selects none; if several match, the last becomes mSelectedButton.
        final View layout = mRootView.findViewById(R.id.buttonLayout);
        for (View child : layout.getTouchables()) {

            if (child instanceof Button) {
                final String tag = child.getTag().toString();
                if (FormaterHelper.getPreviousDays(mCreationDate, Integer.valueOf(tag)).compareTo(date.getTime()) == 0) {
                    child.setSelected(true);
                    mSelectedButton = child;
                }
            }
        }
    }

    /**
     *
     * Update the pojo to reset values
     */
    private void reinitControl() throws PlatformException {
        // The false flag with a null value marks the DATE response as unset; the host receives it
        // through the same onItemSelected call as an update.
        ResponseBean r = new ResponseBean(false, EnumTypeResponse.DATE, null);
        List<ResponseBean> responsesBean = new ArrayList<ResponseBean>();
        responsesBean.add(r);

        mListener.onItemSelected(mControlViewBean, this, responsesBean);
    }

    /**
     *
     * Update the pojo with the date selected by user
     */
    protected void updateControl(Date date) throws PlatformException {

        // The true flag marks the DATE response as set to the chosen date; a single-element list
        // is sent for each change.
        ResponseBean r = new ResponseBean(true, EnumTypeResponse.DATE, date);
        List<ResponseBean> responsesBean = new ArrayList<ResponseBean>();
        responsesBean.add(r);

        mListener.onItemSelected(mControlViewBean, this, responsesBean);
    }
}
