package com.seltaren.eezytrace.app.fragment.utils;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.widget.IndeterminateProgressView;
import com.seltaren.eezyandroidlib.widget.RotateImageView;
import com.seltaren.eezytrace.R;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.AbstractUVCCameraHandler;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.widget.CameraViewInterface;

/**
 * Basic class to take a photo with a USB webcam
 */
public abstract class EezyWebCamMultipleFragment extends Fragment implements CameraDialog.CameraDialogParent {
    private static final boolean DEBUG = true;
    private static final String TAG = "MainActivity";
    /**
     * set true if you want to record movie using MediaSurfaceEncoder
     * (writing frame data into Surface camera from MediaCodec
     * by almost same way as USBCameratest2)
     * set false if you want to record movie using MediaVideoEncoder
     */
    private static final boolean USE_SURFACE_ENCODER = false;
    /**
     * preview resolution(width)
     * if your camera does not support specific resolution and mode,
     * {@link UVCCamera#setPreviewSize(int, int, int)} throw exception
     */
    private static final int PREVIEW_WIDTH = 640;
    /**
     * preview resolution(height)
     * if your camera does not support specific resolution and mode,
     * {@link UVCCamera#setPreviewSize(int, int, int)} throw exception
     */
    private static final int PREVIEW_HEIGHT = 480;
    /**
     * preview mode
     * if your camera does not support specific resolution and mode,
     * {@link UVCCamera#setPreviewSize(int, int, int)} throw exception
     * 0:YUYV, other:MJPEG
     */
    private static final int PREVIEW_MODE = 1;
    /**
     * for accessing USB
     */
    private USBMonitor mUSBMonitor;
    private UsbDevice usbDevice;
    /**
     * Handler of UVCCamera class
     */
    private UVCCameraHandler mCameraHandler;
    /**
     * Preview display object
     */
    private CameraViewInterface mUVCCameraView;
    /**
     * Store the views for visibility change
     */
    private FrameLayout camera_preview_bg;
    /**
     * Button to take Picture with WebCam
     */
    private RotateImageView mButtonCapture;
    /**
     * About fragment
     */
    protected Context mContext;
    protected View mRootView;
    protected boolean mIsOnPause;
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.btnCaptureWebcam:
                    // Capture is ignored until a camera is open, so taps before connection do
                    // nothing.
                    if (mCameraHandler.isOpened()) {
                        manageClickUIDisplay();
                        // Take a "Picture"
                        mCameraHandler.captureStill();
                    }
                    break;
            }
        }
    };

    /**
     * Progress Indicator
     */
    private IndeterminateProgressView mProgressIndicator;
    protected RotateImageView mButtonBack;
    /**
     * Back listener to pop the current fragment
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pops immediately when mNeedToPopBackStack is true; this Boolean must be set by the
            // subclass before a back tap, or unboxing throws.
            if (mNeedToPopBackStack){
                getActivity().getFragmentManager().popBackStackImmediate();
            } else {
                onBackClicked();
            }
        }
    };
    protected RotateImageView mRotateImagePhotoNumber;
    protected TextView mPhotoNumber;
    protected int mLimit = 0;
    protected int mSizeResponses = 0;
    protected int mPhotoTaken = 0;

    protected Boolean mNeedToPopBackStack;

    /**
     * Get the limit photos for a response/CR on this screen
     *
     * @return the limit of photos
     */
    protected abstract int getLimitPhotos();


    /**
     * Get the size of responses for a record
     *
     * @return the size of the responses
     */
    protected abstract int getSizeReponses();

    /**
     * Get the number of photos taken
     *
     * @return the number of photos taken
     */
    protected abstract int getNumberPhotoTaken();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prevent from locking the screen
        getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set the main Layout
        mRootView = inflater.inflate(R.layout.activity_webcam, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialisation of the UI
        mUVCCameraView = (CameraViewInterface) mRootView.findViewById(R.id.camera_view);
        // Initialisation of the background
        camera_preview_bg = (FrameLayout) mRootView.findViewById(R.id.camera_preview_bg);
        // 640 / 480f = 1.333, so the preview view keeps a 4:3 shape.
        mUVCCameraView.setAspectRatio(PREVIEW_WIDTH / (float) PREVIEW_HEIGHT);
        mUSBMonitor = new USBMonitor(getActivity(), this, mOnDeviceConnectListener);
        // PREVIEW_MODE is passed both as the capture format and as the last argument; 640/480
        // gives the 4:3 ratio set above.
        mCameraHandler = UVCCameraHandler.createHandler(getActivity(), this, mUVCCameraView,
                PREVIEW_MODE, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_MODE);
        mCameraHandler.addCallback(callback);

        // Progress Indicator for the Picture.
        mProgressIndicator = (IndeterminateProgressView) mRootView.findViewById(R.id.progressIndicator);
        if (mProgressIndicator != null) {
            mProgressIndicator.setColorScheme(getResources().getColor(getColorHeaderBackground()), getResources().getColor(R.color.eezyWhite));
        }

        mButtonCapture = (RotateImageView) mRootView.findViewById(R.id.btnCaptureWebcam);
        mButtonBack = (RotateImageView) mRootView.findViewById(R.id.btnBack);
        mRotateImagePhotoNumber = (RotateImageView) mRootView.findViewById(R.id.rotateImagePhotoNumber);
        mPhotoNumber = (TextView) mRootView.findViewById(R.id.nbPhoto);
        // Ask for a camera if none is connected
        if (usbDevice == null) {
            // usbDevice is null on first creation, so the camera picker is always shown at that
            // point.
            CameraDialog.showDialog(getActivity(), this);
        }

       // Subclasses build their UI before the counters and listeners below are read and attached.
       initUI();

        // Take the number of responses
        mSizeResponses = getSizeReponses();
        // Take the limit
        mLimit = getLimitPhotos();

        mPhotoTaken = getNumberPhotoTaken();
        // Set the different listeners to buttons
        mButtonCapture.setOnClickListener(mOnClickListener);
        mButtonBack.setOnClickListener(backListener);
        mRotateImagePhotoNumber.setOnClickListener(getActionToPhotoNumberListener());
        mPhotoNumber.setText(String.valueOf(mPhotoTaken));
    }

    /**
     * Initialize the UI according each screen
     */
    protected abstract void initUI();

    /**
     * Get the color of the header
     *
     * @return the color
     */
    protected abstract int getColorHeaderBackground();

    /**
     * Called when going back without popping the back stack
     */
    protected abstract void onBackClicked();

    /**
     * Get the listener to perform the desired action to the photo number
     *
     * @return the listener
     */
    protected abstract View.OnClickListener getActionToPhotoNumberListener();

    /**
     * Obtain the camera callback, to know when the picture is taken
     * @return the camera callback
     */
    protected abstract WebCamPictureCallback getPictureCallback();

    @Override
    public void onPause() {
        super.onPause();

        mIsOnPause = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mUSBMonitor != null) {
            // The USB monitor is registered in onStart so attach and connect events only arrive
            // while the fragment is visible.
            mUSBMonitor.register();
        }
        if (mUVCCameraView != null)
            mUVCCameraView.onResume();
    }

    @Override
    public void onStop() {
        // Closes the camera on every stop, so it must be connected again after returning;
        // mCameraHandler is assumed to exist here.
        mCameraHandler.close();
        if (mUVCCameraView != null)
            mUVCCameraView.onPause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Release happens before the monitor is destroyed, and the fields are nulled so late
        // callbacks see no handler.
        if (mCameraHandler != null) {
            mCameraHandler.release();
            mCameraHandler = null;
        }
        if (mUSBMonitor != null) {
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
        usbDevice = null;
        mUVCCameraView = null;
        super.onDestroy();
    }

    /**
     * Listener for USB device attach, connect and disconnect events
     */
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
            // Uses the stored usbDevice, not the attached one, so permission is only asked again
            // for the camera already chosen.
            if (usbDevice != null  && getUSBMonitor() != null) {
                getUSBMonitor().requestPermission(usbDevice);
            }
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            android.util.Log.v(TAG, "onConnect:");
            // The device is stored before opening so the retry button asks for permission instead
            // of showing the picker.
            usbDevice = device;
            mCameraHandler.open(ctrlBlock);
            // The surface must come from the view's texture; startPreview posts the UI update to
            // the main thread.
            startPreview();
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            android.util.Log.v(TAG, "onDisconnect:");
            if (mCameraHandler != null) {
                mCameraHandler.stopPreview();
                mCameraHandler.close();
            }

            usbDevice = null;
            // Disconnect events may come off the UI thread, so the view change is posted there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCameraDisconnected();
                }
            });
        }

        @Override
        public void onDettach(final UsbDevice device) {
        }

        @Override
        public void onCancel(final UsbDevice device) {
        }
    };

    /**
     * Capture the photo and update the UI
     */
    private void manageClickUIDisplay() {
        // Show the Progress Indicator
        mProgressIndicator.setVisibility(View.VISIBLE);

        // Play a click sound
        final AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        manager.playSoundEffect(AudioManager.FX_KEY_CLICK);

        // Change the border color to white
        camera_preview_bg.setBackground(getResources().getDrawable(R.drawable.border_camera_white));
    }


    private AbstractUVCCameraHandler.CameraCallback callback = new AbstractUVCCameraHandler.CameraCallback() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onStartPreview() {
            hideCameraDisconnectedLayout();
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onPictureCaptured(Bitmap bitmap) {
            // Null frames are dropped; the subclass callback only receives real bitmaps.
            if (bitmap != null) {
                getPictureCallback().onPictureTaken(bitmap);
            }
        }
    };

    private void startPreview() {
        final SurfaceTexture st = mUVCCameraView.getSurfaceTexture();
        mCameraHandler.startPreview(new Surface(st));

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideCameraDisconnectedLayout();
            }
        });
    }

    private void showCameraDisconnected() {
        View disconnectedView = mRootView.findViewById(R.id.camera_disconnected);
        disconnectedView.setVisibility(View.VISIBLE);

        mRootView.findViewById(R.id.no_camera_connected_retry_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no known device the picker is shown; otherwise permission is asked
                        // again for the stored one.
                        if (usbDevice == null) {
                            CameraDialog.showDialog(getActivity(), EezyWebCamMultipleFragment.this);

                        } else if (usbDevice != null && getUSBMonitor() != null) {
                            getUSBMonitor().requestPermission(usbDevice);
                        }
                    }
                });
    }

    private void hideCameraDisconnectedLayout() {
        View disconnectedView = mRootView.findViewById(R.id.camera_disconnected);
        disconnectedView.setVisibility(View.GONE);
    }

    @Override
    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    @Override
    public void onDialogResult(boolean canceled) {
        if (DEBUG)
            Log.v(TAG, "onDialogResult:canceled=" + canceled);
        // A cancelled picker leaves the disconnected screen with its retry button showing.
        if (canceled) {
            showCameraDisconnected();
        }
    }

    /**
     * Hide the progress bar
     */
    public void hideProgressIndicator() {
        // Not hidden by this class after capture; subclasses call this once the photo is handled.
        mProgressIndicator.setVisibility(View.GONE);
    }
}
