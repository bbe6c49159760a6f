/*
 * Lists the thermometers found by the shared TemperatureBluetoothHelper and lets the user pick one
 * for the parent TemperatureBluetoohConnectionDialog. The fragment registers itself as the
 * helper's listener; the helper's callbacks are forwarded to the two updateListWithDevice
 * overloads, to finishLoading and to showNotFoundView. Both thermalib Device and Android
 * BluetoothDevice entries are appended to devicesLtdList in step with the name list shown by the
 * adapter, so a tapped row maps to its device by position. isFormatBLE, read from the arguments,
 * is passed to every helper call and also turns on serial-number deduplication. When nothing is
 * found, a refresh button restarts discovery.
 */
package com.seltaren.eezytrace.app.fragment.control.blueTherm;

import android.bluetooth.BluetoothDevice;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.TemperatureBluetoohConnectionDialog;
import com.seltaren.eezytrace.app.helper.TemperatureBluetoothHelper;

import java.util.ArrayList;
import java.util.List;

import uk.co.etiltd.thermalib.Device;

public class BlueThermListFragment extends Fragment implements TemperatureBluetoothHelper.OnTemperatureHelperActionsListener {
    /**
     * Argument key for the BLE flag set by newInstance.
     */
    private static String BLUETOOTH_BLE = "BLUETOOTH_BLE";
    TextView titleOfFragment;
    ListView listView;
    ArrayAdapter<String> adapter;
    View rootView;
    private View refreshButton;
    ProgressBar list_loading;
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    /**
     * Refresh hides itself, shows the list and spinner again, and asks the helper to rebuild its
     * device list and service in the same mode.
     */
    private View.OnClickListener onRefreshListOfDevices = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshButton.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (list_loading != null) {
                list_loading.setVisibility(View.VISIBLE);
            }
            TemperatureBluetoothHelper.getInstance().reinitDeviceListAndService(getActivity(), isFormatBLE);
        }
    };
    /**
     * Initialised at declaration, so entries gathered earlier stay if the view is rebuilt on the
     * same instance.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayList<Device> devicesList = new ArrayList<>();
    /**
     * Holds Device and BluetoothDevice objects, index-aligned with list, so the click handler can
     * pass either kind to the parent.
     */
    ArrayList<Object> devicesLtdList = new ArrayList<>();
    /**
     * Stays false unless the BLUETOOTH_BLE argument was supplied.
     */
    boolean isFormatBLE;


    public BlueThermListFragment() {
    }



    public static BlueThermListFragment newInstance(Boolean isFormat) {
        Bundle args = new Bundle();
        args.putBoolean(BLUETOOTH_BLE, isFormat);
        BlueThermListFragment fragment = new BlueThermListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_prob, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checking get(...) for null separates a missing key from a stored false.
        if (getArguments() != null && getArguments().get(BLUETOOTH_BLE) != null) {
            isFormatBLE = getArguments().getBoolean(BLUETOOTH_BLE);
        }

        refreshButton = rootView.findViewById(R.id.refresh_button);
        list_loading = (ProgressBar) rootView.findViewById(R.id.list_loading);
        list_loading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.outer_space), PorterDuff.Mode.SRC_IN);
        titleOfFragment = (TextView) rootView.findViewById(R.id.title_multiprob);
        listView = (ListView) rootView.findViewById(R.id.deviceList);

        adapter = new ArrayAdapter<String>(getActivity(), R.layout.bluetooth_device_list_item, list);
        listView.setAdapter(adapter);

        // Restores the multi-probe title and prompt when a rebuilt view already has more than one
        // retained entry.
        if (list.size() > 1) {
            titleOfFragment.setText(R.string.multiple_prob);
            rootView.findViewById(R.id.selectProbMessage).setVisibility(View.VISIBLE);
        }

        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Positions without a device are ignored; the parent fragment must be a
                // TemperatureBluetoohConnectionDialog for the cast to succeed.
                if (position < devicesLtdList.size())
                    ((TemperatureBluetoohConnectionDialog) getParentFragment()).selectDevice(devicesLtdList.get(position));

            }
        };

        listView.setOnItemClickListener(clickListener);

        // The listener is registered before discovery starts, so the helper's first results reach
        // this fragment.
        TemperatureBluetoothHelper.getInstance().setListener(this);
        TemperatureBluetoothHelper.getInstance().initBlueThermLeService(getActivity(), isFormatBLE);
    }

    /**
     * List that display devices.
     */
    public void updateListWithDevice(Device device) {
        Boolean known = false;
        // Serial-number matching applies only in BLE mode, against devicesList, which is filled
        // only in that mode.
        if (isFormatBLE) {
            for (Device candidate : devicesList) {
                if (candidate.getSerialNumber().equals(device.getSerialNumber())) {
                    known = true;
                    break;
                }
            }
        }

        if (known)
            return;

        // Both modes also skip a device whose name is already listed; two probes with the same
        // name show as one row. A null name never matches, because nameless devices are stored as
        // "Unknown", so each of them gets its own row.
        if (list != null && !list.contains(device.getDeviceName())) {
            if (isFormatBLE)
                devicesList.add(device);

            devicesLtdList.add(device);

            String name = "Unknown";
            if (device.getDeviceName() != null) {
                name = device.getDeviceName();
            }
            list.add(name);

            // One entry sets on_found_prob, two or more set multiple_prob; the selection prompt is
            // shown in either case.
            if (list.size() == 1) {
                titleOfFragment.setText(R.string.on_found_prob);
            } else if (list.size() > 1) {
                titleOfFragment.setText(R.string.multiple_prob);
            }

            rootView.findViewById(R.id.selectProbMessage).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Classic Bluetooth devices are deduplicated by name only; the title changes here only once
     * there are two or more entries.
     */
    public void updateListWithDevice(BluetoothDevice device) {
        if (list != null && !list.contains(device.getName())) {
            devicesLtdList.add(device);

            String name = "Unknown";
            if (device.getName() != null) {
                name = device.getName();
            }
            list.add(name);

            if (list.size() > 1) {
                titleOfFragment.setText(R.string.multiple_prob);
            }

            rootView.findViewById(R.id.selectProbMessage).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    public void finishLoading() {
        if (list_loading != null) {
            list_loading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Acts only when nothing has been listed: the spinner and list are hidden and the refresh
     * button is shown with its listener.
     */
    private void showNotFoundView() {
        if (list.isEmpty()) {
            if (list_loading != null) {
                list_loading.setVisibility(View.INVISIBLE);
            }
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(onRefreshListOfDevices);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Runs on every start, before super.onStart, asking the helper to initialise its services
        // in the chosen mode.
        TemperatureBluetoothHelper.getInstance().initServices(getActivity(), isFormatBLE);
        super.onStart();
    }

    public List<BluetoothDevice> getBluetoothDevices() {
        return bluetoothDevices;
    }

    /**
     * Helper callbacks delegate to the public update methods so both entry points behave the same.
     */
    @Override
    public void onUpdateListWithDevice(Device device) {
        updateListWithDevice(device);
    }

    @Override
    public void onUpdateListWithDevice(BluetoothDevice device) {
        updateListWithDevice(device);
    }

    @Override
    public void onFinishLoading() {
        finishLoading();
    }

    @Override
    public void onShowNotFoundView() {
        showNotFoundView();
    }
}
