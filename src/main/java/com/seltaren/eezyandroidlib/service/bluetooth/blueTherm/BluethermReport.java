/*
 * Decodes one 128-byte probe frame into readings, alarm limits, trims, names, serial number,
 * firmware version, battery level, probe type and calibration date. The constructor reads fixed
 * offsets and sends each 4-byte temperature field through ConvertTemperatureNoScaling, which also
 * applies the temperatureUnit choice. Text, battery and date fields have their own ASCII or
 * little-endian decoders. Everything is computed once at construction, and no field keeps the byte
 * array.
 */
package com.seltaren.eezyandroidlib.service.bluetooth.blueTherm;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BluethermReport {

	double Input1HighLimit;
	double Input1LowLimit;
	double Input1Trim;
	String Input1Name;
	boolean isInput2Enabled;
	boolean DisplayUnitsInC;

	double Input2HighLimit;
	double Input2LowLimit;
	double Input2Trim;
	public String serialNumber;
	public String probeType;
	public String CalibratedAt;
	public String fwVersion;
	double Input2Reading;
	boolean isTwoInput;
	public String receivedTime;
	public double Input1Reading;
	String Input2Name;
	public String temperatureUnit;
	public double batteryPercentage;
	private BluethermReport(){}
	
	/**
	 * valueData must reach index 121 and temperatureUnit must be non-null; receivedTime is the
	 * local time of parsing, not a time taken from the frame.
	 */
	public BluethermReport(byte[] valueData, String temperatureUnit) {
		this.temperatureUnit=temperatureUnit;
		SimpleDateFormat calibrateFormatDateMesure = new SimpleDateFormat(
		"dd-MM-yyyy HH:mm:ss");

	Date recever = new Date();

		this.receivedTime=calibrateFormatDateMesure.format(recever);
		// Input 1
		this.Input1HighLimit =ConvertTemperature(valueData, 58);
		this.Input1LowLimit = ConvertTemperature(valueData, 62);
		this.Input1Reading = ConvertTemperature(valueData, 54);
		this.Input1Trim = ConvertTemperatureNoScaling(valueData, 66);
		this.Input1Name = ConvertText(valueData, 14, 20); 

		// Input 2
		this.Input2Trim = ConvertTemperatureNoScaling(valueData, 86);
		this.Input2HighLimit = ConvertTemperature(valueData, 78); 
		this.Input2LowLimit = ConvertTemperature(valueData, 82); 
		this.Input2Reading = ConvertTemperature(valueData, 74); 
		this.Input2Name = ConvertText(valueData, 34, 20); 

		// Informational
		this.serialNumber = ConvertText(valueData, 4, 10); 
		this.fwVersion = String.format("%d.%d.%d.%d", valueData[116], valueData[117], valueData[118], valueData[119]);

		double BatteryVoltage =this.ConvertBatteryVoltage(valueData, 94);
		// Calculate a % disregarding the non-linearity
		this.batteryPercentage = this.MapBatteryVoltage(BatteryVoltage);

		// The high nibble of byte 121 decides the type: zero means a single input, any other value
		// the two-input type, and the same nibble equal to 0xE0 marks input 2 disabled. Comparing
		// with (byte) constants works because both sides are sign-extended alike.
		if ((valueData[121] & (byte)0xF0) == (byte)0){
			this.isTwoInput = false;
			this.probeType = "BlueTherm" + "\u2122";
		}else{
			this.isTwoInput = true;
			this.probeType = "BlueTherm" + "\u2122" + " Duo";
		}

		// Misc
		SimpleDateFormat calibrateFormatDate = new SimpleDateFormat(
				"dd-MMM-yyyy");
		Date calibrateDate = this.ConvertDate(valueData, 112);
		this.CalibratedAt = calibrateFormatDate.format(calibrateDate);
		this.isInput2Enabled =  (valueData[121] & (byte)0xF0) !=(byte) 0xE0;

		// Settings
		this.DisplayUnitsInC = (valueData[120] & (byte)0x0F) == 0x01;
	}

	private double MapBatteryVoltage(double BatteryVoltage)
	{
		double battPercentage = 0;

		// piecewise linear relationship between battery voltage and %
		//
		//   25% = 1.2V
		//   0%  = 1.0V

		if (BatteryVoltage >= 1.2)
		{
			// Above 1.2 V each 0.1 V adds 75 points, so 1.3 V gives 100 after the cap; between 1.0
			// and 1.2 V each 0.1 V adds 12.5, so 1.1 V gives 12.5; below 1.0 V gives 0.
			battPercentage = ((BatteryVoltage - 1.2) * 750) + 25;
			if (battPercentage > 100)
				battPercentage = 100;
		}
		else if (BatteryVoltage < 1.0)
		{
			battPercentage = 0;
		}
		else
		{
			battPercentage = ((BatteryVoltage - 1.0) * 125);
			if (battPercentage > 25)
				battPercentage = 25;
		}
		return battPercentage;
	}
	
	@SuppressWarnings("deprecation")
	private Date ConvertDate(byte[] data, int p)
	{
		// Determine raw number of seconds
		long time = 0x00000000;
		// Bytes p to p+3 form a little-endian count of seconds; the calendar base below uses the
		// default time zone.
		time |= (((long) data[p + 2]&0xFF) << 16);
		time |= (((long) data[p + 3] & 0xFF) << 24);
		time |= (((long) data[p + 1] & 0xFF) << 8);
		time |= (((long) data[p] & 0xFF));

		// Seconds are counted from January 1, 2005
		Calendar calendar = Calendar.getInstance();
		calendar.set(2005, Calendar.JANUARY, 1, 0, 0, 0);
		calendar.add(Calendar.SECOND, (int) time);
		return calendar.getTime();
	}

	private String ConvertText(byte[] data, int p, int l)
	{
		byte[] textArray = new byte[l];
		// Copies exactly l bytes, so any padding bytes in the field stay in the string; US-ASCII
		// is a charset every Java platform must support, so the empty fallback is not expected to
		// be used.
		System.arraycopy(data, p, textArray, 0, l);
		String temp="";
		try {
			temp = new String(textArray, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
		}
		return temp;
	}

	private double ConvertBatteryVoltage(byte[] value, int p)
	{
		if(value.length<p+1)
			return 0.0;
		// Little-endian 16-bit value masked to 13 bits, e.g. bytes 0xE8, 0x04 give 1256 mV, so
		// 1.256 V, which MapBatteryVoltage turns into 67%.
		int readingInMilliVolt = (value[p + 1]&0xFF) << 8 ;
		readingInMilliVolt += value[p]&0xFF;

		readingInMilliVolt &= 0x1FFF;		// 13 bits only

		// Scale and return
		return (double)readingInMilliVolt / 1000.0;

	}

	private double ConvertTemperatureNoScaling(byte[] value, int p)
	{
		if(value.length<p+3)
			return 0.0;
		
		// assemble the little-endian raw reading
		int readingInTens = 0;
		readingInTens = readingInTens | (value[p + 2]&0xFF) << 16;
		readingInTens = readingInTens | (value[p + 3]&0xFF) << 24;
		readingInTens = readingInTens | (value[p + 1]&0xFF) << 8;
		// Example: a raw value of 32,000,000 gives 320 - 300 = 20 °C, or 68 °F; trims go through
		// the same offset and unit conversion as readings.
		readingInTens = readingInTens | (value[p]&0xFF) ;

		// Convert units and get temperature in Celsius
		double dc = (double)readingInTens / (double)100000 - (double)300;

		// Return in Celcius or Fahrenheit (conditionally)
		return temperatureUnit.toLowerCase().contains("c") ? dc : (dc * 1.8) + 32;

	}

	private double  ConvertTemperature(byte[] value, int p)
	{
		// p is the offset of the reading in the data
		return this.ConvertTemperatureNoScaling(value, p);
	}
	
	
}
