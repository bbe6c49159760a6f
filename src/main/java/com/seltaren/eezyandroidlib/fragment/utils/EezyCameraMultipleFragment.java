/*
 * Drives a multi-shot camera screen built on the legacy android.hardware.Camera API, leaving
 * sizes, counters, callbacks and navigation to a subclass. onActivityCreated binds the layout's
 * views, asks the subclass for its values, starts an orientation listener and opens a camera.
 * onPause and onDestroy release the camera, and onResume reopens it whenever mCamera is null.
 * initCamera picks a camera, wraps it in an EezyCameraPreview placed in mCameraPreviewLayout and
 * applies parameters, so the preview must exist before setParameters runs. Device tilt is snapped
 * to quarter turns by roundOrientation to rotate the buttons, while the flash button toggles torch
 * mode through a cached Camera.Parameters that the capture button reapplies before each shot.
 */
package com.seltaren.eezyandroidlib.fragment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.widget.EezyCameraPreview;
import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezyandroidlib.widget.RotateLayout;

public abstract class EezyCameraMultipleFragment extends Fragment {

    protected Camera mCamera;
    protected Context mContext;
    protected EezyCameraPreview mPreview;
    protected OrientationEventListener mOrientationListener;
    /**
     * Starts as ORIENTATION_UNKNOWN so the first sensor reading is snapped at once instead of
     * being compared with an earlier value.
     */
    protected int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private RotateLayout mRotateLayoutPhotoNumber;

    /**
     * Tracks whether torch mode was applied; it survives releaseCamera, and initCamera reads it to
     * show the flash-on icon after the camera is reopened.
     */
    private boolean isFlashOn = false;
    /**
     * Parameters snapshot, null until the flash button is first pressed on a device with flash;
     * the capture listener pushes it back to the camera before each picture.
     */
    private android.hardware.Camera.Parameters flashParameter;

    protected RotateImageView mRotateImagePhotoNumber;
    protected RotateImageView mButtonBack;
    private RotateImageView mButtonCapture;

    private ImageView mButtonFlash;
    protected TextView mPhotoNumber;

    protected RelativeLayout mCameraPreviewLayout;

    private View mRootView;
    protected Boolean mNeedToPopBackStack;

    /**
     * Sum of the snapped device orientation and the camera rotation last applied to the rotating
     * views; it is recomputed on every orientation event, and the views are re-oriented only when
     * it changes.
     */
    protected int mOrientationCompensation = 0;

    /**
     * Extra degrees past the 45-degree halfway mark that a reading must move before
     * roundOrientation switches quadrant, so a phone held near a boundary does not flicker between
     * two values.
     */
    public static final int ORIENTATION_HYSTERESIS = 5;

    protected int mLimit = 0;
    protected int mSizeResponses = 0;
    protected int mPhotoTaken = 0;

    protected boolean mIsOnPause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        // Keeps the display awake for the fragment's whole life; mContext is the hosting activity
        // and serves later for feature checks, toasts and the preview.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_camera_multiple, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All views are looked up before initUI so the subclass can style or extend them there;
        // each id must exist in activity_camera_multiple.
        mButtonCapture = mRootView.findViewById(R.id.btnCapture);
        mButtonFlash = mRootView.findViewById(R.id.flash_icon);
        mButtonBack = mRootView.findViewById(R.id.btnBack);
        mRotateLayoutPhotoNumber = mRootView.findViewById(R.id.rotateLayoutPhotoNumber);
        mRotateImagePhotoNumber = mRootView.findViewById(R.id.rotateImagePhotoNumber);
        mPhotoNumber = mRootView.findViewById(R.id.nbPhoto);

        mCameraPreviewLayout = mRootView.findViewById(R.id.cameraPreview);

        initUI();

        // These values come from the subclass after initUI; only mPhotoTaken is shown here, as the
        // counter text.
        mSizeResponses = getSizeReponses();
        mLimit = getLimitPhotos();
        mPhotoTaken = getNumberPhotoTaken();

        mPhotoNumber.setText(String.valueOf(mPhotoTaken));

        // Enabled here and again in onResume, disabled in onPause and onDestroy, so the listener
        // stops receiving events whenever the fragment is paused.
        mOrientationListener = new MyOrientationEventListener(getActivity());
        mOrientationListener.enable();

        // The null check avoids opening a second camera; on a device without a camera, onResume
        // shows the message and removes the fragment instead.
        if (mCamera == null && hasCamera(mContext))
            initCamera();

        mButtonCapture.setOnClickListener(mCaptureListener);
        mButtonFlash.setOnClickListener(mFlashListener);
        mButtonBack.setOnClickListener(backListener);

        // The action for the photo-count icon is supplied by the subclass.
        mRotateImagePhotoNumber.setOnClickListener(getActionToPhotoNumberListener());
    }

    @Override
    public void onDestroy() {
        // Releasing here as well as in onPause does no harm, because releaseCamera checks both
        // fields for null and clears mCamera.
        mOrientationListener.disable();
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mOrientationListener.disable();
        // Releasing frees the device camera and sets mCamera to null, which is what makes onResume
        // call initCamera again.
        releaseCamera();
        mIsOnPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mOrientationListener.enable();
        // With no camera the fragment is popped or removed, and initCamera below is skipped.
        if (!hasCamera(mContext)) //check if device has camera
        {
            Toast.makeText(mContext, getString(R.string.phone_has_no_camera), Toast.LENGTH_LONG).show();

            // mNeedToPopBackStack is not assigned in this class; it decides whether the fragment
            // leaves by popping the back stack or by removing the fragment tagged
            // "camera_fragment".
            if (mNeedToPopBackStack)
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            else
                getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag("camera_fragment")).commit();
            return;
        }

        if (mCamera == null)
            initCamera();
    }

    /**
     * findFrontFacingCamera returns 0 when the front camera is at index 0 or when no camera faces
     * front, and camera 0 is then opened with a fixed 90-degree display rotation. Any other result
     * opens the first back-facing camera, rotated by getRotation using camera 0's info. Example:
     * cameras [back, front] give 1, so the back camera at index 0 is opened.
     */
    private void initCamera() {
        int idCamera = findFrontFacingCamera();

        // Any camera still held is released first, since Camera.open throws for a camera that is
        // already in use.
        releaseCamera();

        if (idCamera == 0) {
            mCamera = android.hardware.Camera.open(idCamera);
            mCamera.setDisplayOrientation(90);
        } else {
            mCamera = android.hardware.Camera.open(findBackFacingCamera());
            setCameraDisplayOrientation(0, mCamera);
        }

        // An earlier preview is taken out of the layout before the new one wraps the new camera,
        // so the container holds one preview view.
        if (mPreview != null)
            mCameraPreviewLayout.removeView(mPreview);
        mPreview = new EezyCameraPreview(mContext, mCamera);

        // Must follow the preview's creation, because below Android M setParameters writes the
        // chosen preview size into mPreview.
        setParameters();

        mCameraPreviewLayout.addView(mPreview);
        mPreview.setKeepScreenOn(true);
        mPreview.setPictureCallback(getPictureCallback());

        Boolean isFlashAvailable = hasFlash(getActivity());
        if (isFlashAvailable && isFlashOn) {
            mButtonFlash.setImageResource(R.drawable.flashon);
        }
    }

    /**
     * Below Android M, the subclass's width and height are forced as both picture and preview
     * size, and mOptimizedSize records the result; from M on, no sizes are set here.
     * Continuous-picture focus is requested only when the camera lists it, since setParameters
     * throws on an unsupported value.
     */
    private void setParameters() {
        Camera.Parameters parameters = mCamera.getParameters();
        // Strips GPS fields from the parameters so they are not written into captured pictures.
        parameters.removeGpsData();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int w = getWidthCamera();
            int h = getHeightCamera();

            parameters.setPictureSize(w, h);
            parameters.setPreviewSize(w, h);

            mPreview.mOptimizedSize = parameters.getPreviewSize();
        }

        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        mCamera.setParameters(parameters);
    }

    /**
     * Returns the index of the first front-facing camera. Any non-front camera seen before it sets
     * 0, so a device with cameras but none facing front yields 0, and only a device with no
     * cameras yields -1.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;

        int numberOfCameras = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            } else {
                cameraId = 0;
            }
        }
        return cameraId;
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when none is found.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private boolean hasCamera(Context context) {
        //check if the device has camera
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * The preview's camera and picture callback are cleared first; then the preview is stopped and
     * every preview and error callback is dropped before release, so none reaches a released
     * camera. Setting mCamera to null tells the lifecycle methods that a reopen is needed and
     * makes repeated calls do nothing.
     */
    protected void releaseCamera() {
        if (mPreview != null) {
            mPreview.setCamera(null);
            mPreview.setPictureCallback(null);
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setOneShotPreviewCallback(null);
            mCamera.setPreviewCallback(null);
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.setErrorCallback(null);

            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Maps the display's Surface rotation constant to degrees; any other value leaves 0.
     */
    private int getOrientation(Activity context) {
        WindowManager windowManager =  context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    /**
     * Combines the sensor's mounting angle with the display rotation into a value for
     * Camera.setDisplayOrientation. A back camera at 90 with the display at 90 gives
     * (90-90+360)%360 = 0. A front camera at 270 with the display at 0 gives 270, then
     * (360-270)%360 = 90 to undo the mirroring.
     */
    protected int getRotation(int idCamera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(idCamera, info);

        int degrees = getOrientation(getActivity());
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    protected void setCameraDisplayOrientation(int idCamera, Camera camera) {
        camera.setDisplayOrientation(getRotation(idCamera));
    }

    /**
     * Snaps a 0-359 reading to 0, 90, 180 or 270, keeping the previous value until the reading is
     * at least 50 degrees away on the shorter arc. With history 0, a reading of 40 stays 0, 60
     * gives (60+45)/90*90 = 90, and 350 is only 10 away so it stays 0. With unknown history, 350
     * gives 395/90*90 % 360 = 0.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    private class MyOrientationEventListener
            extends OrientationEventListener {
        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Readings from a device lying flat arrive as ORIENTATION_UNKNOWN and are ignored, so
            // the last snapped value is kept.
            if (orientation == ORIENTATION_UNKNOWN) return;

            mOrientation = roundOrientation(orientation, mOrientation);
            // The rotation is read for camera 0 whichever camera is open; only a change in the
            // combined value re-orients the four rotating views.
            int degrees = getRotation(0);

            int compensation = mOrientation + degrees;
            if (mOrientationCompensation != compensation) {
                mOrientationCompensation = compensation;

                mButtonCapture.setOrientation(mOrientation, true);
                mButtonBack.setOrientation(mOrientation, true);
                mRotateLayoutPhotoNumber.setOrientation(mOrientation, true);
                mRotateImagePhotoNumber.setOrientation(mOrientation, true);
            }
        }
    }

    /**
     * Reapplies the saved flash parameters, if the flash button was ever used, then asks the
     * preview to take the picture; the image reaches the subclass's callback set in initCamera.
     */
    protected View.OnClickListener mCaptureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (flashParameter != null)
                mCamera.setParameters(flashParameter);
            mPreview.capturePicture();
        }
    };

    /**
     * On a device with flash, the first press snapshots the camera parameters so that
     * turnFlashlightOn and turnFlashlightOff pass their non-null check; the icon and tint are
     * switched before the torch call. Without flash, only a toast is shown.
     */
    protected View.OnClickListener mFlashListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasFlash(mContext)) {
                if (flashParameter == null)
                    flashParameter = mCamera.getParameters();
                if (!isFlashOn) {
                    mButtonFlash.setImageResource(R.drawable.flashon);
                    mButtonFlash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.yellow_flash), PorterDuff.Mode.SRC_IN);
                    turnFlashlightOn();
                } else {
                    mButtonFlash.setImageResource(R.drawable.flashoff);
                    mButtonFlash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayVeryLight), PorterDuff.Mode.SRC_IN);
                    turnFlashlightOff();
                }
            } else {
                Toast.makeText(mContext, getString(R.string.phone_has_no_flash), Toast.LENGTH_LONG).show();
            }
        }
    };

    protected View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClicked();
        }
    };


    /**
     * Acts only when the flash is off, a camera is open and the first snapshot exists. It
     * refetches the current parameters and returns unchanged if the mode list is null or lacks
     * torch, then restarts the preview after applying torch mode; isFlashOn becomes true only
     * after all of that.
     */
    private void turnFlashlightOn() {
        if (!isFlashOn && mCamera != null && flashParameter != null) {
            flashParameter = mCamera.getParameters();
            if (flashParameter.getSupportedFlashModes() == null
                    || !flashParameter.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH))
                return;
            flashParameter.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(flashParameter);
            mCamera.stopPreview();
            mCamera.startPreview();

            isFlashOn = true;
        }
    }

    /**
     * Counterpart of turnFlashlightOn: it sets FLASH_MODE_OFF without checking the supported modes
     * or restarting the preview.
     */
    private void turnFlashlightOff() {
        if (isFlashOn && mCamera != null && flashParameter != null) {
            flashParameter = mCamera.getParameters();
            flashParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(flashParameter);

            isFlashOn = false;
        }
    }

    /**
     * Subclass hooks: initUI runs after the views are bound, the width and height set picture and
     * preview size below Android M, the counts seed mSizeResponses, mLimit and mPhotoTaken, and
     * the callback and listener are attached in initCamera and onActivityCreated.
     */
    protected abstract void initUI();
    protected abstract int getWidthCamera();
    protected abstract int getHeightCamera();
    protected abstract int getSizeReponses();
    protected abstract int getLimitPhotos();
    protected abstract int getNumberPhotoTaken();
    protected abstract void onBackClicked();
    protected abstract android.hardware.Camera.PictureCallback getPictureCallback();
    protected abstract View.OnClickListener getActionToPhotoNumberListener();
    protected abstract int getColorHeaderBackground();
}
