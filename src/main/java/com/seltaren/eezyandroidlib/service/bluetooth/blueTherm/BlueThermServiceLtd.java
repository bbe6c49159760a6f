/*
 * Socket-based probe service built on AbstractBluetoothService. onStart picks the device, the end
 * of discovery leads to onConnect for a bonded device, and once the socket's streams arrive a
 * ReadThread turns each 128-byte frame into a BluethermReport for the UI. A WriteThread meanwhile
 * sends a 128-byte frame every updateInterval milliseconds. Both threads poll the inherited
 * isConnected flag, and onDisconnect stops them through their quit flags plus an interrupt, then
 * nulls them so the next connection starts new ones.
 */
package com.seltaren.eezyandroidlib.service.bluetooth.blueTherm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.SystemClock;

import com.seltaren.eezyandroidlib.service.bluetooth.AbstractBluetoothHandle;
import com.seltaren.eezyandroidlib.service.bluetooth.AbstractBluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class BlueThermServiceLtd extends AbstractBluetoothService {

	/**
	 * Milliseconds between frames sent by WriteThread; it is read each time the next send is
	 * scheduled, so a change applies from the following frame.
	 */
	public long updateInterval = 1000;
	static final UUID UUID_RFCOMM_GENERIC = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	AbstractBluetoothService.ConnexionTHread connexionTHread;
	ReadThread readThread;
	private WriteThread writeThread;

	final static int bluetherm_connect=1;
	final static int bluetherm_setMessenger=2;
	final static int bluetherm_removeMessenger=3;
	final static int bluetherm_disconnect=4;
	final static int bluetherm_Set_1_Name=5;
	final static int bluetherm_Set_2_Name=9;
	
	/**
	 * Passed to every BluethermReport; a value containing "c" in any case yields Celsius, anything
	 * else Fahrenheit, and it must not be null.
	 */
	private String temperatureUnit;
	
	public BlueThermServiceLtd(Context context,String tempUnit) {
		super(context);
		this.temperatureUnit=tempUnit;
	}

	@Override
	public void onConnect() {

		// Either branch leaves the field holding a newly started connection thread for mmDevice
		// over the fixed UUID.
		if (connexionTHread == null) {
			connexionTHread = new ConnexionTHread(mmDevice, UUID_RFCOMM_GENERIC);
			connexionTHread.start();
			connexionTHread.setName("connextion_to_prob");
		} else {
			if (connexionTHread != null)
			{
				connexionTHread = null;
				connexionTHread = new ConnexionTHread(mmDevice, UUID_RFCOMM_GENERIC);
				connexionTHread.start();
				connexionTHread.setName("connextion_to_prob");
			}
		}

	}

	@Override
	public void onStart(String macAddress) {
		onFindDevice(macAddress);
	}

	@Override
	public void onStart(BluetoothDevice bluetoothDevice) {
		mmDevice = bluetoothDevice;
		deviceStartConnexion();
	}

	@Override
	public void onReadBluetoothOutputStream(BluetoothSocket mmSocket) {
		try {
			inputStream = mmSocket.getInputStream();
		} catch (IOException e) { writeError(e.getMessage());
			}
		try {
			outputStream = mmSocket.getOutputStream();
		} catch (IOException e) {
			writeError(e.getMessage());
		}
		// The null checks keep a repeated call from starting a second reader or writer while one
		// is still referenced.
		if (inputStream != null && readThread == null) {
			readThread=new ReadThread(inputStream);
			readThread.start();
			readThread.setName("Read from Probe Thread");
		}

		if (writeThread == null) {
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
		mmDevice = null;
		// The quit flags are set before the interrupts because the inner loops check only quit;
		// nulling the fields lets the next connection create fresh threads.
		if (readThread != null)
			readThread.quit=true;
		if (writeThread != null)
			writeThread.quit = true;

		stopThread(readThread);
		stopThread(writeThread);
		readThread = null;
		writeThread = null;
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
	public void onAppairedDeviceFound(ArrayList<BluetoothDevice> listDevice) {
		sendMessageToUIWithObject(AbstractBluetoothHandle.APPAIRED_DEVICES_FOUND, listDevice);
	}

	@Override
	public void onNewDeviceFound(BluetoothDevice device) {
		sendMessageToUIWithObject(AbstractBluetoothHandle.NEW_DETECTED_DEVICE_FOUND, device);
	}


	/**
	 * Runs after discovery stops; a null mmDevice also reports NOT_DEVICE_FOUND.
	 */
	private void checkToConnectToProb(){
		// Only connect directly if the probe is already in the list of paired devices
		if (mmDevice!=null && mmDevice.getBondState() == BluetoothDevice.BOND_BONDED)
		{
			// Already paired: open the connection without pairing.
			onConnect();
		}else
		{
			// Not paired: tell the UI that the device cannot be connected.
			sendMessageToUI(AbstractBluetoothHandle.NOT_DEVICE_FOUND);
		}


	}

	public String byteToHex(byte b){
		// Splits the byte into its high and low nibbles; the mask drops the sign bits that >>>
		// keeps after promotion to int, so (byte)0xA7 gives "a7".
		StringBuffer buf= new StringBuffer();
		buf.append(toHexChar((b >>> 4) & 0x0f));
		buf.append(toHexChar(b & 0x0f));
		return buf.toString();
	}


	public char toHexChar(int i){
		// Expects 0 to 15: digits for 0-9 and lowercase a-f for 10-15.
		if ((0 <= i) && (i <= 9)){
			return (char)('0' + i);
		}else{
			return (char)('a' + (i-10));
		}
	}

	private String MakeDebugString(byte[] data)
	{
		StringBuilder res = new StringBuilder();
		for (int Loop = 0; Loop < data.length; Loop++)
		{
			res.append(byteToHex(data[Loop]));
		}
		return res.toString();
	}
	
	private synchronized void stopThread(Thread theThread) 
	{
        if (theThread != null) {
            theThread.interrupt();
            System.gc();
        }
    }
	
	class ReadThread extends Thread {

		public boolean quit = false;
		InputStream is;

		ReadThread(InputStream is) {
			this.is = is;
		}

		public void run() {
			try{
				while(!isInterrupted()){
					// Holds one 128-byte frame; each read asks for at most 128 - buffer_index
					// bytes, so the data never passes index 127, e.g. reads of 30 and then 98
					// bytes reach 128 and trigger parsing.
					byte[] rcv_buffer = new byte[130];
					int readBytes = 0;
					int buffer_index = 0;
					while (!quit) {
						if (BlueThermServiceLtd.this.isConnected) {
							try {
								readBytes = is.read(rcv_buffer,
										buffer_index, 128 - buffer_index);

							} catch (IOException e) {
								disconnectProbe();
							}
							// A result of -1 or 0 adds nothing, and the loop tries again.
							if (readBytes > 0) {
								buffer_index += readBytes;
								if (buffer_index >= 128) {
									if (BlueThermServiceLtd.this.isConnected) {
										if (rcv_buffer[0] == 0x01
												&& rcv_buffer[1] == 0x01) {
											// The report parses every field in its constructor, so
											// clearing the buffer afterwards does not change it.
											BluethermReport lastReport = new BluethermReport(
													rcv_buffer,temperatureUnit);
											
											BlueThermServiceLtd.this.sendMessageToUIWithObject(AbstractBluetoothHandle.MSG_MESURE_END,lastReport);
										} else if (rcv_buffer[0] == 0x05
												&& rcv_buffer[1] == 0x01) {
											disconnectProbe();
										} else {
											// Any other header: up to 128 more bytes are read into
											// the buffer and then discarded by the clear below.
											try {
												readBytes = is.read(
														rcv_buffer, 0, 128);
											} catch (IOException e) 
											{ writeError(e.getMessage());
												}
										}
									}

									// Clear the rcv buffer and reset the buffer
									// index
									for (int i = 0; i < rcv_buffer.length; i++)
										rcv_buffer[i] = 0;
									buffer_index = 0;
								}
							}
						}
					}
				}
			}catch(Exception e){

			}
		}
	}
	
	class WriteThread extends Thread {
		// Time tracking
		long ct;
		public boolean quit = false;

		@Override
		public void run() {
			try{
			while (!isInterrupted()) {
				// Because ct starts at the current time, the first frame goes out as soon as
				// isConnected is true; after that the loop busy-waits, e.g. a send at 5000 ms with
				// updateInterval 1000 sets ct to 6000.
				ct = SystemClock.uptimeMillis();
				while (!quit) {
					if (!BlueThermServiceLtd.this.isConnected
							|| (ct > SystemClock.uptimeMillis())) {
						continue; // Fast spinblock waiting for interval
					} else {
						// Schedule the next send
						ct = SystemClock.uptimeMillis()
								+ updateInterval;
					}

					byte[] pts = new byte[128];

					// A pending ptw is sent once in place of the default frame and then cleared.
					// It must hold at least 128 bytes, or arraycopy throws and the outer catch
					// ends the thread silently.
					if (ptw == null) {
						// Default request frame
						pts[0] = 1;
						pts[1] = 1;
						pts[2] = (byte) 0xFF;
						pts[3] = (byte) 0xFF;

						pts[126] = (byte) 0xa5;
						pts[127] = (byte) 0x88;
					} else {
						System.arraycopy(ptw, 0, pts, 0, 128);
					}
					try {
						if (outputStream != null) {
							outputStream.write(pts);
						}
					} catch (Exception e) {
						disconnectProbe();
					}
					if (ptw != null)
						ptw = null;
				}
			}
			}catch(Exception e){
				
			}
		}
		
		private byte[] ptw = null;
	}
}
