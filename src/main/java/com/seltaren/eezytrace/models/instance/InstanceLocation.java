/*
 * Maps a row of instance_location, which records a required site and section for an InstanceEvent;
 * the event's instanceLocations collection gathers these rows through the instanceEvent foreign
 * field.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = InstanceLocation.TABLE_NAME)
public class InstanceLocation extends AbstractDataEntity {
	public final static String TABLE_NAME = "instance_location";
	public static final String INSTANCE_LOCATION_FIELD_NAME = "instanceLocation";

	public final static String EVENT_ID_COLUMN = "instance_event_id";
	public final static String SITE_ID_COLUMN = "site_id";
	public final static String SECTION_ID_COLUMN = "section_id";

	
	/**
	 * Auto-refreshed one level deep: a queried location carries its event, but that event's own
	 * foreign fields hold only ids.
	 */
	@DatabaseField(columnName = EVENT_ID_COLUMN, maxForeignAutoRefreshLevel=1,foreign=true, foreignAutoRefresh=true, index = true)
	private InstanceEvent instanceEvent;

	/**
	 * The site and section are both required and are not auto-refreshed, so after a query each
	 * holds only its id.
	 */
	@DatabaseField(columnName = SITE_ID_COLUMN,canBeNull = false, foreign=true, index = true)
	private Site site;	
	
	@DatabaseField(columnName = SECTION_ID_COLUMN,canBeNull = false, foreign=true, index = true)
	private Section section;	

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

	public InstanceEvent getInstanceEvent() {
		return instanceEvent;
	}

	public void setInstanceEvent(InstanceEvent instanceEvent) {
		this.instanceEvent = instanceEvent;
	}
}
