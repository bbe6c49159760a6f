/*
 * Builds two chips in code, each a label followed by an erase icon, and shows or hides them from
 * the filters given to addFilters. A tap on a chip hides it, recomputes the bar's own visibility,
 * and then calls every registered IChangeFilter. The bar's visibility always follows the chips:
 * visible while at least one chip is, gone otherwise. The institution chip always comes before the
 * attendance chip.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of the unknown guests screen that shows the filters in use, the institution and the
 * attendance, one chip each. A tap on a chip removes that filter: the chip goes and the listeners
 * are told. The bar hides itself when no filter is left.
 */
public class ConviveFilterBarLayout extends LinearLayout {

    private static final int CHIP_PADDING_DP = 8;
    private static final int CHIP_MARGIN_DP = 4;
    private static final int ICON_SIZE_DP = 20;

    /**
     * Listeners are kept in order of registration. The code has no way to remove one.
     */
    private final List<IChangeFilter> mListeners = new ArrayList<>();

    private final LinearLayout mInstitutionChip;
    private final TextView mInstitutionLabel;
    private final LinearLayout mAttendanceChip;
    private final TextView mAttendanceLabel;

    public ConviveFilterBarLayout(Context context) {
        this(context, null);
    }

    public ConviveFilterBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mInstitutionChip = createChip(context);
        // The label is child 0 because createChip adds it before the icon. Changing that order
        // would break this cast.
        mInstitutionLabel = (TextView) mInstitutionChip.getChildAt(0);
        mInstitutionChip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip is hidden and the bar updated before listeners run, so they already see
                // the new state. A listener that calls addFilters again can show the chip anew.
                mInstitutionChip.setVisibility(GONE);
                refreshVisibility();
                // Iterating over a copy lets a listener register another one during the callback
                // without a ConcurrentModificationException.
                for (IChangeFilter listener : new ArrayList<>(mListeners)) {
                    listener.removeInstitutionFilter();
                }
            }
        });

        mAttendanceChip = createChip(context);
        mAttendanceLabel = (TextView) mAttendanceChip.getChildAt(0);
        mAttendanceChip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttendanceChip.setVisibility(GONE);
                refreshVisibility();
                for (IChangeFilter listener : new ArrayList<>(mListeners)) {
                    listener.removeAttendanceFilter();
                }
            }
        });

        addView(mInstitutionChip);
        addView(mAttendanceChip);
        // Both chips start gone, so a fresh bar is hidden until addFilters shows a filter.
        refreshVisibility();
    }

    public void addListener(IChangeFilter listener) {
        // Null and repeated listeners are skipped, so no listener is called twice for one tap.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Shows the filters given; a null one has its chip hidden.
     */
    public void addFilters(ElementWithElementListViewBean institution, ElementWithElementListViewBean attendance) {
        // Both chips are set on every call. Passing null for one filter therefore hides a chip
        // that was shown before.
        showFilter(mInstitutionChip, mInstitutionLabel, institution);
        showFilter(mAttendanceChip, mAttendanceLabel, attendance);
        refreshVisibility();
    }

    private void showFilter(View chip, TextView label, ElementWithElementListViewBean filter) {
        if (filter != null) {
            label.setText(filter.getLabel());
            chip.setVisibility(VISIBLE);
        } else {
            chip.setVisibility(GONE);
        }
    }

    private void refreshVisibility() {
        // Reads the chips' own visibility, so it must run after any chip change to keep the bar in
        // step.
        boolean anyFilter = mInstitutionChip.getVisibility() == VISIBLE || mAttendanceChip.getVisibility() == VISIBLE;
        setVisibility(anyFilter ? VISIBLE : GONE);
    }

    private LinearLayout createChip(Context context) {
        LinearLayout chip = new LinearLayout(context);
        chip.setOrientation(HORIZONTAL);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setBackgroundResource(R.drawable.rounded_border_grey_chips);
        int padding = dpToPx(CHIP_PADDING_DP);
        // Vertical padding is half the horizontal. At 8 dp that gives 8 dp left and right, and 4
        // dp above and below.
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        LayoutParams chipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chipParams.setMargins(dpToPx(CHIP_MARGIN_DP), 0, dpToPx(CHIP_MARGIN_DP), 0);
        chip.setLayoutParams(chipParams);
        // Chips start gone and appear only through showFilter.
        chip.setVisibility(GONE);

        TextView label = new TextView(context);
        label.setTextColor(ContextCompat.getColor(context, R.color.eezyBlack));
        label.setSingleLine(true);
        chip.addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView removeIcon = new ImageView(context);
        removeIcon.setImageResource(R.drawable.erase);
        LayoutParams iconParams = new LayoutParams(dpToPx(ICON_SIZE_DP), dpToPx(ICON_SIZE_DP));
        // The icon sits half the chip padding away from the label.
        iconParams.setMargins(padding / 2, 0, 0, 0);
        chip.addView(removeIcon, iconParams);
        return chip;
    }

    private int dpToPx(int dp) {
        // Converts with the screen density and truncates. Example: 8 dp at density 1.5 gives 12
        // px, and 20 dp at density 1.5 gives 30 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Told when the user removes a filter from the bar.
     */
    public interface IChangeFilter {

        void removeInstitutionFilter();

        void removeAttendanceFilter();
    }
}
