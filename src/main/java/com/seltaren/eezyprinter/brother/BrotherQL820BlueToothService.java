/*
 * Prints on a QL-820NWB over Bluetooth, pairing with it first when needed. startPrint and
 * startPrintWithImage clear the timer and receiver, restore a three-attempt pairing budget and
 * start a PrinterWithMultiple. print looks up the device by MAC and, if it is unbonded, registers
 * a receiver and calls createBond. Bond-state broadcasts, or a 15-second timer armed on a pairing
 * request, lead to onBoundActionFinished, which either retries pairing or builds the settings and
 * runs printProcess. mmDevice and the attempt count are shared between the receiver and the Timer
 * thread.
 */
package com.seltaren.eezyprinter.brother;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.brother.ptouch.sdk.LabelInfo;
import com.brother.ptouch.sdk.PrinterInfo;
import com.brother.ptouch.sdk.TimeoutSetting;
import com.seltaren.eezyprinter.AbstractPrinterHandle;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.R;
import com.seltaren.eezyprinter.epson.DeviceInfo;

import java.util.Timer;
import java.util.TimerTask;

public class BrotherQL820BlueToothService extends AbstractBrotherService {
    public static final int RECEIVE_TIMEOUT_SEC = 10;
    public static int REQUEST_ENABLE_BT = 101;
    /**
     * 15000 ms, or 15 s, allowed after a pairing request before onBoundActionFinished checks the
     * bond.
     */
    private static final int blueThermTimeOutPaired = 15000;// ms
    String modelName = "ql-820";
    BluetoothAdapter mBluetoothAdapter = null;
    protected BluetoothDevice mmDevice = null;
    /**
     * Remaining createBond calls: each start resets it to 3 and stopPrint sets it to 0. Trace:
     * print's first bond takes it from 3 to 2, and two BOND_NONE retries take it to 1 and then 0.
     * The next BOND_NONE reports R.string.APAIRED_NUMBER.
     */
    int numberTentativetoApaired = 3;
    private BroadcastReceiver mReceiver;
    protected TimerTask task;
    protected Timer timer;

    public BrotherQL820BlueToothService(Context c) {
        super(c);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mPrinter.setBluetooth(mBluetoothAdapter);
    }

    @Override
    PrinterInfo getPreferencesPrinterInfo() throws Exception {
        PrinterInfo printerInfo = new PrinterInfo();
        printerInfo.printerModel = PrinterInfo.Model.QL_820NWB;
        printerInfo.orientation = PrinterInfo.Orientation.PORTRAIT;
        printerInfo.port = PrinterInfo.Port.BLUETOOTH;
        printerInfo.numberOfCopies = mNumberOfCopie;
        printerInfo.paperSize = PrinterInfo.PaperSize.CUSTOM;
        // This replaces the PORTRAIT above, so the SDK receives LANDSCAPE.
        printerInfo.orientation = PrinterInfo.Orientation.LANDSCAPE;
        printerInfo.valign = PrinterInfo.VAlign.MIDDLE;
        printerInfo.printMode = PrinterInfo.PrintMode.ORIGINAL;
        printerInfo.isAutoCut = true;
        printerInfo.isCutAtEnd = true;
        printerInfo.isHalfCut = false;
        printerInfo.workPath = getWorkPath();
        TimeoutSetting st = new TimeoutSetting();
        st.receiveTimeoutSec = RECEIVE_TIMEOUT_SEC;
        printerInfo.timeout = st;
        return printerInfo;
    }

    @Override
    boolean isTemplateFile(String templateName) {
        String extension = templateName.substring(templateName.lastIndexOf(".", templateName.length()) + 1, templateName.length());
        return extension.equalsIgnoreCase("pdz");

    }

    @Override
    void print(final DataToPrint dataThread, final String printerTemplate, final Bitmap bitmap, DeviceInfo i) {
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC, which the catch
            // below reports through writeError.
            mmDevice = mBluetoothAdapter.getRemoteDevice(i.getMacaddress());
            // Only BOND_NONE starts pairing. A device already bonding or bonded goes straight to
            // onBoundActionFinished.
            if (mmDevice != null && mmDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                //2- Les devices ne sont pas apairé on lance les receivers pour l'apairage.
                mReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                            // A pairing request arms the timeout instead of printing, so printing
                            // waits for a bond-state change or for 15 s to pass.
                            launchTimeOutPaired(dataThread, printerTemplate, bitmap);
                        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                            // The broadcast's device replaces mmDevice, so later checks read its
                            // current bond state.
                            mmDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            if (mmDevice != null && mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                onBoundActionFinished(dataThread, printerTemplate, bitmap);
                            }
                            if (mmDevice != null && mmDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                                // A failed bond cancels the pending timeout before another attempt
                                // is made.
                                stopTimer();
                                if (numberTentativetoApaired > 0) {
                                    mmDevice.createBond();
                                    --numberTentativetoApaired;
                                } else {
                                    writeError(mContext.getString(R.string.APAIRED_NUMBER));
                                }
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
                filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");

                // Registering before createBond means the broadcasts that the bond triggers reach
                // the receiver.
                mContext.registerReceiver(mReceiver, filter);
                if (numberTentativetoApaired > 0) {
                    mmDevice.createBond();
                    --numberTentativetoApaired;
                }
            } else {
                onBoundActionFinished(dataThread, printerTemplate, bitmap);
            }
        } catch (Exception e) {
            writeError(e.getMessage());
        }
    }

    @Override
    public boolean checkNetwork() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null) {
            // Le device n'a pas de bluetooth
            return false;
        }
        if (!bluetooth.isEnabled()) {
            // Demande à l'utilisateur d'activer le bluetooth
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) mContext).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        return true;
    }

    @Override
    public String getName() {
        return modelName;
    }


    public void unregisterReceiver() {
        // Nulling mReceiver lets this run any number of times. Unregistering a receiver that is
        // not registered would throw IllegalArgumentException.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void launchTimeOutPaired(final DataToPrint data, final String printerTemplate, final Bitmap bitmap) {
        // The task runs on the Timer's own background thread, so onBoundActionFinished can run off
        // the main thread.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                onBoundActionFinished(data, printerTemplate, bitmap);
            }
        };
        timer.schedule(task, blueThermTimeOutPaired);
    }

    private void onBoundActionFinished(DataToPrint dataThread, String printerTemplate, Bitmap bitmap) {
        stopTimer();
        // Not bonded yet: the UI is told pairing is under way, and another bond is tried while
        // attempts remain.
        if (mmDevice == null || mmDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_DATA_SEND_START, mContext.getString(R.string.APAIRED));
            if (numberTentativetoApaired > 0) {
                mmDevice.createBond();
                --numberTentativetoApaired;
            }
        } else {
            if (dataThread != null || bitmap != null) {
                try {
                    // If building fails, the stack trace is printed and the previous mPrinterInfo
                    // is kept.
                    mPrinterInfo = getPreferencesPrinterInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPrinterInfo.macAddress = mmDevice.getAddress();
                // Any template sets a label index, as over Wi-Fi; printerTemplate must then be
                // a LabelInfo.QL700 constant name.
                if (printerTemplate != null) {
                    mPrinterInfo.labelNameIndex = LabelInfo.QL700.valueOf(printerTemplate).ordinal();
                }
                mPrinter.setPrinterInfo(mPrinterInfo);
                sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_DATA_SEND_START, mContext.getString(R.string.printer_print_start));
                // Dropped before printing so that later bond broadcasts no longer reach
                // onBoundActionFinished during the job.
                unregisterReceiver();

                printProcess(dataThread, bitmap);
            } else {
                // With neither data nor a bitmap, stopPrint also zeroes the attempts, and the UI
                // is told there is nothing to print.
                stopPrint();
                sendMessageToUIWithObject(AbstractPrinterHandle.NO_DATA_TO_PRINT, mContext.getString(R.string.printer_print_no_data));
            }
        }
    }

    @Override
    public void startPrint(DataToPrint dtp, DeviceInfo selectedDevice) {
        // Clears any timer and receiver left from an earlier job before restoring three pairing
        // attempts.
        stopTimer();
        unregisterReceiver();
        numberTentativetoApaired = 3;
        if (dtp != null) {
            PrinterWithMultiple p = new PrinterWithMultiple(dtp, dtp.getPaperFormat(), selectedDevice);
            p.start();
        } else {
            sendMessageToUIWithObject(AbstractPrinterHandle.NO_DATA_TO_PRINT, mContext.getString(R.string.printer_print_no_data));
        }
    }

    @Override
    public void startPrintWithImage(Bitmap picture, String modelId, DeviceInfo selectedDevice) {
        stopTimer();
        unregisterReceiver();
        numberTentativetoApaired = 3;
        if (picture != null) {
            PrinterWithMultiple p = new PrinterWithMultiple(picture, modelId, selectedDevice);
            p.start();
        } else {
            sendMessageToUIWithObject(AbstractPrinterHandle.NO_DATA_TO_PRINT, mContext.getString(R.string.printer_print_no_data));
        }
    }

    @Override
    public void stopPrint() {
        // Zeroing the budget first means a broadcast arriving during teardown makes no new
        // createBond call.
        numberTentativetoApaired = 0;
        super.stopPrint();
        stopTimer();
        unregisterReceiver();
    }

    private void stopTimer() {
        if (timer != null) {
            // timer and task are created together in launchTimeOutPaired, so a non-null timer
            // implies a non-null task.
            timer.cancel();
            task.cancel();
        }
    }
}
