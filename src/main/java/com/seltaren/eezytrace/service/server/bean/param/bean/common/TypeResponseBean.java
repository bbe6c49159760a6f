/*
 * Holds a type response's id and label for transfer. create builds a TypeResponse with the bean's
 * id, then update adds the label.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.TypeResponse;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public class TypeResponseBean extends AbstractBean<TypeResponse> {

	private Integer id;
	private String label;

	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final TypeResponse o){
		this.id = o.getId();
		this.label = o.getLabel();
	}

	@Override
	public TypeResponse create() throws PlatformException {
		// The id is set here before update because update itself never writes an id.
		TypeResponse r = new TypeResponse();
		r.setId(id);
		return update(r);
	}

	@Override
	public TypeResponse update(final TypeResponse t) throws PlatformException {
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
	 * Equal ids make equal beans even with different labels, for example id 5 with labels X and Y.
	 * Null ids equal each other, and hashCode gives 0 in that case.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TypeResponseBean that = (TypeResponseBean) o;
		return id != null ? id.equals(that.id) : that.id == null;
	}
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}


}
