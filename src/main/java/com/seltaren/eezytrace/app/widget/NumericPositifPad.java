/*
 * Custom LinearLayout that inflates a twelve-key pad of digits 0 to 9, an erase key and a run key
 * into a GridView, and forwards each key press to a registered listener. Every constructor runs
 * initLayout, which inflates the layout, resets the tracked input and wires the grid click
 * handler. The handler keeps its own copy of the typed text only to enforce the limit set through
 * setMaxCharacters. Digits are appended to that copy, erase empties it, and the run key leaves it
 * unchanged. Until a listener is registered, presses are ignored entirely.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.CalculatorWithImageAdapter;

import java.util.ArrayList;

public class NumericPositifPad extends LinearLayout {

    // ============================================================================================
    // Class Members
    // ============================================================================================

    private GridView                    mGridValues;
    /**
     * Digits typed so far, tracked only to compare its length with mMaxCharacters; it is private,
     * so the listener gets each digit through onItemClick instead.
     */
    private String                      mInputValue;
    /**
     * Limit on digits accepted. With the default of 0 the first check in the click handler matches
     * every digit key, so each one shows the toast and nothing is appended until a positive limit
     * is set.
     */
    private int                         mMaxCharacters              = 0;

    /**
     * Receiver of key presses; while it is null the click handler does nothing, so digits pressed
     * then are neither forwarded nor counted.
     */
    protected NumericPositifPadListener mListener               = null;

    // ============================================================================================
    // Listener Classes
    // ============================================================================================

    private AdapterView.OnItemClickListener mItemClickedHandler = new AdapterView.OnItemClickListener() {
                                                                    // Maps a grid position to its key, then picks one of
                                                                    // four outcomes from the key type and the current
                                                                    // input length.
                                                                    public void onItemClick(AdapterView<?> parent, View v,
                                                                            int position, long id) {

                                                                        if (mListener != null) {

                                                                            // The adapter is the CalculatorWithImageAdapter set
                                                                            // in initLayout, so the cast holds.
                                                                            PadTextImage item = ((CalculatorWithImageAdapter) mGridValues.getAdapter()).getItem(position);
                                                                            // Only digit keys are blocked at the limit, so erase
                                                                            // and run still work on a full input. Example: with
                                                                            // a limit of 3 and input "123", pressing 5 shows the
                                                                            // toast and the input stays "123", while pressing
                                                                            // erase still clears it.
                                                                            if (mInputValue.length() >= mMaxCharacters
                                                                                    && item.getTypeTouch() == TouchPad.NUMBER) {
                                                                                Toast.makeText(getContext(),
                                                                                        R.string.calculator_max_character,
                                                                                        Toast.LENGTH_LONG).show();
                                                                            } else if (item.getTypeTouch() == TouchPad.ERASE) {

                                                                                // Erase clears the whole tracked input, not just the
                                                                                // last digit, so the length count restarts from
                                                                                // zero.
                                                                                mListener.onEraseClick();
                                                                                mInputValue = "";

                                                                            } else if (item.getTypeTouch() == TouchPad.RUN) {
                                                                                // Run only notifies; the tracked input is kept, so a
                                                                                // later digit still counts against the same limit.
                                                                                mListener.onRunClick();
                                                                            } else {

                                                                                // Reached only by digit keys under the limit, since
                                                                                // erase and run are caught above, so the item text
                                                                                // here is never null.
                                                                                mListener.onItemClick(item.getItem());
                                                                                mInputValue += item.getItem();

                                                                            }
                                                                        }
                                                                    }
                                                                };

    /**
     * Interface listener that handle the click on key.
     */
    public interface NumericPositifPadListener {

        /**
         * Receives the text of one digit key, one call per accepted press.
         */
        void onItemClick(String item);

        /**
         * Called on the erase key; the pad then empties its tracked input.
         */
        void onEraseClick();

        /**
         * Called on the run key; the pad's tracked input is left unchanged.
         */
        void onRunClick();

    }

    /**
     * Different type of touch
     *
     */
    public enum TouchPad {

        NUMBER,
        ERASE,
        RUN

    }

    /**
     * Key of the pad.
     */
    public class PadTextImage {

        /**
         * Digit keys set item and leave ressource null; erase and run set a drawable ressource and
         * leave item null.
         */
        private TouchPad typeTouch;
        private String   item;
        private Integer  ressource;

        PadTextImage(TouchPad typeTouch, String item, Integer ressource) {

            this.typeTouch = typeTouch;
            this.item = item;
            this.ressource = ressource;

        }

        /**
         * Gets type touch.
         *
         * @return the type touch
         */
        public TouchPad getTypeTouch() {
            return typeTouch;
        }

        /**
         * Gets item.
         *
         * @return the item
         */
        public String getItem() {
            return item;
        }

        /**
         * Gets ressource.
         *
         * @return the ressource
         */
        public Integer getRessource() {
            return ressource;
        }
    }

    // ============================================================================================
    // Constructors and Initialization
    // ============================================================================================

    public NumericPositifPad(Context context) {

        super(context);
        // Each constructor runs initLayout, so the pad is usable whichever constructor creates it.
        initLayout();

    }

    public NumericPositifPad(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initLayout();

    }

    public NumericPositifPad(Context context, AttributeSet attrs) {

        super(context, attrs);
        initLayout();

    }

    // ============================================================================================
    // Private Functions
    // ============================================================================================

    private ArrayList<PadTextImage> createPad() {

        // List order is the key order the adapter receives: 1 to 9, then erase, 0 and run.
        ArrayList<PadTextImage> list = new ArrayList<>();
        list.add(new PadTextImage(TouchPad.NUMBER, "1", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "2", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "3", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "4", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "5", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "6", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "7", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "8", null));
        list.add(new PadTextImage(TouchPad.NUMBER, "9", null));
        list.add(new PadTextImage(TouchPad.ERASE, null, R.drawable.back));
        list.add(new PadTextImage(TouchPad.NUMBER, "0", null));
        list.add(new PadTextImage(TouchPad.RUN, null, R.drawable.checked_3_));
        return list;

    }

    private void initLayout() {

        // inflate view widget
        inflate(getContext(), R.layout.layout_numeric_positif_pad, this);

        // Reset before the click handler can run, because the handler reads its length on the
        // first digit.
        mInputValue = "";

        // Found only after inflate has added the layout's children to this view.
        mGridValues = findViewById(R.id.gridValues);

        CalculatorWithImageAdapter calculatorWithImageAdapter = new CalculatorWithImageAdapter(getContext(),
                R.layout.grid_calculator_image_item, createPad());

        mGridValues.setAdapter(calculatorWithImageAdapter);

        // activate listeners

        mGridValues.setOnItemClickListener(mItemClickedHandler);

    }

    // ============================================================================================
    // Public Accessors
    // ============================================================================================

    public NumericPositifPadListener getNumericPadListener() {

        return mListener;

    }

    // ============================================================================================
    // Public Mutators
    // ============================================================================================

    public void setNumericPositifPadListener(NumericPositifPadListener listener) {

        // Can be set at any time; presses made while it is null are lost.
        mListener = listener;

    }

    /**
     * Sets max characters.
     *
     * @param maxCharacters
     *            the max characters by default is 0
     */
    public void setMaxCharacters(int maxCharacters) {
        // Applies to later presses only. Input already longer than the new limit is kept, and
        // further digits are refused until erase.
        mMaxCharacters = maxCharacters;
    }

}
