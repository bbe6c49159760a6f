/*
 * Represents the assignment of a right to a user by the user id and the right id. fill takes both
 * ids from the linked entities after the base copy. update resolves them through the right and
 * user DAOs onto the entity the base update returns.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.models.core.UserRight;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class UserRightBean extends AbstractAuditedBean<UserRight> {

	private Long user;
	private Long right;

	
	@Override
	public void fill(UserRight userRight) throws PlatformException {
		super.fill(userRight);
		// Both links are read without null checks, so the assignment must have a user and a right.
		this.user = userRight.getUser().getId();
		this.right = userRight.getRight().getId();
	}


	@Override
	public UserRight update(UserRight userRight) throws PlatformException {
		userRight = super.update(userRight);
		// Each id is looked up again on every update, so the stored ids decide which entities are
		// set, even if the entity already held others.
		userRight.setRight(RightDAO.getInstance().findById(this.right));
		userRight.setUser(UserDAO.getInstance().findById(this.user));
		return userRight;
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
