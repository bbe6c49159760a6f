/*
 * Drives a temperature pad for a connected thermometer: a record/reset button that appears once a
 * device reports, and a defrosting toggle. updateValue is called with device readings and caches
 * the first sensor's value as text, but only while record is not pressed, so pressing record
 * freezes the value that is reported. The record button sends the new pressed state and the cached
 * text to onMeasure, and the defrosting toggle reports its selected state through
 * onDefrostingButtonSelected. Views are looked up in onActivityCreated, so updateValue and the
 * defrosting methods need it to have run, and the listener must be set before a button is clicked.
 */
package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.helper.FormaterHelper;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.Sensor;

public class BlueThermFragment extends Fragment {
    /**
     * Digit count handed to FormaterHelper when formatting a reading.
     */
    private static final int NUMBER_OF_DIGITS = 1;
    private static final String ARG_PARAM1 = "tempValue";
    private static final String ARG_PARAM2 = "mTempUnit";
    private static final String ARG_PARAM_DEFROSTING = "defrostingMode";
    private static String ARG_PARAM_DEFROSTING_DISABLE = "disable_defrost_button";
    View mRootView;
    private RelativeLayout recButon;
    private RelativeLayout mDefrostingButton;
    private TextView record;
    private ImageView imageRecod;
    /**
     * True after record is pressed: the cached reading stops updating and the button shows the
     * reset text and icon.
     */
    private boolean recordIspressed;
    /**
     * Last formatted reading, sent with onMeasure; stays null until updateValue has read a sensor.
     */
    private String amountDoubleFormated;
    /**
     * Becomes true on the first updateValue call; the button can only return from reset to record
     * once this is set.
     */
    private boolean mDeviceFound;
    public OnTemperatureActionListener onTemperatureListener;
    private String pattern = "#";


    public static BlueThermFragment newInstance(String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        BlueThermFragment fragment = new BlueThermFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs the two defrosting flags that onActivityCreated reads back to configure the defrosting
     * button.
     */
    public static BlueThermFragment newInstance(boolean defrostingMode, boolean disable_defrost_button) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_DEFROSTING, defrostingMode);
        args.putBoolean(ARG_PARAM_DEFROSTING_DISABLE, disable_defrost_button);

        BlueThermFragment fragment = new BlueThermFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnTemperatureActionListener {
        void onMeasure(boolean result, String temperature);

        void onDefrostingButtonSelected(boolean selected);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bluetherm_pad, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recButon = (RelativeLayout) mRootView.findViewById(R.id.record_temp);
        mDefrostingButton = (RelativeLayout) mRootView.findViewById(R.id.degivrage_btn);
        record = (TextView) mRootView.findViewById(R.id.record_temp_text_view);
        imageRecod = (ImageView) mRootView.findViewById(R.id.button_rec_img);

        recButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is told the state the button is moving to: the first press sends
                // true with the current reading, the next press sends false.
                onTemperatureListener.onMeasure(!recordIspressed, amountDoubleFormated);

                // Pressing while not pressed switches to the reset look and freezes the reading;
                // pressing again restores the record look only when a device has been found,
                // otherwise the button stays in the reset state.
                if (!recordIspressed) {
                    record.setText(getString(R.string.button_reset));
                    record.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyGrayDark));
                    imageRecod.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_refresh));
                    recordIspressed = true;
                } else if (mDeviceFound) {
                    record.setText(getString(R.string.button_record));
                    record.setTextColor(ContextCompat.getColor(getActivity(), R.color.eezyRed));
                    imageRecod.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.icon_record));
                    recordIspressed = false;
                }
            }
        });

        // Hidden until updateValue first runs and makes it visible.
        recButon.setVisibility(View.GONE);

        if (getArguments() != null) {
            boolean defrostingMode = getArguments().getBoolean(ARG_PARAM_DEFROSTING);
            boolean defrostModeDisabled = getArguments().getBoolean(ARG_PARAM_DEFROSTING_DISABLE);
            if (defrostingMode) {
                showDefrostingButton();
            } else {
                showDefrostingButton();
            }

            // With the disable flag set, the button is shown selected and can no longer be
            // toggled.
            if (defrostModeDisabled) {
                enableDefrostingButton(defrostModeDisabled);
            }
        }
    }

    public void updateValue(Device device) {
        // On the first report from a device, the pad is reset to the record state so a fresh
        // reading can be captured.
        if (device != null && !mDeviceFound) {
            recordIspressed = false;
            record.setText(getString(R.string.button_record));
        }

        mDeviceFound = true;
        recButon.setVisibility(View.VISIBLE);

        // While record is pressed the cached string is left untouched, so the value sent on the
        // following press is the one that was frozen.
        if (!recordIspressed) {
            Sensor sensor = device.getSensor(0);
            // Takes sensor 0 of the device and converts its reading into the device's current unit
            // with inCurrentUnits.
            float temp = sensor.getDevice().inCurrentUnits(sensor.getReading());
            // The value -9999.0 is shown as "-" instead of being formatted.
            if (temp == -9999.0F) {
                amountDoubleFormated = "-";
            } else {
                amountDoubleFormated = FormaterHelper.getNumberToString(temp, NUMBER_OF_DIGITS, pattern);
            }
        }
    }


    public void setOnTemperatureListener(OnTemperatureActionListener onTemperatureActionListener) {
        this.onTemperatureListener = onTemperatureActionListener;
    }

    public void showDefrostingButton() {
        // The click listener is attached each time the button is shown, so it also restores clicks
        // removed by enableDefrostingButton.
        mDefrostingButton.setVisibility(View.VISIBLE);
        mDefrostingButton.setOnClickListener(mDefrostingClickListener);
    }

    /**
     * Always marks the button selected; when disable is true it also disables the view and removes
     * its click listener so the selection stays fixed.
     */
    public void enableDefrostingButton(boolean disable) {
        mDefrostingButton.setSelected(true);
        if (disable) {
            mDefrostingButton.setEnabled(false);
            mDefrostingButton.setOnClickListener(null);
        }
    }

    public void hideDefrostingButton() {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        mDefrostingButton.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener mDefrostingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the selected state first, then reports the new state to the listener.
            mDefrostingButton.setSelected(!mDefrostingButton.isSelected());
            onTemperatureListener.onDefrostingButtonSelected(mDefrostingButton.isSelected());
        }
    };
}
