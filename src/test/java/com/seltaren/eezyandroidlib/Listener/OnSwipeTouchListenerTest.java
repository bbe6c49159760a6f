/*
 * Checks how OnSwipeTouchListener chooses a direction: it sends three synthetic gestures, each to
 * a new View, and records in order which of the four callbacks fired.
 */
package com.seltaren.eezyandroidlib.Listener;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnSwipeTouchListenerTest {

    /**
     * Shared by all the flings of one test; each callback appends its word and a space, so the
     * assertion reads the swipes in order.
     */
    private final StringBuilder swipes = new StringBuilder();

    /**
     * A new View and listener are made for each gesture, so no state from one fling reaches the
     * next. The finger goes down at (100, 100), is halfway at 20 ms, and comes up at the full
     * offset at 40 ms.
     */
    private void fling(float dx, float dy) {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        view.setOnTouchListener(new OnSwipeTouchListener(context, view) {
            @Override public void onSwipeRight(View v) { swipes.append("right "); }
            @Override public void onSwipeLeft(View v) { swipes.append("left "); }
            @Override public void onSwipeTop(View v) { swipes.append("top "); }
            @Override public void onSwipeBottom(View v) { swipes.append("bottom "); }
        });
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void aFlingTakesItsDominantAxisAndAShortOneIsIgnored() {
        // fling(300, 40) is mostly horizontal and positive, so it is right. fling(-20, -300) is
        // mostly vertical and upward, so it is top. fling(50, 0) is expected to give no callback
        // at all.
        fling(300, 40);
        fling(-20, -300);
        fling(50, 0);
        assertEquals("right top ", swipes.toString());
    }
}
