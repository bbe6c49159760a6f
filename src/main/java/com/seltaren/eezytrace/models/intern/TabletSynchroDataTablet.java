/*
 * Maps a row of inter_tablet_synchro_data_tablet, linking one TabletSynchroData to one Tablet and
 * tracking, for that tablet, whether the data was downloaded and whether it needs an update. Both
 * flags are non-null booleans that start false on a new object, and the row id is generated by the
 * database.
 */
package com.seltaren.eezytrace.models.intern;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = TabletSynchroDataTablet.TABLE_NAME)
public class TabletSynchroDataTablet implements IEezyEntity {
	public static final String TABLE_NAME = "inter_tablet_synchro_data_tablet";

	public static final String TABLET_ID_COLUMN = "tablet_id";
	/**
	 * Holds the foreign key to TabletSynchroData, whose primary key is its uuid. The name matches
	 * that table's key column but belongs to this table.
	 */
	public static final String TABLET_SYNCHRO_DATA_UUID_COLUMN = "uuid";
	public static final String ID_COLUMN = "id";
	public static final String DOWNLOADED_COLUMN = "downloaded";
	public static final String NEEDS_UPDATE = "needs_update";
	public static final String CREATED_AT_COLUMN = "creationDate";

	/**
	 * Generated on insert, so leave it null before create; the index gets the explicit name given
	 * here.
	 */
	@DatabaseField(columnName = ID_COLUMN, canBeNull = false, dataType = DataType.INTEGER_OBJ, generatedId = true, indexName = "inter_tablet_synchro_id_idx")
	private Integer id;

	/**
	 * The tablet and the synchro data are both required and auto-refreshed, so a queried row
	 * arrives with both referenced objects loaded.
	 */
	@DatabaseField(columnName = TABLET_ID_COLUMN, canBeNull = false, index = true, foreign = true, foreignAutoRefresh = true)
	private Tablet tablet;

	@DatabaseField(columnName = TABLET_SYNCHRO_DATA_UUID_COLUMN, canBeNull = false, index = true, foreign = true, foreignAutoRefresh = true)
	private TabletSynchroData tabletSynchroData;

	@DatabaseField(columnName = CREATED_AT_COLUMN, persisterClass = DateSimplePersister.class)
	private Date createdAt = null;

	/**
	 * A primitive boolean cannot be null, which matches canBeNull=false. A new row counts as not
	 * downloaded until setDownloaded(true) is called.
	 */
	@DatabaseField(columnName = DOWNLOADED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
	private boolean downloaded = false;

	/**
	 * Also starts false and is stored as NOT NULL, so each tablet's row carries its own update
	 * state, separate from other tablets' rows for the same data.
	 */
	@DatabaseField(columnName = NEEDS_UPDATE, canBeNull = false, dataType = DataType.BOOLEAN)
	private boolean needsUpdate = false;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Tablet getTablet() {
		return tablet;
	}

	public void setTablet(Tablet tablet) {
		this.tablet = tablet;
	}

	public TabletSynchroData getTabletSynchroData() {
		return tabletSynchroData;
	}

	public void setTabletSynchroData(TabletSynchroData tabletSynchroData) {
		this.tabletSynchroData = tabletSynchroData;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isNeedsUpdate() {
		return needsUpdate;
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		this.needsUpdate = needsUpdate;
	}

}
