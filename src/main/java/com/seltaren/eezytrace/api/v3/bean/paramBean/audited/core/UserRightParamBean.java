/*
 * Represents the grant of a right to a user as two entity ids, which fill reads out of a
 * UserRight. Creating and updating are left to the audited base class, which works from the empty
 * entity that newInstance returns.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.UserRight;

public class UserRightParamBean extends AbstractAuditedUpdateParamBean<UserRight> {

	private Long user;
	private Long right;
	
    public UserRightParamBean(){
	}

	@Override
	public void fill(UserRight obj) {
		super.fill(obj);

		// The user and the right must both be set on the entity, because their ids are read
		// without null checks.
		this.user = obj.getUser().getId();
		this.right = obj.getRight().getId();
	}

	@Override
	protected UserRight newInstance() throws PlatformException {
		return new UserRight();
	}

	public Long getUser() {
		return user;
	}

	public void setUser(Long user) {
		this.user = user;
	}

	public Long getRight() {
		return right;
	}

	public void setRight(Long right) {
		this.right = right;
	}

}
