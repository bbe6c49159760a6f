/*
 * Carries a role-permission link as plain ids plus an active flag, and converts between that form
 * and the RolePermission model. fill flattens a model into the fields, create resolves the role
 * and permission ids through their DAOs to build a new model, and update copies only the active
 * flag onto an existing one. A role or permission that is not found ends create with
 * IllegalArgumentException, while a DatabaseException from a lookup is logged and rethrown as
 * IllegalStateException.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.PermissionDAO;
import com.seltaren.eezyandroidlib.database.dao.RoleDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Permission;
import com.seltaren.eezyandroidlib.models.Role;
import com.seltaren.eezyandroidlib.models.RolePermission;

public class RolePermissionServerBean extends AbstractServerBean<RolePermission> {

	private Long id;
	private Long role;
	private Long permission;
	private boolean active;

	public RolePermissionServerBean() {
		super();
	}

	public RolePermissionServerBean(RolePermission model)
			throws PlatformException {
		super(model);
	}

	/**
	 * The model's role and permission must be non-null, since their ids are read directly.
	 */
	@Override
	public void fill(RolePermission model) {
		id = model.getId();
		role = model.getRole().getId();
		permission = model.getPermission().getId();
		active = model.isActive();
	}

	@Override
	public RolePermission create() {
		Role r = null;
		Permission p = null;
		try {
			// The role is checked before the permission, so when both ids are missing the error
			// names the role.
			r = RoleDAO.getInstance().findById(role);
			if (r == null) {
				throw new IllegalArgumentException(
						"Role with id " + role
								+ " does not exists or has been deleted.");
			}
			p = PermissionDAO.getInstance().findById(permission);
			if (p == null) {
				throw new IllegalArgumentException(
						"Permission with id " + permission
								+ " does not exists or has been deleted.");
			}
		} catch (DatabaseException e) {
			mLogger.error("Error in search bean.", e);
			throw new IllegalStateException("Error in search bean.", e);
		}
		// The id is set after construction, so a null id in the bean leaves the new model without
		// one.
		RolePermission model = new RolePermission(r, p);
		model.setActive(active);
		model.setId(id);
		return model;
	}

	/**
	 * Role, permission and id stay as they are on the given model; only the active flag changes.
	 */
	@Override
	public RolePermission update(RolePermission model) {
		model.setActive(active);
		return model;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRole() {
		return role;
	}

	public void setRole(Long role) {
		this.role = role;
	}

	public Long getPermission() {
		return permission;
	}

	public void setPermission(Long permission) {
		this.permission = permission;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
