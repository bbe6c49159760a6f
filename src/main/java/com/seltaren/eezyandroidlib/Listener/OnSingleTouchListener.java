package com.seltaren.eezyandroidlib.Listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom touch listener for single touch event.
 */

public abstract class OnSingleTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    private View mView;
    /** Constructor for the listener. */
    public OnSingleTouchListener (Context context, View view) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        mView = view;
    }

    /**
     * Every touch goes to the detector; its result becomes the listener's consumed flag.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {


        /**
         * Method execute when a single touch has been detect.
         *
         * @param motionEvent the tap event
         * @return the default handling result
         */

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {

            // Reports the view given to the constructor, not the view passed to onTouch.
            onClick(mView);
            return super.onSingleTapConfirmed(motionEvent);
        }

        /**
         * Returning true on down is required; otherwise the detector never sees the rest of the
         * gesture and no tap is confirmed.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }
    }

    /**
     * Abstract method to implement the click event.
     *
     */
    protected abstract void onClick(View view);
}
