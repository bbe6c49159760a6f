package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TodoSite.TABLE_NAME)
public class TodoSite extends AbstractAuditedEntity {

	public static final String TABLE_NAME = "todo_site";
	public static final String TODO_ID_COLUMN_NAME = "todo_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = SITE_ID_COLUMN_NAME, index = true)
	private Site site;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = TODO_ID_COLUMN_NAME, index = true)
	private Todo todo;

	public Todo getTodo() {
		return todo;
	}

	public void setTodo(Todo todo) {
		this.todo = todo;
	}
	
	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}
}
