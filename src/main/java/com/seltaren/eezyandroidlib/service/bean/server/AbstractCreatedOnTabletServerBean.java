package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.BaseSynchronizedDao;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.BaseCreatedOnTabletBean;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.UUID;

/**
 * Base for server beans of entities created on the tablet, identified by server id and a UUID kept
 * as a string.
 */
public abstract class AbstractCreatedOnTabletServerBean<T extends BaseCreatedOnTabletBean, D extends BaseSynchronizedDao>
		extends AbstractServerBean<T> {

	protected Long idOnServer;
	protected String uuid;

	/**
	 * Default Constructor. A service bean can also be constructed without an
	 * entity model. In this case, properties are filled manually.
	 */
	protected AbstractCreatedOnTabletServerBean() {
		// Nothing to do
	}

	/**
	 * Entity Constructor. A service bean Can be constructed with an entity
	 * model. That entity will be used to fill the service bean with its
	 * corresponding data (id, name, etc...).
	 * 
	 * @param bean
	 *            Entity model.
	 * @throws PlatformException
	 */
	protected AbstractCreatedOnTabletServerBean(T bean) throws PlatformException {
		super(bean);
		this.idOnServer = bean.getIdOnServer();

		// A null UUID on the entity leaves uuid null rather than failing.
		if(bean.getUuid() != null) {
			this.uuid = bean.getUuid().toString();
		}
	}

	@Override
	public void fill(T bean) throws PlatformException {
		this.idOnServer = bean.getIdOnServer();

		if(bean.getUuid() != null) {
			this.uuid = bean.getUuid().toString();
		}
	}

	@Override
	public T create() throws PlatformException {
		// Subclasses supply a fresh entity; only server id and UUID are set here.
		T bean = getEntity();
		bean.setIdOnServer(idOnServer);

		// A malformed uuid string makes UUID.fromString throw IllegalArgumentException.
		if(uuid != null) {
			bean.setUuid(UUID.fromString(uuid));
		}

		return bean;
	}

	@Override
	public T update(T bean) throws PlatformException {
		if (bean == null) {
			throw new IllegalArgumentException("Bean can't be null");
		}

		// Requires both UUIDs set; a null on either side throws before comparing.
		if (bean.getUuid().compareTo(UUID.fromString(uuid)) != 0) {
			throw new IllegalArgumentException("The id of bean '" + bean.getId()
					+ "' is not the same as the id of ServerBean " + uuid);
		}

        // Change ID on server
        bean.setIdOnServer(idOnServer);

		// Only the server id is copied before saving; other fields are left as they are on the
		// entity.
		getInstanceDao().saveSynchronized(bean);

		return bean;
	}

	@JsonIgnore
	protected abstract D getInstanceDao();

	@JsonIgnore
	protected abstract T getEntity() throws PlatformException;

	public Long getIdOnServer() {
		return idOnServer;
	}

	public String getUuid() {
		return uuid;
	}

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
