/*
 * Keeps one Matrix that maps the drawable onto the view. fitImage sets it to the centred fit
 * whenever the image or the view size changes. Pinch gestures then scale it around the fingers,
 * and one-finger drags translate it. After every scale or drag, keepImageInView posts a per-axis
 * translation so the image stays centred or fills the view, then hands the matrix to the view.
 * Every touch enters through one internal listener, which runs the zoom handling first and then
 * passes the event on to the caller's listener.
 */
package com.seltaren.eezyandroidlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can be zoomed with two fingers (up to MAX_ZOOM) and moved with one finger while
 * zoomed. The image starts fitted to the view. A touch listener set by the caller (a swipe between
 * pages...) still receives every touch.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Limit of mZoom, which is relative to the fitted scale, so the image can grow to four times
     * its fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * The only matrix all gestures post onto; each change reaches the screen through
     * setImageMatrix.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Position of the finger at the previous event, used to turn a move into a translation delta.
     */
    private final PointF mLastTouch = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private View.OnTouchListener mUserTouchListener;

    /** Scale of the fitted image, and the zoom above it (1 = fitted). */
    private float mFitScale = 1f;
    /**
     * Kept between 1 and MAX_ZOOM by onScale and set back to 1 by fitImage.
     */
    private float mZoom = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context) {
        // The view applies setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the accumulated zoom rather than the step. For example, mZoom 3.5 with a
                // factor of 1.5 gives 5.25, clamped to 4, so the step actually applied is 4 / 3.5,
                // about 1.14.
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float factor = newZoom / mZoom;
                mZoom = newZoom;
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepImageInView();
                return true;
            }
        });
        // Registered on the superclass, because this class's own setOnTouchListener only stores
        // the caller's listener.
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                if (mUserTouchListener != null) {
                    // The caller's return value is ignored.
                    mUserTouchListener.onTouch(v, event);
                }
                // Always consuming the event keeps the move and up events of the gesture coming to
                // this view.
                return true;
            }
        });
    }

    /**
     * The caller's listener is called after the zoom handling, with every touch.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Storing rather than registering keeps the internal zoom listener in place.
        mUserTouchListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new image discards any zoom and pan.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits, so the zoom goes back to 1.
        fitImage();
    }

    private void handleTouch(MotionEvent event) {
        // Fed first, so isInProgress below reflects this same event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // One finger moves the image, only while zoomed and not scaling.
                if (mZoom > 1f && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    // Moves the image by the finger's travel since the previous event.
                    mMatrix.postTranslate(event.getX() - mLastTouch.x, event.getY() - mLastTouch.y);
                    keepImageInView();
                }
                // Updated even when not panning, so a drag that starts after a pinch does not jump
                // by the distance moved meanwhile.
                mLastTouch.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on screen goes on from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next move would use the lifted finger's last position and the
                // image would jump.
                mLastTouch.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
    }

    /**
     * Fits the whole image in the view, centred, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Returns before layout (width 0) and for drawables with no intrinsic size (-1). This also
        // covers calls made while the superclass constructor runs, before the fields exist.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. For example, a 2000x1000 image in a
        // 1000x1000 view gives min(0.5, 1) = 0.5, so it is drawn at 1000x500.
        mFitScale = Math.min(getWidth() / imageWidth, getHeight() / imageHeight);
        mZoom = 1f;
        mMatrix.reset();
        mMatrix.postScale(mFitScale, mFitScale);
        // Centres the scaled image; in the example above this translates by (0, 250).
        mMatrix.postTranslate((getWidth() - imageWidth * mFitScale) / 2f, (getHeight() - imageHeight * mFitScale) / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * No empty band on a side the image is larger than the view; centred on a side it is smaller.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image's bounds in view coordinates after the current scale and pan.
        mMatrix.mapRect(rect);
        float dx = correction(rect.left, rect.right, getWidth());
        float dy = correction(rect.top, rect.bottom, getHeight());
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, float viewSize) {
        float size = end - start;
        // Smaller than the view: move it so it is centred. With a view of 1000 and an image from
        // 100 to 700, the result is 200 - 100 = 100.
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        // Larger than the view but leaving a gap before it: with an image from 50 to 1550, shift
        // by -50.
        if (start > 0) {
            return -start;
        }
        // Larger than the view but leaving a gap after it: pull the end back to the view's edge.
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
