/*
 * Maps one InstanceData row to a flat form holding its values, the data type id, the control and
 * event uuids and the file's server id, and writes them back onto an entity in update. Reference
 * fields are resolved through their DAOs only when present. The value fields, timestamp and
 * position are always copied, nulls included.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;

import java.util.Date;

public class InterTabletInstanceDataBean extends AbstractDataBean<InstanceData> {

	private Long instanceDataType;
	private String control;
	/**
	 * Because this field is primitive, a null boolean on the source cannot be carried over.
	 */
	private boolean dataBoolean;
	private Long dataNumber;
	private Float dataFloat;
	private String dataString;
	private String dataText;
	private Date dataDate;
	private Date dataDateTime;
	private String dataUnit;
	/**
	 * Holds the uuid of the owning event, which update resolves with InstanceEventDAO.findByUuid.
	 */
	private String instanceEvent;
	private int position;
	private Date timestamp;
	private Long dataFile;

	public InterTabletInstanceDataBean() {
		
	}
	
	public InterTabletInstanceDataBean(InstanceData instanceData) throws PlatformException {
		super(instanceData);
	}
	
	@Override
	public void fill(InstanceData object)
			throws PlatformException
	{
		super.fill(object);
		
		if(object.getDataType() != null )
			this.instanceDataType = object.getDataType().getId();
		
		if(object.getEvent() != null )
			this.instanceEvent = object.getEvent().getUuid();
		
		if(object.getControl() != null )
			this.control = object.getControl().getUuid();
		
		// When the source boolean is null, the field keeps its previous value. On a fresh bean
		// that is false, which update then writes, so a null boolean arrives as false.
		if(object.isDataBoolean() != null)
			this.dataBoolean = object.isDataBoolean();
		
		this.dataNumber = object.getDataNumber();
		this.dataFloat = object.getDataFloat();
		this.dataString = object.getDataString();
		this.dataText = object.getDataText();
		this.dataDate = object.getDataDate();
		this.dataDateTime = object.getDataDateTime();
		this.dataUnit = object.getDataUnit();
		
		// The file is carried by its server-side id, and update looks it up by that id.
		if(object.getDataFile() != null )
			this.dataFile = object.getDataFile().getIdOnServer();
		
		this.timestamp = object.getTimestamp();
		this.position = object.getPosition();
	}

	@Override
	public InstanceData update(InstanceData object)
			throws PlatformException
	{
		object = super.update(object);
		
		// References are set only when present, so a missing id or uuid keeps the target's current
		// link.
		if(this.instanceDataType != null)
			object.setDataType(DataTypeDAO.getInstance().findById(instanceDataType));
		
		if(this.instanceEvent != null)
			object.setEvent(InstanceEventDAO.getInstance().findByUuid(instanceEvent));
		
		if(this.control != null)
			object.setControl(ControlDAO.getInstance().findByUuid(control));
		
		if(this.dataFile != null)
			object.setDataFile(FileDAO.getInstance().findByIdOnServer(dataFile));
		
		// From here on every value is written unconditionally, so a null dataString in the bean
		// clears the target's string.
		object.setDataBoolean(dataBoolean);
		object.setDataNumber(dataNumber);
		object.setDataFloat(dataFloat);
		object.setDataString(dataString);
		object.setDataText(dataText);
		object.setDataDate(dataDate);
		object.setDataDateTime(dataDateTime);
		object.setDataUnit(dataUnit);
		object.setTimestamp(timestamp);
		object.setPosition(position);
		
		return object;
	}

	@Override
	protected InstanceData newInstance()
			throws PlatformException
	{
		return new InstanceData();
	}

	public Long getInstanceDataType() {
		return instanceDataType;
	}

	public void setInstanceDataType(Long instanceDataType) {
		this.instanceDataType = instanceDataType;
	}

	public String getControl()
	{
		return control;
	}

	public void setControl(String control)
	{
		this.control = control;
	}

	public boolean isDataBoolean()
	{
		return dataBoolean;
	}

	public void setDataBoolean(boolean dataBoolean)
	{
		this.dataBoolean = dataBoolean;
	}

	public Long getDataNumber()
	{
		return dataNumber;
	}

	public void setDataNumber(Long dataNumber)
	{
		this.dataNumber = dataNumber;
	}

	public Float getDataFloat()
	{
		return dataFloat;
	}

	public void setDataFloat(Float dataFloat)
	{
		this.dataFloat = dataFloat;
	}

	public String getDataString()
	{
		return dataString;
	}

	public void setDataString(String dataString)
	{
		this.dataString = dataString;
	}

	public String getDataText()
	{
		return dataText;
	}

	public void setDataText(String dataText)
	{
		this.dataText = dataText;
	}

	public Date getDataDate()
	{
		return dataDate;
	}

	public void setDataDate(Date dataDate)
	{
		this.dataDate = dataDate;
	}

	public Date getDataDateTime()
	{
		return dataDateTime;
	}

	public void setDataDateTime(Date dataDateTime)
	{
		this.dataDateTime = dataDateTime;
	}

	public String getDataUnit()
	{
		return dataUnit;
	}

	public void setDataUnit(String dataUnit)
	{
		this.dataUnit = dataUnit;
	}

	public String getInstanceEvent()
	{
		return instanceEvent;
	}

	public void setInstanceEvent(String instanceEvent)
	{
		this.instanceEvent = instanceEvent;
	}

	public Long getDataFile()
	{
		return dataFile;
	}

	public void setDataFile(Long dataFile)
	{
		this.dataFile = dataFile;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}
}
