/*
 * Holds a site type's id and label and, unlike the audited beans beside it, extends the plain
 * update base. fill reads both fields. create builds a new SiteType, gives it the bean's id and
 * passes it through update, which sets only the label. delete returns null without touching the
 * entity.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.SiteType;

public class SiteTypeParamBean extends AbstractUpdateParamBean<SiteType> {

	private Integer id;
	private String label;
	
    public SiteTypeParamBean(){
    }

    @Override
    public void fill(SiteType obj){
    	this.id = obj.getId();
    	this.label = obj.getLabel();
    }

	@Override
	protected SiteType newInstance() throws PlatformException {
		return new SiteType();
	}

	@Override
	public SiteType create() throws PlatformException {
		SiteType obj = this.newInstance();
		obj.setId(this.id);
		return this.update(obj);
	}

	@Override
	public SiteType update(SiteType obj) throws PlatformException {
		obj.setLabel(this.label);
		return obj;
	}

	@Override
	public SiteType delete(SiteType obj) {
		return null;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
