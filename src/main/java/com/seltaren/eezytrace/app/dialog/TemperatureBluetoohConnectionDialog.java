/*
 * Lets the user pick a Bluetooth thermometer from a list fragment that is told whether to list BLE
 * devices. selectDevice routes the pick to the listener method matching its type and closes the
 * dialog. The close button reports that no device was chosen.
 */
package com.seltaren.eezytrace.app.dialog;

import android.bluetooth.BluetoothDevice;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermListFragment;
import com.seltaren.eezytrace.app.helper.UIHelper;

import uk.co.etiltd.thermalib.Device;

public class TemperatureBluetoohConnectionDialog extends EezyDialog {


    OnTemperatureDeviceSelectionListener frag_listener;
    /**
     * Passed to the list fragment to choose which device format it lists.
     */
    boolean isFormatBLE;
    private EezyDialog.EezyDialogListener mListener = new EezyDialog.EezyDialogListener() {
        @Override
        public void onNeutralButtonClicked() {
            // The close button notifies the listener before dismissing, so callers can tell a
            // cancel from a pick.
            if (frag_listener != null) {
                frag_listener.onNoDeviceSelected();
            }
            getDialog().dismiss();
        }

        @Override
        public void onPositiveButtonClicked() {
        }

        @Override
        public void onNegativeButtonClicked() {
        }
    };

    public TemperatureBluetoohConnectionDialog(OnTemperatureDeviceSelectionListener listener, boolean isBle) {
        this.frag_listener = listener;
        this.isFormatBLE = isBle;
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    protected String getTextTitleBar() {
        return this.getString(R.string.bluetooth_thermometers_list_title).toUpperCase();
    }

    @Override
    protected EezyDialogListener getDialogListener() {
        return mListener;
    }

    @Override
    protected EnumDialogFooterBar[] getButtonsFooterBar() {
        return new EnumDialogFooterBar[]{EnumDialogFooterBar.NEUTRAL_BUTTON};
    }

    @Override
    protected void initButtonsFooterBar() {
        mNeutralButtonTitle.setText(this.getString(R.string.dialog_button_close).toUpperCase());
    }

    @Override
    protected void initFragment() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.eezyDialogFragmentContainer, BlueThermListFragment.newInstance(isFormatBLE));
        transaction.addToBackStack(null);
        transaction.commit();
        // The navigation bar is hidden after the commit, and the cast requires the activity to be
        // a ProcessusActivity.
        UIHelper.hideNavigationBar((ProcessusActivity) getActivity(), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the base onStart, the window takes full screen width while its height follows the
        // content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void selectDevice(Object device) {
        // A null device or a null listener does nothing, and the dialog stays open.
        if (frag_listener != null && device != null) {
            // Thermalib Device objects go to the BLE callback. Any other object is cast to
            // BluetoothDevice, so it must be one.
            if (device instanceof Device) {
                frag_listener.onBleDeviceSelected((Device) device);
            } else {
                frag_listener.onBluetoothDeviceSelected((BluetoothDevice) device);
            }
            getDialog().dismiss();
        }

    }

    /**
     * onNoDeviceSelected comes from the close button, and the two device callbacks come from
     * selectDevice.
     */
    public interface OnTemperatureDeviceSelectionListener {

        void onNoDeviceSelected();

        void onBluetoothDeviceSelected(BluetoothDevice device);

        void onBleDeviceSelected(Device device);

    }
}
