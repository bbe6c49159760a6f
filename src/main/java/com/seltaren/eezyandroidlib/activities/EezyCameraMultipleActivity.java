package com.seltaren.eezyandroidlib.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.R;
import com.seltaren.eezyandroidlib.widget.EezyCameraPreview;
import com.seltaren.eezyandroidlib.widget.IndeterminateProgressView;
import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezyandroidlib.widget.RotateLayout;

/**
 * Class to take a multiple photo
 */
public abstract class EezyCameraMultipleActivity extends Activity {

    /**
     * Minimum extra angle, in degrees, beyond the 45-degree half-way point before roundOrientation
     * switches to a new quadrant.
     */
    public static final int ORIENTATION_HYSTERESIS = 5;

    protected abstract View.OnClickListener getActionToPhotoNumberListener();

    protected abstract int getSizeReponses();

    protected abstract int getNumberPhotoTaken();

    protected abstract int getLimitPhotos();

    protected abstract void initUI();

    protected abstract int getColorHeaderBackground();

    protected abstract int getHeightCamera();

    protected abstract int getWidthCamera();

    protected abstract Camera.PictureCallback getPictureCallback();

    protected abstract void showDialogMaxPhotos();

    protected OrientationEventListener mOrientationListener;
    /**
     * -1 equals OrientationEventListener.ORIENTATION_UNKNOWN, so the first sensor reading is
     * always rounded and accepted by roundOrientation.
     */
    protected int mOrientation = -1;
    /**
     * Last applied sum of device orientation and display rotation. The on-screen controls are
     * rotated only when this sum changes.
     */
    protected int mOrientationCompensation = 0;
    protected EezyCameraPreview mPreview;
    protected View.OnClickListener mCaptureListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Capture is allowed only while the response count is below the limit. Both are read
            // once in onCreate, so later captures do not move mSizeResponses here.
            if(mSizeResponses < mLimit) {
                mProgressIndicator.setVisibility(View.VISIBLE);
                // The flash parameters built by the flash toggle are re-applied just before
                // capture so the picture uses the chosen flash mode. Until the flash button is
                // first pressed this stays null and the camera keeps its current parameters.
                if(flashParameter != null){
                    mCamera.setParameters(flashParameter);
                }
                mPreview.capturePicture();
            }else{
                showDialogMaxPhotos();
            }
        }
    };
    protected RotateImageView mButtonBack;

    protected RotateImageView mRotateImagePhotoNumber;
    protected TextView mPhotoNumber;
    protected Context mContext;
    private boolean isFlashOn = false;
    protected Camera mCamera;
    private IndeterminateProgressView mProgressIndicator;
    protected int mLimit = 0;
    protected int mSizeResponses = 0;
    protected int mPhotoTaken = 0;
    protected RelativeLayout mCameraPreviewLayout;
    private Camera.Parameters flashParameter;
    private RotateImageView mButtonCapture;
    private ImageView mButtonFlash;
    private RotateImageView mButtonflashIcon;
    private RotateLayout mRotateLayoutPhotoNumber;

    /**
     *
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set the view
        setContentView(R.layout.activity_camera_multiple);

        // UNKNOWN lets the window use the default pixel format that the camera surface will render
        // into.
        getWindow().setFormat(PixelFormat.UNKNOWN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;

        mProgressIndicator = (IndeterminateProgressView) findViewById(R.id.progressIndicator);

        if(mProgressIndicator != null) {
            // getColorHeaderBackground must return a color resource id, not a color value, because
            // it is resolved through getResources().getColor.
            mProgressIndicator.setColorScheme(this.getResources().getColor(getColorHeaderBackground()), this.getResources().getColor(R.color.eezyWhite));
        }

        mButtonCapture = (RotateImageView) findViewById(R.id.btnCapture);

        // The flash icon view is looked up twice, as RotateImageView and as ImageView. Both fields
        // refer to the same view and get the same click listener.
        mButtonflashIcon = (RotateImageView) findViewById(R.id.flash_icon);

        mButtonFlash = (ImageView) findViewById(R.id.flash_icon);
        mButtonBack = (RotateImageView) findViewById(R.id.btnBack);
        mRotateLayoutPhotoNumber = (RotateLayout) findViewById(R.id.rotateLayoutPhotoNumber);
        mRotateImagePhotoNumber = (RotateImageView) findViewById(R.id.rotateImagePhotoNumber);
        mPhotoNumber = (TextView) findViewById(R.id.nbPhoto);
        mCameraPreviewLayout = (RelativeLayout) findViewById(R.id.cameraPreview);
        // init UI
        initUI();

        // retrieve the number of photo limit
        this.mSizeResponses = getSizeReponses();
        this.mLimit = getLimitPhotos();
        this.mPhotoTaken = getNumberPhotoTaken();
        // Shows the count of photos already taken when the screen opens.
        this.mPhotoNumber.setText(String.valueOf(mPhotoTaken));

        // init the orientation of the picture
        this.mOrientationListener = new MyOrientationEventListener(this);
        // The listener is enabled here and again in onResume. It is disabled in onPause and
        // onDestroy, so it only runs while the activity is visible.
        this.mOrientationListener.enable();

        // init the camera
        if(mCamera == null){
            // mCamera is always null on a fresh create, so the camera is opened here. onResume
            // skips reopening it because it is no longer null.
            initCamera();
        }

        mButtonCapture.setOnClickListener(mCaptureListener);

        // for falsh
        mButtonFlash.setOnClickListener(mFlashListener);
        mButtonBack.setOnClickListener(backListener);
        mButtonflashIcon.setOnClickListener(mFlashListener);

        // for change action when we click of the number of photo
        mRotateImagePhotoNumber.setOnClickListener(getActionToPhotoNumberListener());
    }

    /**
     * This method is use to release and stop the camera
     *
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // The orientation listener is stopped before the camera is released, because its callback
        // calls Camera.getCameraInfo and rotates the controls.
        mOrientationListener.disable();
        // release the camera immediately on destroy event
        releaseCamera();
        super.onDestroy();
    }

    /**
     * This method is use to release and stop the camera
     *
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        // The camera is a shared device, so it is released on every pause. Other apps can then
        // open it, and onResume reopens it.
        mOrientationListener.disable();
        // release the camera immediately on pause event
        releaseCamera();
        super.onPause();
    }

    /**
     * This method is use to reinit the camera
     *
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mOrientationListener.enable();

        // test camera on devices
        if (!hasCamera(mContext)) {
            Toast toast = Toast.makeText(mContext, getString(R.string.phone_has_no_camera), Toast.LENGTH_LONG);
            toast.show();
            // finish() does not return from onResume, so the code below it still runs in this
            // call.
            finish();
        }

        if (mCamera == null) {
            // If event on pause has released the camera we reinit it on resume
            initCamera();
        }
    }

    /**
     * This method start the camera
     */
    private void initCamera(){
        // find and use front facing camera
        if(findFrontFacingCamera() == 0){

            // Any previous camera must be released before Camera.open, because a camera can be
            // held by only one client at a time.
            releaseCamera();

            // open the camera
            mCamera = Camera.open(findFrontFacingCamera());

            // set the parameters to the camera
            setParameters();
            // we configure the camera
            if (mPreview != null) {
                mCameraPreviewLayout.removeView(mPreview);
            }
            mPreview = new EezyCameraPreview(mContext, mCamera);

            // we add ou camera to our container
            mCameraPreviewLayout.addView(mPreview);

            mPreview.setKeepScreenOn(true);

            // set the Listener
            mPreview.setPictureCallback(getPictureCallback());

        }else{

            if (Camera.getNumberOfCameras() == 0) {
                return;
            }

            releaseCamera();

            // open the camera
            mCamera = Camera.open(findBackFacingCamera());

            // set the parameters to the camera
            setParameters();
            // we configure the camera
            if (mPreview != null) {
                mCameraPreviewLayout.removeView(mPreview);
            }
            mPreview = new EezyCameraPreview(mContext, mCamera);

            // we add ou camera to our container
            mCameraPreviewLayout.addView(mPreview);

            mPreview.setKeepScreenOn(true);

            // make the preview in PORTRAIT
            this.setCameraDisplayOrientation(0, mCamera);

            // set the Listener
            mPreview.setPictureCallback(getPictureCallback());
        }
    }

    /**
     * This method set the parameters of camera
     */
    private void setParameters(){
        // set the parameters of camera
        Camera.Parameters parameters = mCamera.getParameters();

        // The subclass must return a size the device supports for both picture and preview.
        // setParameters fails at runtime on an unsupported size.
        int widthPicture = getWidthCamera();
        int heightPicture = getHeightCamera();

        // The width of the picture and the preview will be the one chosen by the user
        parameters.setPictureSize(widthPicture, heightPicture);
        parameters.setPreviewSize(widthPicture, heightPicture);

        // Don't save GPS data, as we don't need it
        parameters.removeGpsData();
        mCamera.setParameters(parameters);
    }

    /**
     * This method is use to return the front camera
     *
     * @return index of the front camera in the phone, 0 if doesn't have a front camera,
     * -1 if doesn't have any camera
     */
    private int findFrontFacingCamera() {
        // Stays -1 only when the device reports zero cameras.
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
            // fall back to the first camera while no front camera is found
            cameraId = 0;
        }
        return cameraId;
    }

    /**
     * This method is use to return the back camera
     *
     * @return index of the camera in the phone, -1 if doesn't have a back camera
     */
    private int findBackFacingCamera() {
        // Stays -1 when no camera faces back. That value is then passed straight to Camera.open.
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

    /**
     * This method allow to check if the smartphone user has a camera
     *
     * @param context context of the activity
     * @return true if that the device has a camera else doesn't
     */
    private boolean hasCamera(Context context){

        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // this device has a camera
            return true;
        }else{

            // no camera on this device
            return false;
        }
    }

    /**
     * This method allow to check if the smartphone user has a flash
     *
     * @param context context of the activity
     * @return true if that the device has a flash else doesn't
     */
    private boolean hasFlash(Context context){

        // Checks only the system feature, not whether the currently opened camera has a flash.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            // this device has a flash
            return true;
        }else{

            // no flash on this device
            return false;
        }
    }


    /**
     * Method to hide the ProgressIndicator
     */
    public void hideProgressIndicator() {
        // Called by subclasses once the picture callback finishes, to undo the indicator shown in
        // the capture listener.
        this.mProgressIndicator.setVisibility(View.GONE);
    }

    /**
     * Stops and releases the Camera
     */
    private void releaseCamera() {
        // The preview is detached before the camera is released, so it does not use a released
        // Camera object.
        if (mPreview != null) {
            mPreview.setCamera(null);
            mPreview.setPictureCallback(null);
        }

        if (mCamera != null) {

            // stop the camera
            mCamera.stopPreview();

            // All callbacks are cleared before release so no callback keeps a reference to this
            // activity or fires after release.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.setPreviewCallback(null);
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.setErrorCallback(null);
            mCamera.release();
            // Setting this to null is what lets onResume and initCamera tell that a new camera
            // must be opened.
            mCamera = null;
        }
    }

    /**
     * This method is use to have the orientation of the device
     */
    private int getOrientation(Activity activity) {

        int degrees = 0;
        // which rotation of the device
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Maps the Surface.ROTATION_* constants to degrees. Any other value stays 0.
        switch (rotation){
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        return degrees;
    }

    /**
     * This method is use to make orientation of picture in portrait for the preview
     *
     * @param cameraId id of camera
     * @return orientation in degree
     */
    protected int getRotation(int cameraId) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // which rotation of the device
        int degrees = getOrientation(this);//From (0,90,180,270) degrees
        int result;
        // For a front camera the image is mirrored, so the sum is negated. For example, sensor 270
        // plus display 90 gives (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //If is it in Mirror mode
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * This method allow to change the orientation of camera
     *
     * @param cameraId id of camera
     * @param camera   the camera
     */
    protected void setCameraDisplayOrientation(int cameraId,
                                               android.hardware.Camera camera) {
        int result = getRotation(cameraId);

        camera.setDisplayOrientation(result);
    }

    /**
     * This method is used to calculate the orientation of orientation of device
     *
     * @param orientation   the new orientation of device
     * @param orientationHistory the last orientation of device
     * @return the orientation of device
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            // The distance is taken the short way round the circle. For example, 350 against 0 is
            // min(350, 10) = 10, so the orientation does not change.
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            // A switch needs at least 50 degrees from the current quadrant. For example, history 0
            // with a reading of 48 stays 0, and a reading of 52 changes.
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }

        int newOrientation = orientationHistory;
        if (changeOrientation) {
            // Rounds to the nearest multiple of 90. For example, (52 + 45) / 90 * 90 = 90, and 330
            // gives 360 % 360 = 0.
            newOrientation = ((orientation + 45) / 90 * 90) % 360;
        }
        return newOrientation;
    }

    /**
     * Getter of the ProgressIndicator
     *
     * @return IndeterminateProgressView
     */
    public IndeterminateProgressView getProgressIndicator() {
        return mProgressIndicator;
    }

    /**
     * This method is use to ignore the back key
     *
     * @param keyCode the code of touch
     * @param event   the event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key is consumed, so the only way out is the back button's
            // listener.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listener for flash light
     */
    protected View.OnClickListener mFlashListener = new View.OnClickListener() {
        public void onClick(View v) {
            //on device with flash
            // get flash option
             if(hasFlash(mContext)){
                 // The flash parameters are created lazily on the first press, because turnOnFlash
                 // and turnOffFlash return early while they are null.
                 if(flashParameter == null){
                     flashParameter = mCamera.getParameters();
                 }

                 // The icons are swapped before the camera call. turnOnFlash and turnOffFlash can
                 // still return early without changing isFlashOn.
                 if (!isFlashOn) {

                     mButtonFlash.setImageResource(R.drawable.flashactive);
                     mButtonflashIcon.setImageResource(R.drawable.flashon);

                     turnOnFlash();
                 } else {

                     mButtonFlash.setImageResource(R.drawable.flashdisactive2);
                     mButtonflashIcon.setImageResource(R.drawable.flashoff);

                     turnOffFlash();
                 }
            } else {
                 Toast toast = Toast.makeText(mContext, getString(R.string.phone_has_no_flash), Toast.LENGTH_LONG);
                 toast.show();
             }
        }
    };

    /**
     * This method activte flash
     */
    private void turnOnFlash() {

        if (!isFlashOn) {

            if (mCamera == null || flashParameter == null) {
                return;
            }

            // Fresh parameters are read so the flash change does not overwrite other settings
            // applied since the last read.
            flashParameter = mCamera.getParameters();

            if (flashParameter.getSupportedFlashModes() == null
                    || !flashParameter.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_ON)) {
                return;
            }

            flashParameter.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

            mCamera.setParameters(flashParameter);

            // The preview is restarted after the parameter change.
            mCamera.startPreview();

            isFlashOn = true;
        }
    }

    /**
     * This method diactivate flash
     */
    private void turnOffFlash() {
        if (isFlashOn) {

            if (mCamera == null || flashParameter == null) {
                return;
            }

            flashParameter = mCamera.getParameters();

            flashParameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

            mCamera.setParameters(flashParameter);

            isFlashOn = false;
        }
    }

    /**
     * This listener finishes the activity
     *
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * This subclass of OrientationEventListernerfor take
     * the orientation
     */
    private class MyOrientationEventListener extends OrientationEventListener {

        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == ORIENTATION_UNKNOWN) return;
            // mOrientation only changes at quadrant boundaries, using the hysteresis in
            // roundOrientation.
            mOrientation = roundOrientation(orientation, mOrientation);
            // When the screen is unlocked, display rotation may change. Always
            // calculate the up-to-date orientationCompensation.

            int degree = getRotation(0);

            int orientationCompensation = mOrientation
                    + degree;

            // Animating only on change avoids restarting the rotation animation on every sensor
            // event.
            if (mOrientationCompensation != orientationCompensation) {
                mOrientationCompensation = orientationCompensation;
                mButtonCapture.setOrientation(mOrientation, true);

                mButtonflashIcon.setOrientation(mOrientation, true);
                mButtonBack.setOrientation(mOrientation, true);

                // for display the number of photo on camera
                mRotateLayoutPhotoNumber.setOrientation(mOrientation, true);
                mRotateImagePhotoNumber.setOrientation(mOrientation, true);
            }
        }
    }
}
