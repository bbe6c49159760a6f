/*
 * Holds the fields of one IoT measurement as a plain bean with getters and setters and no logic of
 * its own. The IotDataBean constructor reads its zone, measuring point, date, value and unit from
 * it.
 */
package com.seltaren.eezytrace.api.v3.bean.data.iot;

import java.util.Date;

/**
 * Class used to make response object for IoT
 */
public class IotDataJsonBean {

	private Long zone;
	private String measuringPointUuid;
	private Date measureDate;
	/**
	 * Starts as null, so an absent value stays distinguishable from zero.
	 */
	private Double measureValue = null;
	private String measureUnit;
	/**
	 * responseDate and delay are not read by the IotDataBean constructor, which copies only the
	 * five measurement fields.
	 */
	private Date responseDate;
	private Long delay;

	public IotDataJsonBean() {}

	public Long getZone() {
		return zone;
	}

	public void setZone(Long zone) {
		this.zone = zone;
	}

	public String getMeasuringPointUuid() {
		return measuringPointUuid;
	}

	public void setMeasuringPointUuid(String measuringPointUuid) {
		this.measuringPointUuid = measuringPointUuid;
	}

	public Date getMeasureDate() {
		return measureDate;
	}

	public void setMeasureDate(Date measureDate) {
		this.measureDate = measureDate;
	}

	public Double getMeasureValue() {
		return measureValue;
	}

	public void setMeasureValue(Double measureValue) {
		this.measureValue = measureValue;
	}

	public String getMeasureUnit() {
		return measureUnit;
	}

	public void setMeasureUnit(String measureUnit) {
		this.measureUnit = measureUnit;
	}

	public Date getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public Long getDelay() {
		return delay;
	}

	public void setDelay(Long delay) {
		this.delay = delay;
	}
}
