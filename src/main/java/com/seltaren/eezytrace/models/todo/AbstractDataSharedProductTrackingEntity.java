/*
 * Abstract base for shared product-tracking entities that start with no server id and no uuid, and
 * leave the shared uuid recipe to each subclass.
 */
package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezytrace.models.AbstractDataEntity;

public abstract class AbstractDataSharedProductTrackingEntity extends AbstractDataEntity {

	public AbstractDataSharedProductTrackingEntity() {
		idOnServer = null;
		uuid = null;
	}

	@Override
	protected abstract String createUUIDShared(Object... args);
	
}
