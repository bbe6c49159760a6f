/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): the camera handler
 * an app creates for a preview view, size and format (see AbstractUVCCameraHandler).
 */
package com.serenegiant.usbcameracommon;

import android.app.Activity;

import com.serenegiant.usb.CameraDialog;
import com.serenegiant.widget.CameraViewInterface;

public class UVCCameraHandler extends AbstractUVCCameraHandler {

    private UVCCameraHandler(Activity activity, CameraViewInterface cameraView, int width, int height, int format) {
        super(activity, cameraView, width, height, format);
    }

    /**
     * owner is the screen the camera belongs to; encoderType (how a recording would be encoded)
     * is not used, as this handler does not record.
     */
    public static UVCCameraHandler createHandler(Activity activity, CameraDialog.CameraDialogParent owner,
                                                 CameraViewInterface cameraView, int encoderType,
                                                 int width, int height, int format) {
        return new UVCCameraHandler(activity, cameraView, width, height, format);
    }
}
