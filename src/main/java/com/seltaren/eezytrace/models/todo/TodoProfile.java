package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TodoProfile.TABLE_NAME)
public class TodoProfile extends AbstractAuditedEntity {

	public static final String TABLE_NAME = "todo_profile";
	public static final String TODO_ID_COLUMN_NAME = "todo_id";
	public static final String PROFILE_ID_COLUMN_NAME = "profile_id";
	
	@DatabaseField(canBeNull = false, foreign = true, 
			foreignAutoRefresh = true, columnName = PROFILE_ID_COLUMN_NAME, index = true)
	private Profile profile;
	
	@DatabaseField(canBeNull = false, foreign = true, 
			foreignAutoRefresh = true, columnName = TODO_ID_COLUMN_NAME, index = true)
	private Todo todo;

	public Todo getTodo() {
		return todo;
	}

	public void setTodo(Todo todo) {
		this.todo = todo;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

}
