/*
 * Frame layout that keeps itself and its children upright by rotating the whole view opposite to
 * the device. It uses the same rotateAgainst logic as RotateImageView, so both turn alike when
 * given the same orientation.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout of the camera screens (the photo counter) that stays upright whatever way the device is
 * held: it turns by the opposite of the device orientation, with its content.
 */
public class RotateLayout extends FrameLayout {

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation device orientation in degrees (0, 90, 180, 270)
     * @param animation   true to turn smoothly, the shortest way
     */
    public void setOrientation(int orientation, boolean animation) {
        RotateImageView.rotateAgainst(this, orientation, animation);
    }
}
