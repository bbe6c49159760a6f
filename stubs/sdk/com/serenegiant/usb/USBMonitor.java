/*
 * Stand-in for the UVCCamera USB camera library (not served by any registry): watches USB devices
 * through the platform UsbManager. register() reports the devices already attached and those that
 * come and go; requestPermission() asks the user (or uses the permission already granted) and then
 * opens the device, handing the listener a UsbControlBlock to open the camera with.
 */
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers device events through one receiver registered by register(), which handles this
 * monitor's own permission action as well as attach and detach. Because the permission reply
 * arrives only through that receiver, register() has to run before requestPermission() for a
 * granted request to reach open(). open keeps one UsbControlBlock per device name in mOpened, so
 * opening the same device again reports createNew as false. A detach removes that device's block,
 * closes it and reports the disconnect before the detach, and destroy() closes every block that is
 * left.
 */
public final class USBMonitor {

    public interface OnDeviceConnectListener {

        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        /** createNew: the device was opened now, not already open. */
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        /** Permission to use the device was refused. */
        void onCancel(UsbDevice device);
    }

    /** An opened USB device. */
    public static final class UsbControlBlock {
        private final UsbDevice mDevice;
        private UsbDeviceConnection mConnection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            mDevice = device;
            mConnection = connection;
        }

        public UsbDevice getDevice() {
            return mDevice;
        }

        public synchronized void close() {
            if (mConnection != null) {
                mConnection.close();
                mConnection = null;
            }
        }
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final String mPermissionAction;
    private final Map<String, UsbControlBlock> mOpened = new HashMap<>();
    private BroadcastReceiver mReceiver;

    /** owner is the screen the camera dialog reports to; the monitor itself does not need it. */
    public USBMonitor(Context context, CameraDialog.CameraDialogParent owner, OnDeviceConnectListener listener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
        mPermissionAction = "com.serenegiant.USB_PERMISSION." + Integer.toHexString(System.identityHashCode(this));
    }

    public synchronized void register() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                String action = intent.getAction();
                if (mPermissionAction.equals(action)) {
                    if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        open(device);
                    } else {
                        mListener.onCancel(device);
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    mListener.onAttach(device);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && device != null) {
                    UsbControlBlock block;
                    synchronized (USBMonitor.this) {
                        block = mOpened.remove(device.getDeviceName());
                    }
                    if (block != null) {
                        block.close();
                        mListener.onDisconnect(device, block);
                    }
                    mListener.onDettach(device);
                }
            }
        };
        IntentFilter filter = new IntentFilter(mPermissionAction);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        for (UsbDevice device : getDeviceList()) {
            mListener.onAttach(device);
        }
    }

    public synchronized void unregister() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /** Unregisters and closes every device opened through this monitor. */
    public void destroy() {
        unregister();
        List<UsbControlBlock> blocks;
        synchronized (this) {
            blocks = new ArrayList<>(mOpened.values());
            mOpened.clear();
        }
        for (UsbControlBlock block : blocks) {
            block.close();
        }
    }

    public List<UsbDevice> getDeviceList() {
        if (mUsbManager == null || mUsbManager.getDeviceList() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(mUsbManager.getDeviceList().values());
    }

    public void requestPermission(UsbDevice device) {
        if (device == null || mUsbManager == null) {
            mListener.onCancel(device);
            return;
        }
        if (mUsbManager.hasPermission(device)) {
            open(device);
            return;
        }
        Intent intent = new Intent(mPermissionAction).setPackage(mContext.getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mUsbManager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent, flags));
    }

    private void open(UsbDevice device) {
        UsbControlBlock block;
        boolean createNew;
        synchronized (this) {
            block = mOpened.get(device.getDeviceName());
            createNew = block == null;
            if (createNew) {
                block = new UsbControlBlock(device, mUsbManager.openDevice(device));
                mOpened.put(device.getDeviceName(), block);
            }
        }
        mListener.onConnect(device, block, createNew);
    }
}
