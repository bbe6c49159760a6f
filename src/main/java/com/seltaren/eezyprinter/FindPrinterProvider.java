/*
 * Finds label printers of the requested models over Bluetooth and over the network, and reports
 * what it finds to an AbstractPrinterHandle as messages. onFindPrinter splits the requested
 * EnumPrinter list: Bluetooth models start a paired-device lookup plus a discovery broadcast
 * receiver, and network models start a background thread that asks the Brother SDK for printers by
 * model name. Results, errors and search start and finish all go through sendMessageToUI or
 * sendMessageToUIWithObject, which drop the message when no handle is set, so setHandle must come
 * before onFindPrinter. A 30 second timer ends Bluetooth discovery and sends MSG_SEARCH_FINISH,
 * and stopFinderPrivider tears down the receiver and the SDK search. The lower-case Bluetooth
 * names and the network model names built here are the same strings getEnumPrinterFromModelName
 * maps back to EnumPrinter values.
 */
package com.seltaren.eezyprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.brother.ptouch.sdk.NetPrinter;
import com.brother.ptouch.sdk.Printer;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezyprinter.epson.DeviceInfo;
import com.seltaren.eezyprinter.epson.PrinterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FindPrinterProvider {



    AbstractPrinterHandle mHandle;
    Context mContext;
    /**
     * Read by the network thread just before it posts results, so setIscancel(true) suppresses
     * later result messages but does not stop the search itself.
     */
    private boolean iscancel;
    Printer mPrintersearch;
    ArrayList<EnumPrinter> enumPrinterArrayList;
    // Member fields
    BluetoothAdapter mBluetoothAdapter;
    private BroadcastReceiver mReceiver ;
    private ArrayList<String> modelPrinter;
    /**
     * Makes several Bluetooth models in one onFindPrinter call launch a single Bluetooth search;
     * nothing in this class sets it back to false, so later calls on the same instance skip that
     * search.
     */
    private boolean searchBlueSrart;
    /**
     * Same guard as searchBlueSrart, for the network search thread.
     */
    private boolean searchWifiSrart;
    protected Timer timer;
    protected TimerTask task;
    /**
     * Delay in milliseconds before the timeout task runs, passed straight to Timer.schedule.
     */
    private final static int blueThermTimeOut = 30000; // 30 second
    /**
     * Runs the blocking SDK network search off the caller's thread and turns its result into
     * handle messages.
     */
    protected class PrinterNetFIndThred extends Thread {
        ArrayList<EnumPrinter> enumPrinterArrayList ;
        public PrinterNetFIndThred(ArrayList<EnumPrinter> enumPrinterArrayList){
            this.enumPrinterArrayList = enumPrinterArrayList;

        }
        @Override
        public void run() {

            try {
                // The model names come from this thread's own list, which shadows the outer field
                // of the same name.
                ArrayList<DeviceInfo> printerList = getNetPrinters(FindPrinterProvider.this.getWifiModelName(enumPrinterArrayList));
                // ret is just the list size; when it is 0 nothing is sent, so an empty network
                // search gives no result message and only the timeout's finish message follows.
                int ret = countNetPrinter(printerList);
                if (printerList != null) {
                    if (ret != 0) {

                        if (ret == 1) {
                            // With exactly one entry, a null element is reported as the
                            // no-network-device error instead of a result.
                            if(printerList.get(0) != null){
                                if (!iscancel) {
                                    sendMessageToUIWithObject(AbstractPrinterHandle.Multiple_Printer, printerList);
                                }
                            }else {
                                writeError(mContext.getString(R.string.noNetDevice));
                            }
                        } else if (ret > 1) {
                            // several printers found: notify first, then send the whole list
                            if (!iscancel) {
                                sendMessageToUIWithObject(AbstractPrinterHandle.MSG_SDK_EVENT, "multiple_printer_found");
                                sendMessageToUIWithObject(AbstractPrinterHandle.Multiple_Printer, printerList);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception from the SDK search or from building the list is reported to the
                // handle as PRINTER_ERROR carrying its message.
                writeError(e.getMessage());
            }


        }
    }


    public FindPrinterProvider(Context mContext, ArrayList<EnumPrinter> enumPrinterArrayList) {
        this.mContext = mContext;
        this.enumPrinterArrayList = enumPrinterArrayList;

    }

    public void setHandle(AbstractPrinterHandle mHandle){
        this.mHandle = mHandle;
    }



    /**
     * Each search gets the whole requested list and picks out its own models. Example:
     * [BROTHER_QL_820_BLUETOOTH, EPSON_LW_600P, BROTHER_QL_720] starts one Bluetooth search for
     * "ql-820" and "lw-600p" and one network thread for "Brother QL-720NW".
     */
    public void onFindPrinter(ArrayList<EnumPrinter> enumPrinterArrayList) {
        // Cancels the timeout of an earlier search so it cannot send a finish message in the
        // middle of this one.
        stopTimer();
        sendMessageToUI(AbstractPrinterHandle.SEARCH_TIMES);// start search
        for (EnumPrinter printerEnum : enumPrinterArrayList
             ) {
            // Enum values matching neither branch are ignored here.
            if (printerEnum.equals(EnumPrinter.BROTHER_QL_820_BLUETOOTH) || printerEnum.equals(EnumPrinter.BROTHER_TD_2120N_BLUETOOTH) || printerEnum.equals(EnumPrinter.BROTHER_TD_2130N_BLUETOOTH) || printerEnum.equals(EnumPrinter.EPSON_LW_600P)) {
                if(!searchBlueSrart) {
                    onfindBlueToothPrinter(enumPrinterArrayList);
                }
                searchBlueSrart = true;
            }else  if (printerEnum.equals(EnumPrinter.BROTHER_QL_720) || printerEnum.equals(EnumPrinter.BROTHER_QL_820_WIFI)) {
                if(!searchWifiSrart) {
                    onfindNetPrinter(enumPrinterArrayList);
                }
                searchWifiSrart = true;
            }


        }
        // Started whatever searches ran, so MSG_SEARCH_FINISH arrives 30 seconds later even for a
        // network-only search.
        launchTimeOutWatcher();


    }

    /**
     * Bluetooth devices found so far, paired and discovered; it is the list sent as
     * Multiple_Printer and the list new discoveries are checked against for duplicates.
     */
    private ArrayList<DeviceInfo> connectObjectList = new ArrayList<>();

    private void onfindBlueToothPrinter(ArrayList<EnumPrinter> enumPrinterArrayList) {

        BluetoothManager manager  = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // From API 18 the adapter comes from BluetoothManager; older systems use the default
        // adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter = manager.getAdapter();
        } else {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // A null adapter means no Bluetooth on the device: message 10033 is sent and no receiver
        // or discovery is set up.
        if(mBluetoothAdapter == null){
            // not support blueTooth
            sendMessageToUI(10033);
        }else {
            // enable() returns before the adapter is on, so the paired list read just below can be
            // empty; the ACTION_STATE_CHANGED branch of the receiver reads it again and starts
            // discovery once STATE_ON arrives.
            if (!mBluetoothAdapter.isEnabled()) {
                // switch bluetooth on
                mBluetoothAdapter.enable();
            }
            connectObjectList.clear();
            modelPrinter = getBlueToothModelName(enumPrinterArrayList);
            connectObjectList = getPairedDevice(modelPrinter);
            // Paired matches are reported at once, before discovery finds anything.
            sendMessageToUIWithObject(AbstractPrinterHandle.Multiple_Printer, connectObjectList);
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // When discovery finds a device
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // Get the BluetoothDevice object from the Intent
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // The loop variable shadows the field. A device matches when its
                        // lower-cased name contains a model string, e.g. "QL-820NWB1234" becomes
                        // "ql-820nwb1234", which contains "ql-820"; each new match is added and
                        // sent on its own as NEW_DETECTED_DEVICE_FOUND.
                        for (String modelPrinter : modelPrinter) {
                            if(device != null && device.getName() != null && device.getName().toLowerCase().contains(modelPrinter)) {
                                DeviceInfo deviceinfo = getDeviceInfo(device,modelPrinter);
                                if( !PrinterHelper.deviceExist(connectObjectList,deviceinfo)){
                                    connectObjectList.add(deviceinfo);
                                    sendMessageToUIWithObject(AbstractPrinterHandle.NEW_DETECTED_DEVICE_FOUND,deviceinfo);

                                }

                            }
                        }

                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                            && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                        // The adapter is on now, so paired devices can be read and discovery started
                        connectObjectList = getPairedDevice(modelPrinter);
                        sendMessageToUIWithObject(AbstractPrinterHandle.Multiple_Printer, connectObjectList);
                        mBluetoothAdapter.startDiscovery();
                    }

                }
            };
            // Register for broadcasts when a device is discovered
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The receiver stays registered on mContext until unregisterReceiver runs, through
            // stopFinderPrivider or a direct call.
            mContext.registerReceiver(mReceiver, filter);
            // A discovery already running is cancelled and restarted so a fresh one starts now;
            // otherwise discovery is simply started.
            if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                Log.d("bluethermService", "##########CANCEL DISCOVRY######"+mBluetoothAdapter.getState());
                mBluetoothAdapter.cancelDiscovery();
                Log.d("bluethermService", "##########START DISCOVRY######"+mBluetoothAdapter.getState());
                mBluetoothAdapter.startDiscovery();
            } else if (mBluetoothAdapter != null && !mBluetoothAdapter.isDiscovering()) {
                Log.d("bluethermService", "##########START DISCOVRY######"+mBluetoothAdapter.getState());
                mBluetoothAdapter.startDiscovery();
            }
        }

    }

    /**
     * Runs in the background; its result reaches the handle only through messages.
     */
    private void onfindNetPrinter(ArrayList<EnumPrinter> enumPrinterArrayList) {
        printerNetFIndThred = new PrinterNetFIndThred(enumPrinterArrayList);
        printerNetFIndThred.start();
        printerNetFIndThred.setName("printerNetFIndThred");
    }

    /**
     * stop finidng printer
     */
    public void stopFinderPrivider(){
        // Clearing the thread reference does not interrupt the thread, so a running network search
        // can still post results unless setIscancel(true) was also called.
        unregisterReceiver();
        if (mPrintersearch != null) {
            mPrintersearch.cancel();
        }
        if (printerNetFIndThred != null) {
            printerNetFIndThred = null;
        }

    }

    /**
     * Needs mBluetoothAdapter already assigned. It returns a new list with one entry for each
     * pairing of a bonded device and a model string its lower-cased name contains, with no
     * duplicate check.
     */
    protected ArrayList<DeviceInfo> getPairedDevice(ArrayList<String> modelNames) {
        ArrayList<DeviceInfo> bluetoothPairedDevices = new ArrayList<>();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // If there are paired devices
        for (BluetoothDevice device : pairedDevices) {
            for (String modelPrinter : modelNames) {
                if(device != null && device.getName() != null && device.getName().toLowerCase().contains(modelPrinter)) {
                    DeviceInfo deviceinfo = getDeviceInfo(device, modelPrinter);
                    bluetoothPairedDevices.add(deviceinfo);

                }
            }

        }
        return bluetoothPairedDevices;
    }

    /**
     * Turns Bluetooth enum values into the lower-case substrings matched against device names;
     * network and other values add nothing, and a repeated enum adds its string twice.
     */
    protected ArrayList<String> getBlueToothModelName(ArrayList<EnumPrinter> enumPrinterArrayList) {
        ArrayList<String> modelName = new ArrayList<>();
        for (EnumPrinter printerEnum : enumPrinterArrayList) {
            if (printerEnum.equals(EnumPrinter.BROTHER_QL_820_BLUETOOTH)) {
                modelName.add("ql-820");
            } else if (printerEnum.equals(EnumPrinter.EPSON_LW_600P)) {
                modelName.add("lw-600p");
            }else if(printerEnum.equals(EnumPrinter.BROTHER_TD_2120N_BLUETOOTH)){
                modelName.add("td-2120n");
            }else if(printerEnum.equals(EnumPrinter.BROTHER_TD_2130N_BLUETOOTH)){
                modelName.add("td-2130n");
            }
        }
        return modelName;
    }

    /**
     * The DeviceInfo keeps the matched model substring as its model name, which
     * getEnumPrinterFromModelName can map back to an EnumPrinter; the Bluetooth address goes in as
     * the MAC address through the "Serial Number" key.
     */
    private DeviceInfo getDeviceInfo(BluetoothDevice deviceList, String modelPrinter) {
        DeviceInfo device = new DeviceInfo();
        Map<String, String> deviceInfo = makePrinterInfoFromBluetoothDevice(deviceList);
        device.setDeviceStatus(deviceInfo.get("Device Status"));
        device.setName(deviceInfo.get("name"));
        device.setProduct(deviceInfo.get("product"));
        device.setUsbmdl(deviceInfo.get("usbmdl"));
        device.setHost(deviceInfo.get("host"));
        device.setPort(deviceInfo.get("port"));
        device.setDomain(deviceInfo.get("domain"));
        device.setMacaddress(deviceInfo.get("Serial Number"));
        device.setDeviceClass(deviceInfo.get("Device Class"));
        device.setType(deviceInfo.get("type"));
        device.setModelName(modelPrinter);
        return device;
    }

    private Map<String, String> makePrinterInfoFromBluetoothDevice(BluetoothDevice device) {
        Map<String, String> info = new HashMap<>();
        // Only name falls back to "Unknown"; product keeps the raw name, which may be null.
        // domain, type, usbmdl, host, port and status are the same fixed values for every device.
        info.put("name", (device.getName() == null ? "Unknown" : device.getName()));
        info.put("domain", "local.");
        info.put("type", "_pdl-datastream._bluetooth.");
        info.put("usbmdl", "LW-600P");
        info.put("product", device.getName());
        info.put("host", "");
        info.put("port", "");
        info.put("Serial Number", device.getAddress());
        // The numeric Bluetooth device class becomes a readable label through getBTDeviceClass.
        info.put("Device Class", getBTDeviceClass(device.getBluetoothClass().getDeviceClass()));
        info.put("Device Status", "");

        return info;
    }


    /**
     * Both the timer and its task are cancelled but the fields are kept, so calling this again is
     * harmless.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            task.cancel();

        }
    }
    PrinterNetFIndThred printerNetFIndThred;
    /**
     * Wraps the text in an Exception inside a one-entry map keyed by that same text, which is the
     * payload PRINTER_ERROR carries.
     */
    private void writeError(String message) {
        Map<String, Exception> errorAlertMessage = new HashMap<String, Exception>();
        Exception e = new Exception(message);
        errorAlertMessage.put(e.getMessage(), e);
        sendMessageToUIWithObject(AbstractPrinterHandle.PRINTER_ERROR, errorAlertMessage);

    }

    private int countNetPrinter(ArrayList<DeviceInfo> printerList) {
        return printerList.size();
    }

    /**
     * Blocks until the SDK search returns. The Printer is kept in mPrintersearch so
     * stopFinderPrivider can cancel it, and each NetPrinter is copied field by field, with the
     * model name as the SDK reports it.
     */
    ArrayList<DeviceInfo> getNetPrinters(String modelName[]) {

        mPrintersearch = new Printer();

        NetPrinter[] netprinter = mPrintersearch.getNetPrinters(modelName);
        ArrayList<DeviceInfo> printerList = new ArrayList<DeviceInfo>();
        for (NetPrinter aNetPrinter : netprinter) {
            DeviceInfo device = new DeviceInfo();
            device.setSerNo(aNetPrinter.serNo);
            device.setIpAddress(aNetPrinter.ipAddress);
            device.setMacaddress(aNetPrinter.macAddress);
            device.setName(aNetPrinter.nodeName);
            device.setModelName(aNetPrinter.modelName);
            printerList.add(device);
        }
        return printerList;
    }

    /**
     * These exact strings go to the SDK search, and getEnumPrinterFromModelName maps them back;
     * Bluetooth values add nothing.
     */
    protected String [] getWifiModelName(ArrayList<EnumPrinter> enumPrinterArrayList) {
        ArrayList<String > modelname = new ArrayList<>();
        for (EnumPrinter printerEnum : enumPrinterArrayList) {
            if (printerEnum.equals(EnumPrinter.BROTHER_QL_820_WIFI)) {
              modelname.add("QL-820NWB");
            } else if (printerEnum.equals(EnumPrinter.BROTHER_QL_720)) {
                modelname.add("Brother QL-720NW");
            }
        }
        return modelname.toArray(new String[modelname.size()]);

    }

    /**
     * With no handle set the message is silently dropped; with a null result the message goes out
     * without an obj.
     */
    protected void sendMessageToUIWithObject(int ID, Object result) {
        if (mHandle != null) {
            Message message = mHandle.obtainMessage(ID);
            if (result != null) {
                message.obj = result;
            }
            mHandle.sendMessage(message);
        }
    }

    protected void sendMessageToUI(int ID) {
        if (mHandle != null) {
            Message message = mHandle.obtainMessage(ID);
            mHandle.sendMessage(message);
        }
    }

    /**
     * A new Timer is created on each call and runs the task once after blueThermTimeOut on its own
     * thread; the task stops Bluetooth discovery if an adapter was obtained, then reports the end
     * of the search.
     */
    private void launchTimeOutWatcher() {
        timer = new Timer();

        task = new TimerTask() {

            @Override
            public void run() {
                if (mBluetoothAdapter!= null) {
                    Log.d("bluethermService", "##########CANCEL DISCOVRY######"+mBluetoothAdapter.getState());
                    mBluetoothAdapter.cancelDiscovery();
                }
                sendMessageToUI(AbstractPrinterHandle.MSG_SEARCH_FINISH);

            }
        };

        timer.schedule(task, blueThermTimeOut );

    }
    /**
     * Reverses the names built by getBlueToothModelName and getWifiModelName; any other string
     * returns null, and a null string throws NullPointerException at the switch.
     */
    public static EnumPrinter getEnumPrinterFromModelName(String modelName){
        EnumPrinter enumPrinter = null;
        switch (modelName) {
            case "QL-820NWB" :
                enumPrinter = EnumPrinter.BROTHER_QL_820_WIFI;
                break;
            case "Brother QL-720NW" :
                enumPrinter = EnumPrinter.BROTHER_QL_720;
                break;
            case "ql-820" :
                enumPrinter = EnumPrinter.BROTHER_QL_820_BLUETOOTH;
                break;
            case "lw-600p" :
                enumPrinter = EnumPrinter.EPSON_LW_600P;
                break;
            case "td-2120n":
                enumPrinter = EnumPrinter.BROTHER_TD_2120N_BLUETOOTH;
                break;
            case "td-2130n":
                enumPrinter = EnumPrinter.BROTHER_TD_2130N_BLUETOOTH;
                break;
        }
        return enumPrinter;
    }

    /**
     * Discovery is stopped before the receiver goes; the field is nulled after unregistering so a
     * second call does not unregister the same receiver again.
     */
    public void unregisterReceiver(){
        // Make sure we're not doing discovery anymore
        if (mBluetoothAdapter != null) {
            Log.d("bluethermService", "##########CANCEL DISCOVRY######"+mBluetoothAdapter.getState());
            mBluetoothAdapter.cancelDiscovery();
        }
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
     }

    /**
     * Only the network thread reads this flag; Bluetooth messages are not affected.
     */
    public void setIscancel(boolean iscancel) {
        this.iscancel = iscancel;
    }
    /**
     * Returns the constant's own name for each listed BluetoothClass.Device value, and "UNKNOWN"
     * for any value not listed.
     */
    private String getBTDeviceClass(int btClass) {
        switch ( btClass ) {

            // Major device class Computer

            case BluetoothClass.Device.COMPUTER_DESKTOP :
                return "COMPUTER_DESKTOP";
            case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA :
                return "COMPUTER_HANDHELD_PC_PDA";
            case BluetoothClass.Device.COMPUTER_LAPTOP :
                return "COMPUTER_LAPTOP";
            case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA :
                return "COMPUTER_PALM_SIZE_PC_PDA";
            case BluetoothClass.Device.COMPUTER_SERVER :
                return "COMPUTER_SERVER";
            case BluetoothClass.Device.COMPUTER_UNCATEGORIZED :
                return "COMPUTER_UNCATEGORIZED";
            case BluetoothClass.Device.COMPUTER_WEARABLE :
                return "COMPUTER_WEARABLE";

            // Major device class Phone

            case BluetoothClass.Device.PHONE_CELLULAR :
                return "PHONE_CELLULAR";
            case BluetoothClass.Device.PHONE_CORDLESS :
                return "PHONE_CORDLESS";
            case BluetoothClass.Device.PHONE_SMART :
                return "PHONE_SMART";
            case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY :
                return "PHONE_MODEM_OR_GATEWAY";
            case BluetoothClass.Device.PHONE_UNCATEGORIZED :
                return "PHONE_UNCATEGORIZED";
            case BluetoothClass.Device.PHONE_ISDN :
                return "PHONE_ISDN";

            // Major device class AUDIO_VIDEO

            case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER :
                return "AUDIO_VIDEO_CAMCORDER";
            case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO :
                return "AUDIO_VIDEO_CAR_AUDIO";
            case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE :
                return "AUDIO_VIDEO_HANDSFREE";
            case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES :
                return "AUDIO_VIDEO_HEADPHONES";
            case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO :
                return "AUDIO_VIDEO_HIFI_AUDIO";
            case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER :
                return "AUDIO_VIDEO_LOUDSPEAKER";
            case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE :
                return "AUDIO_VIDEO_MICROPHONE";
            case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO :
                return "AUDIO_VIDEO_PORTABLE_AUDIO";
            case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX :
                return "AUDIO_VIDEO_SET_TOP_BOX";
            case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED :
                return "AUDIO_VIDEO_UNCATEGORIZED";
            case BluetoothClass.Device.AUDIO_VIDEO_VCR :
                return "AUDIO_VIDEO_VCR";
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA :
                return "AUDIO_VIDEO_VIDEO_CAMERA";
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING :
                return "AUDIO_VIDEO_VIDEO_CONFERENCING";
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER :
                return "AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER";
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY :
                return "AUDIO_VIDEO_VIDEO_GAMING_TOY";
            case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR :
                return "AUDIO_VIDEO_VIDEO_MONITOR";
            case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET :
                return "AUDIO_VIDEO_WEARABLE_HEADSET";

            // Major device class WEARABLE

            case BluetoothClass.Device.WEARABLE_GLASSES :
                return "WEARABLE_GLASSES";
            case BluetoothClass.Device.WEARABLE_HELMET :
                return "WEARABLE_HELMET";
            case BluetoothClass.Device.WEARABLE_JACKET :
                return "WEARABLE_JACKET";
            case BluetoothClass.Device.WEARABLE_PAGER :
                return "WEARABLE_PAGER";
            case BluetoothClass.Device.WEARABLE_UNCATEGORIZED :
                return "WEARABLE_UNCATEGORIZED";
            case BluetoothClass.Device.WEARABLE_WRIST_WATCH :
                return "WEARABLE_WRIST_WATCH";

            // Major device class TOY

            case BluetoothClass.Device.TOY_CONTROLLER :
                return "TOY_CONTROLLER";
            case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE :
                return "TOY_DOLL_ACTION_FIGURE";
            case BluetoothClass.Device.TOY_GAME :
                return "TOY_GAME";
            case BluetoothClass.Device.TOY_ROBOT :
                return "TOY_ROBOT";
            case BluetoothClass.Device.TOY_UNCATEGORIZED :
                return "TOY_UNCATEGORIZED";
            case BluetoothClass.Device.TOY_VEHICLE :
                return "TOY_VEHICLE";

            // Major device class HEALTH

            case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE :
                return "HEALTH_BLOOD_PRESSURE";
            case BluetoothClass.Device.HEALTH_DATA_DISPLAY :
                return "HEALTH_DATA_DISPLAY";
            case BluetoothClass.Device.HEALTH_GLUCOSE :
                return "HEALTH_GLUCOSE";
            case BluetoothClass.Device.HEALTH_PULSE_OXIMETER :
                return "HEALTH_PULSE_OXIMETER";
            case BluetoothClass.Device.HEALTH_PULSE_RATE :
                return "HEALTH_PULSE_RATE";
            case BluetoothClass.Device.HEALTH_THERMOMETER :
                return "HEALTH_THERMOMETER";
            case BluetoothClass.Device.HEALTH_UNCATEGORIZED :
                return "HEALTH_UNCATEGORIZED";
            case BluetoothClass.Device.HEALTH_WEIGHING :
                return "HEALTH_WEIGHING";

            // Major device class IMAGING with the printer bit set

            case 1664:
                return "PRINTER";
        }
        return "UNKNOWN";
    }
}
