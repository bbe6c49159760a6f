/*
 * Represents a user's assignment to a section as two entity ids, which fill reads out of a
 * UserSection. The audited base class handles creating and updating, starting from the blank
 * entity that newInstance returns.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.UserSection;

public class UserSectionParamBean extends AbstractAuditedUpdateParamBean<UserSection> {

	private Long user;
	private Long section;
	
    public UserSectionParamBean(){
	}

	@Override
	public void fill(UserSection obj) {
		super.fill(obj);

		// The section and the user must both be present, because their ids are read without null
		// checks.
		this.section = obj.getSection().getId();
		this.user = obj.getUser().getId();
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
