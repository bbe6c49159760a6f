/*
 * Carries a control state's id and label. create builds a new entity with the bean's id and then
 * lets update copy the label onto it.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.ControlState;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public class ControlStateBean extends AbstractBean<ControlState> {

	private Integer id;
	private String label;
	
	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final ControlState o){
		this.id = o.getId();
		this.label = o.getLabel();
	}
	
	@Override
	public ControlState create() throws PlatformException {
		ControlState r = new ControlState();
		r.setId(id);
		return update(r);
	}

	/**
	 * Only the label is written, so an existing entity keeps its id; only create sets the id.
	 */
	@Override
	public ControlState update(final ControlState t) throws PlatformException {
		t.setLabel(label);
		return t;
	}
	
	/*------------------ACCESSORS------------------*/
	
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(final Integer id) {
		this.id = id;
	}
	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
	/**
	 * @param label the label to set
	 */
	public void setLabel(final String label) {
		this.label = label;
	}
	
	/**
	 * Beans are equal when their ids are equal, and labels are ignored. Two beans with id 3 and
	 * labels A and B are equal, and two with null ids are also equal. hashCode matches this by
	 * returning 0 for a null id.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ControlStateBean that = (ControlStateBean) o;
		return id != null ? id.equals(that.id) : that.id == null;
	}
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
	
	
}
