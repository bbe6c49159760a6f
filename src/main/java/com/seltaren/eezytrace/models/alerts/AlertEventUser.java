/*
 * Records one user's acknowledgement of an AlertEvent in the alert_event_user table. Each row
 * holds the tablet, site, client and optional section where the acknowledgement happened, and its
 * date. The alert_event_id column is what AlertEvent's foreign collection follows to list these
 * rows for an event. The full constructor derives the site and client from the tablet, the same
 * way AlertEvent does.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = AlertEventUser.TABLE_NAME)
public class AlertEventUser extends AbstractDataEntity{
	
	public static final String TABLE_NAME = "alert_event_user";

	public static final String ALERT_EVENT_ID_COLUMN_NAME = "alert_event_id";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String CLIENT_ID_FIELD_NAME = "client_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";
	public static final String SECTION_ID_COLUMN_NAME = "section_id";
	public static final String ACKNOWLEDGE_DATE_COLUMN_NAME = "acknowledge_date";
	public static final String USER_ID_COLUMN_NAME = "user_id";

	@DatabaseField(canBeNull=false, columnName=ALERT_EVENT_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = "alert_event_user_alert_event_id_idx")
	private AlertEvent alertEvent;

	@DatabaseField(canBeNull=false, columnName=TABLET_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true)
	private Tablet tablet;

	@DatabaseField(canBeNull=false, columnName=SITE_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true)
	private Site site;

	@DatabaseField(canBeNull=false, columnName=CLIENT_ID_FIELD_NAME, foreign=true, foreignAutoRefresh = true)
	private Client client;

	/**
	 * No canBeNull is given, so section may be null here, as it may be on AlertEvent.
	 */
	@DatabaseField(columnName=SECTION_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true, indexName = "alert_event_user_section_id_idx")
	private Section section;

	/**
	 * maxForeignAutoRefreshLevel = 1 lets ORMLite load the User itself on read but not refresh
	 * that User's own foreign fields further. This keeps the number of extra queries per row down.
	 */
	@DatabaseField(canBeNull=false, columnName=USER_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true, indexName = "alert_event_user_user_id_idx", maxForeignAutoRefreshLevel = 1)
	private User user;
		
	/**
	 * The column is NOT NULL, so every saved row must carry an acknowledgement date; the
	 * constructor copies it as given.
	 */
	@DatabaseField(canBeNull=false, columnName=ACKNOWLEDGE_DATE_COLUMN_NAME, persisterClass = DateSimplePersister.class)
	private Date acknowledgeDate;

	/**
	 * ORMLite uses this when reading rows; it leaves every field null.
	 */
	public AlertEventUser(){}
	
	/**
	 * tablet and its site must be non-null, because the site and client are read through them.
	 * alertEvent, section and user are stored as given, and this object is not added to
	 * alertEvent's collection.
	 */
	public AlertEventUser(AlertEvent alertEvent, Tablet tablet,
						  Section section, User user,
						  Date acknowledgeDate){
		this.alertEvent = alertEvent;
		this.tablet = tablet;
		this.site = tablet.getSite();
		this.client = site.getClient();
		this.section = section;
		this.user = user;
		this.acknowledgeDate = acknowledgeDate;
	}
	
	public AlertEvent getAlertEvent() {
		return alertEvent;
	}

	public void setAlertEvent(AlertEvent alertEvent) {
		this.alertEvent = alertEvent;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getAcknowledgeDate() {
		return acknowledgeDate;
	}

	public void setAcknowledgeDate(Date acknowledgeDate) {
		this.acknowledgeDate = acknowledgeDate;
	}
}
