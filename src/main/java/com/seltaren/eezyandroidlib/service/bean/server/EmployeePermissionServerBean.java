/*
 * Maps an employee-permission link between its local entity and a server form that carries only
 * ids: fill() extracts the employee and permission ids, create() resolves them through the DAOs
 * into a new entity, and update() copies just the active flag.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.database.dao.PermissionDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.EmployeePermission;
import com.seltaren.eezyandroidlib.models.Permission;

public class EmployeePermissionServerBean extends AbstractServerBean<EmployeePermission> {

	private Long id;
	/**
	 * Ids of the linked employee and permission, not the entities; create() resolves them.
	 */
	private Long employee;
	private Long permission;
	private boolean active;

	public EmployeePermissionServerBean() {
		super();
	}

	public EmployeePermissionServerBean(EmployeePermission entity)
			throws PlatformException {
		super(entity);
	}

	@Override
	public void fill(EmployeePermission bean) {
		this.id = bean.getId();
		// Assumes the entity has both links set; a null employee or permission throws
		// NullPointerException here.
		this.employee = bean.getEmployee().getId();
		this.permission = bean.getPermission().getId();
		this.active = bean.isActive();
	}

	@Override
	public EmployeePermission create() {
		Employee employeeEntity = null;
		Permission permissionEntity = null;
		try {
			// The permission is looked up before the employee, so when both are missing the error
			// names the permission.
			permissionEntity = PermissionDAO.getInstance().findById(permission);
			if(permissionEntity == null) {
				// This IllegalArgumentException is not a DatabaseException, so it passes the catch
				// below unchanged.
				throw new IllegalArgumentException("Permission with id " + permission
						+ " does not exists or has been deleted.");
			}

			// Search Employee
			employeeEntity = EmployeeDAO.getInstance().findById(employee);
			if(employeeEntity == null) {
				throw new IllegalArgumentException("Employee with id " + employee
						+ " does not exists or has been deleted.");
			}
		} catch (DatabaseException e) {
			// A DatabaseException is logged and rethrown unchecked, so no entity is built from a
			// failed lookup.
			mLogger.error("Error in search bean.", e);
			throw new IllegalStateException("Error in search bean.", e);
		}

		EmployeePermission bean = new EmployeePermission(employeeEntity, permissionEntity);
		bean.setActive(active);
		// The id is set after construction so the new entity carries the server's id.
		bean.setId(id);

		return bean;
	}

	@Override
	public EmployeePermission update(EmployeePermission entity) {
		// Only active is applied; the entity's id, employee and permission stay as they are even
		// if this bean's ids differ.
		entity.setActive(active);
		return entity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getEmployee() {
		return employee;
	}

	public void setEmployee(Long employee) {
		this.employee = employee;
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
