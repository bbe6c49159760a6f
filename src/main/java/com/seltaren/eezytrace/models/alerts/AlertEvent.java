/*
 * Persists one raised occurrence of an alert, built from an AlertParam, in the alert_event table.
 * Each row holds a validity window, message and result text, a location (tablet, site, client and
 * an optional section) and an acknowledge mode. The eight-argument constructor derives the site
 * and client from the tablet, and the instantly flag from the parameter's frequency. ORMLite needs
 * the no-argument constructor to rebuild rows. User acknowledgements are stored as AlertEventUser
 * rows, which ORMLite exposes through the alertEventUser foreign collection, and every row also
 * keeps tablet-side creation and update timestamps plus an indexed updated flag.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertsFrequency;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = AlertEvent.TABLE_NAME)
public class AlertEvent extends AbstractDataEntity{

	public static final String TABLE_NAME = "alert_event";
	public static final String ALERT_PARAM_ID_COLUMN_NAME = "alert_param_id";
	public static final String START_DATE_COLUMN_NAME = "start_date";
	public static final String EXPIRY_DATE_COLUMN_NAME = "expiry_date";
	public static final String CREATED_AT_TABLET_COLUMN_NAME = "created_at_tablet";
	public static final String UPDATED_AT_TABLET_COLUMN_NAME = "updated_at_tablet";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String CLIENT_ID_COLUMN_NAME = "client_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";
	public static final String SECTION_ID_COLUMN_NAME = "section_id";
	public static final String ACTIVE_COLUMN_NAME = "active";
	public static final String MESSAGE_COLUMN_NAME = "message";
	public static final String IS_DELETED_COLUMN_NAME = "is_deleted";
	
	public static final String UPDATED_FIELD = "updated";
	public static final String RESULT_COLUMN_NAME = "result";
    public static final String INSTANTLY_COLUMN_NAME = "instantly";
	public static final String ACKNOWLEDGE_MOD_COLUMN_NAME = "acknowledge_mod";

	/**
	 * The flag starts false for every new instance and is indexed, so queries that filter on it,
	 * such as updated = true, can use alert_event_updated_idx.
	 */
	@DatabaseField(canBeNull=false, columnName=UPDATED_FIELD, dataType = DataType.BOOLEAN, indexName = "alert_event_updated_idx")
	protected boolean updated = false;
	
	/**
	 * When a row is read, ORMLite fills this with the AlertEventUser rows whose alert_event_id
	 * points at this event, ordered by their idOnTablet column. The ArrayList only serves objects
	 * built in memory.
	 */
	@ForeignCollectionField(orderColumnName = "idOnTablet")
	private Collection<AlertEventUser> alertEventUser = new ArrayList<AlertEventUser>();

	/**
	 * The chained initializer below assigns one Date object to both this field and
	 * updatedAtTablet. Until a setter replaces one of them, changing that Date in place changes
	 * both fields.
	 */
	@DatabaseField(canBeNull=false, columnName=CREATED_AT_TABLET_COLUMN_NAME, persisterClass = DateSimplePersister.class)
	private Date createdAtTablet;

	// Both creation and update timestamps start at the local time of instantiation
	@DatabaseField(canBeNull=false, columnName=UPDATED_AT_TABLET_COLUMN_NAME, persisterClass = DateSimplePersister.class)
	private Date updatedAtTablet = createdAtTablet = TimeHelper.getCurrentLocalDate();
	
	@DatabaseField(canBeNull=false, columnName=ALERT_PARAM_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = "alert_event_alert_param_id_idx")
	private AlertParam alertParam;

	@DatabaseField(canBeNull=false, columnName=START_DATE_COLUMN_NAME, persisterClass = DateSimplePersister.class)
	private Date startDate;
	
	/**
	 * Nullable and indexed, unlike startDate, which must be set before the row is saved.
	 */
	@DatabaseField(canBeNull=true, columnName=EXPIRY_DATE_COLUMN_NAME, persisterClass = DateSimplePersister.class, index = true)
	private Date expiryDate;

	@DatabaseField(canBeNull=false, columnName=TABLET_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true)
	private Tablet tablet;

	@DatabaseField(canBeNull=false, columnName=SITE_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true)
	private Site site;

	@DatabaseField(canBeNull=false, columnName=CLIENT_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true)
	private Client client;

	/**
	 * section is the only nullable location reference; tablet, site and client must all be set
	 * before the row is saved.
	 */
	@DatabaseField(canBeNull=true, columnName=SECTION_ID_COLUMN_NAME, foreign=true, foreignAutoRefresh = true, indexName = "alert_event_section_id_idx")
	private Section section;

	@DatabaseField(columnName=ACTIVE_COLUMN_NAME, index = true, dataType = DataType.BOOLEAN)
	private boolean active;

	@DatabaseField(columnName=RESULT_COLUMN_NAME, dataType = DataType.STRING)
	private String result;
	
	@DatabaseField(columnName=MESSAGE_COLUMN_NAME, dataType = DataType.STRING)
	private String message;
	
	@DatabaseField(columnName=INSTANTLY_COLUMN_NAME,  dataType = DataType.BOOLEAN)
	private boolean instantly;
	
	/**
	 * BOOLEAN_OBJ lets the column hold null, so isDeleted() can return null as well as true or
	 * false, and callers that unbox it must handle that case.
	 */
	@DatabaseField(columnName=IS_DELETED_COLUMN_NAME, dataType = DataType.BOOLEAN_OBJ, index = true)
	private Boolean isDeleted;

	/**
	 * The mode is stored as the enum name, indexed and NOT NULL. The constructor copies it as
	 * given, so passing null gets the later insert rejected.
	 */
	@DatabaseField(canBeNull=false, columnName=ACKNOWLEDGE_MOD_COLUMN_NAME,  dataType = DataType.ENUM_STRING, index = true)
	private EnumAlertsAcknowledgeMod acknowledgeMod;
	
	/**
	 * ORMLite uses this to build instances when reading rows; it leaves every reference and
	 * startDate null.
	 */
	public AlertEvent(){}
	
	/**
	 * tablet must be non-null and have a non-null site, because the site and client are read
	 * through it. alertParam must also be non-null, because its frequency is read.
	 */
	public AlertEvent(AlertParam alertParam, Section section, Date startDate, Date expiryDate, Tablet tablet, String message, String result, EnumAlertsAcknowledgeMod acknowledgeMod){
		// This runs the no-argument constructor and, with it, the field initializers that set
		// updated to false and both timestamps to the current local time.
		this();
		
		this.alertParam = alertParam;
		this.startDate = startDate;
		this.expiryDate = expiryDate;
		this.alertParam = alertParam;
		this.alertEventUser = new ArrayList<AlertEventUser>();
		this.tablet = tablet;
		// The site comes from the tablet and the client from that site, so the three references
		// agree at construction; later setters can still change each one on its own.
		this.site = tablet.getSite();
		this.client = site.getClient();
		this.section = section;
		// Every event built by this constructor starts active.
		this.active = true;
		this.message = message;
		this.result = result;
		// instantly is true only for a non-null frequency equal to EnumAlertsFrequency.INSTANTLY;
		// a null frequency or any other value gives false.
		this.instantly = alertParam.getFrequency() != null && alertParam.getFrequency().equals(EnumAlertsFrequency.INSTANTLY);
		this.acknowledgeMod = acknowledgeMod;
	}
	
	public Collection<AlertEventUser> getAlertEventUser() {
		return alertEventUser;
	}

	public void setAlertEventUser(Collection<AlertEventUser> alertEventUser) {
		this.alertEventUser = alertEventUser;
	}

	public AlertParam getAlertParam() {
		return alertParam;
	}

	public void setAlertParam(AlertParam alertParam) {
		this.alertParam = alertParam;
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

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isInstantly() {
		return instantly;
	}

	public void setInstantly(boolean instantly) {
		this.instantly = instantly;
	}

	public EnumAlertsAcknowledgeMod getAcknowledgeMod() {
		return acknowledgeMod;
	}

	public void setAcknowledgeMod(EnumAlertsAcknowledgeMod acknowledgeMod) {
		this.acknowledgeMod = acknowledgeMod;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getCreatedAtTablet() {
		return createdAtTablet;
	}

	public void setCreatedAtTablet(Date createdAtTablet) {
		this.createdAtTablet = createdAtTablet;
	}

	public Date getUpdatedAtTablet() {
		return updatedAtTablet;
	}

	public void setUpdatedAtTablet(Date updatedAtTablet) {
		this.updatedAtTablet = updatedAtTablet;
	}

	public Boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
}
