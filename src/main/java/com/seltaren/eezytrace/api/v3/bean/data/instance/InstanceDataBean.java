package com.seltaren.eezytrace.api.v3.bean.data.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.models.instance.InstanceData;

import java.util.Date;

/**
 * Transfer bean for one InstanceData value, with links to its data type, control, event and file
 * carried as ids.
 */
public class InstanceDataBean extends AbstractDataBean<InstanceData> {

	private Long dataType;
	private Long control;
	private Long instanceEvent;
	private boolean dataBoolean;
	private Long dataNumber;
	private Float dataFloat;
	private String dataString;
	private String dataText;
	private String dataDate;
	private Date dataDateTime;
	private String dataUnit;
	private Long dataFile;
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

		// The data type is carried by its local id, while the event, control and file use server
		// ids. update resolves each with the matching lookup.
		if(entity.getDataType() != null) {
			this.setDataType(entity.getDataType().getId());
		}

		if(entity.getEvent() != null) {
			this.setInstanceEvent(entity.getEvent().getIdOnServer());
		}

		if(entity.getControl() != null) {
			this.setControl(entity.getControl().getIdOnServer());
		}

		// dataBoolean is copied only when the entity value is non-null. Otherwise it keeps its
		// default of false, so null and false look the same in the bean.
		if(entity.isDataBoolean() != null) {
			this.setDataBoolean(entity.isDataBoolean());
		}

		this.setDataNumber(entity.getDataNumber());
		this.setDataFloat(entity.getDataFloat());
		this.setDataString(entity.getDataString());
		this.setDataText(entity.getDataText());
		// The date-only value travels as a string and the date-time as a Date. Both are copied as
		// they are.
		this.setDataDate(entity.getDataDateAsString());
		this.setDataDateTime(entity.getDataDateTime());

		this.setDataUnit(entity.getDataUnit());

		if(entity.getDataFile() != null) {
			this.setDataFile(entity.getDataFile().getIdOnServer());
		}

		this.setTimestamp(entity.getTimestamp());
		this.setPosition(entity.getPosition());
	}

	@Override
	public InstanceData update(InstanceData entity) throws PlatformException {
		entity = super.update(entity);

		// As in the other beans, a null reference id keeps the entity's current link instead of
		// clearing it.
		if(dataType != null) {
			entity.setDataType(DataTypeDAO.getInstance().findById(this.dataType));
		}

		if(this.instanceEvent != null) {
			entity.setEvent(InstanceEventDAO.getInstance().findByIdOnServer(this.instanceEvent));
		}

		if(this.control != null) {
			entity.setControl(ControlDAO.getInstance().findByIdOnServer(this.control));
		}

		if(this.dataFile != null) {
			entity.setDataFile(FileDAO.getInstance().findByIdOnServer(this.dataFile));
		}

		// These assignments run unconditionally, so a null in the bean overwrites the stored
		// value. The boolean always writes true or false.
		entity.setDataBoolean(this.dataBoolean);
		entity.setDataNumber(this.dataNumber);
		entity.setDataFloat(this.dataFloat);
		entity.setDataString(this.dataString);
		entity.setDataText(this.dataText);
		entity.setDataDateAsString(this.dataDate);
		entity.setDataDateTime(this.dataDateTime);
		entity.setDataUnit(this.dataUnit);
		entity.setTimestamp(this.timestamp);
		// position is a primitive int, so a bean that never set it writes 0.
		entity.setPosition(this.position);

		return entity;
	}

	@Override
	protected InstanceData newInstance() throws PlatformException {
		return new InstanceData();
	}

	/**
	 * @return the dataType
	 */
	public Long getDataType() {
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(Long dataType) {
		this.dataType = dataType;
	}

	public Long getControl() {
		return control;
	}

	public void setControl(Long control) {
		this.control = control;
	}

	/**
	 * @return the dataBoolean
	 */
	public boolean isDataBoolean() {
		return dataBoolean;
	}

	/**
	 * @param dataBoolean the dataBoolean to set
	 */
	public void setDataBoolean(boolean dataBoolean) {
		this.dataBoolean = dataBoolean;
	}

	/**
	 * @return the dataNumber
	 */
	public Long getDataNumber() {
		return dataNumber;
	}

	/**
	 * @param dataNumber the dataNumber to set
	 */
	public void setDataNumber(Long dataNumber) {
		this.dataNumber = dataNumber;
	}

	/**
	 * @return the dataFloat
	 */
	public Float getDataFloat() {
		return dataFloat;
	}

	/**
	 * @param dataFloat the dataFloat to set
	 */
	public void setDataFloat(Float dataFloat) {
		this.dataFloat = dataFloat;
	}

	/**
	 * @return the dataString
	 */
	public String getDataString() {
		return dataString;
	}

	/**
	 * @param dataString the dataString to set
	 */
	public void setDataString(String dataString) {
		this.dataString = dataString;
	}

	/**
	 * @return the dataText
	 */
	public String getDataText() {
		return dataText;
	}

	/**
	 * @param dataText the dataText to set
	 */
	public void setDataText(String dataText) {
		this.dataText = dataText;
	}

	/**
	 * @return the dataDate
	 */
	public String getDataDate() {
		return dataDate;
	}

	/**
	 * @param dataDate the dataDate to set
	 */
	public void setDataDate(String dataDate) {
		this.dataDate = dataDate;
	}

	/**
	 * @return the dataDateTime
	 */
	public Date getDataDateTime() {
		return dataDateTime;
	}

	/**
	 * @param dataDateTime the dataDateTime to set
	 */
	public void setDataDateTime(Date dataDateTime) {
		this.dataDateTime = dataDateTime;
	}

	/**
	 * @return the dataUnit
	 */
	public String getDataUnit() {
		return dataUnit;
	}

	/**
	 * @param dataUnit the dataUnit to set
	 */
	public void setDataUnit(String dataUnit) {
		this.dataUnit = dataUnit;
	}

	/**
	 * @return the instanceEvent
	 */
	public Long getInstanceEvent() {
		return instanceEvent;
	}

	/**
	 * @param instanceEvent the instanceEvent to set
	 */
	public void setInstanceEvent(Long instanceEvent) {
		this.instanceEvent = instanceEvent;
	}

	/**
	 * @return the dataFile
	 */
	public Long getDataFile() {
		return dataFile;
	}

	/**
	 * @param dataFile the dataFile to set
	 */
	public void setDataFile(Long dataFile) {
		this.dataFile = dataFile;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the timestamp
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

}
