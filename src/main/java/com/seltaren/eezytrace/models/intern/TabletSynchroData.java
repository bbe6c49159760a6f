/*
 * Maps a row of inter_tablet_synchro_data: one object to synchronise, identified by a
 * caller-supplied uuid and tagged with an EnumTabletSynchroType. Its per-tablet state lives in
 * TabletSynchroDataTablet rows, which point back here through their uuid foreign column and are
 * gathered into tabletSynchroDataTablets. For example, one object sent to three tablets gives one
 * row here and three linked rows, each with its own downloaded flag.
 */
package com.seltaren.eezytrace.models.intern;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = TabletSynchroData.TABLE_NAME)
public class TabletSynchroData implements IEezyEntity {
	public static final String TABLE_NAME = "inter_tablet_synchro_data";

	public static final String UUID_COLUMN = "uuid";
	public static final String TYPE_OBJECT_COLUMN = "type_object";
	public static final String CREATED_AT_COLUMN = "creationDate";
	/**
	 * Same value as UUID_COLUMN and as the Java field name, so it works wherever either name is
	 * expected.
	 */
	public static final String UUID_FIELD = "uuid";

	public enum EnumTabletSynchroType {
		RECORD, PRODUCT_TRACKING, ID_ONSERVER_PRODUCT_TRACKING,ID_ON_SERVER_RECORD,FILE,ID_ON_SERVER_ATTEDANCE,ATTENDANCE,INSTANCE,INSTANCE_ID_ON_SERVER,TODO_EVENT,ID_ON_SERVER_TODO_EVENT
		
	}

	@ForeignCollectionField
	private Collection<TabletSynchroDataTablet> tabletSynchroDataTablets;

	/**
	 * Nullable and null on a new object until set.
	 */
	@DatabaseField(columnName = CREATED_AT_COLUMN, persisterClass = DateSimplePersister.class)
	protected Date createdAt = null;

	/**
	 * id=true makes uuid the primary key without generation, so it must be set before create, and
	 * creating a second row with the same uuid fails on the key.
	 */
	@DatabaseField(canBeNull = false, id = true, columnName = UUID_COLUMN, dataType = DataType.STRING)
	private String uuid;

	/**
	 * Stored by constant name, so renaming a constant leaves existing rows unreadable.
	 */
	@DatabaseField(columnName = TYPE_OBJECT_COLUMN, dataType = DataType.ENUM_STRING)
	private EnumTabletSynchroType objectType;

	public Collection<TabletSynchroDataTablet> getTabletSynchroDataTablets() {
		return tabletSynchroDataTablets;
	}

	public void setTabletSynchroDataTablets(Collection<TabletSynchroDataTablet> tabletSynchroDataTablets) {
		this.tabletSynchroDataTablets = tabletSynchroDataTablets;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public EnumTabletSynchroType getObjectType() {
		return objectType;
	}

	public void setObjectType(EnumTabletSynchroType objectType) {
		this.objectType = objectType;
	}
}
