/*
 * Maps a row of instance_relation, a typed, timestamped link from a source InstanceEvent to a
 * target InstanceEvent. When a relation is queried, its relation type and both events are loaded
 * automatically, one level deep. The timestamp is the only column declared NOT NULL.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = InstanceRelation.TABLE_NAME)
public class InstanceRelation extends AbstractDataEntity {

	public final static String TABLE_NAME = "instance_relation";
	public static final String INSTANCE_RELATION_FIELD_NAME = "instanceRelation";

	/**
	 * Despite its constant name, this is the column that holds the relation type's id.
	 */
	public static final String INSTANCE_DATA_RELATION_ID_COLUMN = "instance_relation_type_id";
	public static final String TIMESTAMP_COLUMN = "timestamp";
	public static final String SOURCE_EVENT_ID_COLUMN = "source_event_id";
	public static final String TARGET_EVENT_ID_COLUMN = "target_event_id";
	
	@DatabaseField(columnName = INSTANCE_DATA_RELATION_ID_COLUMN, foreign=true, foreignAutoRefresh=true, index = true, maxForeignAutoRefreshLevel=1)
	private InstanceRelationType instanceRelationType;
		
	/**
	 * Source and target are separate indexed columns, so relations can be looked up from either
	 * end. Neither sets canBeNull=false, so either may be null.
	 */
	@DatabaseField(columnName = SOURCE_EVENT_ID_COLUMN, maxForeignAutoRefreshLevel=1, foreign=true, foreignAutoRefresh=true, index = true)
	private InstanceEvent sourceEvent;

	@DatabaseField(columnName = TARGET_EVENT_ID_COLUMN,  maxForeignAutoRefreshLevel=1,foreign=true, foreignAutoRefresh=true, index = true)
	private InstanceEvent targetEvent;

	/**
	 * Required: creating a relation without a timestamp fails the NOT NULL constraint.
	 */
	@DatabaseField(columnName = TIMESTAMP_COLUMN,canBeNull = false, persisterClass = DateSimplePersister.class)
	protected Date timestamp;

	public InstanceRelationType getInstanceRelationType() {
		return instanceRelationType;
	}

	public void setInstanceRelationType(InstanceRelationType instanceRelationType) {
		this.instanceRelationType = instanceRelationType;
	}

	public InstanceEvent getSourceEvent() {
		return sourceEvent;
	}

	public void setSourceEvent(InstanceEvent sourceEvent) {
		this.sourceEvent = sourceEvent;
	}

	public InstanceEvent getTargetEvent() {
		return targetEvent;
	}

	public void setTargetEvent(InstanceEvent targetEvent) {
		this.targetEvent = targetEvent;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

}
