package com.seltaren.eezytrace.beans.viewbeans.data;

import com.seltaren.eezytrace.beans.viewbeans.AbstractViewBean;
import com.seltaren.eezytrace.models.AbstractDataEntity;

import java.util.UUID;

/**
 * Abstract class for ViewBeans of DataModels.
 */
public abstract class AbstractViewDataBean<T extends AbstractDataEntity> extends AbstractViewBean<T> {

	protected Integer idOnTablet;
	protected String uuid;

	public AbstractViewDataBean() {
		// Only the no-argument constructor assigns a fresh UUID, so a bean built from an entity
		// takes its uuid from fill instead.
		this.uuid = UUID.randomUUID().toString();
	}

	public AbstractViewDataBean(T bean) {
		super(bean);
	}

	/**
	 * @return a new DataModel carrying this bean's UUID and data.
	 * @see #update(AbstractDataEntity)
	 */
	@Override
	public T create() {
		T object = newInstance();

		// A null uuid leaves whatever uuid the new instance starts with.
		if (uuid != null) {
			object.setUuid(uuid);
		}

		return update(object);
	}

	/**
	 * Alimentate a DataModel with client-side data.
	 *
	 * @param bean DataModel.
	 * @return updated DataModel.
	 */
	@Override
	public T update(T bean) {
		// Null is copied over as well, so update always overwrites the entity's idOnTablet.
		bean.setIdOnTablet(idOnTablet);
		return bean;
	}

	/**
	 * Alimentate ViewBeans with server-side data.
	 *
	 * @param bean DataModel.
	 * @see #update(AbstractDataEntity)
	 */
	@Override
	public void fill(T bean) {
		// Null values on the entity never clear existing values, so a generated UUID survives when
		// the entity has none.
		if (bean.getIdOnTablet() != null) {
			idOnTablet = bean.getIdOnTablet();
		}

		if (bean.getUuid() != null) {
			uuid = bean.getUuid();
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		AbstractViewDataBean that = (AbstractViewDataBean) o;
		// Identity rests only on the uuid, and two beans with null uuids count as equal.
		return uuid != null ? uuid.equals(that.uuid) : that.uuid == null;
	}

	@Override
	public int hashCode() {
		return uuid != null ? uuid.hashCode() : 0;
	}

	public Integer getIdOnTablet() {
		return idOnTablet;
	}

	public String getUuid() {
		return uuid;
	}
}
