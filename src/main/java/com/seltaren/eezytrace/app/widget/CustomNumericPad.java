/*
 * Turns grid key taps into a number string held in mInputValue. Each key is checked against the
 * rules on length, sign, point, leading zero and digits after the point. When the result passes
 * FormaterHelper.isNumeric, the whole string goes to NumericPadListener after 200 ms. The erase
 * key empties the string and calls onEraseClick. enableNumericPad and disableNumericPad attach or
 * detach both handlers, and subclasses only supply the keys through getPadItems, which is read
 * while the layout is built.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.CalculatorAdapter;
import com.seltaren.eezytrace.helper.FormaterHelper;

/**
 * Base of the numeric keypads of the control screens: a grid of keys and a separate erase key.
 * The pad builds the typed number itself (at most 7 characters, a limited number of digits after
 * the decimal point) and hands the whole text to its listener after each key. Subclasses choose
 * the keys.
 */
public abstract class CustomNumericPad extends RelativeLayout {

    protected static final String KEY_SIGN = "+/-";
    protected static final String KEY_POINT = ".";
    protected static final String KEY_ZERO = "0";

    private static final String MINUS = "-";
    /**
     * Counts every character, including the minus sign and the point. Example: "-123.45" is at the
     * limit.
     */
    private static final int MAX_CHARACTERS = 7;

    protected GridView mGridValues;
    protected GridView mGridErase;
    protected String mInputValue;
    protected NumericPadListener mListener = null;

    /**
     * Digits allowed after the point, 1 unless setNbDigitAfterComa changes it.
     */
    private int nbDigitAfterComa = 1;

    private final AdapterView.OnItemClickListener mItemClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Without a listener, taps change nothing, not even mInputValue.
            if (mListener == null) {
                return;
            }
            // At seven characters every grid key is refused with a message, the sign and the point
            // included. Only erase still works.
            if (mInputValue.length() >= MAX_CHARACTERS) {
                Toast.makeText(getContext(), R.string.calculator_max_character, Toast.LENGTH_LONG).show();
                return;
            }

            String value = ((CalculatorAdapter) mGridValues.getAdapter()).getItem(position);

            if (KEY_SIGN.equals(value)) {
                // The sign toggles: "5" becomes "-5" and "-5" becomes "5".
                if (mInputValue.startsWith(MINUS)) {
                    // Removes only the leading minus, so "-12.5" becomes "12.5".
                    mInputValue = mInputValue.substring(1);
                } else {
                    mInputValue = MINUS + mInputValue;
                }
            } else if (KEY_POINT.equals(value)) {
                // A point typed first, or right after the sign, gets a zero in front of it; a
                // second point is ignored.
                if (mInputValue.isEmpty() || mInputValue.equals(MINUS)) {
                    // Example: "" becomes "0." and "-" becomes "-0.".
                    mInputValue += KEY_ZERO + KEY_POINT;
                } else if (!mInputValue.contains(KEY_POINT)) {
                    mInputValue += KEY_POINT;
                }
            } else if (mInputValue.equals(KEY_ZERO)) {
                // A lone zero is replaced, so there is never a leading zero.
                mInputValue = value;
            } else if (mInputValue.equals(MINUS + KEY_ZERO)) {
                // Example: "-0" followed by 7 gives "-7".
                mInputValue = MINUS + value;
            } else {
                int indexPoint = mInputValue.indexOf(KEY_POINT);
                // With n digits allowed after the point, the point stands at length - n - 1 once
                // they are all typed.
                if (indexPoint != -1 && indexPoint == mInputValue.length() - nbDigitAfterComa - 1) {
                    if (nbDigitAfterComa == 1) {
                        Toast.makeText(getContext(), R.string.calculator_only_one, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(),
                                getResources().getString(R.string.calculator_only_x_after_comma, nbDigitAfterComa),
                                Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                mInputValue += value;
            }

            // A trailing point is left out of the number check only: "12." is sent as typed, a
            // lone "-" is not sent.
            String valueToCheck = mInputValue.endsWith(KEY_POINT)
                    ? mInputValue.substring(0, mInputValue.length() - 1) : mInputValue;
            if (FormaterHelper.isNumeric(valueToCheck)) {
                final String typedValue = mInputValue;
                // The value is captured now, so keys typed within the 200 ms do not change what
                // this post sends. Each accepted key sends its own post, in order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked again at run time, so one cleared during the
                        // delay is not called.
                        if (mListener != null) {
                            mListener.onItemClick(typedValue);
                        }
                    }
                }, 200);
            }
        }
    };

    private final AdapterView.OnItemClickListener mEraseClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Erase clears the whole number.
            mInputValue = "";
            if (mListener != null) {
                // The listener is only told of the clear. No value is sent to it.
                mListener.onEraseClick();
            }
        }
    };

    public CustomNumericPad(Context context) {
        super(context);
        initLayout();
    }

    public CustomNumericPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CustomNumericPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * The keys of the grid, in grid order (three columns).
     */
    protected abstract String[] getPadItems();

    private void initLayout() {
        // getPadItems is called from the constructor, so subclasses must return data that does not
        // rely on their own fields being set. A static array meets this.
        inflate(getContext(), R.layout.layout_numeric_pad, this);

        // Starts empty so the first key is read as the first character.
        mInputValue = "";

        mGridValues = findViewById(R.id.gridValues);
        mGridErase = findViewById(R.id.gridErase);

        mGridValues.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_item, getPadItems()));
        mGridErase.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_erase,
                new String[] { getResources().getString(R.string.calculator_erase) }));

        // The pad accepts keys right after construction.
        enableNumericPad();
    }

    public void enableNumericPad() {
        mGridValues.setOnItemClickListener(mItemClickedHandler);
        mGridErase.setOnItemClickListener(mEraseClickedHandler);
    }

    /**
     * Keys do nothing until enableNumericPad; the number typed so far is dropped.
     */
    public void disableNumericPad() {
        mInputValue = "";
        mGridValues.setOnItemClickListener(null);
        mGridErase.setOnItemClickListener(null);
    }

    /**
     * Starts a new number; the listener is not told.
     */
    public void initPad() {
        mInputValue = "";
    }

    public void setNumericPadListener(NumericPadListener listener) {
        this.mListener = listener;
    }

    /**
     * Takes effect from the next digit key. Characters already typed are not trimmed.
     */
    public void setNbDigitAfterComa(int nbDigitAfterComa) {
        this.nbDigitAfterComa = nbDigitAfterComa;
    }

    public interface NumericPadListener {

        /**
         * Called with the whole number typed so far.
         */
        void onItemClick(String value);

        void onEraseClick();
    }
}
