/*
 * Records, for each tablet, the state of one Alert on that device in the tablet_alert table:
 * whether it has been shown, acknowledged and synchronized with the server, and when it was
 * acknowledged. The Tablet and the Alert are foreign references that ORMLite loads in full
 * whenever a row is read. Each of them has its own index, so rows can be looked up by tablet or by
 * alert.
 */
package com.seltaren.eezytrace.models.alert;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = TabletAlert.TABLE_NAME)
public class TabletAlert extends AbstractAuditedEntity{

	public static final String TABLE_NAME = "tablet_alert";

	public static final String TABLET_FIELD_NAME = "tablet";
	public static final String TABLET_ID_JOIN_COLUMN = "tablet_id";
	
	public static final String ALERT_FIELD_NAME = "alert";
	public static final String ALERT_ID_JOIN_COLUMN = "alert_id";

	public static final String ACKNOLEDGED_FIELD_NAME = "acknowledged";
	public static final String ACKNOLEDGED_DATE_FIELD_NAME = "acknowledgedDate";
	public static final String ACKNOLEDGED_DATE_COLUMN = "acknowledged_date";
	
	public static final String SYNCHRONIZED_SERVER_COLUMN = "synchronized_server";
	public static final String ALREADY_SHOW_COLUMN = "already_show";

	/**
	 * The three flags are primitives with NOT NULL columns, so a newly built instance is saved
	 * with all three set to false until a setter changes them.
	 */
	@DatabaseField(canBeNull=false, columnName=ACKNOLEDGED_FIELD_NAME, dataType = DataType.BOOLEAN)
	private boolean acknowledged;
	
	@DatabaseField(canBeNull=false, columnName=SYNCHRONIZED_SERVER_COLUMN, dataType = DataType.BOOLEAN)
	private boolean synchronizedServer;	

	@DatabaseField(canBeNull=false, columnName=ALREADY_SHOW_COLUMN, dataType = DataType.BOOLEAN)
	private boolean alreadyShow;
	
	/**
	 * No canBeNull is given, so this column accepts null. Nothing here keeps it in step with
	 * acknowledged, so setting one leaves the other unchanged.
	 */
	@DatabaseField(columnName=ACKNOLEDGED_DATE_COLUMN, persisterClass=DateSimplePersister.class)
	private Date acknowledgedDate;
	
	/**
	 * foreignAutoRefresh makes ORMLite query the tablet row each time a TabletAlert is read, so
	 * getTablet returns a populated object rather than one with only its id.
	 */
	@DatabaseField(canBeNull=false, columnName=TABLET_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, indexName="tablet_alert_tablet_idx")
	private Tablet tablet;

	@DatabaseField(canBeNull=false, columnName=ALERT_ID_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true, indexName="tablet_alert_alert_idx")
	private Alert alert;

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public Alert getAlert() {
		return alert;
	}

	public void setAlert(Alert alert) {
		this.alert = alert;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public boolean isSynchronizedServer() {
		return synchronizedServer;
	}

	public void setSynchronizedServer(boolean synchronizedServer) {
		this.synchronizedServer = synchronizedServer;
	}

	public boolean isAlreadyShow() {
		return alreadyShow;
	}

	public void setAlreadyShow(boolean alreadyShow) {
		this.alreadyShow = alreadyShow;
	}

	public Date getAcknowledgedDate() {
		return acknowledgedDate;
	}

	public void setAcknowledgedDate(Date acknoledgedDate) {
		this.acknowledgedDate = acknoledgedDate;
	}

	
}
