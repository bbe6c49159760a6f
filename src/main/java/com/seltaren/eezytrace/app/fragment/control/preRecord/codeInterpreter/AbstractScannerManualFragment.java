/*
 * Base fragment for reading barcodes with a Bluetooth KDC scanner and handing the decoded text to
 * subclass display methods. onActivityCreated runs the subclass's initViews first and then
 * initBlueToothDevice. That fetches the default adapter and calls init, which reads the Control
 * argument, starts scanner setup in the pre-record phase and restores an existing response.
 * pickDevice runs on a separate thread and reuses the KDCReader kept in SessionApplication if it
 * is connected; otherwise it builds a new one from the first paired device whose name contains
 * "kdc" and stores it there. Reader callbacks first check that the fragment is still attached and
 * then update views through runOnUiThread.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.Set;

import pelvatia.kdc.sdk.KDCBarcodeDataReceivedListener;
import pelvatia.kdc.sdk.KDCConnectionListener;
import pelvatia.kdc.sdk.KDCConstants;
import pelvatia.kdc.sdk.KDCData;
import pelvatia.kdc.sdk.KDCDataReceivedListener;
import pelvatia.kdc.sdk.KDCMSRDataReceivedListener;
import pelvatia.kdc.sdk.KDCNFCDataReceivedListener;
import pelvatia.kdc.sdk.KDCReader;
import pelvatia.kdc.sdk.KPOSData;
import pelvatia.kdc.sdk.KPOSDataReceivedListener;

/**
 * The fragment is its own reader listener: pickDevice passes this for every non-null listener slot
 * of the KDCReader constructor.
 */
public abstract class AbstractScannerManualFragment extends Fragment implements KDCDataReceivedListener, KDCBarcodeDataReceivedListener, KDCMSRDataReceivedListener,
        KDCNFCDataReceivedListener, KPOSDataReceivedListener, KDCConnectionListener {
    
    private static final Logger mLogger = Logger.getLogger(AbstractScannerManualFragment.class);
    
    private BluetoothAdapter mBluetoothAdapter;
    
    private KDCReader mKdcReader;

    /**
     * Set to true only when a connection callback reports connected while the reader confirms it;
     * nothing in this class sets it back to false.
     */
    private boolean isConnected;
    
    protected ControlViewBean mControl;
    
    protected View mRootView;
    
    protected TextView mBarcodeScanned;
    protected Button mScanButton = null;
    protected TextView mStatusConnexion;
    
    /**
     * The type of Record
     */
    protected TypeRecord mTypeRecord;
    /**
     * Created at most once per fragment; later calls to initScanDevice only refresh the status
     * view.
     */
    private Thread mElementScanThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         mRootView = inflater.inflate(R.layout.fragment_elementbarcodekdc_manual, container, false);

        return mRootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: init, reached through initBlueToothDevice, uses mScanButton and
        // mStatusConnexion, which initViews must set up first.
        initViews();

        initBlueToothDevice();
    }
    
    /**
     *
     * @throws PlatformException
     */
    protected void init() throws PlatformException {
        //Get Arguments
        mControl = this.getArguments().getParcelable("Control");
        
        // Outside the pre-record phase no scanner is set up and only an existing response is
        // shown.
        if (isInPreRecordPhase()) {
            initScanDevice();
        }

        // Expects getResponses to return a list; an empty one means there is nothing to restore.
        if (!mControl.getResponses().isEmpty()) {
            initControlFromResponse();
        }
    }
    
    //init KDC
    @SuppressWarnings("deprecation")
    public void initScanDevice() throws PlatformException {


        // The button fires the reader's software trigger only while connected; otherwise a click
        // does nothing.
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mKdcReader != null && mKdcReader.IsConnected())
                    mKdcReader.SoftwareTrigger();
            }
        });
        if(mElementScanThread == null) {
            mElementScanThread = new Thread() {
                @Override
                public void run() {
                    // pickDevice runs off the UI thread, so its view updates go through
                    // runOnUiThread in kdcScanrefreshState.
                    pickDevice();
                }
            };

            mElementScanThread.start();
            mElementScanThread.setName("ElementScannerThread");
        }
        else
        {
            kdcScanrefreshState();
        }
    }

    private void disconnectKdcReader() {
        if (mKdcReader != null) {
            if (mKdcReader.IsConnected()) {
                mKdcReader.Disconnect();
            }
        }
    }

    @Override
    public void BarcodeDataReceived(final KDCData data) {

        try {
            // The raw bytes use the default charset, and every CR LF pair is removed, so "ABC\r\n"
            // becomes "ABC".
            final String barcodeStr = new String(data.GetData());
            final String strParsed = barcodeStr.replaceAll("\r\n", "");
            final KDCConstants.Symbology s = data.GetBarcodeSymbology();

            // A scan that arrives after the fragment has detached or the activity is finishing is
            // dropped.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    String statusStr = getString(R.string.barcode_scanned, s.name());
                    mStatusConnexion.setText(statusStr);


                    // QR codes go to displayQrCode; every other symbology goes to displayBarCode.
                    if (data.GetBarcodeSymbology().compareTo(KDCConstants.Symbology.QR_CODE) == 0) {
                        displayQrCode(strParsed);
                    } else {
                        displayBarCode(strParsed);
                        /** Display the barcodes scanned */
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while decoding is logged at debug level and the scan is lost.
            mLogger.debug("data = " + data);
        }
    }

    abstract void displayQrCode(String strParsed);

    abstract void displayBarCode(String strParsed);

    abstract boolean isInPreRecordPhase();

    abstract void initViews();

    abstract void initControlFromResponse() throws PlatformException;

    @Override
    public void ConnectionChanged(BluetoothDevice bluetoothDevice, int iStatus) {


        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The status is applied 100 ms later on the UI thread, and attachment is checked
                // again because the fragment can detach during that delay.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        String strStatus = "";

                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

                        // Gray is the fallback color; for unhandled codes, or code 3 with the
                        // reader not connected, the text stays unchanged but the background is
                        // still reset to gray.
                        int color = getResources().getColor(R.color.eezyGrayLight);

                        switch (iStatus) {
                            case 2: // connecting
                                strStatus = getString(R.string.barcode_connecting_device);
                                break;

                            case 3: // connected
                                if (mKdcReader != null && mKdcReader.IsConnected()) {
                                    final String serialNumber = new String(mKdcReader.GetKDCSerialNumber());
                                    strStatus = getString(R.string.barcode_connected, serialNumber);
                                    color = getResources().getColor(R.color.eezyGreen);
                                    isConnected = true;
                                }
                                break;

                            case 4: // connection lost
                                strStatus = getString(R.string.barcode_connecting_lost);
                                color = getResources().getColor(R.color.eezyRed);
                                break;

                            case 5: // connection failed
                                strStatus = getString(R.string.barcode_connecting_failed);
                                color = getResources().getColor(R.color.eezyRed);
                                // A failed connection is also reported to the subclass, after the
                                // red status is chosen.
                                onNoDeviceFound();
                                break;

                            default:
                                break;
                        }
                        if (strStatus.length() > 0) {
                            mStatusConnexion.setText(strStatus);
                        }
                        mStatusConnexion.setBackgroundColor(color);

                    }
                }, 100);
            }
        });
    }

    abstract void onNoDeviceFound();

    @Override
    public void DataReceived(KDCData data) {

        try {
            // The record is shown as is, so it carries the fields and delimiters set in
            // configureSyncOptions.
            final String str = new String(data.GetRecord());
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBarcodeScanned.setText(str);
                }
            });
        } catch (Exception e) {
            mLogger.debug("data = " + data);
            mLogger.error(getActivity(), e.getMessage());
        }


    }

    public void pickDevice() {
        // Matches are found by a case-insensitive substring test on the device name.
        ArrayList<BluetoothDevice> deviceList = getKDCPaired("KDC");

        // The reader is shared through SessionApplication; a connected one is reused, and only its
        // listeners are pointed at this fragment so callbacks reach the current screen.
        mKdcReader = SessionApplication.getInstance().getmKdcReader();
        if (mKdcReader != null && mKdcReader.IsConnected() == true) {

            mKdcReader.SetBarcodeDataReceivedListener(this);
            mKdcReader.SetKDCConnectionListener(this);
            mKdcReader.SetKDCConnectionListener(this);

        } else {
            // With no matching paired device the reader is built with a null device; otherwise
            // only the first match is used and any others are ignored.
            if (deviceList.size() == 0) {
                mKdcReader = new KDCReader(null, this, this, null, this, this, this, this, false);
                SessionApplication.getInstance().setmKdcReader(mKdcReader);
            } else {
                mKdcReader = new KDCReader(deviceList.get(0), this, this, null, this, this, this, this, false);
                SessionApplication.getInstance().setmKdcReader(mKdcReader);
            }
        }
        // Options are applied to both a reused and a new reader before the status is refreshed.
        configureSyncOptions();
        kdcScanrefreshState();
    }

    private void kdcScanrefreshState() {
        String strStatus = "";

        // Only the connected state is shown here; in any other state the status view is left for
        // ConnectionChanged to update.
        if(mKdcReader != null && mKdcReader.IsConnected()) {
            strStatus = getString(R.string.barcode_connected, new String(mKdcReader.GetKDCSerialNumber()));
            final int color = getResources().getColor(R.color.eezyGreen);
            final String finalStatus = strStatus;

            if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                return;

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (finalStatus.length() > 0) {
                        mStatusConnexion.setText(finalStatus);
                    }
                    mStatusConnexion.setBackgroundColor(color);
                }
            });
        }
    }

    private void configureSyncOptions() {
        // Each record gets its type, serial number, timestamp and location attached, with fields
        // split by semicolons and records by CR LF.
        mKdcReader.EnableAttachType(true);
        mKdcReader.EnableAttachSerialNumber(true);
        mKdcReader.EnableAttachTimestamp(true);
        mKdcReader.EnableAttachLocation(true);
        mKdcReader.SetDataDelimiter(KDCConstants.DataDelimiter.SEMICOLON);
        mKdcReader.SetRecordDelimiter(KDCConstants.RecordDelimiter.CRnLF);
    }

    private ArrayList<BluetoothDevice> getKDCPaired(String aDeviceName) {
        aDeviceName = aDeviceName.toLowerCase();
        // Needs mBluetoothAdapter set by initBlueToothDevice; devices with a null name are
        // skipped.
        Set<BluetoothDevice> btPairedDevices = mBluetoothAdapter.getBondedDevices();

        ArrayList<BluetoothDevice> btPaired = new ArrayList<BluetoothDevice>();

        for (BluetoothDevice btd : btPairedDevices) {
            if (btd != null && btd.getName() != null) {
                if (btd.getName().toLowerCase().contains(aDeviceName)) {
                    btPaired.add(btd);
                }
            }
        }
        return btPaired;
    }

    @Override
    public void MSRDataReceived(KDCData data) {
        // MSR, NFC and POS data are only logged and never shown.
        mLogger.debug("data = " + data);
    }

    @Override
    public void NFCDataReceived(KDCData data) {
        mLogger.debug("data = " + data);
    }

    @Override
    public void POSDataReceived(KPOSData data) {
        mLogger.debug("data = " + data);
    }



    /**
     * Disconnects the session-wide reader and drops the adapter, so initBlueToothDevice must run
     * again before another device lookup.
     */
    public void disconnect() {
        disconnectKdcReader();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
    }

	/*
	* -----------------------------------------------------------------------------------
	*               Connection and Init BlueToothDevice
	*-----------------------------------------------------------------------------------
	*/

    public void initBlueToothDevice() {
        // Must be set before init, because pickDevice reads the bonded devices through this
        // adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            init();
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error during init of barcode display", e);
        }

    }

    boolean isConnected() {
        return isConnected;
    }
}
