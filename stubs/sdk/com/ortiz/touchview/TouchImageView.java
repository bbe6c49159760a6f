/*
 * Stand-in for the TouchImageView library (not served by any registry): an ImageView the user can
 * zoom (pinch, or double tap to toggle) and pan when zoomed. Unzoomed it shows the image as the
 * scale type set on it says (FIT_XY stretches, the others fit it centred); a new image resets the
 * zoom. While zoomed it scrolls horizontally itself, so a ViewPager around it only turns the page
 * once the image's edge is reached.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the drawable through a single image matrix: computeBase places it unzoomed according to
 * the remembered scale type, and mZoom is applied after that. Pinch, double tap and scroll only
 * change mZoom and mZoomLevel, which stays between 1 and 4. apply then clamps mZoom against the
 * view's edges and installs base followed by zoom. A new drawable, a new size or a new scale type
 * clears the zoom and computes the base again, while canScrollHorizontally reads the same combined
 * rectangle.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private ScaleType mScaleType;
    private Matrix mBase;
    private Matrix mZoom;
    private float mZoomLevel = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBase = new Matrix();
        mZoom = new Matrix();
        if (mScaleType == null) {
            mScaleType = ScaleType.FIT_CENTER;
        }
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoomLevel > 1f) {
                    mZoom.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoomLevel > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
            return;
        }
        mScaleType = scaleType;
        super.setScaleType(ScaleType.MATRIX);
        if (mBase != null) {
            resetZoom();
        }
    }

    /** The scale type the image is shown with when not zoomed. */
    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mBase != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        mZoomLevel = 1f;
        mZoom.reset();
        computeBase();
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mZoomLevel > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF shown = shownRect();
        if (mZoomLevel <= 1f || shown == null) {
            return false;
        }
        return direction < 0 ? shown.left < -0.5f : shown.right > getWidth() + 0.5f;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float level = Math.max(1f, Math.min(MAX_ZOOM, mZoomLevel * factor));
        factor = level / mZoomLevel;
        mZoomLevel = level;
        mZoom.postScale(factor, factor, focusX, focusY);
        if (mZoomLevel == 1f) {
            mZoom.reset();
        }
        apply();
    }

    /** The unzoomed placement of the image for the scale type. */
    private void computeBase() {
        mBase.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, viewWidth, viewHeight);
        mBase.setRectToRect(image, view, mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
    }

    /** Keeps the zoomed image over the view (or centred where it is smaller), then shows it. */
    private void apply() {
        RectF shown = shownRect();
        if (shown != null && mZoomLevel > 1f) {
            float dx = 0;
            float dy = 0;
            if (shown.width() <= getWidth()) {
                dx = (getWidth() - shown.width()) / 2 - shown.left;
            } else if (shown.left > 0) {
                dx = -shown.left;
            } else if (shown.right < getWidth()) {
                dx = getWidth() - shown.right;
            }
            if (shown.height() <= getHeight()) {
                dy = (getHeight() - shown.height()) / 2 - shown.top;
            } else if (shown.top > 0) {
                dy = -shown.top;
            } else if (shown.bottom < getHeight()) {
                dy = getHeight() - shown.bottom;
            }
            mZoom.postTranslate(dx, dy);
        }
        Matrix matrix = new Matrix(mBase);
        matrix.postConcat(mZoom);
        setImageMatrix(matrix);
    }

    private RectF shownRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || mBase == null) {
            return null;
        }
        Matrix matrix = new Matrix(mBase);
        matrix.postConcat(mZoom);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
