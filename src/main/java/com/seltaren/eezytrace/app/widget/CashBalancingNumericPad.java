/*
 * Gives the base pad its key set for cash counting: nine digits, then a point and a zero, with no
 * sign key. All typing rules come from CustomNumericPad.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Numeric pad of the cash count: the number of notes or coins of a row is never negative, so the
 * pad has digits and a decimal point but no sign key.
 */
public class CashBalancingNumericPad extends CustomNumericPad {

    /**
     * Eleven keys in a three-column grid leave the last row with only the point and the zero. With
     * no sign key, the base pad's toggle branch is never reached.
     */
    private static final String[] PAD_ITEMS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_POINT, KEY_ZERO };

    public CashBalancingNumericPad(Context context) {
        super(context);
    }

    public CashBalancingNumericPad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CashBalancingNumericPad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String[] getPadItems() {
        // Returns the shared array itself. The base pad reads it once, when it builds its adapter
        // during construction.
        return PAD_ITEMS;
    }
}
