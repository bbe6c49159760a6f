/*
 * Callback through which an implementer receives a raw MotionEvent from a touch.
 */
package com.seltaren.eezytrace.app.widget;

import android.view.MotionEvent;

public interface OnActivityTouchListener {

    public void getTouchCoordinates(MotionEvent ev);
}
