/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): a TextureView that
 * keeps the aspect ratio given and hands out the texture a preview is drawn into. Where the window
 * has no texture for it (no hardware drawing), it keeps a detached texture of its own until
 * paused.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView implements CameraViewInterface {

    private double mAspectRatio;
    private SurfaceTexture mOwnTexture;

    public UVCCameraTextureView(Context context) {
        this(context, null);
    }

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        // A ratio of 0 or less is ignored in this stub, unlike the library's view, which throws
        // IllegalArgumentException for a negative ratio.
        if (aspectRatio > 0 && aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mAspectRatio <= 0 || width == 0 || height == 0) {
            return;
        }
        if (width > height * mAspectRatio) {
            width = (int) (height * mAspectRatio + 0.5);
        } else {
            height = (int) (width / mAspectRatio + 0.5);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        if (mOwnTexture != null) {
            mOwnTexture.release();
            mOwnTexture = null;
        }
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        SurfaceTexture texture = super.getSurfaceTexture();
        if (texture != null) {
            return texture;
        }
        if (mOwnTexture == null) {
            mOwnTexture = new SurfaceTexture(false);
        }
        return mOwnTexture;
    }
}
