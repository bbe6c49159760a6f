/*
 * A deprecated filter bar that forwards taps on its three segmented filter buttons, its date area
 * and its date-remove icon to one EezyFilterBarLayoutListener. Construction inflates
 * eezy_filter_bar_layout, caches the child views and installs the click handlers.
 * initEezyFilterBar must then be called to set the listener and the labels of the second and third
 * buttons. The remaining public methods only change the visibility, enabled state, colour or date
 * text of the cached views.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.R;

import info.hoang8f.android.segmented.SegmentedGroup;

@Deprecated
public class EezyFilterBarLayout extends LinearLayout {

    private LinearLayout mBarLayout;
    private RadioButton mBtnFilterAll;
    private RadioButton mBtnFilterOne;
    private RadioButton mBtnFilterTwo;
    private LinearLayout mDateLayout;
    private LinearLayout mDateRangeLayout;
    private TextView mStartDate;
    private TextView mEndDate;
    private ImageView mRemoveDate;
    private View mShadowView;
    private SegmentedGroup mSegmentedRadioButton;

    /**
     * Receives every tap from the bar; it stays null until initEezyFilterBar runs.
     */
    private EezyFilterBarLayoutListener mListener;

    public EezyFilterBarLayout(Context context) {
        super(context);
        init();
    }

    public EezyFilterBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        // Inflation has to come first, because every lookup below and initButtonFilter work on the
        // children it attaches.
        inflate(getContext(), R.layout.eezy_filter_bar_layout, this);

        // Init the layout
        mBarLayout = (LinearLayout) findViewById(R.id.filterBarLayout);

        // Init filter views
        mBtnFilterAll = (RadioButton) findViewById(R.id.btnFilterAll);
        mBtnFilterOne = (RadioButton) findViewById(R.id.btnFilterOne);
        mBtnFilterTwo = (RadioButton) findViewById(R.id.btnFilterTwo);
        mDateLayout = (LinearLayout) findViewById(R.id.filterDateLayout);
        mDateRangeLayout = (LinearLayout) findViewById(R.id.filterDateRangeLayout);
        mStartDate = (TextView) findViewById(R.id.filterStartDate);
        mEndDate = (TextView) findViewById(R.id.filterEndDate);
        mRemoveDate = (ImageView) findViewById(R.id.filterRemoveDate);
        mShadowView=findViewById(R.id.shadowView);

        // Init the segmented radiobutton view
        mSegmentedRadioButton = (SegmentedGroup) findViewById(R.id.segmentedRadioButton);

        //Init the buttons listeners
        initButtonFilter();


        // Init the DateLayout listener
        mDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDateButtonClicked();
            }
        });

        // Init the remove button listener
        mRemoveDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDateRemoveButtonClicked();
            }
        });
    
    }

    /**
     * Tints the segmented group white and light gray, then gives each filter button, the date area
     * and the remove icon a handler that forwards straight to mListener.
     */
    private void initButtonFilter() {

        // Set the colors of the Segmented radio group
        mSegmentedRadioButton.setTintColor(getResources().getColor(R.color.eezyWhite), getResources().getColor(R.color.eezyGrayLight2));


        // Set the listener for filter all button
        mBtnFilterAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAllButtonClicked();
            }
        });
        // Set the listener for filter one button
        mBtnFilterOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onOneButtonClicked();
            }
        });

        // Set the listener for filter two button
        mBtnFilterTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTwoButtonClicked();
            }
        });


        // Init the DateLayout listener
        mDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDateButtonClicked();
            }
        });

        // Init the remove button listener
        mRemoveDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDateRemoveButtonClicked();
            }
        });
    }

    /**
     * Colours the inner filterBarLayout rather than this outer LinearLayout, so callers who treat
     * it as the view's own background change only that child.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {

        mBarLayout.setBackgroundColor(backgroundColor);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE, as do the two date-visibility setters
     * below.
     */
    public void setShadowVisibility(int shadowVisibility) {
        mShadowView.setVisibility(shadowVisibility);
    }

    public void setFilterDateVisibility(int visibility) {
        mDateLayout.setVisibility(visibility);
    }

    public void setFilterDateRangeVisibility(int visibility) {
        mDateRangeLayout.setVisibility(visibility);
    }


    /**
     * A null argument leaves the buttons as they are; otherwise every direct child of the
     * segmented group is enabled or disabled together.
     */
    public void setFilterEnable(Boolean isEnable) {

        if (isEnable!=null)
        {
            for (int i = 0; i < mSegmentedRadioButton.getChildCount(); i++)
            {
                mSegmentedRadioButton.getChildAt(i).setEnabled(isEnable);
            }
        }

    }

    /**
     * Fills both date fields; setDateStart below instead clears the start field and puts its
     * single date in the end field.
     */
    public void setDateStartAndDateStop(String startDate, String endDate) {
        mStartDate.setText(startDate);
        mEndDate.setText(endDate);
    }

    public void setDateStart(String startDate) {
        mStartDate.setText("");
        mEndDate.setText(startDate);
    }

    /**
     * Must run before the user can tap anything in the bar, because the handlers dereference
     * mListener without checking it; the first filter button keeps the label the layout gives it.
     */
    public void initEezyFilterBar(EezyFilterBarLayoutListener filterListener,String oneLabel,String twoLabel)
    {
        this.mListener = filterListener;
        mBtnFilterOne.setText(oneLabel);
        mBtnFilterTwo.setText(twoLabel);
    }

    /**
     * Callback with one method for each of the bar's five tap targets, called from the view click
     * handlers on the UI thread.
     */
    public interface EezyFilterBarLayoutListener {
        void onAllButtonClicked();
        void onOneButtonClicked();
        void onTwoButtonClicked();
        void onDateButtonClicked();
        void onDateRemoveButtonClicked();
    }
}
