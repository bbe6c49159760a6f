/*
 * Holds the purge settings and scheduling state of one tablet for one purge type as a row of
 * purge_status. The row records whether it is active, its position, the last and next run dates,
 * and an updated flag. PurgeEvent rows point back at a PurgeStatus, so each recorded run belongs
 * to one of these. The tablet, site, type, active and updated columns are NOT NULL, and the run
 * dates stay null until set.
 */
package com.seltaren.eezytrace.models.purge;

import com.seltaren.eezytrace.common.enums.purge.EnumPurgeType;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = PurgeStatus.TABLE_NAME)
public class PurgeStatus extends AbstractDataEntity {

	public static final String TABLE_NAME = "purge_status";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";
	public static final String PURGE_TYPE_COLUMN_NAME = "purge_type";
	public static final String ACTIVE_COLUMN_NAME = "active";
	public static final String UPDATED_COLUMN_NAME = "updated";
	public static final String LAST_RUN_COLUMN_NAME = "last_run";
	public static final String NEXT_RUN_COLUMN_NAME = "next_run";
	public static final String PURGE_POSITION_COLUMN_NAME = "purge_position";

	@DatabaseField(columnName = LAST_RUN_COLUMN_NAME, dataType = DataType.DATE)
	private Date lastRun;

	@DatabaseField(columnName = NEXT_RUN_COLUMN_NAME, dataType = DataType.DATE)
	private Date nextRun;

	/**
	 * Starts false on every new instance, including ones made by the empty constructor before
	 * ORMLite sets it from the column. It is indexed, as are active and purgePosition, for
	 * filtered queries.
	 */
	@DatabaseField(canBeNull = false, columnName = UPDATED_COLUMN_NAME, dataType = DataType.BOOLEAN, index = true)
	private boolean updated = false;

	@DatabaseField(canBeNull = false, columnName = ACTIVE_COLUMN_NAME, dataType = DataType.BOOLEAN, index = true)
	private boolean active;

	/**
	 * A primitive int, so an instance always holds a value, which is 0 unless set.
	 */
	@DatabaseField(columnName = PURGE_POSITION_COLUMN_NAME, dataType = DataType.INTEGER, index = true)
	private int purgePosition;

	/**
	 * ENUM_STRING stores the constant's name as text, so renaming a constant in EnumPurgeType
	 * leaves existing rows holding a name that no longer matches any constant.
	 */
	@DatabaseField(canBeNull = false, columnName = PURGE_TYPE_COLUMN_NAME, dataType = DataType.ENUM_STRING)
	private EnumPurgeType purgeType;

	@DatabaseField(canBeNull = false, columnName = TABLET_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
	private Tablet tablet;

	@DatabaseField(canBeNull = false, columnName = SITE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true)
	private Site site;

	public PurgeStatus() {
	}

	/**
	 * Builds an active status for a tablet. this() runs first, so updated is false, and lastRun
	 * and nextRun stay null. Site comes from the tablet, so the tablet must not be null. Example:
	 * new PurgeStatus(tablet, type, 3) gives active=true, updated=false and purgePosition=3.
	 */
	public PurgeStatus(Tablet tablet, EnumPurgeType purgeType, int purgePosition) {
		this();
		this.active = true;
		this.purgePosition = purgePosition;
		this.purgeType = purgeType;
		this.tablet = tablet;
		this.site = tablet.getSite();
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

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public EnumPurgeType getPurgeType() {
		return purgeType;
	}

	public void setPurgeType(EnumPurgeType purgeType) {
		this.purgeType = purgeType;
	}

	public int getPurgePosition() {
		return purgePosition;
	}

	public void setPurgePosition(int purgePosition) {
		this.purgePosition = purgePosition;
	}

	public Date getLastRun() {
		return lastRun;
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	public Date getNextRun() {
		return nextRun;
	}

	public void setNextRun(Date nextRun) {
		this.nextRun = nextRun;
	}

}
