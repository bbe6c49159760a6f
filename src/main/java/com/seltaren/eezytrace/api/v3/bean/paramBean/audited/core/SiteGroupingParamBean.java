/*
 * Carries a site grouping's name, description and the ids of its client and parent grouping. fill
 * reads these from a SitesGrouping. update runs the audited base update on the given entity, then
 * sets the name and the description, and returns that same instance. newInstance returns the empty
 * entity.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.SitesGrouping;

public class SiteGroupingParamBean extends AbstractAuditedUpdateParamBean<SitesGrouping> {

	private String name;
	private String description;
	private Long client;
	private Long father;

    public SiteGroupingParamBean(){
    }

    @Override
    public void fill(SitesGrouping obj){
    	super.fill(obj);

    	this.name = obj.getName();
    	this.description = obj.getDescription();
    	// A client is required here. longValue turns its id into a primitive long, which is then
    	// boxed into the Long field.
    	this.client = obj.getClient().getId().longValue();
    	// The parent id is read only when a parent exists.
    	if (obj.getFather() != null) {
            this.father = obj.getFather().getId().longValue();
        }
    }

	@Override
	protected SitesGrouping newInstance() throws PlatformException {
		return new SitesGrouping();
	}

	@Override
	public SitesGrouping update(SitesGrouping obj) throws PlatformException {
		super.update(obj);
		obj.setName(this.name);
		obj.setDescription(this.description);
		return obj;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public Long getFather() {
		return father;
	}

	public void setFather(Long father) {
		this.father = father;
	}
}
