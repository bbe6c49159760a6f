/*
 * Persists one run of a purge as a row of purge_event. Each row links to the PurgeStatus it ran
 * for, to the tablet and site, and to the time it ran, with an optional JSON string describing the
 * data it handled. Site, tablet, status and execution time are NOT NULL columns, so all four must
 * be set before the row is created. The JSON column is the only nullable one.
 */
package com.seltaren.eezytrace.models.purge;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = PurgeEvent.TABLE_NAME)
public class PurgeEvent extends AbstractDataEntity {

	public static final String TABLE_NAME = "purge_event";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String PURGE_STATUS_ID_COLUMN_NAME = "purge_status_id";
	public static final String EXECUTION_DATETIME_COLUMN_NAME = "execution_datetime";
	public static final String DATA_TREATED_JSON_COLUMN_NAME = "data_treated_json";
	public static final String SITE_ID_COLUMN_NAME = "site_id";

	@DatabaseField(canBeNull = false, columnName = SITE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
	private Site site;

	@DatabaseField(canBeNull = false, columnName = TABLET_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
	private Tablet tablet;

	/**
	 * Indexed, so queries that select events by purge status can use the index.
	 */
	@DatabaseField(canBeNull = false, columnName = PURGE_STATUS_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, index = true)
	private PurgeStatus purgeStatus;

	@DatabaseField(canBeNull = false, columnName = EXECUTION_DATETIME_COLUMN_NAME, dataType = DataType.DATE)
	private Date executionDatetime;
	
	@DatabaseField(columnName=DATA_TREATED_JSON_COLUMN_NAME, dataType=DataType.STRING)
	private String dataTreatedJson;

	/**
	 * ORMLite builds instances through this empty constructor when reading rows, then fills each
	 * field from its column.
	 */
	public PurgeEvent() {
	}

	/**
	 * Site is taken from the tablet rather than passed in, so the two start out matching. A null
	 * tablet throws NullPointerException here. The JSON column is left null.
	 */
	public PurgeEvent(Tablet tablet, PurgeStatus purgeStatus, Date executionDatetime) {
		super();
		this.tablet = tablet;
		this.site = tablet.getSite();
		this.purgeStatus = purgeStatus;
		this.executionDatetime = executionDatetime;
	}
	
	public Site getSite() {
		return site;
	}

	/**
	 * Setting site or tablet on its own does not update the other, so a caller that changes one
	 * must keep the two matching.
	 */
	public void setSite(Site site) {
		this.site = site;
	}

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public PurgeStatus getPurgeStatus() {
		return purgeStatus;
	}

	public void setPurgeStatus(PurgeStatus purgeStatus) {
		this.purgeStatus = purgeStatus;
	}

	public Date getExecutionDatetime() {
		return executionDatetime;
	}

	public void setExecutionDatetime(Date executionDatetime) {
		this.executionDatetime = executionDatetime;
	}

	public String getDataTreatedJson() {
		return dataTreatedJson;
	}

	public void setDataTreatedJson(String dataTreatedJson) {
		this.dataTreatedJson = dataTreatedJson;
	}

}
