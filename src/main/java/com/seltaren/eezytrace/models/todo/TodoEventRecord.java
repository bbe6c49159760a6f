package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TodoEventRecord.TABLE_NAME)
public class TodoEventRecord extends AbstractDataEntity {

	public static final String TABLE_NAME = "todo_event_record";

	public static final String TODO_EVENT_ID_COLUMN_NAME = "todo_event_id";
	public static final String TODO_EVENT_SHARED_UUID_COLUMN_NAME = "todo_event_shared_uuid";
	public static final String RECORD_ID_FIELD_NAME = "record_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String CLIENT_ID_FIELD_NAME = "client_id";

	@DatabaseField(canBeNull = false, columnName = TODO_EVENT_ID_COLUMN_NAME, index = true, foreign = true, foreignAutoRefresh = true)
	private TodoEvent todoEvent;

	@DatabaseField(canBeNull = false, columnName = TODO_EVENT_SHARED_UUID_COLUMN_NAME, dataType = DataType.STRING)
	private String todoEventSharedUuid;

	/**
	 * RECORD_ID_FIELD_NAME, and CLIENT_ID_FIELD_NAME below, are passed as columnName, so their
	 * values name the columns.
	 */
	@DatabaseField(canBeNull = false, columnName = RECORD_ID_FIELD_NAME, index = true, foreign = true, foreignAutoRefresh = true)
	private Record record;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = TABLET_ID_COLUMN_NAME)
	private Tablet tablet;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = SITE_ID_COLUMN_NAME)
	private Site site;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = CLIENT_ID_FIELD_NAME)
	private Client client;

	public TodoEventRecord() {
		super();
	}

	public TodoEventRecord(TodoEvent todoEvent, Record record, Tablet tablet) {
		super();

		this.todoEvent = todoEvent;
		// The UUID is copied only once. Calling setTodoEvent later leaves this copy unchanged
		// unless setTodoEventSharedUuid is also called.
		this.todoEventSharedUuid = todoEvent.getUuid();
		this.record = record;
		this.tablet = tablet;
		this.site = tablet.getSite();
		this.client = site.getClient();
	}

	public TodoEvent getTodoEvent() {
		return todoEvent;
	}

	public void setTodoEvent(TodoEvent todoEvent) {
		this.todoEvent = todoEvent;
	}

	public String getTodoEventSharedUuid() {
		return todoEventSharedUuid;
	}

	public void setTodoEventSharedUuid(String todoEventSharedUuid) {
		this.todoEventSharedUuid = todoEventSharedUuid;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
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

}
