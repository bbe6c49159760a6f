/*
 * Prints through the LWPrint SDK to a Bluetooth printer after pairing with it. startPrint looks
 * the device up by MAC address, starts bonding when it is unbonded and registers a receiver for
 * pairing and bond events; once bonded, onBoundActionFiniched stores the data and template and
 * goes on through printerProcessForMultiplePrinter to setPrinterInformation, which reads the
 * printer status in the background and calls performPrint only when the error code is 0. These
 * steps share _printerInfo, _lwStatus, deviceError, dataToPrintEpsonPrinter, _formNames and the
 * bonding try counter. stopPrint cancels from a separate thread, and PrintCallback turns SDK
 * progress and errors into UI messages.
 */
package com.seltaren.eezyprinter.epson;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.brother.ptouch.sdk.PrinterInfo;
import com.seltaren.eezyprinter.AbstractPrinterHandle;
import com.seltaren.eezyprinter.AbstractPrinterService;
import com.seltaren.eezyprinter.DataToPrint;
import com.seltaren.eezyprinter.R;
import com.epson.lwprint.sdk.LWPrint;
import com.epson.lwprint.sdk.LWPrintCallback;
import com.epson.lwprint.sdk.LWPrintDiscoverPrinter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EpsonService extends AbstractPrinterService {


    /**
     * Taken once in the constructor and used by startPrint to resolve the printer's MAC address;
     * checkNetwork reads its own local adapter instead.
     */
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Non-null only while a status read is running; StopPrintTheread checks it first, so a pending
     * status read is cancelled in preference to a print job.
     */
    AsyncTask fetchPrinterStatusAsyntask;

    AsyncTask PrinterAsyntask;
    /**
     * 15000 ms, so a pairing request that never leads to a bonded state still moves on to
     * onBoundActionFiniched after 15 seconds.
     */
    private static final int blueThermTimeOutPaired = 15000; //in milliseconds

    public static final int PRINT_MAX_LINE_BY_COLUMN = 3;
    public static final String PRINT_LAYOUT_REPLACE = "###";
    public static final int DEFAULT_COPIES_SETTING = 1;
    public static final int DEFAULT_TAPE_CUT_SETTING = 0;
    public static final int DEFAULT_DENSITY_SETTING = 0;
    public static final boolean DEFAULT_HALF_CUT_SETTING = true;
    public static final boolean DEFAULT_LOW_SPEED_SETTING = false;


    /**
     * layout templates
     */
    public static final String PRINT_LAYOUT_TEMPLATE = "printerColumn" +
            PRINT_LAYOUT_REPLACE + ".plist";
    private LWPrint mPrinter;
    private String _formNames = "Simple.plist"; //default template
    private Map<String, String> _printerInfo = null;
    private Map<String, Integer> _lwStatus = null;
    private Map<String, Object> _printSettings = null;
    private boolean _stopPrintThread;
    private ContentsData dataToPrintEpsonPrinter;
    /**
     * Starts nonzero so performPrint refuses to print until a status read in setPrinterInformation
     * has stored a real error code.
     */
    private int deviceError = -111;
    private final PrintCallback printCallback = new PrintCallback();
    private BroadcastReceiver mReceiver;
    protected Timer timer;
    protected TimerTask task;
    protected BluetoothDevice mmDevice = null;
    /**
     * Bonding tries left for the current job: startPrint resets it to 3, each createBond call
     * takes one, and StopPrintTheread sets it to 0 so no further bonding starts.
     */
    int numberTentativetoApaired = 3;

    private LWPrintDiscoverPrinter lpPrintDiscoverPrinter;

    public static int REQUEST_ENABLE_BT = 101;

    /**
     * Constructs the Epson printer service for the given context.
     */

    public EpsonService(Context context) {
        super(context);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mPrinter = new LWPrint(mContext);
        // The callback is attached before any job can run, so every phase and error event of
        // doPrint reaches PrintCallback.
        mPrinter.setCallback(printCallback);
        // Fills _printSettings once; getPrintSettings copies from it for each job.
        setPrintDefaultSettings();
    }

    @Override
    public String getName() {
        return "epson";
    }


    @Override
    public void startPrintWithImage(Bitmap bitmap, String macAdress, DeviceInfo deviceInfo) {
    }

    @Override
    public void purgeAllTemplate(DeviceInfo deviceInfo) {
    }

    @Override
    public void startPrint(DataToPrint data, final DeviceInfo printerInfo) {
        // Clearing the flag lets a stop thread run again for this job, since stopPrint starts one
        // only while the flag is false.
        _stopPrintThread = false;
        numberTentativetoApaired = 3;
        try {
            sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);
            sendMessageToUIWithObject(AbstractPrinterHandle.MSG_DATA_SEND_START, mContext
                    .getString(R.string.APAIRED));
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which the
            // catch below turns into an error message.
            mmDevice = mBluetoothAdapter.getRemoteDevice(printerInfo.getMacaddress());

            if (mmDevice != null) {
                int bondState = mmDevice.getBondState();
                // An unbonded printer starts bonding here and the counter drops from 3 to 2, with
                // the outcome arriving later through the receiver; any other state goes straight
                // to onBoundActionFiniched, which prints only for BOND_BONDED and otherwise tries
                // bonding again.
                if (bondState == BluetoothDevice.BOND_NONE) {
                    if (numberTentativetoApaired > 0) {
                        mmDevice.createBond();
                        numberTentativetoApaired--;
                    } else {
                        writeError(mContext.getString(R.string.APAIRED_NUMBER));
                    }
                } else {
                    onBoundActionFiniched(data, printerInfo);
                }
            } else {
                onBoundActionFiniched(data, printerInfo);
            }
        } catch (Exception e) {
            writeError(e.getMessage());
        }
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        // Create a BroadcastReceiver for ACTION_PAIRING_REQUEST and ACTION_BOND_STATE_CHANGED.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                    // A pairing request starts the 15-second timer, so the job continues even if
                    // no bonded state is ever reported.
                    launchTimeOutPaired(data, printerInfo);
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Bond events for other devices are dropped by comparing addresses without
                    // regard to case, so the receiver reacts only to this job's printer.
                    if (device == null || !device.getAddress().equalsIgnoreCase(printerInfo.getMacaddress())) {
                        return;
                    }
                    mmDevice = device;

                    /**
                     * State apaired
                     */
                    if (mmDevice != null && mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        onBoundActionFiniched(data, printerInfo);
                    }
                    // A failed or removed bond stops the pending timer and retries while tries
                    // remain; after three createBond calls have all ended unbonded, the
                    // APAIRED_NUMBER error is shown.
                    if ((mmDevice != null && (mmDevice.getBondState() == BluetoothDevice.BOND_NONE))) {
                        stopTimer();
                        if (numberTentativetoApaired > 0) {
                            mmDevice.createBond();
                            numberTentativetoApaired--;
                        } else {
                            writeError(mContext.getString(R.string.APAIRED_NUMBER));
                        }
                    }
                }
            }
        };
        // Register for pairing request and bond state change broadcasts.
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered on each startPrint call; a previous receiver is unregistered before
        // mReceiver is replaced.
        mContext.registerReceiver(mReceiver, intent);
    }

    @Override
    public void stopPrint() {
        // Discovery is stopped and dropped before cancelling, so a stop during a search does not
        // leave it running.
        if (lpPrintDiscoverPrinter != null) {
            lpPrintDiscoverPrinter.stopDiscover();
            lpPrintDiscoverPrinter = null;
        }
        // Only one stop thread starts per job until startPrint clears the flag again.
        if (!_stopPrintThread) {
            StopPrintTheread thread = new StopPrintTheread();
            thread.start();
            thread.setName("stopEpsonPrinterThread");
            _stopPrintThread = true;
        }
    }

    @Override
    public boolean checkNetwork() {
        boolean statusbluedevice = true;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only a device without a Bluetooth adapter gives false; a disabled adapter asks the user
        // to turn it on and still returns true, with the answer delivered to the Activity under
        // REQUEST_ENABLE_BT, so mContext has to be an Activity here.
        if (mBluetoothAdapter == null) {
            statusbluedevice = false;
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) mContext).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }
        return statusbluedevice;
    }

    /**
     * Applies the last fetched printer status to the device info and passes it
     * on to setPrinterInformation.
     */

    private void printerProcessForMultiplePrinter(DeviceInfo printerInfo) {
        if (printerInfo != null) {
            int strError = fetchErrorStatus();
            int tapeWidth = fetchTapeWidthFromStatus();
            // Error code and tape width come from whatever _lwStatus holds from an earlier read;
            // an error code of -16 leaves the device info's own values in place, any other code is
            // copied onto it before setPrinterInformation starts a fresh read.
            if (strError != -16) {
                printerInfo.setErrorStatusCode(strError);
                printerInfo.setPaperWidth(tapeWidth);
            }
            setPrinterInformation(printerInfo);
        } else {
            // A null device info ends the job here with a communication error message and no
            // status read.
            sendMessageToUIWithObject(AbstractPrinterHandle.PRINTER_ERROR,
                    mContext.getString(R.string.printer_error, mContext.getString(R.string
                            .ERROR_COMMUNICATION_ERROR)));
        }
    }

    /**
     * Starts the print job in the background if the printer reported no error.
     */
    private void performPrint() {
        sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);
        // _printerInfo is cleared when a status read reports an error, so this guard stops a print
        // for a printer whose last read failed.
        if (_printerInfo == null) {
            writeError("Epson service : function performPrint --> printerInfo null");
            return;
        }
        // deviceError is written in onPostExecute of the status read; any value other than 0,
        // including the starting -111, shows the code instead of printing.
        if (deviceError != 0) {
            writeError(mContext.getString(R.string.printer_error, String.valueOf(deviceError)));
        } else {
            PrinterAsyntask = new AsyncTask<Object, Object, Object>() {


                @Override
                protected Object doInBackground(Object... params) {
                    // The provider gets the stored contents, the inherited copy count and the
                    // template chosen in onBoundActionFiniched; doPrint runs off the main thread
                    // and reports progress through PrintCallback.
                    PrinterDataProvider dataProvider = new PrinterDataProvider(mContext.getResources(), dataToPrintEpsonPrinter,
                            mNumberOfCopie);
                    dataProvider.setFormName(_formNames);
                    mPrinter.doPrint(dataProvider, getPrintSettings());
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Method to get the print settings.
     */
    private Map<String, Object> getPrintSettings() {
        // The five fixed defaults are copied into a new map for each job and the tape width is
        // read again from the latest _lwStatus, so each job uses the tape found at its own status
        // read.
        int tapeWidth = mPrinter.getTapeWidthFromStatus(_lwStatus);
        Map<String, Object> printSettings = new HashMap<String, Object>();
        printSettings.put("ParameterKeyCopies", _printSettings.get("ParameterKeyCopies"));
        printSettings.put("ParameterKeyTapeCut", _printSettings.get("ParameterKeyTapeCut"));
        printSettings.put("ParameterKeyHalfCut", _printSettings.get("ParameterKeyHalfCut"));
        printSettings.put("ParameterKeyPrintSpeed", _printSettings.get("ParameterKeyPrintSpeed"));
        printSettings.put("ParameterKeyDensity", _printSettings.get("ParameterKeyDensity"));
        printSettings.put("ParameterKeyTapeWidth", tapeWidth);
        return printSettings;
    }

    /**
     * Stores the device information, fetches the
     * printer status and starts printing when it reports no error.
     */
    public void setPrinterInformation(DeviceInfo deviceInfo) {

        if (_printerInfo != null) {
            _printerInfo.clear();
            _printerInfo = null;
        }
        _printerInfo = new HashMap<String, String>();
        // Null fields become empty strings so the map handed to the SDK always holds every key.
        _printerInfo.put("name", deviceInfo.getName() != null ? deviceInfo.getName() : "");
        _printerInfo.put("product", deviceInfo.getProduct() != null ? deviceInfo.getProduct() : "");
        _printerInfo.put("usbmdl", deviceInfo.getUsbmdl() != null ? deviceInfo.getUsbmdl() : "");

        _printerInfo.put("host", deviceInfo.getHost() != null ? deviceInfo.getHost() : "");
        _printerInfo.put("port", deviceInfo.getPort() != null ? deviceInfo.getPort() : "");
        _printerInfo.put("type", deviceInfo.getType() != null ? deviceInfo.getType() : "");
        _printerInfo.put("domain", deviceInfo.getDomain() != null ? deviceInfo.getDomain() : "");
        //we save the mac adress as a a serial number
        _printerInfo.put("Serial Number", deviceInfo.getMacaddress() != null ? deviceInfo.getMacaddress() : "");
        _printerInfo.put("Device Class", deviceInfo.getDeviceClass() != null ? deviceInfo.getDeviceClass() : "");
        _printerInfo.put("Device Status", deviceInfo.getDeviceStatus() != null ? deviceInfo.getDeviceStatus() : "");

        // The status is read again on each call, so every job checks the current printer state.
        _lwStatus = null;
        if (_lwStatus == null) {
            fetchPrinterStatusAsyntask = new AsyncTask<Object, Object, PrinterStatus>() {
                @Override
                protected PrinterStatus doInBackground(Object... params) {
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT,
                            PrinterInfo.Msg.MESSAGE_START_READ_PRINTER_STATUS);
                    // The printer details go to the SDK before fetchPrinterStatus, which takes no
                    // printer argument of its own.
                    mPrinter.setPrinterInformation(_printerInfo);
                    _lwStatus = mPrinter.fetchPrinterStatus();
                    PrinterStatus statusPrinter = new PrinterStatus();
                    // Error code and tape width are pulled out in the background, so onPostExecute
                    // only reads the returned object.
                    statusPrinter.setDeviceError(fetchErrorStatus());
                    statusPrinter.setTapeWidth(fetchTapeWidthFromStatus());
                    return statusPrinter;
                }

                @Override
                protected void onPostExecute(PrinterStatus result) {
                    // onPostExecute runs on the main thread, so deviceError is stored and
                    // performPrint started there; clearing the task field tells StopPrintTheread
                    // there is no status read left to cancel.
                    deviceError = result.getDeviceError();
                    fetchPrinterStatusAsyntask = null;
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT,
                            PrinterInfo.Msg.MESSAGE_START_READ_PRINTER_STATUS);
                    if (deviceError == 0) {
                        performPrint();
                    } else {
                        // Dropping _printerInfo makes any later performPrint stop at its null
                        // guard until a new status read succeeds.
                        _printerInfo = null;
                        writeError(mContext.getString(R.string.printer_error_conn_connection_failed, String
                                .valueOf(deviceError)));
                    }
                }

            }.execute();
        }
    }

    /**
     * Method to fetch error status from a printer status.
     */
    private int fetchErrorStatus() {
        return mPrinter.getDeviceErrorFromStatus(_lwStatus);
    }

    /**
     * Method to fetch tape width information from a printer status.
     */
    private int fetchTapeWidthFromStatus() {
        return mPrinter.getTapeWidthFromStatus(_lwStatus);
    }


    /**
     * Method to set printer default settings
     */
    private void setPrintDefaultSettings() {
        // These keys must match the ones getPrintSettings reads, or that entry of the job settings
        // would be null.
        _printSettings = new HashMap<String, Object>();
        _printSettings.put("ParameterKeyCopies", DEFAULT_COPIES_SETTING);
        _printSettings.put("ParameterKeyTapeCut", DEFAULT_TAPE_CUT_SETTING);
        _printSettings.put("ParameterKeyHalfCut", DEFAULT_HALF_CUT_SETTING);
        _printSettings.put("ParameterKeyPrintSpeed", DEFAULT_LOW_SPEED_SETTING);
        _printSettings.put("ParameterKeyDensity", DEFAULT_DENSITY_SETTING);

    }


    /**
     * timer if the device does not finish
     */

    private void launchTimeOutPaired(final DataToPrint data, final DeviceInfo printerInfo) {
        // Each pairing request makes a new Timer whose task runs onBoundActionFiniched on the
        // timer's own thread after blueThermTimeOutPaired ms; onBoundActionFiniched and stopTimer
        // cancel it.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                onBoundActionFiniched(data, printerInfo);
            }
        };
        timer.schedule(task, blueThermTimeOutPaired);
    }

    private void onBoundActionFiniched(DataToPrint data, DeviceInfo printerInfo) {
        // Cancelling first keeps a pending timeout from running the same job a second time after
        // the bond has already been reported.
        if (timer != null) {
            timer.cancel();
            task.cancel();
        }
        // Printing goes on only for a bonded device; otherwise bonding is started again while
        // tries remain, with no error message once they run out.
        if (mmDevice != null && mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            if (data != null) {
                dataToPrintEpsonPrinter = data.getDataContentsToPrint();
                // _formNames is emptied first; with a null or empty template name it stays empty
                // and no status read or print follows.
                _formNames = "";
                if (data.getNameOftemplate() != null && !data.getNameOftemplate().isEmpty()) {
                    _formNames = data.getNameOftemplate();
                    printerProcessForMultiplePrinter(printerInfo);
                }
            } else {
                sendMessageToUIWithObject(AbstractPrinterHandle.NO_DATA_TO_PRINT, mContext.getString(R.string
                        .printer_print_no_data));
            }
        } else {
            if (numberTentativetoApaired > 0) {
                mmDevice.createBond();
                numberTentativetoApaired--;
            }
        }
    }

    private void stopTimer() {
        // task is assigned together with timer in launchTimeOutPaired, so it is set whenever timer
        // is.
        if (timer != null) {
            timer.cancel();
            task.cancel();
        }
    }


    protected class StopPrintTheread extends Thread {
        /**
         * This field holds the outer mPrinter, so the print-cancel branch can call cancelPrint
         * on it.
         */
        LWPrint mPrinter;

        public StopPrintTheread() {
            mPrinter = EpsonService.this.mPrinter;
        }

        @Override
        public void run() {
            // Setting the tries to 0 keeps the receiver and onBoundActionFiniched from starting
            // another bond after a stop.
            numberTentativetoApaired = 0;
            if (fetchPrinterStatusAsyntask != null || mPrinter != null) {
                // A running status read is cancelled in preference to the print task; only one of
                // the two is cancelled per stop.
                if (fetchPrinterStatusAsyntask != null) {
                    try {
                        fetchPrinterStatusAsyntask.cancel(true);
                        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL, Boolean.TRUE);
                    } catch (Exception e) {
                        writeError(e.getMessage());
                    } finally {
                        fetchPrinterStatusAsyntask = null;
                    }
                } else if (PrinterAsyntask != null) {
                    try {
                        // The SDK job is cancelled through cancelPrint and the background task
                        // through cancel(true); nulling mPrinter afterwards clears only this
                        // thread's field, not the outer one.
                        mPrinter.cancelPrint();
                        PrinterAsyntask.cancel(true);
                        sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL, Boolean.TRUE);
                    } catch (Exception e) {
                        writeError(e.getMessage());
                    } finally {
                        mPrinter = null;
                        // The bond receiver is unregistered only in this print-cancel branch.
                        if (mReceiver != null && mContext != null) {
                            mContext.unregisterReceiver(mReceiver);
                            mReceiver = null;
                        }
                    }
                }
            } else {
                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_CANCEL, Boolean.TRUE);
            }
        }
    }

    private class PrintCallback implements LWPrintCallback {

        @Override
        public void onChangePrintOperationPhase(LWPrint lwPrint, int phase) {
            // Phases 1 to 3 send progress text as MSG_SDK_EVENT, phase 4 sends MSG_PRINT_END, and
            // any other phase sends nothing.
            switch (phase) {
                case 1:
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, mContext.getString(R.string.progressDialogMessage_preparingConnection));
                    break;
                case 2:
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, mContext.getString(R
                            .string.printer_print_start));
                    break;
                case 3:
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, mContext.getString(R
                            .string.printer_print_ongoing));
                    break;
                case 4:
                    sendMessageToUIWithObject(AbstractPrinterHandle.MSG_PRINT_END, mContext.getString(R.string
                            .progressDialogMessage_printed));
                    break;
                default:
                    // nothing to do here
                    break;
            }
        }

        @Override
        public void onAbortPrintOperation(LWPrint lwPrint, int errorCode, int deviceErrorCode) {
            String message;

            // When errorCode is -5 the text comes from deviceErrorCode through getDeviceError,
            // otherwise from errorCode through getConnectionError; onSuspendPrintOperation builds
            // its message the same way, so the UI gets the same PRINTER_ERROR message for a
            // suspend as for an abort.
            if (errorCode == -5) {
                message = PrinterHelper.getDeviceError(deviceErrorCode, mContext);
            } else {
                message = PrinterHelper.getConnectionError(errorCode, mContext);
            }
            sendMessageToUIWithObject(AbstractPrinterHandle.PRINTER_ERROR, message);
        }

        @Override
        public void onSuspendPrintOperation(LWPrint lwPrint, int errorCode, int deviceErrorCode) {
            String message;
            if (errorCode == -5) {
                message = PrinterHelper.getDeviceError(deviceErrorCode, mContext);
            } else {
                message = PrinterHelper.getConnectionError(errorCode, mContext);
            }
            sendMessageToUIWithObject(AbstractPrinterHandle.PRINTER_ERROR, message);
        }

        @Override
        public void onChangeTapeFeedOperationPhase(LWPrint lwPrint, int phase) {
            // Do Nothing
        }

        @Override
        public void onAbortTapeFeedOperation(LWPrint lwPrint, int errorCode, int deviceErrorCode) {
            // do nothing
        }

    }

}
