/*
 * Represents a user's membership in a section by the two ids. fill copies the section and user ids
 * out of the linked entities after the base class copy. update looks them up through the user and
 * section DAOs and sets them on the entity the base update returns.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.models.core.UserSection;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class UserSectionBean  extends AbstractAuditedBean<UserSection> {
	
	
	private Long user;
	private Long section;
	

	/**
	 * Only calls the base constructor, so both ids start null until fill or the setters run.
	 */
	public UserSectionBean() {
		super();
	}


	@Override
	public void fill(UserSection userSection) throws PlatformException {
		super.fill(userSection);
		// A UserSection lacking its section or user makes getId throw, so both must be set before
		// fill.
		this.section = userSection.getSection().getId();
		this.user = userSection.getUser().getId();
	}


	@Override
	public UserSection update(UserSection userSection) throws PlatformException {
		userSection = super.update(userSection);
		// Both links are replaced on every update from the stored ids, regardless of what the
		// entity held before.
		userSection.setUser(UserDAO.getInstance().findById(this.user));
		userSection.setSection(SectionDAO.getInstance().findById(this.section));
		return userSection;
	}


	@Override
	protected UserSection newInstance() throws PlatformException {
		return new UserSection();
	}


	public Long getSection() {
		return section;
	}


	public void setSection(Long section) {
		this.section = section;
	}


	public Long getUser() {
		return user;
	}


	public void setUser(Long user) {
		this.user = user;
	}
	
	  
	    
}
