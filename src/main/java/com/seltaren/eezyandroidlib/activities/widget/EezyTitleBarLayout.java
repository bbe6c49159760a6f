/*
 * Builds a horizontal title bar in code, with no layout XML: both constructors call init, which
 * adds an icon view at index 0 and a title view at index 1. The icon starts hidden and appears
 * only when setIconTitleVisibility shows it, so the title first sits against the left padding. The
 * setters change the child views directly. The setBackgroundColor override tints a
 * GradientDrawable background in place, which keeps its shape, and otherwise falls back to the
 * plain View colour.
 */
package com.seltaren.eezyandroidlib.activities.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seltaren.eezyandroidlib.R;

/**
 * Title bar of a screen: an optional icon (hidden at first) and the title, on a coloured band.
 * The colour goes to the band's own shape when it has one (rounded corners are kept).
 */
public class EezyTitleBarLayout extends LinearLayout {

    /**
     * Sizes are in dp and sp, so they look the same across screen densities; dpToPx converts the
     * dp values once, in init.
     */
    private static final int ICON_SIZE_DP = 32;
    private static final int PADDING_DP = 8;
    private static final int TITLE_SIZE_SP = 20;

    private ImageView mIconTitle;
    private TextView mNameTitle;

    public EezyTitleBarLayout(Context context) {
        super(context);
        init();
    }

    public EezyTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same pixel value is used for the bar's four paddings and for the gap to the right of
        // the icon.
        int padding = dpToPx(PADDING_DP);
        setPadding(padding, padding, padding, padding);

        mIconTitle = new ImageView(getContext());
        mIconTitle.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dpToPx(ICON_SIZE_DP), dpToPx(ICON_SIZE_DP));
        iconParams.setMargins(0, 0, padding, 0);
        addView(mIconTitle, 0, iconParams);

        mNameTitle = new TextView(getContext());
        mNameTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE_SP);
        mNameTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.eezyWhite));
        mNameTitle.setSingleLine(true);
        // A width of 0 with weight 1 gives the title all the width left after the icon, its margin
        // and the padding; with single line set, a long title stays on one line.
        addView(mNameTitle, 1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setNameTitle(String name) {
        mNameTitle.setText(name);
    }

    public void setIconTitleDrawable(Drawable drawable) {
        mIconTitle.setImageDrawable(drawable);
    }

    /**
     * View.VISIBLE or View.GONE.
     */
    public void setIconTitleVisibility(int visibility) {
        mIconTitle.setVisibility(visibility);
    }

    @Override
    public void setBackgroundColor(int color) {
        // getBackground is null when no background was set, and null fails the instanceof test, so
        // a colour background is set instead.
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            // The shape is shared with other views using the same drawable: a copy is coloured.
            GradientDrawable shape = (GradientDrawable) background.mutate();
            shape.setColor(color);
        } else {
            super.setBackgroundColor(color);
        }
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float and the cast drops the fraction: at density 1.33, 8 dp is
        // 10.64, which gives 10 px; at density 2.625, 32 dp gives exactly 84 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
