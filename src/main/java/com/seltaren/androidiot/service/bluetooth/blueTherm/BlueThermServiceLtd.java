/*
 * Drives a BlueTherm thermometer over a classic RFCOMM socket, using the hooks of
 * AbstractBluetoothService. onStart records the device and starts the connection. When discovery
 * stops, checkToConnectToProb calls onConnect for a bonded device, and onConnect starts a
 * ConnexionTHread. Once onReadBluetoothOutputStream receives the socket, it takes the streams and
 * starts one ReadThread and one WriteThread. The writer sends a 128-byte request every
 * updateInterval ms while isConnected is true. The reader collects 128-byte replies and sends each
 * data frame to the UI as a BluethermReport. onDisconnect stops both threads through their quit
 * flags and interrupts. The threads and the callbacks share the base-class state mmDevice,
 * isConnected, inputStream and outputStream.
 */
package com.seltaren.androidiot.service.bluetooth.blueTherm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;

import com.seltaren.androidiot.service.bluetooth.AbstractBluetoothHandle;
import com.seltaren.androidiot.service.bluetooth.AbstractBluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Connect to Bluetooth BlueTherm Thermometer over RFCOMM <br/>
 * UUID for {<br/>
 * (RFCOMM_GENERIC) : 00001101-0000-1000-8000-00805F9B34FB <br/>
 * }<br/>
 * 
 */
public class BlueThermServiceLtd extends AbstractBluetoothService {

	/**
	 * This is the standard Serial Port Profile UUID; onConnect opens the RFCOMM connection with
	 * it.
	 */
	static final UUID UUID_RFCOMM_GENERIC = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	static final int bluetherm_connect = 1; // 开始连接
	static final int bluetherm_setMessenger = 2; // 设置uimessenger
	static final int bluetherm_removeMessenger = 3; // 解除messenger
	static final int bluetherm_disconnect = 4;
	static final int bluetherm_Set_1_Name = 5;
	static final int bluetherm_Set_2_Name = 9;
	ReadThread readThread;
	private WriteThread writeThread;

	ConnexionTHread connexionTHread;
	/**
	 * Passed to every BluethermReport. A value containing "c" in either case keeps Celsius; any
	 * other value converts readings to Fahrenheit.
	 */
	private String temperatureUnit;

	public BlueThermServiceLtd(final Context _currContext, String temperatureUnit) {
		super(_currContext);
		this.temperatureUnit = temperatureUnit;
	}

	/**
	 * The minimum gap in milliseconds between two writer requests. The writer reads it on each
	 * send, so a change applies from the next request.
	 */
	public long updateInterval = 1000;

	@Override
	public void onConnect() {
		// Both branches start a fresh ConnexionTHread for the current mmDevice; an earlier thread
		// object is only dropped, not stopped here.
		if (connexionTHread == null) {
			connexionTHread = new ConnexionTHread(mmDevice, UUID_RFCOMM_GENERIC);
			connexionTHread.start();
			connexionTHread.setName("connextion_to_prob");
		} else if (connexionTHread != null) {
			connexionTHread = null;
			connexionTHread = new ConnexionTHread(mmDevice, UUID_RFCOMM_GENERIC);
			connexionTHread.start();
			connexionTHread.setName("connextion_to_prob");
		}
	}

	@Override
	public void onStart(String deviceBlueAddress) {
		// The address path leaves finding the device to the base class's onFindDevice.
		onFindDevice(deviceBlueAddress);
	}

	@Override
	public void onStart(BluetoothDevice bluetoothDevice) {
		// mmDevice must be set before the connection starts, because onConnect and
		// checkToConnectToProb read it.
		this.mmDevice = bluetoothDevice;
		deviceStartConnexion();
	}

	@Override
	public void onReadBluetoothOutputStream(BluetoothSocket bluetoothSocket) {
		// A failed getter is reported through writeError and leaves that stream field as it was.
		try {
			inputStream = bluetoothSocket.getInputStream();
		} catch (IOException e) {
			writeError(e.getMessage());
		}
		try {
			outputStream = bluetoothSocket.getOutputStream();
		} catch (IOException e) {
			writeError(e.getMessage());
		}

		// A reader is started only when there is an input stream and no reader still alive, so
		// reconnecting does not run two readers on one stream.
		if (inputStream != null && (readThread == null || !readThread.isAlive())) {
			readThread = new ReadThread(inputStream);
			readThread.start();
			readThread.setName("Read from Probe Thread");
		}

		// The writer starts even without an output stream, because it skips writes while
		// outputStream is null.
		if (writeThread == null || !writeThread.isAlive()) {
			writeThread = new WriteThread();
			writeThread.start();
			writeThread.setName("Write to probe Thread");
		}

	}

	@Override
	public void onDisconnect() {

		unregisterReceiver();
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		// With mmDevice cleared, a later checkToConnectToProb reports NOT_DEVICE_FOUND until
		// onStart supplies a device again.
		mmDevice = null;
		// Both steps are needed. The inner loops test only quit and the outer loops test only
		// interruption, so the flag ends the inner loop and stopThread's interrupt ends the outer
		// one.
		if (readThread != null) {
			readThread.quit = true;
		}
		if (writeThread != null) {
			writeThread.quit = true;
		}
		stopThread(readThread);
		stopThread(writeThread);
		disconnectProbe();
	}

	@Override
	public void onStopDiscovery() {
		if (timer != null) {
			timer.cancel();
			task.cancel();
		}
		unregisterReceiver();
		checkToConnectToProb();
	}

	@Override
	public void onAppairedDeviceFound(ArrayList<BluetoothDevice> list) {
		sendMessageToUIWithObject(AbstractBluetoothHandle.APPAIRED_DEVICES_FOUND, list);
	}

	@Override
	public void onNewDeviceFound(BluetoothDevice device) {
		sendMessageToUIWithObject(AbstractBluetoothHandle.NEW_DETECTED_DEVICE_FOUND, device);
	}

	// Connect only to a bonded device, otherwise notify the UI
	private void checkToConnectToProb() {
		// A missing device also ends in NOT_DEVICE_FOUND; an unbonded device is never connected.
		if (mmDevice != null
				&& mmDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			onConnect();
			return;
		}
		sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_FOUND);
	}

	public String byteToHex(byte b) {
		// The unsigned shift and the mask take the high nibble even for negative bytes. For
		// example, (byte)0xA5 gives 10 and 5, which makes "a5".
		return new StringBuffer().append(toHexChar((b >>> 4) & 0xf)).append(
				toHexChar(b & 0xf)).toString();
	}

	public char toHexChar(int i) {
		// Expects 0..15. Values 10..15 map to the lowercase letters a..f, so 11 gives 'b'.
		if ((0 <= i) && (i <= 9))
			return (char) ('0' + i);
		else
			return (char) ('a' + (i - 10));
	}

	private String MakeDebugString(byte[] buffer) {
		// Two hex characters per byte, so {1, -1} gives "01ff".
		StringBuilder bufString = new StringBuilder();
		for (int i = 0; i < buffer.length; i++)
			bufString.append(byteToHex(buffer[i]));
		return bufString.toString();
	}

	private synchronized void stopThread(Thread thread) {
		if (thread == null)
			return;
		thread.interrupt();
		System.gc();
	}

	class WriteThread extends Thread {

		public boolean quit = false;
		/**
		 * The uptime in milliseconds before which the next request is not sent.
		 */
		long ct;

		@Override
		public void run() {
			try {
				while (!writeThread.isInterrupted()) {
					ct = SystemClock.uptimeMillis();
					while (!quit) {
						// Skips this pass while the link is down or the ct deadline has not been
						// reached.
						if (isConnected == false
								|| SystemClock.uptimeMillis() < ct)
							continue;
						// The deadline is set before the write, so the interval is measured from
						// the start of each send. For example, at uptime 5000 with an interval of
						// 1000, the next send comes at 6000 or later.
						ct = SystemClock.uptimeMillis() + updateInterval;
						byte[] buf = new byte[128];
						// With no pending payload, this builds the default request: fixed header
						// and trailer bytes, with the rest left zero.
						if (ptw == null) {
							buf[0] = 1;
							buf[1] = 1;
							buf[2] = (byte) 0xFF;
							buf[3] = (byte) 0xFF;
							buf[126] = (byte) 0xA5;
							buf[127] = (byte) 0x88;

						} else {
							// Copies 128 bytes, so a pending payload shorter than that throws; the
							// outer catch then ends the thread.
							System.arraycopy(ptw, 0, buf, 0, buf.length);
						}

						try {
							if (outputStream != null)
								outputStream.write(buf);
						} catch (Exception e) {
							// A failed write calls disconnectProbe, and the loop keeps running
							// until quit is set.
							disconnectProbe();
						}

						// A pending payload is sent once; after that, the default request is sent
						// again.
						if (ptw != null)
							ptw = null;
					}
				}
			} catch (Exception e) {

			}
		}

		private byte[] ptw = null;

	}

	class ReadThread extends Thread {

		InputStream is;

		ReadThread(InputStream instream) {
			is = instream;
		}

		public boolean quit = false;

		@Override
		public void run() {

			try {
				while (!readThread.isInterrupted()) {
					int offset = 0;
					// 8 + 3 * 40 = 128 bytes per frame, the same length as the requests. The
					// buffer holds 2 extra bytes, so 130 bytes are allocated.
					int bufferLength = 8 + 3 * 40;
					int count = 0;
					byte[] buffer = new byte[bufferLength + 2];
					while (!quit) {
						if (isConnected == false)
							continue;
						try {
							// Each read appends at offset until the frame is full. For example,
							// reads of 100 and then 28 bytes complete a frame at offset 128.
							count = is.read(buffer, offset, bufferLength
									- offset);
						} catch (IOException e) {
							disconnectProbe();
						}
						if (count > 0) {
							offset += count;

							if (offset < bufferLength)
								continue;

							if (isConnected) {

								// A frame starting with 1,1 becomes a report for the UI, and one
								// starting with 5,1 disconnects the probe. Any other header
								// triggers one more read into the buffer, and the clearing below
								// then discards what was read.
								if (buffer[0] == 1 && buffer[1] == 1) {
									BluethermReport report = new BluethermReport(
											buffer, temperatureUnit);
									sendMessageToUIWithObject(AbstractBluetoothHandle.MSG_MESURE_END, report);

								} else if (buffer[0] == 5 && buffer[1] == 1) {
									disconnectProbe();

								} else {
									try {
										count = is.read(buffer, 0, bufferLength);
									} catch (IOException e) {
										writeError(e.getMessage());
									}
								}
							}

							// Zeroes all 130 bytes and resets offset, so the next frame is
							// assembled from index 0.
							for (int i = 0; i < bufferLength + 2; i++)
								buffer[i] = 0;
							offset = 0;
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

}
