package com.seltaren.eezyprinter.epson;

import java.io.Serializable;

/**
 * PrinterStatus
 * 
 * Printer status data model
 */
public class PrinterStatus implements Serializable{
	/**
	 * Serialization UID
	 */
	private static final long serialVersionUID = -7729665203588003985L;
	
	/**
	 * Device error
	 */
	private int deviceError;
	
	/**
	 * Tape width
	 */
	private int tapeWidth;

	/**
	 * Gets the deviceError.
	 *
	 * @return the deviceError
	 */
	public int getDeviceError() {
		return deviceError;
	}

	/**
	 * Sets the deviceError.
	 *
	 * @param deviceError the deviceError to set
	 */
	public void setDeviceError(final int deviceError) {
		this.deviceError = deviceError;
	}

	/**
	 * Gets the tapeWidth.
	 *
	 * @return the tapeWidth
	 */
	public int getTapeWidth() {
		return tapeWidth;
	}

	/**
	 * Sets the tapeWidth.
	 *
	 * @param tapeWidth the tapeWidth to set
	 */
	public void setTapeWidth(final int tapeWidth) {
		this.tapeWidth = tapeWidth;
	}
}
