/*
 * Static helpers for the printer screens. One checks that Bluetooth is available, two turn SDK
 * connection and device error codes into localized messages, and one checks discovered devices for
 * duplicates by MAC address. printerConnect starts the system enable request under
 * REQUEST_ENABLE_BT, so the calling activity receives the user's answer in onActivityResult. The
 * error methods need a Context only to read string resources.
 */
package com.seltaren.eezyprinter.epson;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.seltaren.eezyprinter.R;

import java.util.ArrayList;

public class PrinterHelper {
	/**
	 * Request code sent with the Bluetooth enable intent; the activity compares it in
	 * onActivityResult to recognise the reply.
	 */
	public static int REQUEST_ENABLE_BT = 101;
	
	/**
	 * Checks that Bluetooth is available and asks to enable it if needed
	 * 
	 * @param activity
	 * 
	 * @return true : Bluetooth is available
	 */
	public static boolean printerConnect(Activity activity) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// Check whether the Bluetooth is available
		if (mBluetoothAdapter == null) {

			Toast.makeText(activity.getBaseContext(),
					"Bluetooth is not available.", Toast.LENGTH_SHORT).show();
			return false;
		}

		// When the adapter exists but is off, the method still returns true after launching the
		// enable prompt. True therefore means the hardware is present, not that Bluetooth is
		// already on.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		return true;
	}

	/**
	 * Get Connection error message via error code
	 * 
	 * @param error
	 * @return String Error message
	 */
	public static String getConnectionError(int error, Context context) {
		String message = "";
		// Code 0 gives an empty string, and -1 to -6 each map to their own message. Every other
		// code, positive ones included, falls through to the unknown-error message.
		switch (error) {
		case 0:
			message = "";
			break;
		case -1:
			message = context.getString(R.string.printer_error_conn_connection_failed);
			break;
		case -2:
			message = context.getString(R.string.printer_error_conn_disconnected);
			break;
		case -3:
			message = context.getString(R.string.printer_error_conn_devide_busy);
			break;
		case -4:
			message = context.getString(R.string.printer_error_conn_outofmemory);
			break;
		case -5:
			message = context.getString(R.string.printer_error_conn_device_error);
			break;
		case -6:
			message = context.getString(R.string.printer_error_conn_communication_error);
			break;
		default:
			message = context.getString(R.string.printer_error_unknow);
			break;
		}
		return message;
	}

	/**
	 * Get Device error message via error code
	 * 
	 * @param error
	 * @return String Error message
	 */
	public static String getDeviceError(int error, Context context) {
		String message = "";
		// Each listed code selects its own message; -1 and any unlisted code both give the
		// unknown-error message.
		switch (error) {
		case -16:
			message = context.getString(R.string.printer_error_connection_failed);
			break;
		case 1:
			message = context.getString(R.string.printer_error_cutter_error);
			break;
		case 6:
			message = context.getString(R.string.printer_error_no_tape_cartridge);
			break;
		case 0x15:
			message = context.getString(R.string.printer_error_head_over_heated);
			break;
		case -6:
			message = context.getString(R.string.printer_error_other_using);
			break;
		case -5:
			message = context.getString(R.string.printer_error_firmware_updating);
			break;
		case -4:
			message = context.getString(R.string.printer_error_device_utilise);
			break;
		case 0x20:
			message = context.getString(R.string.printer_error_printer_cancel);
			break;
		case 0x21:
			message = context.getString(R.string.printer_error_cover_open);
			break;
		case 0x22:
			message = context.getString(R.string.printer_error_low_voltage);
			break;
		case 0x23:
			message = context.getString(R.string.printer_error_power_off_cancel);
			break;
		case 0x24:
			message = context.getString(R.string.printer_error_tape_eject);
			break;
		case 0x30:
			message = context.getString(R.string.printer_error_tape_feed);
			break;
		case 0x40:
			message = context.getString(R.string.printer_error_ink_ribbon_slack);
			break;
		case 0x41:
			message = context.getString(R.string.printer_error_ink_ribbon_short);
			break;
		case 0x42:
			message = context.getString(R.string.printer_error_tape_end);
			break;
		case 0x43:
			message = context.getString(R.string.printer_error_cut_label);
			break;
		case 0x44:
			message = context.getString(R.string.printer_error_temperature_error);
			break;
		case 0x45:
			message = context.getString(R.string.printer_error_insufficent_parameter);
			break;
		case -0x01:
			message = context.getString(R.string.printer_error_unknow);
			break;
		default:
			message = context.getString(R.string.printer_error_unknow);
			break;
		}
		// The chosen text becomes the format argument of the generic printer error string, so
		// every result, unknown codes included, is wrapped the same way. For example, 0x21 picks
		// the cover-open text and then wraps it.
		message = context.getString(R.string.printer_error, message);
		return message;
	}
	
	/*
	 * Check if the device already exist
	 */
	public static boolean deviceExist(ArrayList<DeviceInfo> list, DeviceInfo newDevice) {
		// An empty list never contains the device. Otherwise the first entry with an equal MAC
		// address returns true, so duplicates already in the list do not change the answer.
		if (list.size() == 0) {
			return false;
		} else {
			for (DeviceInfo device : list) {
				if (newDevice.getMacaddress().equals(device.getMacaddress())) {
					return true;
				}
			}
			return false;
		}
	}
}
