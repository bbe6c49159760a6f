/*
 * Shows a live camera preview on a surface and takes still pictures from it. Surface callbacks
 * drive the camera: a size change restarts the preview through refreshCamera, and destruction
 * releases the camera and clears mCamera, so a new one must come in through setCamera or
 * refreshCamera. capturePicture autofocuses first when the camera lists auto focus mode and shoots
 * only once focus succeeds; otherwise it shoots at once. The image goes to the PictureCallback
 * given to setPictureCallback.
 */
package com.seltaren.eezyandroidlib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.activities.EezyCameraMultipleActivity;

import java.io.IOException;
import java.util.List;

public class EezyCameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public Camera.Size mOptimizedSize;
    /**
     * Set true once a picture request is issued. While it is true, takePicture ignores calls, and
     * this class never clears it, so a caller must reset it to shoot again.
     */
    public boolean mTakePicture;

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Camera.PictureCallback mPicture;
    private Context mContext;

    /**
     * Plays a sound effect and sets a white border background when the shutter fires;
     * refreshCamera removes that border when the preview restarts.
     */
    private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
       @Override
       public void onShutter() {
           AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
           audioManager.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
           setBackground(getResources().getDrawable(R.drawable.border_camera_white));
       }
    };

    /**
     * Hides the progress indicator and turns the flash off only when hosted by
     * EezyCameraMultipleActivity. A picture is taken only if focus succeeded, and auto focus is
     * cancelled afterwards in either case.
     */
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {
            if (mContext instanceof EezyCameraMultipleActivity) {
                ((EezyCameraMultipleActivity) mContext).hideProgressIndicator();
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(params);
            }
            if(b) {
                takePicture(camera);
            }
            camera.cancelAutoFocus();
        }
    };

    public EezyCameraPreview(Context context, Camera camera) {
        super(context);
        mContext = context;
        mCamera = camera;

        mHolder = getHolder();
        mHolder.addCallback(this);

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
        refreshCamera(mCamera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clears every preview callback before releasing the camera. Nulling mCamera makes
        // capturePicture do nothing until a new camera is set.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setOneShotPreviewCallback(null);
            mCamera.setPreviewCallback(null);
            mCamera.setErrorCallback(null);
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void capturePicture() {
        if (mCamera != null) {
            if(checkIfCameraHasAutofocus()) {
                mCamera.autoFocus(mAutoFocusCallback);
            } else {
                takePicture(mCamera);
            }
        }
    }

    public void takePicture(Camera camera) {
        if(!mTakePicture) {
            camera.takePicture(shutterCallback, null, mPicture);
            mTakePicture = true;
        }
    }

    /**
     * Returns early, keeping the old camera, when the holder has no surface yet. Otherwise it
     * replaces mCamera with the given camera, which may be null, and restarts the preview on this
     * surface.
     */
    public void refreshCamera(Camera camera) {
        setBackgroundResource(0);

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // set preview size and make any resize, rotate or
        // reformatting changes here

        try {
            mCamera = camera;
            if (mCamera != null) {
                mCamera.setOneShotPreviewCallback(null);
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                if(!checkIfCameraHasAutofocus()) {
                    mCamera.autoFocus(null);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    // To get a better camera size out of the previewed size
                    if (parameters.getPreferredPreviewSizeForVideo() != null) {
                        mOptimizedSize = parameters.getPreferredPreviewSizeForVideo();
                        Camera.Size bestPicture = getOptimalPictureSize(parameters.getSupportedPictureSizes(), mOptimizedSize.width, mOptimizedSize.height);
                        if (bestPicture.height == mOptimizedSize.height && bestPicture.width == mOptimizedSize.width) {
                            parameters.setPictureSize(parameters.getPreferredPreviewSizeForVideo().width,
                                    parameters.getPreferredPreviewSizeForVideo().height);
                        } else {
                            mOptimizedSize = bestPicture;
                            parameters.setPictureSize(mOptimizedSize.width, mOptimizedSize.height);
                        }
                    } else {
                        // Without a preferred size, the target is the full display size from the
                        // system metrics.
                        mOptimizedSize = getOptimalPictureSize(parameters.getSupportedPictureSizes(), getScreenWidth(), getScreenHeight());
                        parameters.setPictureSize(mOptimizedSize.width, mOptimizedSize.height);
                    }

                    mCamera.setParameters(parameters);
                }

                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
            }
        } catch (IOException e) {
            Log.e("Refresh camera", "Error during refresh camera : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static int getScreenWidth() {
        DisplayMetrics displayMetrics =  Resources.getSystem().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics displayMetrics =  Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Looks only at sizes whose width-to-height ratio is within 0.1 of w/h and returns the one
     * with the height nearest h. If none fits the ratio, the nearest height over all sizes wins. A
     * null or empty list gives null, and on a tie the first size in the list is kept. Example: for
     * w=1920 and h=1080 the target ratio is 1.78. 1600x1200 (1.33) is skipped, 1280x720 differs by
     * 360 and 1920x1080 by 0, so 1920x1080 is returned.
     */
    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int w, int h) {

        double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Reads the parameters from mCamera, so it needs a non-null camera. A null list of focus modes
     * counts as no autofocus.
     */
    private boolean checkIfCameraHasAutofocus() {
        List<String> supportedFocusModes = mCamera.getParameters().getSupportedFocusModes();
        return ((supportedFocusModes != null) && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO));
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        mPicture = pictureCallback;
    }
}
