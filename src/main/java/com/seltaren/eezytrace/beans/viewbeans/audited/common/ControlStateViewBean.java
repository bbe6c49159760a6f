/*
 * Wraps a ControlState for the view by keeping only its id: fill stores the entity's id as a Long,
 * update writes it back as an Integer, and create runs update on a fresh instance from
 * newInstance. Equality and hash code depend on that id alone.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited.common;

import com.seltaren.eezytrace.beans.viewbeans.AbstractViewBean;
import com.seltaren.eezytrace.models.common.ControlState;

public class ControlStateViewBean extends AbstractViewBean<ControlState> {

	protected Long id;

	public ControlStateViewBean(ControlState controlState) {
		super(controlState);
	}

	@Override
	public void fill(ControlState bean) {
		id = new Long(bean.getId());
	}

	@Override
	public ControlState create() {
		return update(newInstance());
	}

	@Override
	public ControlState update(final ControlState bean) {
		// id must be set before update or create is called, otherwise intValue throws
		// NullPointerException.
		bean.setId(Integer.valueOf(id.intValue()));
		return bean;
	}

	@Override
	protected ControlState newInstance() {
		return new ControlState();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;

		ControlStateViewBean that = (ControlStateViewBean) obj;

		return id != null ? id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	public Long getId() {
		return id;
	}

}
