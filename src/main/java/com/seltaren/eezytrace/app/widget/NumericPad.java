/*
 * Builds a signed decimal number from taps on a twelve-key GridView (digits, "+/-", "0", ".") and
 * a separate one-key erase grid. The main click handler edits mInputValue by key type, limiting it
 * to seven characters and to nbDigitAfterComa digits after the point. If the value, with any
 * trailing point removed, passes FormaterHelper.isNumeric, the handler then reports it to the
 * listener after 200 ms. The erase grid clears the value and calls onEraseClick. enableNumericPad
 * attaches both handlers and disableNumericPad removes them.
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

public class NumericPad extends RelativeLayout {

    /**
     * Order matters: the handler finds "+/-" at index 9, "0" second to last and the point last.
     */
    protected final String[] CALCULATOR_ITEMS = { "1","2","3","4","5","6","7","8","9","+/-","0","." };

    protected String[] CALCULATOR_ERASE;

    private final String MINUS = "-";
    /**
     * Every character counts towards the limit, including a minus and the point, so "-12.5" uses
     * five.
     */
    private final int MAX_CHARACTERS = 7;

    protected GridView mGridValues;
    protected GridView mGridErase;
    protected String mInputValue;
    protected NumericPadListener mListener = null;

    /**
     * Largest number of digits allowed after the point; 1 by default.
     */
    private int nbDigitAfterComa = 1;

    private AdapterView.OnItemClickListener mItemClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            if(mListener != null) {

                // At the limit every key of this grid is refused, including "+/-"; erase lives in
                // the other grid and is unaffected.
                if(mInputValue.length() >= MAX_CHARACTERS) {

                    Toast.makeText(getContext(), R.string.calculator_max_character, Toast.LENGTH_LONG)
                            .show();

                } else {

                    // The cast requires the values grid to hold a CalculatorAdapter, which both
                    // adapter setup methods provide.
                    String value = ((CalculatorAdapter) mGridValues.getAdapter()).getItem(position);

                    // If we press "+/-"
                    if (CALCULATOR_ITEMS[9].equals(value)) {
                        // Toggles the leading minus: "12" becomes "-12" and back again, and an
                        // empty value becomes "-".
                        if (mInputValue.length() > 0 && mInputValue.startsWith(MINUS)) {
                            mInputValue = mInputValue.substring(1, mInputValue.length());
                        } else {
                            mInputValue = MINUS + mInputValue;
                        }
                    }

                    // If we press the comma
                    else if (CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 1].equals(value)){

                        // And we have no digits before hand
                        if(mInputValue.isEmpty()) {
                            mInputValue = CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 2] + value; // We add the zero before the comma
                        }

                        // and there are not comma yet.
                        else if (!mInputValue.contains(CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 1])) {

                            // If the string is "-"
                            if (mInputValue.equals(MINUS)) {

                                // We add zero before the comma
                                mInputValue += CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 2] + value;
                            }

                            // Otherwise it's an ordinary number
                            else {

                                // Reached only when no point is present yet, so "-3" becomes
                                // "-3."; a second point leaves the value unchanged.
                                mInputValue += value;
                            }
                        }

                    } else {

                        // A lone "0" is replaced rather than extended, so "0" then "5" gives "5"
                        // and leading zeros do not build up.
                        if(mInputValue.equals(CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 2])){
                            mInputValue = value;
                        }

                        else {

                            int indexComma = mInputValue.indexOf(CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 1]);

                            // True once nbDigitAfterComa digits follow the point. With 1, "3.5"
                            // has the point at 1 = 3-1-1, so a further digit is refused. With 2,
                            // "3.5" gives 3-2-1 = 0, so "3.55" is allowed. With 0, "3." already
                            // matches, so no fraction digits are accepted.
                            if(indexComma != -1
                                    && indexComma == mInputValue.length() - nbDigitAfterComa -1) {

                                // A limit of 1 uses a fixed message; any other limit is formatted
                                // into the message.
                                if(nbDigitAfterComa == 1) {
                                    Toast.makeText(getContext(), R.string.calculator_only_one, Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(getContext(), getResources().getString(R.string.calculator_only_x_after_comma, nbDigitAfterComa), Toast.LENGTH_LONG)
                                            .show();
                                }

                            } else {

                                mInputValue += value;
                            }
                        }
                    }

                    // The trailing point is removed only for the numeric check, so "3." is tested
                    // as "3" while the listener still receives "3.". Refused keys also reach this
                    // step and report the unchanged value again.
                    String valueWithNoComma = mInputValue;
                    if (mInputValue.endsWith(CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 1])){
                        valueWithNoComma = valueWithNoComma.replace(CALCULATOR_ITEMS[CALCULATOR_ITEMS.length - 1], "");
                    }

                    if(FormaterHelper.isNumeric(valueWithNoComma)) {
                        // The runnable reads mInputValue when it runs, so quick taps each report
                        // the latest value.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onItemClick(mInputValue);
                                }
                            }
                        }, 200);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mEraseClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Clears the value even when no listener is set, unlike the main handler.
            mInputValue = "";

            if(mListener != null) {
                mListener.onEraseClick();
            }
        }
    };

    public NumericPad(Context context) {

        super(context);

        initLayout();
    }

    public NumericPad(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    public NumericPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }


    /**
     * Sets the empty value and both adapters before enabling clicks, since both handlers read
     * them.
     */
    protected void initLayout() {
        inflate(getContext(), R.layout.layout_numeric_pad, this);

        mInputValue = "";

        CALCULATOR_ERASE = new String[] { getResources().getString(R.string.calculator_erase) };

        mGridValues = (GridView) findViewById(R.id.gridValues);
        mGridErase = (GridView) findViewById(R.id.gridErase);

        initLayoutAdapters();

        enableNumericPad();
    }

    private void initLayoutAdapters() {
        mGridValues.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_item, CALCULATOR_ITEMS));
        mGridErase.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_erase, CALCULATOR_ERASE));
    }

    /**
     * Swaps in smaller item layouts with the same keys. The handlers fetch the adapter at click
     * time, so they keep working without being attached again.
     */
    public void initLayoutAdaptersForSmallDisplay() {
        mGridValues.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_small_item, CALCULATOR_ITEMS));
        mGridErase.setAdapter(new CalculatorAdapter(getContext(), R.layout.grid_calculator_small_erase, CALCULATOR_ERASE));
    }

    public void enableNumericPad() {
        mGridValues.setOnItemClickListener(mItemClickedHandler);
        mGridErase.setOnItemClickListener(mEraseClickedHandler);

    }

    /**
     * Clears the value and detaches both handlers; a callback already posted still runs and
     * reports the empty value.
     */
    public void disableNumericPad() {

        mInputValue = "";

        mGridValues.setOnItemClickListener(null);
        mGridErase.setOnItemClickListener(null);

    }

    public NumericPadListener getNumericPadListener() {
        return mListener;
    }

    public void setNumericPadListener(NumericPadListener listener) {
        this.mListener = listener;
    }

    /**
     * Read on each digit tap, so a change applies from the next key.
     */
    public void setNbDigitAfterComa(int nbDigitAfterComa) {
        this.nbDigitAfterComa = nbDigitAfterComa;
    }

    public interface NumericPadListener {

        void onItemClick(String value);

        void onEraseClick();
    }

    /**
     * Resets the value without calling either listener method.
     */
    public void initPad() {
        mInputValue = "";
    }

}
