/*
 * Carries an InstanceLocation as site and section ids. fill reads these ids from the entity, and
 * update resolves them back through SiteDAO and SectionDAO. A null id leaves the target's current
 * site or section unchanged.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.instance.InstanceLocation;

public class InterTabletInstanceLocationBean extends AbstractDataBean<InstanceLocation> {

	/**
	 * These fields hold ids, not entities, and each stays null when the source location had none.
	 */
	private Long site;
	private Long section;
	
	public InterTabletInstanceLocationBean() {
		
	}
	
	public InterTabletInstanceLocationBean(InstanceLocation instanceLocation) throws PlatformException {
		super(instanceLocation);
	}

	@Override
	public void fill(InstanceLocation object)
			throws PlatformException
	{
		super.fill(object);
		
		if(object.getSite() != null )
			this.site = object.getSite().getId();
		
		if(object.getSection() != null )
			this.section = object.getSection().getId();
	}

	@Override
	public InstanceLocation update(InstanceLocation object)
			throws PlatformException
	{
		object = super.update(object);
		
		if(this.site != null )
			object.setSite(SiteDAO.getInstance().findById(site));
		
		if(this.section != null )
			object.setSection(SectionDAO.getInstance().findById(section));
		
		return object;
	}

	@Override
	protected InstanceLocation newInstance()
			throws PlatformException
	{
		return new InstanceLocation();
	}

	public Long getSite()
	{
		return site;
	}

	public void setSite(Long site)
	{
		this.site = site;
	}

	public Long getSection()
	{
		return section;
	}

	public void setSection(Long section)
	{
		this.section = section;
	}
}
