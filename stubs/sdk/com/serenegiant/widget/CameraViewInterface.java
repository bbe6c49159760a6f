/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): the view a camera
 * preview is shown in (UVCCameraTextureView).
 */
package com.serenegiant.widget;

import android.graphics.SurfaceTexture;

public interface CameraViewInterface {

    /** Width / height the view keeps. */
    void setAspectRatio(double aspectRatio);

    void onResume();

    void onPause();

    /** Where the preview is drawn. */
    SurfaceTexture getSurfaceTexture();
}
