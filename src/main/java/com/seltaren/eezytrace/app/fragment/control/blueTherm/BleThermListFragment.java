/*
 * Shows the thermometers found during a scan as a tappable list of names and hands the tapped one
 * to a BleThermListFragmentListner. Devices arrive one at a time through updateListWithDevice, are
 * deduplicated by serial number, and are appended both to devicesList and, as a display name, to
 * list, so both grow in step. The lists are created in onActivityCreated, so updates must come
 * after it.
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

import java.util.ArrayList;

import uk.co.etiltd.thermalib.Device;

public class BleThermListFragment extends Fragment {
    TextView titleOfFragment;
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Display names backing the adapter; entry i is the name of devicesList entry i, which is what
     * the click handler relies on.
     */
    ArrayList<String> list;
    View rootView;

    ArrayList<Device> devicesList;
    ArrayList<BluetoothDevice> devicesLtdList;

    ProgressBar list_loading;
    BleThermListFragmentListner mbleThermListFragmentListner;

    public BleThermListFragment() {

    }

    /**
     * Callback that receives the Device whose row was tapped.
     */
    public interface BleThermListFragmentListner {
        void start(Device myDevice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_prob, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        list_loading = (ProgressBar) rootView.findViewById(R.id.list_loading);
        // Tints the indeterminate spinner with the app colour; SRC_IN keeps the drawable's shape
        // and replaces only its colour.
        list_loading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.eezyGrayLight), PorterDuff.Mode.SRC_IN);
        titleOfFragment = (TextView) rootView.findViewById(R.id.title_multiprob);
        listView = (ListView) rootView.findViewById(R.id.deviceList);

        list = new ArrayList<>();
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.bluetooth_device_list_item, list);
        listView.setAdapter(adapter);
        // The clicked position indexes devicesList directly, because each name is appended to list
        // in the same call that appends its device.
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mbleThermListFragmentListner != null) {
                    mbleThermListFragmentListner.start(devicesList.get(position));
                }
            }
        };
        listView.setOnItemClickListener(clickListener);

        // Created here rather than at declaration, so updateListWithDevice can only run once the
        // view has been set up.
        devicesList = new ArrayList<>();
        devicesLtdList = new ArrayList<>();
    }

    /**
     * List that display devices.
     */
    public void updateListWithDevice(Device device) {
        // A device already in devicesList with an equal serial number is ignored; a second report
        // of the same probe returns here with no change to either list.
        Boolean known = false;
        for (Device candidate : devicesList) {
            if (candidate.getSerialNumber().equals(device.getSerialNumber())) {
                known = true;
                break;
            }
        }

        if (known)
            return;

        devicesList.add(device);
        if (list != null) {
            // Rows for devices without a name show this fallback text.
            String name = "Unknown";
            if (device.getDeviceName() != null) {
                name = device.getDeviceName();
            }
            list.add(name);

            // The title reflects the count: after the first device it reads on_found_prob, after
            // the second and later ones multiple_prob.
            if (list.size() == 1) {
                titleOfFragment.setText(R.string.on_found_prob);
            } else if (list.size() > 1) {
                titleOfFragment.setText(R.string.multiple_prob);
            }
            // The adapter holds the same ArrayList, so it only needs to be told the data changed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The null check lets this be called before the view exists without effect.
     */
    public void finishLoading() {
        if (list_loading != null) {
            list_loading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Until a listener is set, row taps do nothing.
     */
    public void setBleThermListFragmentListner(BleThermListFragmentListner bleThermListFragmentListner) {
        this.mbleThermListFragmentListner = bleThermListFragmentListner;
    }
}
