/*
 * A filter bar that turns user choices into IListener calls. The segmented radio group picks a
 * conformity filter, the date switch toggles display by end date, the filter button asks the
 * listener to open the filter fragment, and a badge shows the number of active filters. A search
 * bar is inflated lazily from a view stub and takes the place of the search button, and
 * closeSearch brings the button back. init(IListener, ...) must run before any user interaction,
 * since the handlers call mListener without a null check.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seltaren.eezyandroidlib.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class EezyRecordFilterBarView extends ConstraintLayout implements EezySearchBarView.IListener{

    private View mRootView;
    private RadioButton mRadioButtonOne;
    private RadioButton mRadioButtonTwo;
    private RadioButton mRadioButtonThree;
    private SegmentedGroup mSegmentedRadioButton;

    private ViewStub mSearchViewStub;
    private FrameLayout mSearchButtonFrameLayout;
    private EezySearchBarView mEezySearchBarView;

    private Switch mDateSwitch;

    private IListener mListener;
    private TextView mFilterAmountTextView;

    public EezyRecordFilterBarView(Context context) {
        super(context);
        init();
    }

    public EezyRecordFilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EezyRecordFilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this. The search button starts gone and has no click listener until
     * closeSearch attaches one.
     */
    private void init(){
        mRootView = inflate(getContext(), R.layout.eezy_record_filter_bar_layout, this);
        mSegmentedRadioButton = mRootView.findViewById(R.id.eezyRecordFilterBar_segmentedradiobutton);
        mRadioButtonOne = mRootView.findViewById(R.id.eezyRecordFilterBar_radiobutton_one);
        mRadioButtonTwo = mRootView.findViewById(R.id.eezyRecordFilterBar_radiobutton_two);
        mRadioButtonThree = mRootView.findViewById(R.id.eezyRecordFilterBar_radiobutton_three);
        mSearchViewStub = mRootView.findViewById(R.id.eezyRecordFilterBar_viewstub_search);
        mSearchButtonFrameLayout = mRootView.findViewById(R.id.eezyRecordFilterBar_framelayout_search);
        mDateSwitch = mRootView.findViewById(R.id.eezyRecordFilterBar_switch_date);
        mFilterAmountTextView = mRootView.findViewById(R.id.eezyRecordFilterBar_textview_filter_amount);
        View recordFlterButton = mRootView.findViewById(R.id.recordFilterButton);
        recordFlterButton.setOnClickListener(mRecordFilterButtonClickListener);

        mSegmentedRadioButton.setTintColor(getResources().getColor(R.color.bondi_blue), getResources().getColor(R.color.eezyWhite));
        mSegmentedRadioButton.setOnCheckedChangeListener(mRadioOnCheckedChangeListener);
        mSearchButtonFrameLayout.setVisibility(View.GONE);

        mDateSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

    }

    /**
     * The three tab labels are string resource ids, applied in order to the three radio buttons.
     */
    public void init(IListener listener, int tab1NameId, int tab2NameId, int tab3NameId){
        mListener = listener;
        mRadioButtonOne.setText(tab1NameId);
        mRadioButtonTwo.setText(tab2NameId);
        mRadioButtonThree.setText(tab3NameId);
    }

    private RadioGroup.OnCheckedChangeListener mRadioOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int radioButtonID) {
            // Maps the checked button by its child index, not its id: index 0 reports ALL, 1
            // reports BUTTON_1 and 2 reports BUTTON_2. Any other index reports nothing.
            View radioButton = radioGroup.findViewById(radioButtonID);
            int idx = radioGroup.indexOfChild(radioButton);

            switch(idx) {
                case 0:
                    mListener.displayByConformity(EnumRadioGroup.ALL);
                    break;
                case 1:
                    mListener.displayByConformity(EnumRadioGroup.BUTTON_1);
                    break;
                case 2:
                    mListener.displayByConformity(EnumRadioGroup.BUTTON_2);
                    break;
                default:
                    break;
            }
        }
    };

        /**
         * Set just before a programmatic setChecked so that the resulting callback is not reported
         * to the listener; the callback clears it again.
         */
        private boolean mIsProgrammaticalyChecked;
        private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!mIsProgrammaticalyChecked) {
                    mListener.displayByDate(isChecked);
            }
            mIsProgrammaticalyChecked = false;
        }
    };


    /**
     * Checks the date switch without reporting displayByDate to the listener.
     */
    public void setDisplayRecordByEndDate() {
        mIsProgrammaticalyChecked = true;
        mDateSwitch.setChecked(true);

    }

    public enum EnumRadioGroup {
        ALL,
        BUTTON_1,
        BUTTON_2,
    }

    public interface IListener{
        void displayByConformity(EnumRadioGroup enumRadioGroup);
        void displayByDate(boolean isDisplayByEndDate);
        void openFilterFragment();
    }

    /**
     * A count of zero or less hides the badge; a count of 3, for example, shows "3".
     */
    public void putFilterAmount(int filterAmount) {
        if (filterAmount > 0) {
            mFilterAmountTextView.setText(String.valueOf(filterAmount));
            mFilterAmountTextView.setVisibility(View.VISIBLE);
        } else {
            mFilterAmountTextView.setVisibility(View.GONE);
        }
    }


    /**
     * The first click inflates the search bar from the stub, registers its text watcher and sets
     * this bar as its listener with suggestions off. Later clicks only show the bar that was
     * already inflated. The button is then hidden while keeping its space, and its listener is
     * removed so it cannot fire again until closeSearch.
     */
    private View.OnClickListener mRecordSearchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mEezySearchBarView == null) {
                mSearchViewStub.setLayoutResource(R.layout.eezy_search_bar_widget);
                mEezySearchBarView = (EezySearchBarView) mSearchViewStub.inflate();

                mEezySearchBarView.addTextWatcherListener();
                mEezySearchBarView.setListener(EezyRecordFilterBarView.this,true);
            } else {
                mEezySearchBarView.setVisibility(View.VISIBLE);
            }
            mSearchButtonFrameLayout.setVisibility(View.INVISIBLE);
            mSearchButtonFrameLayout.setOnClickListener(null);
        }
    };

    private View.OnClickListener mRecordFilterButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mListener.openFilterFragment();
        }
    };



    @Override
    public void closeSearch() {
        mEezySearchBarView.setVisibility(View.GONE);
            mSearchButtonFrameLayout.setVisibility(View.VISIBLE);

        mSearchButtonFrameLayout.setOnClickListener(mRecordSearchButtonClickListener);
    }

    @Override
    public void research(String searchQuery) {

    }
}
