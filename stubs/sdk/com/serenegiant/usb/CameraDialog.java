/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): the dialog where
 * the user picks the USB camera to use among the attached devices. Picking one asks the monitor of
 * the dialog parent for permission to open it; cancelling is reported to the parent.
 */
package com.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Unlike the library's CameraDialog, a DialogFragment shown through the activity's fragment
 * manager, this wraps a plain AlertDialog. It is therefore not shown again when the activity is
 * recreated, and dismiss() must be called on the instance that showDialog returned.
 */
public class CameraDialog {

    public interface CameraDialogParent {

        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }

    private final AlertDialog mDialog;

    private CameraDialog(AlertDialog dialog) {
        mDialog = dialog;
    }

    public static CameraDialog showDialog(Activity activity, final CameraDialogParent parent) {
        USBMonitor monitor = parent.getUSBMonitor();
        final List<UsbDevice> devices = monitor == null ? java.util.Collections.<UsbDevice>emptyList() : monitor.getDeviceList();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (devices.isEmpty()) {
            builder.setMessage("No USB camera connected");
        } else {
            CharSequence[] names = new CharSequence[devices.size()];
            for (int i = 0; i < names.length; i++) {
                UsbDevice device = devices.get(i);
                names[i] = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
            }
            builder.setItems(names, (dialog, which) -> {
                USBMonitor current = parent.getUSBMonitor();
                if (current != null) {
                    current.requestPermission(devices.get(which));
                }
                parent.onDialogResult(false);
            });
        }
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.setOnCancelListener(dialog -> parent.onDialogResult(true));
        CameraDialog cameraDialog = new CameraDialog(builder.create());
        cameraDialog.mDialog.show();
        return cameraDialog;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
