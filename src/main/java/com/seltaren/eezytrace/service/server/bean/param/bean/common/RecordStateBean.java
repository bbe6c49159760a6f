/*
 * Holds a record state's id and label. create makes a new RecordState, gives it the bean's id and
 * passes it to update, which sets the label.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.RecordState;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public class RecordStateBean extends AbstractBean<RecordState> {

	private Integer id;
	private String label;

	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final RecordState o){
		this.id = o.getId();
		this.label = o.getLabel();
	}

	@Override
	public RecordState create() throws PlatformException {
		RecordState r = new RecordState();
		r.setId(id);
		return update(r);
	}

	/**
	 * update touches only the label and leaves the id of the entity it is given unchanged.
	 */
	@Override
	public RecordState update(final RecordState t) throws PlatformException {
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
	 * Equality rests on the id alone, so the label plays no part. A null id equals only another
	 * null id, and hashCode returns 0 for it so equal beans share a hash.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RecordStateBean that = (RecordStateBean) o;
		return id != null ? id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}


}
