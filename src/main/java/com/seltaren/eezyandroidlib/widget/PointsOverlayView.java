/*
 * Paints a filled circle at each point given to setPoints. The array is kept by reference rather
 * than copied, so changes made to it appear on the next draw.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Layer over the camera preview of the QR code reader that marks the points where the code was
 * found.
 */
public class PointsOverlayView extends View {

    /**
     * Radius in dp; onDraw multiplies it by the display density, so 6 dp is 18 px at density 3.
     */
    private static final float POINT_RADIUS_DP = 6;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF[] mPoints;

    public PointsOverlayView(Context context) {
        super(context);
        init();
    }

    public PointsOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setColor(Color.YELLOW);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The points to mark, in the coordinates of this view; null clears them.
     */
    public void setPoints(PointF[] points) {
        mPoints = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPoints == null) {
            return;
        }
        float radius = POINT_RADIUS_DP * getResources().getDisplayMetrics().density;
        for (PointF point : mPoints) {
            // Null entries are skipped, so a partly filled array can be passed as it is.
            if (point != null) {
                canvas.drawCircle(point.x, point.y, radius, mPaint);
            }
        }
    }
}
