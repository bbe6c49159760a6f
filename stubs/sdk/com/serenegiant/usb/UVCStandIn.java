/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): what the USB cameras
 * attached to this machine see. A camera is an attached UsbDevice (Robolectric's UsbManager
 * shadow attaches it); tests and the run scripts give it the picture it sees, by device name. A
 * camera with no picture captures nothing.
 */
package com.serenegiant.usb;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import java.util.HashMap;
import java.util.Map;

public final class UVCStandIn {

    private static final Map<String, Bitmap> sFrames = new HashMap<>();

    private UVCStandIn() {
    }

    public static void setFrame(String deviceName, Bitmap frame) {
        synchronized (sFrames) {
            if (frame == null) {
                sFrames.remove(deviceName);
            } else {
                sFrames.put(deviceName, frame);
            }
        }
    }

    public static Bitmap getFrame(UsbDevice device) {
        if (device == null) {
            return null;
        }
        synchronized (sFrames) {
            return sFrames.get(device.getDeviceName());
        }
    }

    public static void reset() {
        synchronized (sFrames) {
            sFrames.clear();
        }
    }
}
