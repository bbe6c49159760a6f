/*
 * Keeps a button upright by rotating it opposite to the device. setOrientation hands off to the
 * static rotateAgainst, which RotateLayout also calls. That method works out the target angle,
 * takes the shorter direction from the current angle, and then either animates there or jumps.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the camera screens that stays upright whatever way the device is held: it
 * turns by the opposite of the device orientation.
 */
public class RotateImageView extends AppCompatImageView {

    /**
     * Milliseconds per degree, so a quarter turn lasts 180 ms.
     */
    private static final long ANIMATION_DURATION_PER_DEGREE = 2;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param orientation device orientation in degrees (0, 90, 180, 270)
     * @param animation   true to turn smoothly, the shortest way
     */
    public void setOrientation(int orientation, boolean animation) {
        rotateAgainst(this, orientation, animation);
    }

    /**
     * Turns a view against the device orientation; RotateLayout turns the same way.
     */
    static void rotateAgainst(View view, int orientation, boolean animation) {
        if (orientation < 0) {
            // Unknown orientation (device lying flat): the view stays as it is.
            return;
        }
        // Both angles are brought into the range 0 to 359 so they can be compared. Example:
        // orientation 90 gives target 270; from a current angle of 0, the delta of 270 becomes -90
        // below, a quarter turn backwards.
        float target = (360 - (orientation % 360)) % 360;
        float current = ((view.getRotation() % 360) + 360) % 360;
        float delta = target - current;
        // The shortest way: never more than half a turn.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        view.animate().cancel();
        if (animation && view.isAttachedToWindow()) {
            // Setting the normalized current angle first keeps the animation from unwinding a
            // large accumulated rotation.
            view.setRotation(current);
            view.animate().rotation(current + delta).setDuration((long) Math.abs(delta) * ANIMATION_DURATION_PER_DEGREE).start();
        } else {
            view.setRotation(target);
        }
    }
}
