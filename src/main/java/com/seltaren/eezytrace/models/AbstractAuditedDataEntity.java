/*
 * Base for ORMLite-mapped records with a generated local integer id, an optional server id under a
 * unique index, and an active flag that starts true. Identity in equals and hashCode rests only on
 * the local id.
 */
package com.seltaren.eezytrace.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public abstract class AbstractAuditedDataEntity implements IActiveEntity {
	public static final String ID_ON_SERVER_COLUMN = "idOnServer";

	/**
	 * ID_COLUMN comes from IActiveEntity; the database assigns the value on insert, so it is null
	 * before the first save.
	 */
	@DatabaseField(canBeNull = false, columnName = ID_COLUMN, dataType = DataType.INTEGER_OBJ, generatedId = true)
	protected Integer id;

	@DatabaseField(columnName = ID_ON_SERVER_COLUMN, dataType = DataType.LONG_OBJ, uniqueIndex = true)
	protected Long idOnServer = null;

	@DatabaseField(canBeNull = false, columnName = ACTIVE_FIELD_NAME, dataType = DataType.BOOLEAN, index = true)
	protected boolean active = true;

	public Long getIdOnServer() {
		return idOnServer;
	}

	public void setIdOnServer(Long idOnServer) {
		this.idOnServer = idOnServer;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AbstractAuditedDataEntity that = (AbstractAuditedDataEntity) obj;
		boolean result = true;
		// Two instances of the same class that both lack an id compare equal, while a null id
		// against a set id is unequal.
		if (this.id != null)
			result = this.id.equals(that.id);
		else if (that.id != null)
			result = false;
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and start 1, id 5 gives 31 + 5 = 36 and a null id gives 31, so the hash
		// changes once an id is assigned.
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

}
