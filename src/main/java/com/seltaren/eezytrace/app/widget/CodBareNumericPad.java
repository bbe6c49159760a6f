/*
 * Shows a three-column RecyclerView keypad of digits, parentheses and a localized erase key, and
 * builds a text value from taps. Construction inflates the layout, gets the key labels and the
 * adapter item layout through overridable getters, sets up the grid and attaches the click
 * handler. Each tap either clears the value and calls onEraseClick, or appends the key text and
 * passes the whole value to the listener after 200 ms. Taps do nothing while no listener is set.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.BarcodeCalculatorAdapter;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;

public class CodBareNumericPad extends RelativeLayout {

    /**
     * Key labels in grid order; the erase key is recognised only by equality with the last entry,
     * so it must stay last.
     */
    protected String[] CALCULATOR_ITEMS;

    private final String MINUS = "-";
    private final int MAX_CHARACTERS = 128;

    protected RecyclerView mGridValues;
    protected RecyclerView mGridErase;
    /**
     * Text typed so far. The click handler calls length() on it, so it must not be null. Erase,
     * initPad and disableNumericPad reset it to empty.
     */
    protected String mInputValue;
    protected NumericPad.NumericPadListener mListener = null;

    private int nbDigitAfterComa = 1;

    GridLayoutManager mLayoutManager;
    BarcodeCalculatorAdapter mAdapter;
    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            if (mListener != null) {

                // At 128 characters every key except erase only shows the toast.
                if(mInputValue.length() >= MAX_CHARACTERS
                        && !CALCULATOR_ITEMS[CALCULATOR_ITEMS.length-1].equals(mAdapter.getItem(position))) {

                    Toast.makeText(getContext(), R.string.calculator_max_character, Toast.LENGTH_LONG)
                            .show();

                } else {

                    String value = mAdapter.getItem(position);

                    // Erase still works at the limit, so a full value can always be cleared.
                    if (CALCULATOR_ITEMS[CALCULATOR_ITEMS.length-1].equals(value)) {
                        mInputValue = "";
                        if(mListener != null) {
                            mListener.onEraseClick();
                        }
                    } else {
                        mInputValue += value;
                        // The runnable reads mInputValue when it runs, not when it is posted, so
                        // tapping 1 then 2 within 200 ms delivers "12" twice.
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

    public CodBareNumericPad(Context context) {

        super(context);

        initLayout();
    }

    public CodBareNumericPad(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    public CodBareNumericPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();
    }


    /**
     * Runs from every constructor; the value and the key labels must exist before the adapter is
     * built and clicks are enabled.
     */
    protected void initLayout() {
        inflate(getContext(), R.layout.layout_numeric_pad_cod_bar, this);

        mInputValue = "";

        CALCULATOR_ITEMS =  CALCULATOR_ITEMS = getCalculaterItems();

        mGridValues = (RecyclerView) findViewById(R.id.gridValues);

        initLayoutAdapters();

        enableNumericPad();
    }

    public void initLayoutAdapters(){
        SpacesItemDecoration decoration = new SpacesItemDecoration(2, 3);
        mGridValues.addItemDecoration(decoration);
        // Three spans per row; setupAdapter lets some items take the whole row.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridValues.setLayoutManager(mLayoutManager);

        mAdapter = new BarcodeCalculatorAdapter(getContext(), getResourceId(), CALCULATOR_ITEMS);
        mGridValues.setAdapter(mAdapter);
        setupAdapter();
    }

    public void setupAdapter() {

        // The argument is an adapter position; view type 0 takes one of three spans and view type
        // 1 fills a whole row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int viewType) {
                switch (mAdapter.getItemViewType(viewType)) {

                    case 0:
                        return 1; // We want 1 column

                    case 1:
                        return 3; // We want 3 columns

                    default:
                        return -1;
                }
            }
        });
    }

    public void enableNumericPad() {
        ItemClickSupport.addTo(mGridValues).setOnItemClickListener(mItemClickedHandler);

    }

    /**
     * Clears the value and detaches the click handler; enableNumericPad attaches it again. A
     * callback already posted still runs and reports the now empty value.
     */
    public void disableNumericPad() {

        mInputValue = "";

        ItemClickSupport.addTo(mGridValues).setOnItemClickListener(null);

    }

    public NumericPad.NumericPadListener getNumericPadListener() {
        return mListener;
    }

    public void setNumericPadListener(NumericPad.NumericPadListener listener) {
        this.mListener = listener;
    }

    public void setNbDigitAfterComa(int nbDigitAfterComa) {
        this.nbDigitAfterComa = nbDigitAfterComa;
    }

    /**
     * Replaces the value without notifying the listener; the next key appends to it.
     */
    public void setInputValue(String inputValue) {
        this.mInputValue = inputValue;
    }

    public interface NumericPadListener {

        void onItemClick(String value);

        void onEraseClick();
    }

    public void initPad() {
        mInputValue = "";
    }

    /**
     * Item layout given to the adapter. It is called during construction, so an override cannot
     * rely on its own subclass's fields being initialized yet.
     */
    public int getResourceId(){
        return R.layout.grid_barcode_alphabet_item;
    }

    /**
     * The erase label comes from resources and goes last, where the click handler looks for it.
     */
    public String[] getCalculaterItems(){
        return new String[]{ "1","2","3","4","5","6","7","8","9","0","(",")",getResources().getString(R.string.calculator_erase) };
    }

}
