/*
 * Connects a Bluetooth temperature probe, over classic Bluetooth or BLE through ThermaLib, and
 * feeds its readings into the inherited temperature widget. The constructor subscribes to a shared
 * publisher, and every item it emits is dispatched by type: a BluetoothDevice, a ThermaLib Device,
 * a BluethermReport or a String state. In editable mode, setup either reconnects the probe whose
 * address is saved in SharedPreferences, retrying the lookup every 500 ms, or opens the device
 * selector, whose callbacks start a connection behind a progress dialog. The favorite address is
 * written when a newly connected device first reports, and it is read back for reconnection and by
 * the error dialog. The inherited mStopListeningDeviceData flag decides whether readings reach the
 * widget, and onDetach disposes the subscription and stops the service.
 */
package com.seltaren.eezytrace.app.fragment.component;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.seltaren.androidiot.service.bluetooth.blueTherm.BluethermReport;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.ProbeConnectionIssueDialog;
import com.seltaren.eezytrace.app.dialog.TemperatureBluetoohConnectionDialog;
import com.seltaren.eezytrace.app.fragment.dialog.BlueToothFragmentState;
import com.seltaren.eezytrace.app.helper.TemperatureBluetoothHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.mvp.service.TemperatureBluetoothDataPublished;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.Sensor;
import uk.co.etiltd.thermalib.ThermaLibException;

/**
 * Receives the selector dialog's callbacks and works on fields inherited from the parent fragment:
 * mTemperatureWidgetComponent, mJsonParamData, mStopListeningDeviceData and mTempUnit.
 */
public class TemperatureBluetoothComponentFragment extends TemperatureComponentFragment implements TemperatureBluetoohConnectionDialog.OnTemperatureDeviceSelectionListener {



    private static final Logger mLogger = Logger.getLogger(TemperatureBluetoothComponentFragment.class);
    private TemperatureBluetoohConnectionDialog mTemperatureProbeChoicedialog;
    /**
     * Set from publisher items or by a classic (non-LE) selection, read by getADeviceConnected and
     * cleared by resetDevice.
     */
    private BluetoothDevice mBluetoothDevice;
    /**
     * Created in the constructor, then disposed and nulled in onDetach so no callback runs after
     * detachment.
     */
    private Disposable mDisposableTemperatureData;
    /**
     * Assigned in initLayoutValueWithControl; displayConnectionErrorDialog dereferences it without
     * a check, so that setup must run first, while saveDeviceConnectedToFavorites silently skips
     * when it is still null.
     */
    SharedPreferences sharedPrefs;
    /**
     * Only one instance is kept: showConnectionProgress dismisses the old dialog before creating a
     * new one, and any item arriving from the publisher dismisses it.
     */
    private ProgressDialog progressDialog;

    private ProbeConnectionIssueDialog probeConnectionIssueDialog;

    /**
     * Counts delayed reconnection attempts. With maxRetries 5 the lookup runs at retryCount 0
     * through 5, which is six lookups and five 500 ms waits, before the code gives up.
     */
    int retryCount = 0;
    final int maxRetries=5;

    public TemperatureBluetoothComponentFragment() {
        // The subscription starts at construction, before the fragment is attached, so the
        // activity check below drops items that arrive while detached or while the activity is
        // finishing.
        mDisposableTemperatureData = TemperatureBluetoothDataPublished.getInstance().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Any item, data included, ends the pending connection UI, and this happens
                    // before the record and stop checks, so the dialogs close even when the item
                    // itself is ignored.
                    if(probeConnectionIssueDialog!=null) {
                        probeConnectionIssueDialog.dismiss();
                    }
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }

                    // Items are dropped while a record is being taken or listening is stopped, so
                    // a manual value set in onMeasure is not overwritten.
                    if(mTemperatureWidgetComponent.isRecordIspressed() || mStopListeningDeviceData) {
                        return;
                    }
                    if(o instanceof  BluetoothDevice){
                        // Only the first BluetoothDevice is saved as favorite and switches the
                        // widget to the new-device view; later items only refresh the reading.
                        if(mBluetoothDevice==null){
                            saveDeviceConnectedToFavorites(((BluetoothDevice) o).getAddress());
                            if(!mTemperatureWidgetComponent.isRecordIspressed()) {
                                mTemperatureWidgetComponent.displayViewForNewConnectedDevice();
                            }
                        }
                        mBluetoothDevice = (BluetoothDevice) o;
                        // Finds the ThermaLib Device matching this address through the classic
                        // service so its sensor can be read.
                        Device device = TemperatureBluetoothHelper.getInstance().getBluetoothService().findDeviceWithAdress(mBluetoothDevice.getAddress());
                        updateTemperatureViewWithValueOfDevice(device);
                    }
                    else {
                        if (o instanceof Device || o instanceof BluethermReport) {
                            if (o instanceof Device) {
                                // The identifier is saved as favorite only while the widget holds
                                // no BLE device, so repeated readings do not rewrite preferences.
                                if(mTemperatureWidgetComponent.getBleDevice()==null){
                                    saveDeviceConnectedToFavorites(((Device) o).getIdentifier());
                                }
                                updateTemperatureViewWithValueOfDevice((Device) o);
                            }
                            if (o instanceof BluethermReport) {
                                updateTemperatureViewWithValueOfReport((BluethermReport) o);
                            }
                        } else if (o instanceof String) {
                            // Only the NOT_FOUND state name triggers a reaction; any other string
                            // is ignored.
                            String state = (String) o;
                            if (state.equals(BlueToothFragmentState.NOT_FOUND.name())) {
                                displayConnectionErrorDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the fragment through the no-argument constructor, which also subscribes to the
     * publisher, and packs the control, element id and finished flag as arguments.
     */
    public static TemperatureBluetoothComponentFragment newInstance(ControlViewBean controlViewBean, String elementId, boolean isRecordFinished) {
        TemperatureBluetoothComponentFragment temperatureBluetoothComponentFragment = new TemperatureBluetoothComponentFragment();
        Bundle args = new Bundle();
        args.putSerializable("Control", controlViewBean);
        args.putString("FragmentElement", elementId);
        args.putBoolean("record_is_finished", isRecordFinished);
        temperatureBluetoothComponentFragment.setArguments(args);
        return temperatureBluetoothComponentFragment;
    }

    @Override
    public void initLayoutValueWithControl(ControlViewBean controlViewBean, AbstractAuditedDataComponentEntity dataComponentEntity, boolean readOnly, boolean isCheckIndex) {
        super.initLayoutValueWithControl(controlViewBean, dataComponentEntity, readOnly, isCheckIndex);
        // Dereferences getActivity, so the fragment must be attached here.
        sharedPrefs = getActivity().getSharedPreferences("eezyPreferences", Context.MODE_PRIVATE);

        if (!readOnly) {
            enableDeviceDataListener();

            if(getWidgetComponent()!=null && getWidgetComponent().getBleDevice()==null) {
                String favoriteProb = sharedPrefs.getString("FAVORITES_PROB_MAC_ADDRESS", null);

                if(mJsonParamData!=null) {
                    if (favoriteProb != null) {
                        TemperatureBluetoothHelper.getInstance().initBlueThermLeService(getActivity(), mJsonParamData.isBle());
                        TemperatureBluetoothHelper.getInstance().initServices(getActivity(), mJsonParamData.isBle());

                        // Resets the counter so each fresh reconnection sequence gets the full
                        // number of retries.
                        retryCount=0;
                        connectFavoriteDevice(favoriteProb);
                    } else {
                        openTemperatureDeviceSelectorDialog(mJsonParamData.isBle());
                    }
                }else{
                    openTemperatureDeviceSelectorDialog(false);
                }
            }
        }
    }

    /**
     * Looks the favorite up through the BLE service when one exists, otherwise through the classic
     * service, and connects through the same service. A null result schedules a retry; once
     * retries are exhausted, the progress dialog is dismissed and the selector opens.
     */
    private void connectFavoriteDevice(String favoriteProb) {

        Device deviceToConnect = null;
        if(TemperatureBluetoothHelper.getInstance().getBleService()!=null) {
            deviceToConnect = TemperatureBluetoothHelper.getInstance().getBleService().getThermaLib().getDeviceWithIdentifierAndTransport(favoriteProb, 1);
        } else if(TemperatureBluetoothHelper.getInstance().getBluetoothService()!=null) {
            deviceToConnect = TemperatureBluetoothHelper.getInstance().getBluetoothService().getThermaLib().getDeviceWithIdentifierAndTransport(favoriteProb, 1);
        }

        if (deviceToConnect != null) {
            try {
                // On success the progress dialog stays open until the publisher emits something,
                // since the subscriber dismisses it.
                showConnectionProgress();
                if(TemperatureBluetoothHelper.getInstance().getBleService()!=null) {
                    TemperatureBluetoothHelper.getInstance().getBleService().connectDevice(deviceToConnect);
                    mStopListeningDeviceData = false;
                } else if(TemperatureBluetoothHelper.getInstance().getBluetoothService()!=null) {

                    // The inner catch handles classic-service failures; the outer catch handles
                    // failures on the BLE path. Both close the progress dialog and show the error
                    // dialog.
                    try {
                        TemperatureBluetoothHelper.getInstance().getBluetoothService().connectDevice(deviceToConnect);
                        mStopListeningDeviceData = false;
                    } catch (ThermaLibException exc) {
                        mLogger.error("Error while connecting probe...", new PlatformException(1, "Error while connecting probe...", exc));
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        displayConnectionErrorDialog();
                    }
                }
            } catch (ThermaLibException exception) {
                mLogger.error(getActivity(), "Error while Connecting favorite prob");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                displayConnectionErrorDialog();
            }
        } else {
            if(retryCount+1<=maxRetries) {
                // The no-argument Handler posts to the current thread's Looper, so each retry runs
                // on the same thread after 500 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is incremented before the next attempt, so the limit check
                        // above sees the updated value.
                        retryCount++;
                        connectFavoriteDevice(favoriteProb);
                    }
                }, 500);
            }else{
                mLogger.debug(" ******** Impossible de se connecter à la prob après 4 tentatives *******");
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                // As in onMeasure and resetDevice, without parameter data the selector opens in BLE
                // mode.
                openTemperatureDeviceSelectorDialog(mJsonParamData!=null?mJsonParamData.isBle():true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(progressDialog!=null){
            progressDialog.dismiss();
        }

        if(mDisposableTemperatureData!=null && !mDisposableTemperatureData.isDisposed()) {
            mDisposableTemperatureData.dispose();
        }
        mDisposableTemperatureData=null;
        if(mTemperatureProbeChoicedialog!=null) {
            mTemperatureProbeChoicedialog.dismiss();
        }
        stopBlueToothService();
    }

    /**
     * Needs the widget component to be set, since it is dereferenced without a check; without
     * parameter data the BLE mode is assumed, as in resetDevice.
     */
    public void stopBlueToothService(){
        // Uses the widget's current BLE device to know which connection to stop.
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
        TemperatureBluetoothHelper.getInstance().stopBlueToothService(mJsonParamData!=null?mJsonParamData.isBle():true,mTemperatureWidgetComponent.getBleDevice());
    }

    public void enableDeviceDataListener() {
        mStopListeningDeviceData = false;
    }

    @Override
    public void onBleDeviceSelected(Device device) {
        showConnectionProgress();
        try {
            TemperatureBluetoothHelper.getInstance().getBleService().connectDevice(device);
            mStopListeningDeviceData = false;
        } catch (ThermaLibException exc) {
            mLogger.error("Error while connecting probe...", new PlatformException(1, "Error while connecting probe...", exc));
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            displayConnectionErrorDialog();
        }
    }

    @Override
    public void onBluetoothDeviceSelected(BluetoothDevice bluetoothDevice) {
        showConnectionProgress();
        if(bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
            TemperatureBluetoothHelper.getInstance().initBluethermServiceLtd(getActivity());
            TemperatureBluetoothHelper.getInstance().getIBluetoothBluThermLtd().onStart(bluetoothDevice);
            this.mBluetoothDevice = bluetoothDevice;
        }else if(bluetoothDevice != null) {
            try {
                TemperatureBluetoothHelper.getInstance().getBluetoothService().connectDevice(bluetoothDevice);
            } catch (ThermaLibException exc) {
                mLogger.error("Error while connecting probe...", new PlatformException(1, "Error while connecting probe...", exc));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                displayConnectionErrorDialog();
            }
        }
    }

    @Override
    public void onNoDeviceSelected(){
        if(mTemperatureWidgetComponent!=null){
            mTemperatureWidgetComponent.displayViewForNoDeviceSelected();
        }
    }

    /**
     * A single key holds the favorite, so each save replaces the previous probe. apply writes
     * asynchronously.
     */
    protected void saveDeviceConnectedToFavorites(String address) {
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("FAVORITES_PROB_MAC_ADDRESS", address);
            editor.apply();
        }
    }

    /**
     * Shows the dialog only when a favorite is stored and the fragment is visible; otherwise
     * callers just dismiss their progress dialog and nothing else appears.
     */
    private void displayConnectionErrorDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {

            String favoriteProb = sharedPrefs.getString("FAVORITES_PROB_MAC_ADDRESS", null);
            if (favoriteProb != null && isVisible()) {

                // Kept in a field so that incoming publisher items can dismiss it.
                probeConnectionIssueDialog = new ProbeConnectionIssueDialog();
                String textInfo = getString(R.string.bluetooth_thermometer_connection_issue);
                probeConnectionIssueDialog.setTextInfo(textInfo);
                probeConnectionIssueDialog.setListener(new EezyDialog.EezyDialogListener() {
                    @Override
                    public void onNegativeButtonClicked() {
                        probeConnectionIssueDialog.dismiss();
                        mTemperatureWidgetComponent.displayViewForNoDeviceSelected();
                    }

                    @Override
                    public void onPositiveButtonClicked() {
                        probeConnectionIssueDialog.dismiss();
                        if (favoriteProb != null) {
                            connectFavoriteDevice(favoriteProb);
                        }
                    }

                    @Override
                    public void onNeutralButtonClicked() {

                    }
                });

                // Uses the child fragment manager, unlike the selector, which uses the activity's
                // manager.
                probeConnectionIssueDialog.show(getChildFragmentManager(), "AlertYourManagerDialog");
            }
        }
    }
    /**
     * Formats Input1Reading with one fraction digit and parses that string back, so the numeric
     * value passed to the widget matches the displayed text. The unit is stored even when
     * listening is stopped.
     */
    private void updateTemperatureViewWithValueOfReport(BluethermReport report) {
        String tempStr = FormaterHelper.getNumberToString(report.Input1Reading, 1, "#");
        mTempUnit = report.temperatureUnit;
        if (!mStopListeningDeviceData && mTemperatureWidgetComponent != null) {
            mTemperatureWidgetComponent.updateDeviceConnectedData(report,tempStr,Double.parseDouble(tempStr),mTempUnit);
        }
    }

    private void updateTemperatureViewWithValueOfDevice(Device device) {
        // The unit is updated before the sentinel check, so it changes even when the reading is
        // discarded.
        mTempUnit = device.getUnit().getUnitString();

        Sensor sensor = device.getSensor(0);
        // Reads the first sensor and converts its reading into the device's currently selected
        // unit.
        float tempFloatValue = sensor.getDevice().inCurrentUnits(sensor.getReading());

        // -9999 marks a reading the probe could not provide
        if(tempFloatValue!= -9999.0F) {
            String tempStr = FormaterHelper.getNumberToString(tempFloatValue , 1, "#");
            if (!mStopListeningDeviceData && mTemperatureWidgetComponent != null) {
                mTemperatureWidgetComponent.updateDeviceConnectedData(device,tempStr,Double.parseDouble(tempStr),mTempUnit);
            }
        }
    }

    /**
     * Shows an indeterminate, non-cancelable dialog. Without an activity nothing is shown, and the
     * field keeps the already dismissed dialog.
     */
    protected void showConnectionProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (getActivity() != null) {
            progressDialog = ProgressDialog.show(getActivity(), null, this.getString(R.string.connection_bluetooth_device_pending), true, false);
        }
    }


    @Override
    public void onMeasure(boolean addManualTemperature, String tempValue, String unit) {
        if (addManualTemperature && tempValue != null) {
            mStopListeningDeviceData = true;
            temperatureValueSelected = tempValue;
            mTempUnit = unit;
            mManualTemperatureMeasure = false;
            setResult(temperatureValueSelected,unit);
            manageResponse(EnumTypeResponse.TEMPERATURE);
        } else {
            if (!getADeviceConnected()) {
                openTemperatureDeviceSelectorDialog(mJsonParamData!=null?mJsonParamData.isBle():true);
            }else{
                mStopListeningDeviceData = false;
            }
        }

    }

    @Override
    public void resetDevice() {
        stopBlueToothService();
        mBluetoothDevice=null;

        openTemperatureDeviceSelectorDialog(mJsonParamData!=null?mJsonParamData.isBle():true);
    }

    /**
     * Counts a connection made through either transport; it dereferences the widget without a
     * check.
     */
    protected boolean getADeviceConnected(){
        return (mTemperatureWidgetComponent.getBleDevice()!=null || mBluetoothDevice!=null);
    }

    /**
     * Clears the record-pressed flag so the subscriber stops dropping incoming items. The dialog
     * is kept in a field so onDetach can dismiss it.
     */
    protected void openTemperatureDeviceSelectorDialog(boolean isBle) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if(mTemperatureWidgetComponent!=null) {
                mTemperatureWidgetComponent.setRecordIspressed(false);
            }
            mTemperatureProbeChoicedialog = new TemperatureBluetoohConnectionDialog(TemperatureBluetoothComponentFragment.this, isBle);
            mTemperatureProbeChoicedialog.show(fragmentManager, "TemperatureBluetoohConnectionDialog");

        }
    }

}
