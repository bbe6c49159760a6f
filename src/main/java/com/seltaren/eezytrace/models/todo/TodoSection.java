package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TodoSection.TABLE_NAME)
public class TodoSection extends AbstractAuditedEntity {

	public static final String TABLE_NAME = "todo_section";
	public static final String TODO_ID_COLUMN_NAME = "todo_id";
	public static final String SECTION_ID_COLUMN_NAME = "section_id";

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = SECTION_ID_COLUMN_NAME, index = true)
	private Section section;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = TODO_ID_COLUMN_NAME, index = true)
	private Todo todo;

	public Todo getTodo() {
		return todo;
	}

	public void setTodo(Todo todo) {
		this.todo = todo;
	}
	
	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}
}
