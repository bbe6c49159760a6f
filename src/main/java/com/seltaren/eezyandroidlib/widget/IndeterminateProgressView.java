/*
 * Draws an endless sweep without an Animator. Each onDraw paints the track, places the band from
 * the uptime clock, and asks for another frame while the view is visible and attached.
 * onVisibilityChanged restarts the loop when the view is shown again, and setColorScheme repaints
 * with the new colours.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin progress bar of unknown length (a photo being saved): a band of the first colour sweeps
 * over the second colour, again and again, while the view is shown.
 */
public class IndeterminateProgressView extends View {

    /**
     * Milliseconds per sweep, matching SystemClock.uptimeMillis, which counts in milliseconds.
     */
    private static final long SWEEP_DURATION = 1200;
    /**
     * Band width as a share of the view width.
     */
    private static final float BAND_FRACTION = 0.3f;

    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndeterminateProgressView(Context context) {
        super(context);
        setColorScheme(0xFF2196F3, 0xFFFFFFFF);
    }

    public IndeterminateProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorScheme(0xFF2196F3, 0xFFFFFFFF);
    }

    /**
     * @param bandColor  colour of the moving band
     * @param trackColor colour under it
     */
    public void setColorScheme(int bandColor, int trackColor) {
        mBandPaint.setColor(bandColor);
        mTrackPaint.setColor(trackColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mTrackPaint);

        // The band enters on the left and leaves on the right once per sweep.
        float progress = (SystemClock.uptimeMillis() % SWEEP_DURATION) / (float) SWEEP_DURATION;
        float bandWidth = width * BAND_FRACTION;
        // The band travels from fully off the left edge to fully off the right edge. Example:
        // width 1000 gives a band of 300, and progress 0.5 gives left = -300 + 0.5 * 1300 = 350.
        float left = -bandWidth + progress * (width + bandWidth);
        canvas.drawRect(left, 0, left + bandWidth, height, mBandPaint);

        // This test is what ends the loop: no frame is requested while the view is hidden or
        // detached.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            invalidate();
        }
    }
}
