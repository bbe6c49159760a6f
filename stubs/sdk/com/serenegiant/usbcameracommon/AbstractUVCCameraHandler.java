/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): drives one USB camera
 * opened through a USBMonitor.UsbControlBlock: preview into a Surface and still captures at the
 * preview size. What the camera sees is the picture UVCStandIn holds for that device; the preview
 * surface shows it and captureStill returns it. Callbacks come on the calling thread.
 */
package com.serenegiant.usbcameracommon;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCStandIn;
import com.serenegiant.widget.CameraViewInterface;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractUVCCameraHandler {

    public interface CameraCallback {

        void onOpen();

        void onClose();

        void onStartPreview();

        void onError(Exception e);

        /** A still picture, at the preview size. */
        void onPictureCaptured(Bitmap bitmap);
    }

    private final int mWidth;
    private final int mHeight;
    private final List<CameraCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private volatile USBMonitor.UsbControlBlock mControlBlock;
    private volatile Object mPreviewSurface;

    /**
     * The preview goes to the surface given to startPreview, so the view and the transfer format
     * (YUYV or MJPEG) are not needed to show what the camera sees.
     */
    protected AbstractUVCCameraHandler(Activity activity, CameraViewInterface cameraView, int width, int height, int format) {
        mWidth = width;
        mHeight = height;
    }

    public void addCallback(CameraCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(CameraCallback callback) {
        mCallbacks.remove(callback);
    }

    public boolean isOpened() {
        return mControlBlock != null;
    }

    public void open(USBMonitor.UsbControlBlock controlBlock) {
        close();
        mControlBlock = controlBlock;
        for (CameraCallback callback : mCallbacks) {
            callback.onOpen();
        }
    }

    public void close() {
        if (mControlBlock == null) {
            return;
        }
        stopPreview();
        mControlBlock = null;
        for (CameraCallback callback : mCallbacks) {
            callback.onClose();
        }
    }

    public void release() {
        close();
        mCallbacks.clear();
    }

    /** Shows what the camera sees in surface (a Surface). */
    public void startPreview(Object surface) {
        if (!isOpened()) {
            error(new IllegalStateException("camera not open"));
            return;
        }
        mPreviewSurface = surface;
        Bitmap frame = frame();
        if (frame != null && surface instanceof Surface && ((Surface) surface).isValid()) {
            try {
                Canvas canvas = ((Surface) surface).lockCanvas(null);
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                ((Surface) surface).unlockCanvasAndPost(canvas);
            } catch (RuntimeException e) {
                error(e);
            }
        }
        for (CameraCallback callback : mCallbacks) {
            callback.onStartPreview();
        }
    }

    public void stopPreview() {
        mPreviewSurface = null;
    }

    public void captureStill() {
        if (!isOpened()) {
            error(new IllegalStateException("camera not open"));
            return;
        }
        Bitmap frame = frame();
        if (frame == null) {
            error(new IOException("the camera gave no picture"));
            return;
        }
        for (CameraCallback callback : mCallbacks) {
            callback.onPictureCaptured(frame);
        }
    }

    /** What the camera sees, scaled to the preview size. */
    private Bitmap frame() {
        USBMonitor.UsbControlBlock block = mControlBlock;
        Bitmap seen = block == null ? null : UVCStandIn.getFrame(block.getDevice());
        return seen == null ? null : Bitmap.createScaledBitmap(seen, mWidth, mHeight, true);
    }

    private void error(Exception e) {
        for (CameraCallback callback : mCallbacks) {
            callback.onError(e);
        }
    }
}
