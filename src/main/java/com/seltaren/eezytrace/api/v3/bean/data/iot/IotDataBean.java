/*
 * Carries one IoT measurement between an IotData entity and the API. The bean is filled from an
 * entity, from an IotDataJsonBean, or through setters. update then copies every field onto an
 * entity and resolves the zone by its server-side id. create builds a fresh entity with the bean's
 * id before delegating to update. getResponseToSaveValue renders the measurement fields as a
 * hand-built JSON string.
 */
package com.seltaren.eezytrace.api.v3.bean.data.iot;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.core.IotData;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.Date;

/**
 * The bean class representing the {@link IotData}
 * 
 */
public class IotDataBean extends AbstractUpdateParamBean<IotData> {
	
	private Long id;
	private Long zone;
	private String measuringPointUuid;
	private Date measureDate;
	private Double measureValue = null;
	private String measureUnit;
	private String uuid;

	public IotDataBean() {
	}

	/**
	 * Copies the five measurement fields only; id and uuid stay null, so create cannot run on such
	 * a bean until setId has been called.
	 */
	public IotDataBean(IotDataJsonBean jsonBean) {
		this.zone = jsonBean.getZone();
		this.measuringPointUuid = jsonBean.getMeasuringPointUuid();
		this.measureDate = jsonBean.getMeasureDate();
		this.measureValue = jsonBean.getMeasureValue();
		this.measureUnit = jsonBean.getMeasureUnit();
	}

	@Override
	public void fill(IotData iotData) {
		this.id = Long.valueOf(iotData.getId());
		// The zone id passes through intValue, so an id outside the int range is truncated before
		// being widened back to Long; an entity without a zone throws NullPointerException.
		this.zone = Long.valueOf(iotData.getZone().getId().intValue());
		this.measuringPointUuid = iotData.getMeasuringPointUuid();
		this.measureDate = iotData.getMeasureDate();
		this.measureValue = iotData.getMeasureValue();
		this.measureUnit = iotData.getMeasureUnit();
		this.uuid = iotData.getUuid();
	}

	@Override
	protected IotData newInstance() throws PlatformException {
		return new IotData();
	}

	/**
	 * Requires id to be set: a null id throws NullPointerException, and the Long is narrowed to
	 * int for the entity.
	 */
	@Override
	public IotData create() throws PlatformException {
		IotData iotData = newInstance();
		iotData.setId(this.id.intValue());
		iotData = update(iotData);
		return iotData;
	}

	/**
	 * Overwrites every entity field with the bean's value, nulls included, and returns the same
	 * entity.
	 */
	@Override
	public IotData update(IotData iotData) throws PlatformException {
		// The zone is resolved by its server-side id here, whereas getZoneValue looks it up by
		// plain id.
		iotData.setZone(ZoneDAO.getInstance().findByIdOnServer(this.zone));
		iotData.setMeasuringPointUuid(this.measuringPointUuid);
		iotData.setMeasureDate(this.measureDate);
		iotData.setMeasureUnit(this.measureUnit);
		iotData.setMeasureValue(this.measureValue);
		iotData.setUuid(this.uuid);
		return iotData;
	}

	/**
	 * Leaves the entity untouched and returns null.
	 */
	@Override
	public IotData delete(IotData entityToDelete) throws PlatformException {
		// nothing to do here
		return null;
	}


	//getter and setters
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getZone() {
		return zone;
	}
	public Zone getZoneValue() throws DatabaseException {
		return ZoneDAO.getInstance().findById(zone);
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
	
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * measureDate and responseDate must be non-null, since getTime is called on both. zone and
	 * measureValue are written as bare values, measureDate as a bare millisecond count, and
	 * responseDate and delay as quoted strings. For zone 3, point p1, date 1000 ms, value 2.5,
	 * unit C, response 2000 ms and delay 7 the result is {"zone":3, "measuringPointUuid":"p1",
	 * "measureDate":1000, "measureValue":2.5, "measureUnit":"C", "responseDate":"2000",
	 * "delay":"7"}. A null zone or measureValue prints as the bare word null.
	 */
	public Object getResponseToSaveValue(Date responseDate, Long delay) {
		StringBuilder builder = new StringBuilder();
		builder.append("{\"zone\":").append(this.zone)
			.append(", \"measuringPointUuid\":\"").append(this.measuringPointUuid).append("\"")
			.append(", \"measureDate\":").append(this.measureDate.getTime())
			.append(", \"measureValue\":").append(this.measureValue)
			.append(", \"measureUnit\":\"").append(this.measureUnit).append("\"")
			.append(", \"responseDate\":\"").append(responseDate.getTime()).append("\"")
			.append(", \"delay\":\"").append(delay).append("\"")
		.append("}");
		return builder.toString();
	}

}
