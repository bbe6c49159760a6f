/*
 * Maps one row of the instance_event table through ORMLite annotations: an event of a given type
 * on an instance, with a required timestamp, record, tablet and site, an optional user and
 * section, and the instance state it carries. Each event can point back to an earlier event
 * through previousEvent and keeps a separate previousEventTimestamp column. InstanceData and
 * InstanceLocation rows point back to an event and are exposed here as foreign collections.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumInstanceEventType;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = InstanceEvent.TABLE_NAME)
public class InstanceEvent extends AbstractDataEntity {

	public final static String TABLE_NAME = "instance_event";
	/**
	 * Matches the name of the instanceEvent field in InstanceLocation, which is the field that
	 * links location rows back to their event.
	 */
	public static final String INSTANCE_EVENT_FIELD_NAME = "instanceEvent";	

	public static final String EVENT_TYPE_ID_COLUMN = "instance_event_type";
	public static final String PREVIOUS_EVENT_ID_COLUMN = "previous_event";
	public static final String TIMESTAMP_COLUMN = "timestamp";
	public static final String RECORD_ID_COLUMN = "record_id";
	public static final String STATE_ID_COLUMN = "instance_state_id";
	public static final String INSTANCE_ID_COLUMN = "instance_id";
	public static final String USER_ID_COLUMN = "user_id";	
	public static final String SITE_ID_COLUMN = "site_id";	
	public static final String SECTION_ID_COLUMN = "section_id";
	/**
	 * TABLET_ID_COLUMN_NAME and TABLET_JOIN_COLUMN hold the same column name, so a query built
	 * with either one targets the same tablet column.
	 */
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String TABLET_JOIN_COLUMN = "tablet_id";
	public static final String PREVIOUS_EVENT_TIMESTAMP_COLUMN = "previous_event_timestamp";
	
	/**
	 * A foreign field stores only the referenced row's id. foreignAutoRefresh makes ORMLite load
	 * the referenced state whenever this event is queried, and maxForeignAutoRefreshLevel=1 stops
	 * that load from going on into the state's own foreign fields.
	 */
	@DatabaseField(columnName = STATE_ID_COLUMN, foreign=true, foreignAutoRefresh=true, index = true, maxForeignAutoRefreshLevel=1)
	private InstanceState instanceState;
 
	@DatabaseField(columnName = INSTANCE_ID_COLUMN, foreign=true, foreignAutoRefresh=true, index = true, maxForeignAutoRefreshLevel=1)
	private Instance instance;

	/**
	 * Refers to a row of this same table. With the refresh level at 1, a queried event gets its
	 * previous event loaded, but that event's own previousEvent holds only an id, so walking
	 * further back needs explicit DAO refresh calls.
	 */
	@DatabaseField(columnName = PREVIOUS_EVENT_ID_COLUMN, foreign=true, foreignAutoRefresh=true, index = true, maxForeignAutoRefreshLevel=1)
	private InstanceEvent previousEvent;

	@DatabaseField(columnName = PREVIOUS_EVENT_TIMESTAMP_COLUMN, persisterClass = DateSimplePersister.class)
	protected Date previousEventTimestamp;
	
	/**
	 * Required: creating an event with a null timestamp fails the NOT NULL constraint.
	 */
	@DatabaseField(columnName = TIMESTAMP_COLUMN,canBeNull = false, persisterClass = DateSimplePersister.class)
	protected Date timestamp;
			
	/**
	 * Stored as the enum constant's name, so renaming a constant in EnumInstanceEventType leaves
	 * existing rows unreadable, while reordering constants does not affect them.
	 */
	@DatabaseField(columnName = EVENT_TYPE_ID_COLUMN,canBeNull = false,dataType=DataType.ENUM_STRING)
	protected EnumInstanceEventType instanceEventType;	

	/**
	 * Required and auto-refreshed with no explicit level, so ORMLite's default refresh depth
	 * applies here rather than the level 1 set on the other auto-refreshed fields.
	 */
	@DatabaseField(columnName = RECORD_ID_COLUMN, foreign=true,canBeNull = false, index = true, foreignAutoRefresh=true)
	private Record record;

	/**
	 * Not auto-refreshed, so after a query only the tablet's id is filled in; the same holds for
	 * user, site and section below. The tablet and site are required, while user and section may
	 * be null.
	 */
	@DatabaseField(columnName = TABLET_ID_COLUMN_NAME, foreign=true, canBeNull = false)
	protected Tablet tablet;

	@DatabaseField(columnName = USER_ID_COLUMN, foreign=true, index = true)
	private User user;
	
	@DatabaseField(columnName = SITE_ID_COLUMN, foreign=true, canBeNull = false, index = true)
	private Site site;
	
	@DatabaseField(columnName = SECTION_ID_COLUMN, foreign=true, index = true)
	private Section section;

	/**
	 * Filled by ORMLite from the InstanceData rows whose foreign field points at this event. A new
	 * event starts with an empty list, whereas instanceLocations stays null until it is assigned
	 * or loaded.
	 */
	@ForeignCollectionField
	private Collection<InstanceData> instanceDatas = new ArrayList<InstanceData>();
	
	@ForeignCollectionField
	private Collection<InstanceLocation> instanceLocations;


	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getPreviousEventTimestamp() {
		return previousEventTimestamp;
	}

	public void setPreviousEventTimestamp(Date previousEventTimestamp) {
		this.previousEventTimestamp = previousEventTimestamp;
	}
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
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
	

	public Instance getInstance() {
		return instance;
	}

	public void setInstance(Instance instance) {
		this.instance = instance;
	}


	/**
	 * getEventType/setEventType read and write the same field as
	 * getInstanceEventType/setInstanceEventType, so either pair can be used.
	 */
	public EnumInstanceEventType getEventType() {
		return instanceEventType;
	}

	public void setEventType(EnumInstanceEventType instanceEventType) {
		this.instanceEventType = instanceEventType;
	}

	public InstanceEvent getPreviousEvent() {
		return previousEvent;
	}

	public void setPreviousEvent(InstanceEvent previousEvent) {
		this.previousEvent = previousEvent;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	/**
	 * getState/setState and getInstanceState/setInstanceState share the single instanceState
	 * field.
	 */
	public InstanceState getState() {
		return instanceState;
	}

	public void setState(InstanceState instanceState) {
		this.instanceState = instanceState;
	}	

	public EnumInstanceEventType getInstanceEventType() {
		return instanceEventType;
	}

	public void setInstanceEventType(EnumInstanceEventType instanceEventType) {
		this.instanceEventType = instanceEventType;
	}

	public InstanceState getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(InstanceState instanceState) {
		this.instanceState = instanceState;
	}

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public Collection<InstanceData> getInstanceDatas() {
		return instanceDatas;
	}

	public void setInstanceDatas(Collection<InstanceData> instanceDatas) {
		this.instanceDatas = instanceDatas;
	}
	
	public Collection<InstanceLocation> getInstanceLocations() {
		return instanceLocations;
	}

	public void setInstanceLocations(Collection<InstanceLocation> instanceLocations) {
		this.instanceLocations = instanceLocations;
	}
}
