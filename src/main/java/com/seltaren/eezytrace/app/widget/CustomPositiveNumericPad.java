/*
 * Gives the base pad its key set: nine digits, then sign, zero and point, making four full rows of
 * three. The sign key lets values below zero be typed. All typing and sending rules come from
 * CustomNumericPad.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Numeric pad of the temperature and numeric controls: digits, a decimal point and a sign key, so
 * that values below zero (a freezer) can be typed. Numbers start positive.
 */
public class CustomPositiveNumericPad extends CustomNumericPad {

    /**
     * The sign key is one of twelve in the grid order, so it sits at the bottom left, beside the
     * zero.
     */
    private static final String[] PAD_ITEMS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_SIGN, KEY_ZERO, KEY_POINT };

    public CustomPositiveNumericPad(Context context) {
        super(context);
    }

    public CustomPositiveNumericPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPositiveNumericPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String[] getPadItems() {
        return PAD_ITEMS;
    }
}
