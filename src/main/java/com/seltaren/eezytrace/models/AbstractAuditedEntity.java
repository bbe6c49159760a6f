/*
 * Base of the entities sent by the server. ORMLite maps the server id as the primary key, plus a
 * non-null, indexed active column. equals and hashCode compare by class and id only, so sets and
 * maps treat reloaded copies of one row as the same object.
 */
package com.seltaren.eezytrace.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * Root for parameter entities sent by the server: the id is the server's id (not generated on the
 * tablet), and an active flag marks logically deleted rows.
 */
public abstract class AbstractAuditedEntity implements IActiveEntity {

	/**
	 * id = true makes this the ORMLite primary key, stored as given rather than generated.
	 * ID_COLUMN and ACTIVE_FIELD_NAME come from IActiveEntity.
	 */
	@DatabaseField(id = true, index = true, columnName = ID_COLUMN, dataType = DataType.LONG_OBJ)
	protected Long id;

	/**
	 * New instances start active until the server marks them as deleted.
	 */
	@DatabaseField(canBeNull = false, columnName = ACTIVE_FIELD_NAME, dataType = DataType.BOOLEAN, index = true)
	protected boolean active = true;

	public AbstractAuditedEntity() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Identity is the id only; two objects of the same class without id are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// getClass is used rather than instanceof, so two different subclasses with the same id
		// are never equal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AbstractAuditedEntity that = (AbstractAuditedEntity) obj;
		return this.id != null ? this.id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: a null id hashes to 31, and id 1 hashes to 32, since the hash of the
		// Long 1 is 1.
		return 31 + ((this.id == null) ? 0 : this.id.hashCode());
	}
}
