package com.seltaren.androidiot.service.bluetooth.blueTherm;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Parses one 128-byte frame; all multi-byte fields are little-endian.
 */
public class BluethermReport {

	public double Input1Reading;
	public String serialNumber;
	public String probeType;
	public String receivedTime;
	public String temperatureUnit;
	public String CalibratedAt;
	public String fwVersion;
	public double batteryPercentage;


	double Input1LowLimit;
	double Input1HighLimit;
	double Input1Trim;
	String Input1Name;
	boolean isTwoInput;

	double Input2Reading;
	double Input2LowLimit;
	double Input2HighLimit;
	double Input2Trim;
	String Input2Name;
	boolean isInput2Enabled;

	boolean DisplayUnitsInC;

	@SuppressWarnings("unused")
	private BluethermReport() {

	}

	/**
	 * Temperatures are converted to the given unit at parse time, so fields already hold Celsius
	 * or Fahrenheit values.
	 */
	public BluethermReport(byte[] inputBuffer, String temperatureUnit) {
		this.temperatureUnit = temperatureUnit;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		receivedTime = sdf.format(new Date());

		// Get input 1 high limit
		this.Input1HighLimit = ConvertTemperature(inputBuffer, 58);

		// Get input 1 low limit
		this.Input1LowLimit = ConvertTemperature(inputBuffer, 62);

		// Get the temperature reading
		this.Input1Reading = ConvertTemperature(inputBuffer, 54);

		// Get the temperature trim
		this.Input1Trim = ConvertTemperatureNoScaling(inputBuffer, 66);

		// Get input 1 name
		this.Input1Name = ConvertText(inputBuffer, 14, 20);

		// Get input 2 trim
		this.Input2Trim = ConvertTemperatureNoScaling(inputBuffer, 86);

		// Get input 2 high limit
		this.Input2HighLimit = ConvertTemperature(inputBuffer, 78);

		// Get input 2 low limit
		this.Input2LowLimit = ConvertTemperature(inputBuffer, 82);

		// Get the temperature reading
		this.Input2Reading = ConvertTemperature(inputBuffer, 74);

		// Get input 2 Name
		this.Input2Name = ConvertText(inputBuffer, 34, 20);

		// Get the serial number
		this.serialNumber = ConvertText(inputBuffer, 4, 10);

		// Get firmware version

		this.fwVersion = String.format("%d.%d.%d.%d", inputBuffer[116],
				inputBuffer[117], inputBuffer[118], inputBuffer[119]);

		// Get battery voltage (0 - 100%)

		double batteryVoltaage = ConvertBatteryVoltage(inputBuffer, 94);
		// Maps volts to percent, clamped to 0 to 100.
		batteryPercentage = MapBatteryVoltage(batteryVoltaage);

		// Get the probe type (Classic or Duo)

		if ((inputBuffer[121] & 0xf0) == 0x00) {
			isTwoInput = false;
			probeType = "BlueTherm\u2122";
		} else {
			isTwoInput = true;
			probeType = "BlueTherm\u2122 Duo";
		}

		// Get calibration date
		Date calDate = ConvertDate(inputBuffer, 112);
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");
		CalibratedAt = sdf2.format(calDate);

		// Second input activity flag
		this.isInput2Enabled = (inputBuffer[121] & 0xf0) != 0xe0;

		// Temperature display flag
		this.DisplayUnitsInC = (inputBuffer[120] & 0xf) == 0x01;

	}

	/**
	 * The result is in the device's default time zone; a raw value above Integer.MAX_VALUE becomes
	 * negative and moves the date before 2005.
	 */
	private Date ConvertDate(byte[] inputBuffer, int offset) {
		// The date is stored as seconds since January 1 2005
		int calDate = ((inputBuffer[offset + 3] & 0xff) << 24)
				+ ((inputBuffer[offset + 2] & 0xff) << 16)
				+ ((inputBuffer[offset + 1] & 0xff) << 8)
				+ (inputBuffer[offset] & 0xff);

		Calendar cal = Calendar.getInstance();
		// Milliseconds are not reset by set(), so the date keeps the current millisecond fraction.
		cal.set(2005, Calendar.JANUARY, 1, 0, 0, 0);

		// Add the calibration date offset in seconds.
		cal.add(Calendar.SECOND, calDate);
		return cal.getTime();

	}

	/**
	 * Trailing padding bytes stay in the string, so names may contain NUL characters.
	 */
	private String ConvertText(byte[] inputBuffer, int offset, int length) {
		byte[] bTemp = new byte[length];
		System.arraycopy(inputBuffer, offset, bTemp, 0, length);
		// Convert the byte array holding the name to string value and extract
		// it from the input buffer

		String s = "";
		try {
			s = new String(bTemp, "US-ASCII");
		} catch (UnsupportedEncodingException ex) {

		}

		return s;
	}

	/**
	 * The low 13 bits hold millivolts, e.g. raw 0x04B0 = 1200 gives 1.2 V.
	 */
	private double ConvertBatteryVoltage(byte[] inputBuffer, int offset) {
		if (inputBuffer.length < offset + 1)
			return 0;

		// Mask out battery volatage bits and calculate battery voltge in volts
		int calValue = ((inputBuffer[offset + 1] & 0xff) << 8)
				+ (inputBuffer[offset] & 0xff);
		calValue = 0x1fff & calValue;

		return (double) calValue / 1000;
	}

	/**
	 * Raw values are hundred-thousandths of a degree plus 300, e.g. 32,500,000 gives 325 - 300 =
	 * 25 C, or 77 F.
	 */
	private double ConvertTemperatureNoScaling(byte[] inputBuffer, int offset) {
		// This method will extract the 32 bit value from the byte array

		if (inputBuffer.length < offset + 3)
			return 0;

		// Calculate the 32 bit value and remove 300 from it to
		// correct bluetherm default offset
		int intTemperature = ((inputBuffer[offset + 3] & 0xff) << 24)
				+ ((inputBuffer[offset + 2] & 0xff) << 16)
				+ ((inputBuffer[offset + 1] & 0xff) << 8)
				+ (inputBuffer[offset] & 0xff);

		// Calculate the temperature

		double inputTemperature = (double) intTemperature / 100000 - 300;

		if (this.temperatureUnit.toLowerCase().contains("c")) // is in Celsius
																// mode
		{
			return inputTemperature;
		} else {
			return inputTemperature * 1.8 + 32;
		}
	}

	private double ConvertTemperature(byte[] inputBuffer, int offset) {
		return ConvertTemperatureNoScaling(inputBuffer, offset);
	}

	/**
	 * Above 1.2 V each 0.1 V adds 75 percent from 25, e.g. 1.25 V gives 62.5; from 1.0 to 1.2 V it
	 * climbs linearly 0 to 25.
	 */
	private double MapBatteryVoltage(double voltage) {
		if (voltage >= 1.2) {
			double value = ((voltage - 1.2) * 750d) + 25d;
			if (value > 100) {
				return 100;
			} else {
				return value;
			}
		} else {
			if (voltage < 1.0) {
				return 0.0;
			} else {
				double value = ((voltage - 1.0) * 125d);
				if (value > 25) {
					return 25;
				} else {
					return value;
				}
			}
		}
	}

}
