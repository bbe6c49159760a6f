/*
 * Moves a type anomaly reason's id and label between entity and bean. create starts a new entity
 * with the bean's id and hands it to update, which copies the label.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public class TypeAnomalyReasonBean extends AbstractBean<TypeAnomalyReason> {

	private Integer id;
	private String label;

	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final TypeAnomalyReason o){
		this.id = o.getId();
		this.label = o.getLabel();
	}

	@Override
	public TypeAnomalyReason create() throws PlatformException {
		TypeAnomalyReason r = new TypeAnomalyReason();
		r.setId(id);
		return update(r);
	}

	/**
	 * Only the label changes here; the id stays whatever the given entity already had.
	 */
	@Override
	public TypeAnomalyReason update(final TypeAnomalyReason t) throws PlatformException {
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
	 * Two beans compare equal when both ids are equal or both are null, whatever their labels.
	 * hashCode follows the same id and uses 0 for null.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TypeAnomalyReasonBean that = (TypeAnomalyReasonBean) o;
		return id != null ? id.equals(that.id) : that.id == null;
	}
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}


}
