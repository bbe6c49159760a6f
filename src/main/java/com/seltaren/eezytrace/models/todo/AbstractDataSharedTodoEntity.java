package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;

abstract class AbstractDataSharedTodoEntity extends AbstractDataEntity {

	AbstractDataSharedTodoEntity() {
		idOnServer = null;
		uuid = null;
	}

	AbstractDataSharedTodoEntity(TodoEvent todoEvent, Profile profile) {
		idOnServer = null;
		// The subclass override runs here, before the subclass constructor body has assigned any
		// of its own fields.
		uuid = createUUIDShared(todoEvent, profile);
	}
	
	AbstractDataSharedTodoEntity(Todo todo, Site site, TypeRecord typeRecord, Section section, Date startDate, Date endDate) {
		idOnServer = null;
		uuid = createUUIDShared(todo, site, typeRecord, section, startDate, endDate);
	}

	@Override
	protected abstract String createUUIDShared(Object... args);
}
