/*
 * Keeps a zone type's id and label. create makes a new TypeZone with the bean's id, and update
 * copies the label onto the entity it receives.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.common;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;

public class TypeZoneBean extends AbstractBean<TypeZone> {

	private Integer id;
	private String label;

	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final TypeZone o){
		this.id = o.getId();
		this.label = o.getLabel();
	}

	@Override
	public TypeZone create() throws PlatformException {
		TypeZone r = new TypeZone();
		r.setId(id);
		return update(r);
	}

	/**
	 * update leaves the id alone and returns the same entity it was given.
	 */
	@Override
	public TypeZone update(final TypeZone t) throws PlatformException {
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
	 * Equality and hash use the id only. Beans with the same id match whatever their labels, null
	 * ids match each other, and a null id hashes to 0.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TypeZoneBean that = (TypeZoneBean) o;
		return id != null ? id.equals(that.id) : that.id == null;
	}
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}


}
