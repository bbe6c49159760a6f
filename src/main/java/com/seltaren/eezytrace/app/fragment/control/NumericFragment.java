/*
 * Collects a numeric answer from a numeric pad set to three digits after the decimal separator,
 * and checks it against the control's min and max limits and tolerances. initOnActivityCreated
 * shows those limits and hides their block when none exist. It also attaches the pad listener
 * unless the record is closed and restores a saved Float response. Each pad input goes through the
 * listener into mInputValue, then updateControl, which sends a NUMERIC response to the host, then
 * setResult, which writes the text to ProcessusActivity and sets its three state flags from
 * ControlHelper.isSuccess. Erasing sends an unset response instead. Subclasses override the
 * layout, setResult and updateControl to reuse this flow.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.widget.CustomNumericPad;
import com.seltaren.eezytrace.app.widget.CustomPositiveNumericPad;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * Define a concrete fragment view representing numeric control type. This class
 * is a inherit of the {@link EezyTraceFragment}.
 *
 */
public class NumericFragment extends EezyTraceFragment {

    private static final Logger mLogger = Logger.getLogger(NumericFragment.class);

    /**
     * A lone minus sign counts as no value in setResult, so it is never parsed or passed to
     * isSuccess.
     */
    protected final String MINUS = "-";
    protected final String PATTERN = "#";
    /**
     * Placeholder result text loaded in initOnActivityCreated. setResult substitutes it for null
     * input and compares against it, so it must be set before setResult runs.
     */
    protected String EMPTY_VALUE;
    /**
     * Latest text from the pad, or empty after erase; updateControl refuses an empty value, and
     * getUpdateResponses parses it as a Float.
     */
    protected String mInputValue;
    private TextView mMinValueTextView;
    private TextView mMaxValueTextView;
    private TextView mMaxToleranceTextView;
    private TextView mMinToleranceTextView;
    private RelativeLayout mValueLayout;
    private CustomPositiveNumericPad mNumericPad;

    /**
     * Limits copied from the view bean in initOnActivityCreated and passed to isSuccess; each
     * stays null when its text view is missing from the layout.
     */
    private Double mMinValueValidation;
    private Double mMaxValueValidation;
    private Double mMaxTolerance;
    private Double mMinTolerance;

    private CustomNumericPad.NumericPadListener mNumericPadListener = new CustomNumericPad.NumericPadListener() {

        @Override
        public void onEraseClick() {
            // Clears the input and sends an unset NUMERIC response; nothing is parsed on this
            // path.
            mInputValue = "";
            setResult(null);
            reInitControl();
        }

        @Override
        public void onItemClick(String input) {
            try {
                mInputValue = input;
                // updateControl runs first, so when it throws for an empty input, the result text
                // keeps its previous value.
                updateControl();
                setResult(input);
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Problem during update control.", e);
            }
        }
    };

    /**
     * Starts empty so that updateControl and subclasses never see a null input before the first
     * key.
     */
    public NumericFragment() {
        mInputValue = "";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_ctrl_numeric;
    }

    @Override
    protected String getTitleFragment() {
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
                EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() throws PlatformException {
        if (mControlViewBean.getTypeControl() == null || mControlViewBean.getTypeControl().getSubtitle() == null
                || mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return null;
        } else {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(),
                    EnumParamTranslateFieldName.SUBTITLE);
        }

    }

    @Override
    protected void initOnCreateView() {
        mMinValueTextView = (TextView) mRootView.findViewById(R.id.minValue);
        mMaxValueTextView = (TextView) mRootView.findViewById(R.id.maxValue);
        mMaxToleranceTextView = (TextView) mRootView.findViewById(R.id.tolerance);
        mMinToleranceTextView = (TextView) mRootView.findViewById(R.id.mintolerance);
        mValueLayout = (RelativeLayout) mRootView.findViewById(R.id.valueLayout);
        mNumericPad = (CustomPositiveNumericPad) mRootView.findViewById(R.id.numericPad);
        mNumericPad.setNbDigitAfterComa(3);
    }

    @Override
    protected void initOnActivityCreated() throws DatabaseException {
        // Loaded first because the setResult calls at the end of this method depend on it.
        EMPTY_VALUE = getResources().getString(R.string.title_result);
        manageClicksButton();

        String novalue = getResources().getString(R.string.no_value);

        // set the max
        if (null != mMaxValueTextView && null != mControlViewBean) {
            // A NaN limit is displayed as no value but is still kept in the field and passed to
            // isSuccess.
            mMaxValueValidation = mControlViewBean.getMaxValue();
            String maxvalue = novalue;
            if (null != mMaxValueValidation && !mMaxValueValidation.isNaN()) {
                maxvalue = String.valueOf(mMaxValueValidation);
            }

            String text = getResources().getString(R.string.numeric_value_max, maxvalue);
            mMaxValueTextView.setText(text);
        }

        // set the min
        if (null != mMinValueTextView && null != mControlViewBean) {
            mMinValueValidation = mControlViewBean.getMinValue();
            String minvalue = getResources().getString(R.string.no_value);

            if (null != mMinValueValidation && !mMinValueValidation.isNaN()) {
                minvalue = String.valueOf(mMinValueValidation);
            }

            String text = getResources().getString(R.string.numeric_value_min, minvalue);
            mMinValueTextView.setText(text);
        }

        // set the maxTolerance
        if (null != mMaxToleranceTextView && null != mControlViewBean) {
            mMaxTolerance = mControlViewBean.getMaxTolerance();
            String maxtol = getResources().getString(R.string.no_value);

            if (null != mMaxTolerance && !mMaxTolerance.isNaN() && null != mMaxValueValidation) {
                // The shown limit is max plus the tolerance, rounded to one decimal. For example,
                // max 10.0 with tolerance 0.25 shows 10.3. A tolerance without a max value shows
                // no value.
                double maxvaltol = this.mMaxValueValidation.doubleValue() + this.mMaxTolerance.doubleValue();
                maxtol = String.format(Locale.US, "%.1f", maxvaltol);
            }

            String text = getResources().getString(R.string.numeric_value_max_with_max_tolerance, maxtol);
            mMaxToleranceTextView.setText(text);
        }

        // set the minTolerance
        if (null != mMinToleranceTextView && null != mControlViewBean) {
            mMinTolerance = mControlViewBean.getMinTolerance();
            String mintol = getResources().getString(R.string.no_value);

            // The shown limit is min minus tolerance, at one decimal with a dot separator. For
            // example, min 2.0 with tolerance 0.25 gives 1.75, shown as 1.8; a tolerance without a
            // min shows no value.
            if (null != mMinTolerance && !mMinTolerance.isNaN() && null != mMinValueValidation) {
                double minvaltol = this.mMinValueValidation.doubleValue() - this.mMinTolerance.doubleValue();
                mintol = String.format(Locale.US, "%.1f", minvaltol);
            }

            String text = getResources().getString(R.string.numeric_value_min_with_min_tolerance, mintol);
            mMinToleranceTextView.setText(text);
        }

        if (null != mValueLayout) {
            // The limits block is hidden only when all four values are null; a NaN value still
            // keeps it visible.
            if (null == mMinTolerance && null == mMaxTolerance && null == mMaxValueValidation
                    && null == mMinValueValidation) {
                mValueLayout.setVisibility(View.GONE);
            }
        }

        // update result text
        try {
            if (mControlViewBean != null && mControlViewBean.getResponses() != null
                    && !mControlViewBean.getResponses().isEmpty()) {
                // Only a Float response is restored; any other type leaves the result text
                // untouched.
                Object response = ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.NUMERIC);
                if (response instanceof Float) {

                    Float numericValue = (Float) response;
                    if (numericValue != null) {
                        // A trailing ".0" is cut from the formatted number, so "12.0" is shown as
                        // "12".
                        mInputValue = FormaterHelper.getNumberToString(numericValue, 3, PATTERN);
                        if (mInputValue.endsWith(".0")) {
                            mInputValue = mInputValue.substring(0, mInputValue.length() - 2);
                        }
                        setResult(mInputValue);
                    }
                }
            } else {
                // With no saved responses, the placeholder text is shown.
                setResult(null);
            }
        } catch (PlatformException e) {
            mLogger.error("Error during set response numeric.", e);
        }
    }

    @Override
    public void manageClicksButton() {
        // With no record bean, or a finished or finalizing record, the pad gets no listener and
        // input has no effect.
        if (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized()) {
            mNumericPad.setNumericPadListener(null);
        } else {
            mNumericPad.setNumericPadListener(mNumericPadListener);
        }
    }

    protected void setResult(String result) {
        // The text is always shown in the active state first, then the three state flags are set.
        // They are all false for the placeholder or a lone minus, and otherwise come from
        // isSuccess on the parsed Float with the limits and tolerances. The comparisons ignore
        // case.
        String resultText = result == null ? EMPTY_VALUE : result;
        if (null != getActivity() && !getActivity().isFinishing()) {
            ((ProcessusActivity) getActivity()).setResultTextWithState(resultText, true);
        }

        if (resultText.equalsIgnoreCase(EMPTY_VALUE) || resultText.equalsIgnoreCase(MINUS)) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, false);
            }
        } else if (ControlHelper.isSuccess(Float.valueOf(resultText), mMinValueValidation, mMaxValueValidation,
                mMinTolerance, mMaxTolerance)) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextStates(true, false, true);
            }
        } else {
            if (null != getActivity() && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextStates(false, false, true);
            }
        }
    }

    /**
     *
     * Update the pojo with the result
     */
    protected void updateControl() throws PlatformException {
        // An empty or null input throws PlatformException with code 50 instead of sending a
        // response; the pad listener catches and logs it.
        if (mInputValue != null && !mInputValue.isEmpty()) {
            mListener.onItemSelected(mControlViewBean, this, getUpdateResponses());
        } else {
            throw new PlatformException(50, "The mInputValue can't be null or empty.");
        }
    }

    /**
     *
     * Build the responses from the input value
     */
    protected List<ResponseBean> getUpdateResponses() {
        List<ResponseBean> responses = new ArrayList<ResponseBean>();

        // Float.valueOf parses the pad text, so "3.25" becomes 3.25f; one set NUMERIC response is
        // sent.
        ResponseBean numericResponse = new ResponseBean(true, EnumTypeResponse.NUMERIC, Float.valueOf(mInputValue));
        responses.add(numericResponse);

        return responses;
    }

    /**
     *
     * Update the pojo to reset values
     */
    protected void reInitControl() {
        // The false flag with a null value marks the NUMERIC response as unset for the host.
        ResponseBean numericResponse = new ResponseBean(false, EnumTypeResponse.NUMERIC, null);
        List<ResponseBean> responses = new ArrayList<ResponseBean>();
        responses.add(numericResponse);
        mListener.onItemSelected(mControlViewBean, this, responses);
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
