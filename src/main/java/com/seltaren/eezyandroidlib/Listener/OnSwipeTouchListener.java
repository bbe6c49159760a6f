/*
 * Turns touch events on a view into four swipe callbacks. onTouch hands each event to a
 * GestureDetector. Its listener sorts each fling by dominant axis, distance and speed, then calls
 * the matching abstract method with the view given to the constructor.
 */
package com.seltaren.eezyandroidlib.Listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Custom touch listener for swipe event.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;

	private View mView;
	/** Constructor for the listener. */
	public OnSwipeTouchListener (Context context, View view) {
		gestureDetector = new GestureDetector(context, new GestureListener());
		mView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;
		@Override
		public boolean onDown(MotionEvent motionEvent) {
			// Returning true claims the gesture, so the detector keeps tracking it and can report
			// onFling.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// The larger offset picks the axis, and both distance and speed must pass 100 on
				// it. Example: diffX 150, diffY 40, velocityX 300 gives a right swipe, since diffX
				// is positive.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD
							&& Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight(mView);
						} else {
							onSwipeLeft(mView);
						}
					}
				} else if (Math.abs(diffY) > SWIPE_THRESHOLD
						&& Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					// Screen y grows downward, so a positive diffY is a swipe toward the bottom.
					if (diffY > 0) {
						onSwipeBottom(mView);
					} else {
						onSwipeTop(mView);
					}

				}
				// True for every fling that was handled, even one below the thresholds; false only
				// when an exception was caught.
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}



	}

	/**
	 * Abstract method to implement event swipe in 4 directions .
	 * @param view
	 */

	protected abstract void onSwipeLeft(View view);

	protected abstract void onSwipeRight(View view);

	protected abstract void onSwipeTop(View view);

	protected abstract void onSwipeBottom(View view);


}
