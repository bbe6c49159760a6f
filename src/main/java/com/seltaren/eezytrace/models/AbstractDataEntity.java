package com.seltaren.eezytrace.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

/**
 * Base for locally created entities with a tablet id, optional server id and a UUID.
 */
public abstract class AbstractDataEntity implements IEezyEntity {

	public static final String ID_ON_TABLET_COLUMN = "idOnTablet";
	public static final String ID_ON_SERVER_COLUMN = "idOnServer";
	public static final String UUID_COLUMN = "uuid";

	@DatabaseField(canBeNull = false, columnName = ID_ON_TABLET_COLUMN, dataType = DataType.INTEGER_OBJ, generatedId = true)
	protected Integer idOnTablet;

	@DatabaseField(columnName = ID_ON_SERVER_COLUMN, dataType = DataType.LONG_OBJ, uniqueIndex = true)
	protected Long idOnServer = null;

	/**
	 * A fresh random UUID is made per instance, including ones later filled from the database,
	 * where ORMLite then overwrites it.
	 */
	@DatabaseField(canBeNull = false, columnName = UUID_COLUMN, dataType = DataType.STRING, uniqueIndex = true)
	protected String uuid = UUID.randomUUID().toString();



	public Integer getIdOnTablet() {
		return idOnTablet;
	}

	public void setIdOnTablet(Integer idOnTablet) {
		this.idOnTablet = idOnTablet;
	}

	public Long getIdOnServer() {
		return idOnServer;
	}

	public void setIdOnServer(Long idOnServer) {
		this.idOnServer = idOnServer;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Builds the uuid of an entity shared between tablets from the objects it depends on; by
	 * default a random one, like the uuid of any entity.
	 */
	protected String createUUIDShared(Object... args) {
		return UUID.randomUUID().toString();
	}
	/**
	 * Same class compares tablet ids; an object without id is equal only to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj.getClass() == this.getClass() && this.getIdOnTablet() != null) {
			AbstractDataEntity abstractData = (AbstractDataEntity) obj;
			return this.getIdOnTablet().equals(abstractData.getIdOnTablet());
		}
		// Different class, null or no id falls back to reference equality.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return idOnTablet != null ? idOnTablet.hashCode() : super.hashCode();
	}

}
