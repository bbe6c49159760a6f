/*
 * Extends the QR reader view with a flag that starts true; while it is false, the camera is
 * stopped right after each surface creation or change handled by the base class.
 */
package com.seltaren.eezyandroidlib.fragment.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

/**
 * QrCodeReaderView with a flag to stop/start the camera
 */
public class EezyQRCodeReaderView extends QRCodeReaderView {

    private boolean mActiveReader;

    public EezyQRCodeReaderView(Context context) {
        super(context);
        mActiveReader = true;
    }

    public EezyQRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActiveReader = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (!mActiveReader) {
            stopCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        if (!mActiveReader) {
            stopCamera();
        }
    }

    public boolean ismActiveReader() {
        return mActiveReader;
    }

    /**
     * Only changes the flag and does not stop or start the camera itself; the flag takes effect at
     * the next surface event.
     */
    public void setActiveReader(boolean mActiveReader) {
        this.mActiveReader = mActiveReader;
    }
}
