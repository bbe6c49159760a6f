package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = TodoEventProfileHistory.TABLE_NAME)
public class TodoEventProfileHistory extends AbstractDataEntity {

	public static final String TABLE_NAME = "todo_event_profile_history";
	
	public static final String TODO_EVENT_PROFILE_ID_COLUMN_NAME = "todo_event_profile_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";
	public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
	public static final String CLIENT_ID_COLUMN_NAME = "client_id";
	public static final String CREATED_AT_TABLET_COLUMN_NAME = "created_at_tablet";
	public static final String UPDATED_AT_TABLET_COLUMN_NAME = "updated_at_tablet";
	
	/**
	 * Stored as the profile's id and marked NOT NULL in the created table; it is indexed so
	 * history rows can be looked up by profile.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, index = true, columnName = TODO_EVENT_PROFILE_ID_COLUMN_NAME)
	private TodoEventProfile todoEventProfile;
	
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = TABLET_ID_COLUMN_NAME)
	private Tablet tablet;
	
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = SITE_ID_COLUMN_NAME)
	private Site site;
	
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = CLIENT_ID_COLUMN_NAME)
	private Client client;
	
	@DatabaseField(columnName = CREATED_AT_TABLET_COLUMN_NAME, dataType = DataType.DATE, canBeNull = false)
	private Date createdAtTablet;
	
	@DatabaseField(columnName = UPDATED_AT_TABLET_COLUMN_NAME, dataType = DataType.DATE, canBeNull = false)
	private Date updatedAtTablet;

	/**
	 * ORMLite needs this constructor to create an instance before it fills the fields from a row.
	 */
	public TodoEventProfileHistory() {
		super();
	}

	public TodoEventProfileHistory(TodoEventProfile todoEventProfile,
			Tablet tablet) {
		super();
		
		this.todoEventProfile = todoEventProfile;
		this.tablet = tablet;
		// Site and client are derived here rather than passed in, so a null tablet, or a tablet
		// whose getSite() returns null, throws NullPointerException. The setters below do not
		// repeat this derivation.
		this.site = tablet.getSite();
		this.client = site.getClient();

		// Both timestamps start as the same Date object, so they are equal at creation.
		// setUpdatedAtTablet swaps the reference rather than mutating that shared object.
		this.updatedAtTablet = this.createdAtTablet = TimeHelper.getCurrentLocalDate();
	}

	public TodoEventProfile getTodoEventProfile() {
		return todoEventProfile;
	}

	public void setTodoEventProfile(TodoEventProfile todoEventProfile) {
		this.todoEventProfile = todoEventProfile;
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
}
