/*
 * Runs a temperature control that takes its reading either from a BlueTherm Bluetooth probe or
 * from a numeric pad, by swapping child fragments inside R.id.bluetherm_container. A
 * BlueThermService scans, and its ThermaLib callbacks move the screen from the device list to the
 * download, not-found or reading fragment. Boolean flags record which screen is current, so a
 * click on the Bluetooth tab can restore it. A reading reaches onMeasure, which stores it in
 * mInputValue and sets the control's result; getUpdateResponses later turns that value and the
 * chosen probe's details into response beans. The service is created in initOnActivityCreated or
 * onStart, gets its callbacks in onStart, and is cancelled and dropped in onStop.
 */
package com.seltaren.eezytrace.app.fragment.control;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.seltaren.androidiot.service.bluetooth.blueTherm.BlueThermService;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BleThermListFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueNumericFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueThermNotFoundFragment;
import com.seltaren.eezytrace.app.fragment.control.blueTherm.BlueblueDownloadFragment;
import com.seltaren.eezytrace.app.widget.CustomPositiveNumericPad;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumTemperatureUnit;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.etiltd.thermalib.Device;
import uk.co.etiltd.thermalib.ThermaLib;
import uk.co.etiltd.thermalib.ThermaLibException;

/**
 * Listens to its own two tab labels for clicks and to the reading fragment for measures.
 */
public class TemperatureBlueThermBLEFragment extends TemperatureFragment implements View.OnClickListener, BlueThermFragment.OnTemperatureActionListener {
	private static final Logger mLogger = Logger.getLogger(TemperatureBlueThermBLEFragment.class);

	/**
	 * Cached in initOnActivityCreated and used for most transactions, though some methods call
	 * getFragmentManager() again.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Screen-state flags for the shared container. initOnActivityCreated sets them to false only
	 * for an unfinished record, so for a finished record they stay null. While numericPadActive is
	 * true, every scan callback ignores its event.
	 */
	private Boolean numericPadActive;
	private Boolean probIsConnected;
	private Boolean mDownloadFragmentIsActive;
	private Boolean mBleThermListFragmentisActive;
	private Boolean blueThermNotFoundFragmentIsActive;

	/**
	 * Probe picked from the device list. While it is set, its details are saved with the response.
	 * It is disconnected and cleared when the scan is reset and in onStop.
	 */
	private Device mDevice;

	private TextView textView_bluetherm;
	private TextView textView_keyboard;

	private BlueThermService iBluetoothBluTherm;

	/**
	 * Keys of the device_infos JSON built in getDeviceData.
	 */
	private static final String DEVICE_NAME = "device_name";
	private static final String DEVICE_MODEL_NUMBER = "device_model_number";
	private static final String DEVICE_MANUFACTURER = "device_manufacturer";
	private static final String DEVICE_SERIAL_NUMBER = "device_serial_number";
	private static final String DEVICE_TEMPERATURE = "device_temperature";
	private static final String DEVICE_TEMPERATURE_UNIT = "device_temperature_unit";
	private static final String DEVICE_BATTERY_LEVEL = "device_battery_level";

	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();

		fragmentManager = getFragmentManager();

		//creation du control
		if (!this.isRecordIsfinished()) {
			// Live control: start on the Bluetooth tab with every flag cleared, start a scan and
			// show the device list. Callbacks are registered on the new service in onStart, not
			// here.
			numericPadActive = false;
			probIsConnected = false;
			blueThermNotFoundFragmentIsActive = false;
			mBleThermListFragmentisActive = false;
			mDownloadFragmentIsActive = false;

			textView_keyboard = (TextView) mRootView.findViewById(R.id.numeric);
			textView_keyboard.setSelected(false);
			textView_keyboard.setOnClickListener(this);

			textView_bluetherm = (TextView) mRootView.findViewById(R.id.blueTherm);
			textView_bluetherm.setSelected(true);
			textView_bluetherm.setOnClickListener(this);

			initBlueThermLeService();
			initDeviceListFragment();

		} else {
			// l'enregistrement est enregistré ,on ne modifie pas la réponse utilisateur et ses préférences mais on réactualise l'affichage
			if (this.mControlViewBean.getResponses() != null && !this.mControlViewBean.getResponses().isEmpty()) {
				// The saved response map holds a numeric temperature and a unit string. The value
				// is formatted to one decimal and a trailing ".0" is cut, so a value formatted as
				// "4.0" shows as "4" while "4.5" stays as it is.
				Map<String, Object> map = getControlResponseWithType();
				if (map != null) {
					Number temperature = (Number) map.get("temperature");
					String unit = (String) map.get("temperatureUnit");
					mInputValue = FormaterHelper.getNumberToString(temperature, 1, pattern);
					if (mInputValue.endsWith(".0")) {
						mInputValue = mInputValue.substring(0, mInputValue.length() - 2);
					}
					Fragment blueThermFragment = BlueThermFragment.newInstance(mInputValue, unit);
					fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Each call makes a new service and starts a search at once; the caller registers
	 * mThermalibCallbacks on it.
	 */
	private void initBlueThermLeService() {
		iBluetoothBluTherm = new BlueThermService(mRootView.getContext());
		iBluetoothBluTherm.search();
	}

	/**
	 * Marks the list as the current screen even when it can't be shown, so a later click on the
	 * Bluetooth tab restarts the scan. Picking a device switches to the download fragment and
	 * starts the connection; the reading screen comes later, from onDeviceUpdated.
	 */
	private void initDeviceListFragment() {
		mBleThermListFragmentisActive = true;
		if (this.isVisible() && !numericPadActive && (getActivity() != null) && !getActivity().isFinishing()) {
			BleThermListFragment deviceListFragment = new BleThermListFragment();
			this.getFragmentManager().beginTransaction().replace(R.id.bluetherm_container, deviceListFragment, "FragmentListMultiDevice").commitAllowingStateLoss();
			deviceListFragment.setBleThermListFragmentListner(new BleThermListFragment.BleThermListFragmentListner() {

				@Override
				public void start(Device pDevice) {
					if (isVisible() && !numericPadActive) {
						mDevice = pDevice;
						fragmentManager.beginTransaction().replace(R.id.bluetherm_container, new BlueblueDownloadFragment(), "FragmentDownloadProbResponse").commitAllowingStateLoss();
						if (pDevice != null) {
							tryToConnectProbSelected(pDevice);
						}
					}
				}
			});
		}
	}

	/**
	 * Makes not-found the only active screen. commit plus executePendingTransactions runs the
	 * transaction now, so the new fragment's view exists and its reset button can get the listener
	 * that restarts the scan.
	 */
	private void startNotFoundFragment() {
		blueThermNotFoundFragmentIsActive = true;
		mBleThermListFragmentisActive = false;
		mDownloadFragmentIsActive = false;
		probIsConnected = false;
		if ((getActivity() != null) && !getActivity().isFinishing()) {
			this.getFragmentManager().beginTransaction().replace(R.id.bluetherm_container, new BlueThermNotFoundFragment(), "blueThermNotFounded").commit();
			this.getFragmentManager().executePendingTransactions();
			((TextView) getFragmentManager().findFragmentByTag("blueThermNotFounded").getView().findViewById(R.id.resetNotFound)).setOnClickListener(setNotFoundListner());
		}
	}

	/**
	 * Numeric tab: shows the pad and hands it the inherited pad listener, committed at once for
	 * the same reason as the not-found screen. Bluetooth tab: restores the screen the flags point
	 * to.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.numeric:
			if (!this.isRecordIsfinished() && this.isVisible()) {
				numericPadActive = true;
				textView_keyboard.setSelected(true);
				textView_bluetherm.setSelected(false);
				if ((getActivity() != null) && !getActivity().isFinishing()) {
					fragmentManager.beginTransaction().replace(R.id.bluetherm_container, new BlueNumericFragment(), "blueThermNumericPad").commit();
					fragmentManager.executePendingTransactions();
					mNumericPad = (CustomPositiveNumericPad) fragmentManager.findFragmentByTag("blueThermNumericPad").getView().findViewById(R.id.numericPadBlueTherm);
					mNumericPad.setNumericPadListener(mNumericPadListener);
				}

			}
			break;
		case R.id.blueTherm:
			numericPadActive = false;
			fragmentTextViewSwitchState();
			if (!this.isRecordIsfinished() && this.isVisible()) {
				if (mBleThermListFragmentisActive) {
					reinitDeviceListAndService();

				} else if (blueThermNotFoundFragmentIsActive) {
					startNotFoundFragment();

				} else if (!mDownloadFragmentIsActive && (this.isRecordIsfinished() || probIsConnected)) {
					if (!isRecordIsfinished() && probIsConnected) {
						if ((getActivity() != null) && !getActivity().isFinishing()) {
							Fragment blueThermFragment = new BlueThermFragment();
							((BlueThermFragment) blueThermFragment).setOnTemperatureListener(this);
							fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
							numericPadActive = false;
						}
					}
				} else {
					// Reached when the download is still active or no probe is connected: the
					// download screen is shown again and marked as current.
					if ((getActivity() != null) && !getActivity().isFinishing()) {
						fragmentManager.beginTransaction().replace(R.id.bluetherm_container, new BlueblueDownloadFragment(), "FragmentDownloadProbResponse").commitAllowingStateLoss();
					}
					mDownloadFragmentIsActive = true;
					mBleThermListFragmentisActive = false;
					blueThermNotFoundFragmentIsActive = false;
					probIsConnected = false;

				}
			}
			break;
		}
	}

	/**
	 * Disconnects the current probe and cancels the running service before the list and a new
	 * service take their place.
	 */
	private void reinitDeviceListAndService() {
		if (mDevice != null) {
			mDevice.requestDisconnection();
			mDevice = null;
		}
		if (iBluetoothBluTherm != null) {
			iBluetoothBluTherm.cancel();
		}
		initDeviceListFragment();
		// A new service instance replaces the old one, and the callbacks are registered on it.
		initBlueThermLeService();
		iBluetoothBluTherm.register(mThermalibCallbacks);
	}

	/**
	 * A failed connection is only logged, and the download screen stays until the user reselects
	 * the Bluetooth tab.
	 */
	private void tryToConnectProbSelected(Device pDevice) {
		try { // try to connect to the probe
			iBluetoothBluTherm.connectDevice(pDevice);
		} catch (ThermaLibException e) {
			mLogger.error("Error while connecting probe...", new PlatformException(1, "Error while connecting probe...", e));
		}
	}

	/**
	 * Registered on each new service instance. Each callback checks visibility, the activity and
	 * numericPadActive first, so events that arrive while the pad is open or the fragment is
	 * hidden change nothing.
	 */
	ThermaLib.ClientCallbacks mThermalibCallbacks = new ThermaLib.ClientCallbacksBase() {
		public void onScanComplete(int result, int numDevices) {
			// Result 0 with no devices and result -1 both lead to the not-found screen. Result 0
			// with devices fills the list; other results are ignored.
			switch (result) {
			case 0:
				if (numDevices == 0) {
					if (isVisible() && !numericPadActive) {
						startNotFoundFragment();
					}
				} else if (numDevices > 0) {
					if (getActivity() != null) {
						if (getActivity().isFinishing() || !isVisible() || numericPadActive) {
							break;
						}

						// The whole device list is pushed only into a visible list fragment, and
						// then its loading state is ended.
						Fragment fragment = getFragmentManager().findFragmentByTag("FragmentListMultiDevice");
						if (fragment == null || !fragment.isVisible()) {
							break;
						}

						List<Device> lDeviceList = iBluetoothBluTherm.getThermaLib().getDeviceList();
						for (Device lDevice : lDeviceList) {
							((BleThermListFragment) fragment).updateListWithDevice(lDevice);
						}
						((BleThermListFragment) fragment).finishLoading();
					}
				}
				break;
			case -1:
				if (isVisible() && !numericPadActive) {
					startNotFoundFragment();
				}
				break;
			}
		}

		// Adds each newly seen probe to the visible list as it appears.
		public void onNewDevice(Device pDevice, long pAdvDataFormat) {
			if (getActivity() != null) {
				if (getActivity().isFinishing() || !isVisible() || numericPadActive) {
					return;
				}
				Fragment fragment = getFragmentManager().findFragmentByTag("FragmentListMultiDevice");
				if (fragment == null || !fragment.isVisible()) {
					return;
				}
				((BleThermListFragment) fragment).updateListWithDevice(pDevice);
			}
		}

		// Any update from a device clears the flags of the other screens. On the first update
		// since connecting, the reading fragment replaces the download screen. Each update is then
		// passed to the reading fragment if it is visible.
		public void onDeviceUpdated(Device pDevice, long pAdvDataFormat) {
			if (!isVisible() || numericPadActive || pDevice == null || getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			mDownloadFragmentIsActive = false;
			mBleThermListFragmentisActive = false;
			blueThermNotFoundFragmentIsActive = false;
			// The reading is shown in the app's unit, whatever unit the probe is set to.
			mTempUnit = getString(R.string.temperature_unit);
			if (!probIsConnected) {
				Fragment blueThermFragment = new BlueThermFragment();
				((BlueThermFragment) blueThermFragment).setOnTemperatureListener(TemperatureBlueThermBLEFragment.this);

				fragmentManager.beginTransaction().replace(R.id.bluetherm_container, blueThermFragment, "blueThermFounded").commitAllowingStateLoss();
				probIsConnected = true;
			}
			if (isVisible() && !numericPadActive) {
				Fragment foundFragment = getFragmentManager().findFragmentByTag("blueThermFounded");
				if (foundFragment != null && foundFragment.isVisible()) {
					((BlueThermFragment) foundFragment).updateValue(pDevice);
				}
			}
		}
	};

	/**
	 * The reset button of the not-found screen restarts the whole scan.
	 */
	private View.OnClickListener setNotFoundListner() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reinitDeviceListAndService();
			}
		};
	}

	private void fragmentTextViewSwitchState() {
		textView_keyboard.setSelected(false);
		textView_bluetherm.setSelected(true);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_ctrl_temperature_bluetooth;
	}

	@Override
	public void onStart() {
		// Each start begins as not connected, so the first device update after a restart rebuilds
		// the reading fragment.
		probIsConnected = false;

		// The service is dropped in onStop, so it is created again here while the control is live.
		// It stays null before initOnActivityCreated runs or when the record is finished.
		if (iBluetoothBluTherm == null && textView_bluetherm != null && !isRecordIsfinished()) {
			initBlueThermLeService();
		}
		if (iBluetoothBluTherm != null) {
			iBluetoothBluTherm.register(mThermalibCallbacks);
		}
		super.onStart();
	}

	/**
	 * Cancels the scan and disconnects the probe. Dropping the service lets onStart build a new
	 * one.
	 */
	@Override
	public void onStop() {
		if (iBluetoothBluTherm != null) {
			iBluetoothBluTherm.cancel();
		}

		if (mDevice != null) {
			mDevice.requestDisconnection();
			mDevice = null;
		}

		iBluetoothBluTherm = null;

		super.onStop();
	}

	@Override
	public void onDefrostingButtonSelected(boolean pEnabled) {
		// Nothing to do for this control
	}

	@Override
	public void setListnerInNumericPad() {
	}

	@Override
	protected List<ResponseBean> getUpdateResponses() {
		// Always saves one temperature response, its value parsed from mInputValue as a Float, and
		// adds a maintenance response when defrosting mode is on. Device details go in only when a
		// probe was selected and the pad is not active, so a value typed on the pad carries no
		// device_infos.
		List<ResponseBean> responseBeans = new ArrayList<>();

		Map<String, String> probAttr = null;
		if (mDevice != null) {
			probAttr = this.getDeviceData();
		}
		//only user numerik pad:  l'attribut device_infos =null:
		Map<Object, Object> values = new HashMap<>();
		if (probAttr != null && !numericPadActive) {
			values.put("device_infos", new JSONObject(probAttr).toString());
			values.put("temperatureUnit", getString(R.string.temperature_unit));
		} else {
			values.put("temperatureUnit", getString(R.string.temperature_unit));
		}
		values.put("temperature", Float.valueOf(mInputValue));

		//save temperatureResponses
		responseBeans.add(new ResponseBean(true, EnumTypeResponse.TEMPERATURE, values));
		if (mDefrostingModeIsEnabled) {
			responseBeans.add(new ResponseBean(true, EnumTypeResponse.MAINTENANCE, false));
		}

		return responseBeans;
	}

	/**
	 * Needs mDevice to be non-null. The saved temperature is the displayed value, and the unit is
	 * the app's, not the probe's.
	 */
	private Map<String, String> getDeviceData() {
		Map<String, String> map = new HashMap<>();
		map.put(DEVICE_NAME, mDevice.getDeviceName());
		map.put(DEVICE_MODEL_NUMBER, mDevice.getModelNumber());
		map.put(DEVICE_MANUFACTURER, mDevice.getManufacturerName());
		map.put(DEVICE_SERIAL_NUMBER, mDevice.getSerialNumber());
		map.put(DEVICE_TEMPERATURE, mInputValue);
		map.put(DEVICE_TEMPERATURE_UNIT, getString(R.string.temperature_unit));
		map.put(DEVICE_BATTERY_LEVEL, String.valueOf(mDevice.getBatteryLevel()));
		return map;
	}

	@Override
	public void onMeasure(boolean pMeasure, String pputValue) {
		// With pMeasure true and a value, the reading is accepted; otherwise the pad input is
		// rolled back by reInit. Either way, probIsConnected ends up true.
		try {
			if (pMeasure && pputValue != null) {
				mInputValue = pputValue;
				// The probe's value is in the probe's unit; its reading, in degrees Celsius, is
				// taken in the app's unit instead, the unit it is shown and saved with.
				if (mDevice != null && !"-".equals(pputValue)) {
					mInputValue = FormaterHelper.getNumberToString(convertToUnitSystem((double) mDevice.getSensor(0).getReading()), 1, pattern);
				}
				// Widget, result and control are updated in this order with the final string.
				mTemperatureWidget.updateTemperatureIndicator(Double.parseDouble(mInputValue), mTempUnit, true);
				this.setResult(mInputValue, null);
				this.updateControl();
			} else { //juste rollback on numeric pad
				reInit();
			}
			probIsConnected = true;
		} catch (PlatformException e) {
			mLogger.error(getActivity(), "Problem during update control.", e);
		}

	}

	/**
	 * Null passes through unchanged; otherwise the reading is converted into the unit named by the
	 * temperature_unit string resource.
	 */
	private Double convertToUnitSystem(Double pDouble) {
		if (pDouble != null) {
			String currentUnit = getResources().getString(R.string.temperature_unit);
			EnumTemperatureUnit enumTemperatureUnit = EnumTemperatureUnit.getType(currentUnit);
			return FormaterHelper.convertToUnit(pDouble, enumTemperatureUnit);
		}
		return pDouble;
	}

	/**
	 * A missing record bean counts as finished, as does a record being finalized, so the control
	 * then only shows the saved value.
	 */
	private boolean isRecordIsfinished() {
		return (mRecordViewBean == null || mRecordViewBean.isFinished() || mRecordViewBean.isBeingFinalized());
	}

}
