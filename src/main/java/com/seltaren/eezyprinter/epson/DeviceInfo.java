/*
 * A plain serialisable holder for one printer from a search, and for the last status read from it.
 * Every value is set and read through its own accessor pair, with no checks and no links between
 * fields. Every text field starts as null until a setter runs. The error code and tape width are
 * ints, so they read 0 until a status has been stored.
 */
package com.seltaren.eezyprinter.epson;

import java.io.Serializable;

/**
 * DeviceInfo
 * 
 * A printer found by a search (network or Bluetooth), with what its last status said
 */
public class DeviceInfo implements Serializable {
	/**
	 * Serialization UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Printer name (network node name or Bluetooth name)
	 */
	private String name;

	/**
	 * MAC address
	 */
	private String macaddress;

	/**
	 * IP address of a network printer
	 */
	private String ipAddress;

	/**
	 * Serial number
	 */
	private String serNo;

	/**
	 * Product
	 */
	private String product;

	/**
	 * USB model
	 */
	private String usbmdl;

	/**
	 * Host
	 */
	private String host;

	/**
	 * Port
	 */
	private String port;

	/**
	 * Type
	 */
	private String type;

	/**
	 * Domain
	 */
	private String domain;

	/**
	 * Bluetooth device class
	 */
	private String deviceClass;

	/**
	 * Device status
	 */
	private String deviceStatus;

	/**
	 * Model name, used to choose the printer service
	 */
	private String modelName;

	/**
	 * Error code of the last status read
	 */
	private int errorStatusCode;

	/**
	 * Tape width of the last status read
	 */
	private int paperWidth;

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		// Null until the search has set it.
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Gets the macaddress.
	 *
	 * @return the macaddress
	 */
	public String getMacaddress() {
		return macaddress;
	}

	/**
	 * Sets the macaddress.
	 *
	 * @param macaddress the macaddress to set
	 */
	public void setMacaddress(final String macaddress) {
		// Stored exactly as given, without format checks.
		this.macaddress = macaddress;
	}

	/**
	 * Gets the ipAddress.
	 *
	 * @return the ipAddress
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Sets the ipAddress.
	 *
	 * @param ipAddress the ipAddress to set
	 */
	public void setIpAddress(final String ipAddress) {
		// Set for network printers; a Bluetooth result can leave it null.
		this.ipAddress = ipAddress;
	}

	/**
	 * Gets the serNo.
	 *
	 * @return the serNo
	 */
	public String getSerNo() {
		return serNo;
	}

	/**
	 * Sets the serNo.
	 *
	 * @param serNo the serNo to set
	 */
	public void setSerNo(final String serNo) {
		this.serNo = serNo;
	}

	/**
	 * Gets the product.
	 *
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * Sets the product.
	 *
	 * @param product the product to set
	 */
	public void setProduct(final String product) {
		this.product = product;
	}

	/**
	 * Gets the usbmdl.
	 *
	 * @return the usbmdl
	 */
	public String getUsbmdl() {
		return usbmdl;
	}

	/**
	 * Sets the usbmdl.
	 *
	 * @param usbmdl the usbmdl to set
	 */
	public void setUsbmdl(final String usbmdl) {
		this.usbmdl = usbmdl;
	}

	/**
	 * Gets the host.
	 *
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the host.
	 *
	 * @param host the host to set
	 */
	public void setHost(final String host) {
		// Host and port are kept as text, so any number parsing is left to the reader.
		this.host = host;
	}

	/**
	 * Gets the port.
	 *
	 * @return the port
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Sets the port.
	 *
	 * @param port the port to set
	 */
	public void setPort(final String port) {
		this.port = port;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the type to set
	 */
	public void setType(final String type) {
		this.type = type;
	}

	/**
	 * Gets the domain.
	 *
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Sets the domain.
	 *
	 * @param domain the domain to set
	 */
	public void setDomain(final String domain) {
		this.domain = domain;
	}

	/**
	 * Gets the deviceClass.
	 *
	 * @return the deviceClass
	 */
	public String getDeviceClass() {
		return deviceClass;
	}

	/**
	 * Sets the deviceClass.
	 *
	 * @param deviceClass the deviceClass to set
	 */
	public void setDeviceClass(final String deviceClass) {
		this.deviceClass = deviceClass;
	}

	/**
	 * Gets the deviceStatus.
	 *
	 * @return the deviceStatus
	 */
	public String getDeviceStatus() {
		return deviceStatus;
	}

	/**
	 * Sets the deviceStatus.
	 *
	 * @param deviceStatus the deviceStatus to set
	 */
	public void setDeviceStatus(final String deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	/**
	 * Gets the modelName.
	 *
	 * @return the modelName
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * Sets the modelName.
	 *
	 * @param modelName the modelName to set
	 */
	public void setModelName(final String modelName) {
		// Must be set before the model name can select a printer service; otherwise it stays null.
		this.modelName = modelName;
	}

	/**
	 * Gets the errorStatusCode.
	 *
	 * @return the errorStatusCode
	 */
	public int getErrorStatusCode() {
		// Reads 0 before any status has been stored, as for any int field.
		return errorStatusCode;
	}

	/**
	 * Sets the errorStatusCode.
	 *
	 * @param errorStatusCode the errorStatusCode to set
	 */
	public void setErrorStatusCode(final int errorStatusCode) {
		this.errorStatusCode = errorStatusCode;
	}

	/**
	 * Gets the paperWidth.
	 *
	 * @return the paperWidth
	 */
	public int getPaperWidth() {
		// 0 until a status with the tape width has been stored.
		return paperWidth;
	}

	/**
	 * Sets the paperWidth.
	 *
	 * @param paperWidth the paperWidth to set
	 */
	public void setPaperWidth(final int paperWidth) {
		this.paperWidth = paperWidth;
	}
}
