/*
 * Carries an InstanceLocation's site and section as local ids and applies them back onto an
 * entity. fill records each id only when the reference is set. update resolves each id with
 * findById and leaves a reference unchanged when its id is null.
 */
package com.seltaren.eezytrace.api.v3.bean.data.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.instance.InstanceLocation;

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
		// Base fields are copied before the two references.
		super.fill(entity);

		if(entity.getSite() != null) {
			this.setSite(entity.getSite().getId());
		}

		if(entity.getSection() != null) {
			this.setSection(entity.getSection().getId());
		}
	}

	@Override
	public InstanceLocation update(InstanceLocation entity) throws PlatformException {
		// The base update runs first and returns the entity that gets the resolved site and
		// section.
		entity = super.update(entity);

		if(this.site != null) {
			entity.setSite(SiteDAO.getInstance().findById(this.site));
		}

		if(this.section != null) {
			entity.setSection(SectionDAO.getInstance().findById(this.section));
		}

		return entity;
	}

	@Override
	protected InstanceLocation newInstance() throws PlatformException {
		// Factory hook that returns a new, empty InstanceLocation.
		return new InstanceLocation();
	}

	/**
	 * @return the site
	 */
	public Long getSite() {
		return site;
	}

	/**
	 * @param site the site to set
	 */
	public void setSite(Long site) {
		this.site = site;
	}

	/**
	 * @return the section
	 */
	public Long getSection() {
		return section;
	}

	/**
	 * @param section the section to set
	 */
	public void setSection(Long section) {
		this.section = section;
	}

}
