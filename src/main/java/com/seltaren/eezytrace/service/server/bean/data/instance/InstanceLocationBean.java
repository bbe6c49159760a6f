/*
 * Carries an InstanceLocation as two local ids, its site and section. fill reads them with getId,
 * and update looks them up again with findById on the object the base update returns.
 * InstanceEventBean creates one of these per location of an event and matches them to the entity's
 * locations by UUID.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.instance.InstanceLocation;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class InstanceLocationBean extends AbstractDataBean<InstanceLocation> {

	private Long site;
	
	private Long section;
	
	public InstanceLocationBean() {
		super();
	}
	
	public InstanceLocationBean(InstanceLocation entity) throws PlatformException {
		super(entity);
	}
	
	@Override
	public void fill(InstanceLocation entity) throws PlatformException {
		super.fill(entity);
		
		// A missing site or section leaves the field null, and update then skips it, so the entity
		// keeps its current value.
		if(entity.getSite() != null) this.site = entity.getSite().getId();
		if(entity.getSection() != null) this.section = entity.getSection().getId();
	}
	
	@Override
	public InstanceLocation update(InstanceLocation entity) throws PlatformException {
		InstanceLocation object = super.update(entity);
		
		if(this.site != null) object.setSite(SiteDAO.getInstance().findById(this.site));
		if(this.section != null) object.setSection(SectionDAO.getInstance().findById(this.section));
		
		return object;
	}
	
	@Override
	protected InstanceLocation newInstance() throws PlatformException {
		return new InstanceLocation();
	}
	
	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}
}
