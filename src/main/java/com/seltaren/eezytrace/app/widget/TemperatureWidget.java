/*
 * Drives a read-only temperature gauge built from views in a supplied root view. A 0–100 seek bar
 * acts as a needle over colored min, tolerance, good and max zones, next to a numeric readout and
 * a device panel. init() copies bounds and tolerances from the control and sets zone colors and
 * labels. updateTemperatureIndicator then picks a mapping routine by which bounds are non-null and
 * turns each reading into a progress value. Those routines read the fields set by init(), so
 * without init() every reading lands at 50. The device methods fill battery and serial text from a
 * Bluetooth report, a thermometer device or an IoT sensor.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.seltaren.androidiot.service.bluetooth.blueTherm.BluethermReport;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.common.enums.EnumTemperatureUnit;
import com.seltaren.eezytrace.helper.FormaterHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.etiltd.thermalib.Device;

public class TemperatureWidget {

    /**
     * Digit count handed to FormaterHelper, together with pattern, when formatting a report's
     * battery percentage.
     */
    private static final int NUMBER_OF_DIGITS = 1;
    private String pattern = "#";
    private boolean mDeviceFound;
    private boolean mStopDisplayData;

    /**
     * Progress positions that lay out the zones on the 0–100 bar. With tolerances, the min
     * tolerance band spans about 17–33. The good zone starts at 33 and is 34 wide, so it ends at
     * 67, and the max tolerance band runs on to 83. Without tolerances, the good zone starts at
     * 16.05 and is 67 wide, so it ends near 83. Readings past either outer edge park at 8 or 92.
     */
    private final float mPercentOfMaxOrMinValue = 16.05f;
    private final float mPercentOfMaxOrMinValueWithTolerance = 33f;
    private final float mPercentOfMaxGoodValueBothTemperatureWithTolerance = 34f;
    private final float mPercentOfMaxGoodValueBothTemperature = 67f;
    private final float mPercentOfMaxGoodValueOneTemperature = 83f;

    private final View mRootView;

    private final Context mActivity;

    /**
     * The bounds and tolerances below are copied from the control by init(). A null value means
     * that side is absent, and the update routines branch on that.
     */
    private Double mMaxValueValidation;

    private Double mMinValueValidation;

    private Double mMaxTolerance;

    private Double mMinTolerance;

    private final View mToleranceMaxBg;
    private final View mToleranceMinBg;
    private final View mGoodValueBg;
    private final View mMinValueBg;
    private final View mMaxValueBg;
    /**
     * Package-private, unlike the other views; it holds the numeric readout and its " - "
     * placeholder.
     */
    TextView mIndicatorTempValue;
    private TextView battery;
    private TextView serialNumber;

    private final ControlViewBean mControl;

    private final LinearLayout mToleranceMaxTextLayout;
    private final LinearLayout mToleranceMinTextLayout;
    private final LinearLayout mMaxValueTextLayout;
    private final LinearLayout mMinValueTextLayout;

    private final TextView mToleranceMaxText;
    private final TextView mToleranceMinText;
    private final TextView mMaxValueText;
    private final TextView mMinValueText;
    private final TextView mToleranceMaxTextDesc;
    private final TextView mToleranceMinTextDesc;

    private final AppCompatSeekBar mTemperatureIndicator;

    public TemperatureWidget(Context activity, View rootView, ControlViewBean control) {
        mToleranceMaxBg = rootView.findViewById(R.id.toleranceMax_bg);
        mToleranceMinBg = rootView.findViewById(R.id.toleranceMin_bg);
        mGoodValueBg = rootView.findViewById(R.id.good_value_bg);
        mMinValueBg = rootView.findViewById(R.id.minValue_bg);
        mMaxValueBg = rootView.findViewById(R.id.maxValue_bg);
        mIndicatorTempValue = rootView.findViewById(R.id.indicator_tempValue);
        battery = rootView.findViewById(R.id.batterie_level);
        serialNumber = rootView.findViewById(R.id.bluetherm_serial_number);

        mToleranceMaxTextLayout = rootView.findViewById(R.id.toleranceMax_text_layout);
        mToleranceMinTextLayout = rootView.findViewById(R.id.toleranceMin_text_layout);
        mMaxValueTextLayout = rootView.findViewById(R.id.maxValue_text_layout);
        mMinValueTextLayout = rootView.findViewById(R.id.minValue_text_layout);
        mToleranceMaxText = rootView.findViewById(R.id.toleranceMax_text);
        mToleranceMinText = rootView.findViewById(R.id.toleranceMin_text);
        mMaxValueText = rootView.findViewById(R.id.maxValue_text);
        mMinValueText = rootView.findViewById(R.id.minValue_text);
        mToleranceMaxTextDesc = rootView.findViewById(R.id.toleranceMax_text_desc);
        mToleranceMinTextDesc = rootView.findViewById(R.id.toleranceMin_text_desc);

        mTemperatureIndicator = rootView.findViewById(R.id.seekBar_wrapper);
        // Every progress value computed below is a percentage of this 0–100 range.
        mTemperatureIndicator.setMax(100);
        // Returning true consumes every touch event, so the user cannot drag the needle; only code
        // moves it.
        mTemperatureIndicator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mRootView = rootView;
        mControl = control;
        mActivity = activity;
    }

    public void hideNumericIndicator() {
        mRootView.findViewById(R.id.temperature_value_layout).setVisibility(View.GONE);
    }

    public void showNumericIndicator() {
        mRootView.findViewById(R.id.temperature_value_layout).setVisibility(View.VISIBLE);
    }

    public void clearTemperatureIndicator() {
        // Hide the needle and reset the displayed value
        if (mTemperatureIndicator != null) {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            // updateTemperatureIndicator shows the bar again on its next call.
            mTemperatureIndicator.setVisibility(View.INVISIBLE);
            // The placeholder is " - " followed by the temperature_unit string, the same text
            // stopDisplayDeviceData writes.
            mIndicatorTempValue.setText(" - " + mActivity.getResources().getString(R.string.temperature_unit));
        }
    }

    /**
     * Init tolerances, min and max + "temperatureIndicator" widget
     */
    public void init() {
        // With a null control nothing is stored, all four bounds stay null, and every reading
        // falls through to the centered progress of 50.
        if (mControl != null) {
            mMaxValueValidation = mControl.getMaxValue();
            mMinValueValidation = mControl.getMinValue();

            mMaxTolerance = mControl.getMaxTolerance();
            mMinTolerance = mControl.getMinTolerance();

            // case 1 maxTolerance && maxValue => double (classic progressBar with 3 areas of color)
            if (mMaxValueValidation != null && !mMaxValueValidation.isNaN()) {
                if (mMaxTolerance != null && !mMaxTolerance.isNaN()) {
                    // The label shows the outer edge of the max tolerance band to one decimal,
                    // e.g. max 8.0 and tolerance 2.0 give "10.0". The update routines round that
                    // edge with the same format, so the needle and the label agree on the
                    // boundary.
                    mToleranceMaxText.setText(String.format(Locale.US, "%.1f",
                            mMaxValueValidation + mMaxTolerance));
                    mToleranceMaxTextLayout.setVisibility(View.VISIBLE);
                    mToleranceMaxBg.setVisibility(View.VISIBLE);
                    // String.valueOf prints the Double as Java renders it, e.g. 8.0, not through
                    // the one-decimal format used for the tolerance edge.
                    mMaxValueText.setText(String.valueOf(mMaxValueValidation));
                    mToleranceMaxTextLayout.setVisibility(View.VISIBLE);

                    if (mControl.getConformityLevel() != null && mControl.getConformityLevel().compareTo(EnumConformityLevel.NC_MAJOR) == 0) {
                        // Set the max value area to green
                        mMaxValueBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                    }
                }
                // case 2 maxValue only => tolerance area in red and max value area in green
                else {
                    // With no tolerance, the outer label carries the max itself with a "max"
                    // caption, and the inner value label is hidden.
                    mToleranceMaxText.setText(String.valueOf(mMaxValueValidation));
                    mToleranceMaxTextDesc.setText(mActivity.getString(R.string.temperature_widget_max));
                    mToleranceMaxTextDesc.setTextAppearance(mActivity, R.style.EezyTraceTheme_Temperature_SmallDegresText);
                    mToleranceMaxTextLayout.setVisibility(View.VISIBLE);
                    mMaxValueTextLayout.setVisibility(View.INVISIBLE);

                    // The tolerance background becomes the red out-of-range zone, while the inner
                    // max area counts as acceptable.
                    mToleranceMaxBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_red));
                    mMaxValueBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                }
            }
            // case 3: no max value => hide max texts and show the max areas in green
            else {
                mToleranceMaxTextLayout.setVisibility(View.INVISIBLE);
                mToleranceMaxBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                mMaxValueBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                mMaxValueTextLayout.setVisibility(View.INVISIBLE);
            }
            if (mMinValueValidation != null && !mMinValueValidation.isNaN()) {
                // case 4 minTolerance && minValue => double (classic progressBar with 3 areas of color)
                if (mMinTolerance != null && !mMinTolerance.isNaN()) {
                    // Lower edge of the min tolerance band, rounded to one decimal, e.g. min 2.0
                    // and tolerance 1.0 give "1.0".
                    mToleranceMinText.setText(String.format(Locale.US, "%.1f", (mMinValueValidation - mMinTolerance)));
                    mToleranceMinTextLayout.setVisibility(View.VISIBLE);
                    mToleranceMinBg.setVisibility(View.VISIBLE);
                    mMinValueText.setText(String.valueOf(mMinValueValidation));
                    mMinValueBg.setVisibility(View.VISIBLE);

                    if (EnumConformityLevel.NC_MAJOR.equals(mControl.getConformityLevel())) {
                        // Set the min value area to green
                        mMinValueBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                    }
                }
                // case 5 minValue only => tolerance area in red and min value area in green
                else {
                    mToleranceMinText.setText(String.valueOf(mMinValueValidation));
                    mToleranceMinTextDesc.setText(mActivity.getString(R.string.temperature_widget_min));
                    mToleranceMinTextDesc.setTextAppearance(mActivity, R.style.EezyTraceTheme_Temperature_SmallDegresText);
                    mToleranceMinTextLayout.setVisibility(View.VISIBLE);
                    mMinValueTextLayout.setVisibility(View.INVISIBLE);

                    mToleranceMinBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_red));
                    mMinValueBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                }
            }
            // case 6: no min value => hide min texts and show the min areas in green
            else {
                mToleranceMinTextLayout.setVisibility(View.INVISIBLE);
                mMinValueTextLayout.setVisibility(View.INVISIBLE);
                mToleranceMinBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
                mMinValueBg.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.temperature_widget_green));
            }
        }
    }

    /**
     * Update the seekbar progression with temperature
     *
     * @param temperature         use to update seekbar progression
     * @param usedTemperatureUnit unit suffix appended to the displayed value
     * @param displayUnit         whether the value text is updated
     */
    public void updateTemperatureIndicator(Double temperature, String usedTemperatureUnit, boolean displayUnit) {
        // Shown on every call, even when temperature is null, which undoes
        // clearTemperatureIndicator.
        mTemperatureIndicator.setVisibility(View.VISIBLE);

        // mDeviceFound is only set by updateDeviceConnectedData(Device), so readings from reports
        // or IoT sensors do not reveal the device panel here.
        if (mDeviceFound) {
            // display the device informations section
            showDeviceData();
            mRootView.findViewById(R.id.no_device_selected).setVisibility(View.GONE);
        }

        // A null reading leaves both the text and the needle unchanged.
        if (temperature != null) {
            if (displayUnit) {
                mIndicatorTempValue.setText(temperature + usedTemperatureUnit);
            }
            // Dispatch is chosen by which bounds init() stored. When neither is stored, the needle
            // sits at 50, the middle of the bar.
            if (mMaxValueValidation != null && mMinValueValidation != null) {
                manageTemperatureBetweenMaxAndMin(temperature);
            }
            // case onlyMinValue defined
            else if (mMaxValueValidation == null && mMinValueValidation != null) {
                manageOnlyMinValueDisplayed(temperature);
            }
            // case only max value defined
            else if (mMaxValueValidation != null) {
                manageOnlyMaxValueDisplayed(temperature);
            } else {
                mTemperatureIndicator.setProgress(50);
            }
        }
    }

    /**
     * Manage needles between max and min validation values set
     *
     * @param temperature current temperature
     */
    private void manageTemperatureBetweenMaxAndMin(Double temperature) {
        // If temperature compare below min value
        if (temperature.compareTo(mMinValueValidation) <= 0) {
            // Temperature compared below min with tolerances defined
            if (mMinTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMinValueValidation - mMinTolerance)))) >= 0 && temperature.compareTo(mMinValueValidation) <= 0) {
                // The band test compares with the edge rounded to one decimal, not the exact
                // difference. For example, min 2 and tolerance 0.33 give an edge of 1.7, so a
                // reading of 1.68 counts as below the band and parks at 8.
                Double diff = (mMinValueValidation - (mMinValueValidation - mMinTolerance));
                // Maps the min tolerance band onto about 17–33: the offset from the band's lower
                // edge is scaled by 16.05 over the tolerance width. Example: min 2, tolerance 1,
                // temperature 1.5 gives ceil(16.05 * 0.5 / 1 + 16.05) = ceil(24.075) = 25.
                Double temperatureToCircle = Math.ceil(((mPercentOfMaxOrMinValue * (temperature - (mMinValueValidation - mMinTolerance))) / diff) + mPercentOfMaxOrMinValue);
                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            // If temperature compare below min value WITH tolerance defined or NON
            else if ((mMinTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMinValueValidation - mMinTolerance)))) < 0) || (mMinTolerance == null && temperature.compareTo(mMinValueValidation) <= 0)) {
                // Without a tolerance, a reading exactly at min sits at 16 (32 / 2 in integer
                // math), the start of the good zone; anything lower parks at 8.
                if (mMinTolerance == null && temperature.doubleValue() == mMinValueValidation.doubleValue()) {
                    mTemperatureIndicator.setProgress(32 / 2);

                } else {
                    mTemperatureIndicator.setProgress(16 / 2);
                }
            }
        }
        // If temperature compare above max
        else if (temperature.compareTo(mMaxValueValidation) >= 0) {
            // Temperature above max within tolerances defined
            if (mMaxTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMaxValueValidation + mMaxTolerance)))) <= 0 && temperature.compareTo(mMaxValueValidation) >= 0) {
                Double diff = ((mMaxValueValidation + mMaxTolerance) - mMaxValueValidation);
                // Mirror of the min band: progress counts down from 83 by the share of tolerance
                // still left above the reading. Example: max 8, tolerance 2, temperature 9 gives
                // ceil(83 - 1 * 16.05 / 2) = ceil(74.975) = 75. A reading exactly at max gives
                // ceil(66.95) = 67.
                Double temperatureToCircle = Math.ceil((mPercentOfMaxGoodValueOneTemperature) - (((mMaxValueValidation + mMaxTolerance - temperature) * mPercentOfMaxOrMinValue) / Math.abs(diff)));
                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            // if temperature compare above max value WITH tolerance defined or NON
            else if ((mMaxTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMaxValueValidation + mMaxTolerance)))) > 0) || (mMaxTolerance == null && temperature.compareTo(mMaxValueValidation) >= 0)) {
                // Without a tolerance, a reading equal to max sits at 83, the end of the good
                // zone. Past the band edge, or above max, the needle parks at 92.
                if (mMaxTolerance == null && temperature.compareTo(mMaxValueValidation) == 0) {
                    mTemperatureIndicator.setProgress((int) mPercentOfMaxGoodValueOneTemperature);
                } else {
                    mTemperatureIndicator.setProgress(92);
                }
            }
        }
        // If temperature compare between min and -max-
        else {
            // Between min and max values : needle in the green area
            Double diff = (mMaxValueValidation - mMinValueValidation);
            // Reached only when min < temperature < max, because the two earlier branches catch
            // both ends. Without tolerances, e.g. min 2, max 8, temperature 5 gives ceil(3 / 6 *
            // 67 + 16.05) = 50. With either tolerance the span maps to 33–67 instead: ceil(3 / 6 *
            // 34 + 33) = 50.
            Double temperatureToCircle = (mMaxTolerance == null && mMinTolerance == null) ? Math.ceil(((temperature - mMinValueValidation) / diff * mPercentOfMaxGoodValueBothTemperature) + mPercentOfMaxOrMinValue) : Math.ceil(((temperature - mMinValueValidation) / diff * mPercentOfMaxGoodValueBothTemperatureWithTolerance) + mPercentOfMaxOrMinValueWithTolerance);
            mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
        }
    }

    /**
     * Manage needles if only max value set up
     *
     * @param temperature current temperature
     */
    private void manageOnlyMaxValueDisplayed(Double temperature) {

        // Half of the max value, used as reference below the max value
        Double middleProgress = Double.parseDouble(String.format(Locale.US, "%.1f", mMaxValueValidation / 2));

        // If temperature is between max value and max value + tolerance
        if (mMaxTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMaxValueValidation + mMaxTolerance)))) <= 0 && temperature.compareTo(mMaxValueValidation) >= 0) {
            // case temperature is equals to max value
            if (temperature.compareTo(mMaxValueValidation) == 0) {
                Double temperatureToCircle;
                // Exactly at max with a tolerance, the needle sits at 67, the boundary between the
                // good zone and the max tolerance band.
                temperatureToCircle = 67.0;

                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            // case temperature and the value are different
            else {
                Double diff = ((mMaxValueValidation + mMaxTolerance) - mMaxValueValidation);

                Double temperatureToCircle;
                // Same band mapping as the two-bound case, e.g. max 8, tolerance 2, temperature 9
                // gives 75.
                temperatureToCircle = Math.ceil((mPercentOfMaxGoodValueOneTemperature)
                        - (((mMaxValueValidation + mMaxTolerance - temperature) * mPercentOfMaxOrMinValue) / Math.abs(diff)));

                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
        }
        // If temperature compare above max value WITH tolerance defined or temperature above max value WITHOUT tolerance defined, full progress go to the right
        else if ((mMaxTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMaxValueValidation + mMaxTolerance)))) > 0) || (mMaxTolerance == null && temperature.compareTo(mMaxValueValidation) > 0)) {
            // Past the rounded band edge, or above max with no tolerance, the needle parks at 92.
            mTemperatureIndicator.setProgress(92);
        }
        // If temperature compare below max value WITH tolerance
        else if (mMaxTolerance != null && temperature.compareTo(mMaxValueValidation) < 0) {
            Double temperatureToCircle;
            // Below max, readings are measured from half of max, rounded to one decimal, so half
            // of max lands at 33 and max at 67. Example: max 8 gives a reference of 4.0, and
            // temperature 6 gives ceil(2 / 4 * 34 + 33) = 50. Temperature 0 gives -1, which the
            // floor below raises to 8.
            temperatureToCircle = Math
                    .ceil((temperature - middleProgress) / Math.abs(middleProgress) * mPercentOfMaxGoodValueBothTemperatureWithTolerance + mPercentOfMaxOrMinValueWithTolerance);

            // keep the needle at 8% minimum
            if (temperatureToCircle > 8) {
                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            } else {
                mTemperatureIndicator.setProgress(8);
            }
        }
        // If temperature compare below max value WITHOUT tolerance
        else {
            // temperature and the value are equals
            if (temperature.compareTo(mMaxValueValidation) == 0) {
                // Reached only with no max tolerance and a reading at or below max. Exactly at
                // max, the needle sits at 83, the end of the good zone.
                Double temperatureToCircle;
                temperatureToCircle = (double) (mPercentOfMaxGoodValueOneTemperature);

                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            // temperature and the value are different
            else {
                Double temperatureToCircle;
                // Without a tolerance, half of max lands at 16.05 and max near 83. For example,
                // max 8 and temperature 6 give ceil(2 / 4 * 67 + 16.05) = ceil(49.55) = 50.
                temperatureToCircle = Math
                        .ceil((temperature - middleProgress) / Math.abs(middleProgress) * mPercentOfMaxGoodValueBothTemperature + mPercentOfMaxOrMinValue);

                // keep the needle at 8% minimum
                if (temperatureToCircle > 8) {
                    mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
                } else {
                    mTemperatureIndicator.setProgress(8);
                }
            }
        }
    }

    /**
     * Manage needles if only min value set up
     *
     * @param temperature current temperature
     */
    private void manageOnlyMinValueDisplayed(Double temperature) {

        // Half of the min value, used as reference above the min value
        Double middleProgress = Double.parseDouble(String.format(Locale.US, "%.1f", mMinValueValidation / 2));

        // If temperature is between min value - tolerance and min value
        if (mMinTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", mMinValueValidation - mMinTolerance))) >= 0 && temperature.compareTo(mMinValueValidation) <= 0) {
            // case temperature is equals to min value
            if (temperature.compareTo(mMinValueValidation) == 0) {
                Double temperatureToCircle;
                // Exactly at min with a tolerance, the needle sits at 33, where the good zone
                // begins.
                temperatureToCircle = (double) mPercentOfMaxOrMinValueWithTolerance;

                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            // case temperature and the value are different
            else {
                Double diff = (mMinValueValidation - (mMinValueValidation - mMinTolerance));
                Double temperatureToCircle;

                // Band mapping as in the two-bound case, e.g. min 4, tolerance 2, temperature 3
                // gives ceil(16.05 * 1 / 2 + 16.05) = 25.
                temperatureToCircle = Math.ceil(((mPercentOfMaxOrMinValue * (temperature - (mMinValueValidation - mMinTolerance)))
                        / Math.abs(diff)) + mPercentOfMaxOrMinValue);

                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
        }
        // If temperature compare below min value WITHOUT tolerance or below min value WITH tolerance defined, full progress go to the left
        else if ((mMinTolerance != null && temperature.compareTo(Double.parseDouble(String.format(Locale.US, "%.1f", (mMinValueValidation - mMinTolerance)))) < 0) || (mMinTolerance == null && temperature.compareTo(mMinValueValidation) < 0)) {
            // Below the rounded band edge, or below min with no tolerance, the needle parks at 8.
            mTemperatureIndicator.setProgress(8);
        }
        // If temperature compare above min value WITH tolerance defined
        else if (mMinTolerance != null && temperature.compareTo(mMinValueValidation) > 0) {
            Double temperatureToCircle;
            // Above min, the distance from min is scaled by half of min, so one half-min step
            // spans the good zone. For example, min 4 gives a reference of 2.0, and temperature 5
            // gives ceil(1 / 2 * 34 + 33) = 50. Results of 92 or more are capped at 92.
            temperatureToCircle = Math.ceil(((temperature - mMinValueValidation)
                    / Math.abs(middleProgress) * mPercentOfMaxGoodValueBothTemperatureWithTolerance) + mPercentOfMaxOrMinValueWithTolerance);

            // cap the needle at 92%
            if (temperatureToCircle < 92) {
                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            else {
                mTemperatureIndicator.setProgress(92);
            }
        }
        // If temperature compare above min value WITHOUT tolerance
        else {
            // temperature and the value are equals
            if (temperature.compareTo(mMinValueValidation) == 0) {
                Double temperatureToCircle;
                // Reached only with no min tolerance and a reading at or above min. Exactly at
                // min, the float 16.05 truncates to 16.
                temperatureToCircle = (double) (mPercentOfMaxOrMinValue);

                mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
            }
            // temperature and the value are different
            else {
                Double temperatureToCircle;
                // Without a tolerance, min 4 and temperature 5 give ceil(1 / 2 * 67 + 16.05) =
                // ceil(49.55) = 50, capped at 92 below.
                temperatureToCircle = Math
                        .ceil((temperature - mMinValueValidation) / Math.abs(middleProgress) * mPercentOfMaxGoodValueBothTemperature + mPercentOfMaxOrMinValue);

                // cap the needle at 92%
                if (temperatureToCircle < 92) {
                    mTemperatureIndicator.setProgress(temperatureToCircle.intValue());
                }
                else {
                    mTemperatureIndicator.setProgress(92);
                }
            }
        }
    }

    public void showNoDeviceConnected() {
        mRootView.findViewById(R.id.no_device_selected).setVisibility(View.VISIBLE);
    }

    /**
     * Reset the displayed temperature value
     */
    public void stopDisplayDeviceData() {
        // Only the text is reset; the needle's position and visibility stay as they are.
        mIndicatorTempValue.setText(" - " + mActivity.getResources().getString(R.string.temperature_unit));
    }

    /**
     * Clear the stop display flag
     */
    public void restartDisplayDeviceData() {
        mStopDisplayData = false;
    }

    public void updateDeviceConnectedData(BluethermReport report) {
        // The string FormaterHelper returns goes through the same ".0" stripping and low-battery
        // coloring as the Device path.
        String batteryStr = FormaterHelper.getNumberToString(report.batteryPercentage, NUMBER_OF_DIGITS, pattern);

        updateBatteryValue(batteryStr, report.batteryPercentage);

        if (serialNumber != null) {
            serialNumber.setVisibility(View.VISIBLE);
            serialNumber.setText("S/N: " + report.serialNumber);
        }
    }

    public void updateDeviceConnectedData(Device device) {
        // Only the first non-null device is applied, and once mDeviceFound is set later calls do
        // nothing. The same flag makes updateTemperatureIndicator reveal the device panel.
        if (device != null && !mDeviceFound) {
            mDeviceFound = true;
            // The device is set to the unit named by the app's temperature_unit string, the same
            // string used as the readout placeholder. A unit matching neither case leaves the
            // device's unit unchanged.
            EnumTemperatureUnit enumTemperatureUnit = EnumTemperatureUnit.getType(mActivity.getResources().getString(R.string.temperature_unit));

            switch (enumTemperatureUnit) {
                case CELSIUS:
                    device.setUnit(Device.Unit.CELSIUS);
                    break;
                case FAHRENHEIT:
                    device.setUnit(Device.Unit.FAHRENHEIT);
                    break;
            }
            // Any trailing ".0" in this string is removed by updateBatteryValue.
            String batteryStr = String.valueOf(device.getBatteryLevel());

            updateBatteryValue(batteryStr, device.getBatteryLevel());
            if (serialNumber != null) {
                serialNumber.setVisibility(View.VISIBLE);
                serialNumber.setText("S/N: " + device.getSerialNumber());
            }
        }
    }

    public void updateIotDeviceConnected(String deviceName, Date lastAlertTime, boolean isDeploymentCompleted) {
        // device_informations is shown only once deployment is complete. The battery label is
        // hidden for IoT sensors, because this method is given no level to show.
        if (isDeploymentCompleted) {
            mRootView.findViewById(R.id.device_informations).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.device_informations).setVisibility(View.GONE);
        }

        battery.setVisibility(View.INVISIBLE);
        if (serialNumber == null || deviceName == null) {
            serialNumber.setVisibility(View.GONE);
        } else {
            serialNumber.setVisibility(View.VISIBLE);
            // The last alert time is formatted with the app's date_alert_format pattern in the
            // device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(mActivity.getString(R.string.date_alert_format), Locale.getDefault());
            serialNumber.setText(deviceName + " - " + sdf.format(lastAlertTime));
        }
    }

    private void updateBatteryValue(String batteryStr, double batteryPercentage) {
        // Remove ".0" of string
        if (batteryStr.endsWith(".0")) {
            batteryStr = batteryStr.substring(0, batteryStr.length() - 2);
        }

        if (battery != null) {
            battery.setVisibility(View.VISIBLE);
            battery.setText(batteryStr + " %");
            // Only readings under 10 change the text color, turning it red.
            if (batteryPercentage < 10.0) {
                battery.setTextColor(mActivity.getResources().getColor(R.color.eezyRed));
            }
        }
    }

    /**
     * Shows the device panel and both labels and hides the no-device notice; hideDeviceData does
     * the reverse.
     */
    public void showDeviceData() {
        mRootView.findViewById(R.id.device_informations).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.no_device_selected).setVisibility(View.GONE);
        battery.setVisibility(View.VISIBLE);
        serialNumber.setVisibility(View.VISIBLE);
    }

    public void hideDeviceData() {
        mRootView.findViewById(R.id.device_informations).setVisibility(View.GONE);
        mRootView.findViewById(R.id.no_device_selected).setVisibility(View.VISIBLE);
        battery.setVisibility(View.INVISIBLE);
        serialNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * For an IoT sensor with no data: the serial label carries the no-data message in place of a
     * name and alert time.
     */
    public void showIotNoData() {
        mRootView.findViewById(R.id.device_informations).setVisibility(View.VISIBLE);
        serialNumber.setVisibility(View.VISIBLE);
        battery.setVisibility(View.INVISIBLE);
        serialNumber.setText(mActivity.getString(R.string.iot_no_data));
    }

    public void stopAnimation() {
    }
}
