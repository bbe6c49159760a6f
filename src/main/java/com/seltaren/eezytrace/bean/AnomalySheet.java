/*
 * Stores an anomaly sheet for a record: an observation, a free-text other reason, creation and end
 * dates, a recover flag, and ids on the tablet and on the server. The chosen reasons live in a
 * plain in-memory list that is not a database column. addReason, removeReason and getReasons all
 * work on that list. The JSON property anomalyReasons is instead read through AnomalyReasonDAO
 * from what is stored for this sheet.
 */
package com.seltaren.eezytrace.bean;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.AnomalyReasonDAO;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Table;

@Table(name = AnomalySheet.TABLE_NAME)
public class AnomalySheet implements IEezyBean {

	public static final String TABLE_NAME = "anomaly_sheet", 
			ANOMALY_ID_ON_TABLET_FIELD_NAME = "idOnTablet", 
			ANOMALY_ID_ON_SERVER_FIELD_NAME = "idOnServer", 
			CREATION_DATE_FIELD_NAME = "creationDate", 
			END_DATE_FIELD_NAME = "endDate", 
			TO_RECOVER_FIELD_NAME = "toRecover",
			OTHER_REASON_FIELD_NAME = "otherReason",
			RECORD_ID_FIELD_NAME = "record_id";

	// PK
	
	@DatabaseField(canBeNull = false, columnName = ANOMALY_ID_ON_TABLET_FIELD_NAME, generatedId = true, dataType = DataType.LONG_OBJ)
	private Long idOnTablet;

	@DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
	private String observation;

	@DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING, columnName = OTHER_REASON_FIELD_NAME)
	private String otherReason;

	@DatabaseField(canBeNull = false, columnName = CREATION_DATE_FIELD_NAME, dataType = DataType.DATE)
	private Date creationDate;

	@DatabaseField(canBeNull = true, columnName = TO_RECOVER_FIELD_NAME, dataType = DataType.BOOLEAN)
	private boolean toRecover;

	@DatabaseField(canBeNull = true, columnName = END_DATE_FIELD_NAME, dataType = DataType.DATE)
	private Date endDate;
	
	/**
	 * Stays null until setIdOnServer is called.
	 */
	@DatabaseField(canBeNull = true, columnName = "idOnServer", dataType = DataType.LONG_OBJ)
	private Long idOnServer = null;
	
	// FK
	@JsonIgnore
	@DatabaseField(canBeNull = false, foreign = true, columnName = RECORD_ID_FIELD_NAME)
	private Record record;
	
	/**
	 * Not a database column: it starts empty on every instance and is filled only through
	 * addReason and addAllReasons.
	 */
	private List<AnomalyReason> anomalyReasons = new ArrayList<>();
		
	// Getter
	
	public Long getIdOnTablet() {
		return idOnTablet;
	}
	
	public Long getIdOnServer() {
		return idOnServer;
	}
	
	public void setIdOnServer(Long idOnServer) {
		this.idOnServer = idOnServer;
	}
	
	public Date getCreationDate() {
		return creationDate;
	}
	
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setToRecover(boolean isToRecover) {
		this.toRecover = isToRecover;
	}
	
	public boolean isToRecover() {
		return toRecover;
	}
	
	public String getObservation() {
		return observation;
	}
	
	public void setObservation(String observation) {
		this.observation = observation;
	}
	
	public String getOtherReason() {
		return otherReason;
	}
	
	public void setOtherReason(String otherReason) {
		this.otherReason = otherReason;
	}
	
	public Record getRecord() {
		return record;
	}
	
	public void setRecord(Record record) {
		this.record = record;
	}
	
	@JsonIgnore
	public List<AnomalyReason> getReasons() {
		return anomalyReasons;
	}
	
	@JsonProperty
	private List<AnomalyReason> getAnomalyReasons() throws DatabaseException {
		return AnomalyReasonDAO.getInstance().getReasons(this);
	}
	
	public void addReason(AnomalyReason reason) {
		// Duplicates are found through AnomalyReason.equals, which compares ids, so adding two
		// reasons with id 3 keeps only the first.
		if (!anomalyReasons.contains(reason)) {
			anomalyReasons.add(reason);
		}
	}
	
	public void addAllReasons(List<AnomalyReason> reasons) {
		for (AnomalyReason anomalyReason : reasons) {
			addReason(anomalyReason);
		}
	}
	
	public void removeReason(AnomalyReason reason) {
		// Removes the first reason with the same id, if there is one; nothing happens when none
		// matches.
		anomalyReasons.remove(reason);
	}
}
