/*
 * Carries one InstanceData value between the entity and a flat form. fill copies the typed value
 * slots (boolean, whole number, float, string, text, date, date-time, unit), the position and the
 * timestamp. It reduces the data type to its local id and the event, control and file to their
 * server ids. update applies all of this back onto the object the base update returns, resolving
 * each id through its DAO. InstanceEventBean builds these beans for an event's data and calls
 * update or create on them when it merges an event.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDataTypeDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class InstanceDataBean extends AbstractDataBean<InstanceData> {

	private Long instanceDataType;
	
	private Long control;
	
	/**
	 * Primitive, so a null boolean on the entity cannot be held: it stays false on a fresh bean,
	 * and update then writes false.
	 */
	private boolean dataBoolean;
	
	private Long dataNumber;
	
	private Float dataFloat;
	
	private String dataString;
	
	private String dataText;
	
	private Date dataDate;
	
	private Date dataDateTime;
	
	private String dataUnit;
	
	private Long instanceEvent;
	
	private Long dataFile;
	
	/**
	 * Primitive int, copied in both directions; it is 0 on a bean that was never filled.
	 */
	private int position;
	
	private Date timestamp;
	
	public InstanceDataBean() {
		super();
	}
	
	public InstanceDataBean(InstanceData entity) throws PlatformException {
		super(entity);
	}
	
	@Override
	public void fill(InstanceData entity) throws PlatformException {
		super.fill(entity);
		
		// The data type is the only reference here kept by local id through getId, and update
		// reads it back with findById; the other references use server ids.
		if(entity.getDataType() != null) this.instanceDataType = entity.getDataType().getId();
		if(entity.getEvent() != null) this.instanceEvent = entity.getEvent().getIdOnServer();
		if(entity.getControl() != null) this.control = entity.getControl().getIdOnServer();
		// The null check guards the unboxing of the entity's Boolean; without it a null would
		// throw NullPointerException.
		if(entity.isDataBoolean() != null) this.dataBoolean = entity.isDataBoolean();
		
		// Value slots are copied unconditionally, so slots the entity has not set travel as null.
		this.dataNumber = entity.getDataNumber();
		this.dataFloat = entity.getDataFloat();
		this.dataString = entity.getDataString();
		this.dataText = entity.getDataText();
		this.dataDate = entity.getDataDate();
		this.dataDateTime = entity.getDataDateTime();
		this.dataUnit = entity.getDataUnit();
		if(entity.getDataFile() != null) this.dataFile = entity.getDataFile().getIdOnServer();
		this.timestamp = entity.getTimestamp();
		this.position = entity.getPosition();
	}
	
	@Override
	public InstanceData update(InstanceData entity) throws PlatformException {
		InstanceData object = super.update(entity);

		// The event, control and file ids are server ids, as fill takes them from getIdOnServer.
		if(this.instanceDataType != null) object.setDataType(InstanceDataTypeDAO.getInstance().findById(this.instanceDataType));
		if(this.instanceEvent != null) object.setEvent(InstanceEventDAO.getInstance().findByIdOnServer(this.instanceEvent));
		if(this.control != null) object.setControl(ControlDAO.getInstance().findByIdOnServer(this.control));
		if(this.dataFile != null) object.setDataFile(FileDAO.getInstance().findByIdOnServer(this.dataFile));
		
		// Every slot is written, so the entity ends up with the bean's values: a null slot clears
		// the entity's value, and a null boolean from the source arrives as false.
		object.setDataBoolean(this.dataBoolean);
		object.setDataNumber(this.dataNumber);
		object.setDataFloat(this.dataFloat);
		object.setDataString(this.dataString);
		object.setDataText(this.dataText);
		object.setDataDate(this.dataDate);
		object.setDataDateTime(this.dataDateTime);
		object.setDataUnit(this.dataUnit);
		object.setTimestamp(this.timestamp);
		object.setPosition(this.position);
		
		return object;
	}
	
	@Override
	protected InstanceData newInstance() throws PlatformException {
		return new InstanceData();
	}
	
	public Long getInstanceDataType() {
		return instanceDataType;
	}

	public void setInstanceDataType(Long instanceDataType) {
		this.instanceDataType = instanceDataType;
	}

	public Long getControl() {
		return control;
	}

	public void setControl(Long control) {
		this.control = control;
	}

	public boolean isDataBoolean() {
		return dataBoolean;
	}

	public void setDataBoolean(boolean dataBoolean) {
		this.dataBoolean = dataBoolean;
	}

	public Long getDataNumber() {
		return dataNumber;
	}

	public void setDataNumber(Long dataNumber) {
		this.dataNumber = dataNumber;
	}

	public Float getDataFloat() {
		return dataFloat;
	}

	public void setDataFloat(Float dataFloat) {
		this.dataFloat = dataFloat;
	}

	public String getDataString() {
		return dataString;
	}

	public void setDataString(String dataString) {
		this.dataString = dataString;
	}

	public String getDataText() {
		return dataText;
	}

	public void setDataText(String dataText) {
		this.dataText = dataText;
	}

	public Date getDataDate() {
		return dataDate;
	}

	public void setDataDate(Date dataDate) {
		this.dataDate = dataDate;
	}

	public Date getDataDateTime() {
		return dataDateTime;
	}

	public void setDataDateTime(Date dataDateTime) {
		this.dataDateTime = dataDateTime;
	}

	public String getDataUnit() {
		return dataUnit;
	}

	public void setDataUnit(String dataUnit) {
		this.dataUnit = dataUnit;
	}

	public Long getInstanceEvent() {
		return instanceEvent;
	}

	public void setInstanceEvent(Long instanceEvent) {
		this.instanceEvent = instanceEvent;
	}

	public Long getDataFile() {
		return dataFile;
	}

	public void setDataFile(Long dataFile) {
		this.dataFile = dataFile;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
	
}
