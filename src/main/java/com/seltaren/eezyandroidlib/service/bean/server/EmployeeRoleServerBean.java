/*
 * Converts an employee-role link between its local entity and an id-only server form: fill() reads
 * the ids and active flag, create() looks up both ids and builds a new EmployeeRole, and update()
 * changes only the active flag.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.database.dao.RoleDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.EmployeeRole;
import com.seltaren.eezyandroidlib.models.Role;

public class EmployeeRoleServerBean extends AbstractServerBean<EmployeeRole> {

	private Long id;
	/**
	 * Ids rather than entities; create() needs both to exist locally.
	 */
	private Long employee;
	private Long role;
	private boolean active;

	public EmployeeRoleServerBean() {
		super();
	}

	public EmployeeRoleServerBean(EmployeeRole entity)
			throws PlatformException {
		super(entity);
	}

	@Override
	public void fill(EmployeeRole bean) {
		this.id = bean.getId();
		// Both associations must be present on the entity, or this line throws
		// NullPointerException.
		this.employee = bean.getEmployee().getId();
		this.role = bean.getRole().getId();
		this.active = bean.isActive();
	}

	@Override
	public EmployeeRole create() {
		Role roleEntity = null;
		Employee employeeEntity = null;
		try {
			// The role is resolved first; a missing role stops create() before the employee is
			// queried.
			roleEntity = RoleDAO.getInstance().findById(role);
			if(roleEntity == null) {
				throw new IllegalArgumentException("Role with id " + role
						+ " does not exists or has been deleted.");
			}

			// Search Employee
			employeeEntity = EmployeeDAO.getInstance().findById(employee);
			if(employeeEntity == null) {
				// Thrown as IllegalArgumentException, which the DatabaseException handler does not
				// catch, so the caller receives it directly.
				throw new IllegalArgumentException("Employee with id " + employee
						+ " does not exists or has been deleted.");
			}
		} catch (DatabaseException e) {
			// A DatabaseException is logged and rethrown; no entity is built from partial lookups.
			mLogger.error("Error in search bean.", e);
			throw new IllegalStateException("Error in search bean.", e);
		}

		EmployeeRole bean = new EmployeeRole(employeeEntity, roleEntity);
		bean.setActive(active);
		bean.setId(id);

		return bean;
	}

	@Override
	public EmployeeRole update(EmployeeRole entity) {
		// The employee, role and id of the given entity are left unchanged.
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

	public Long getRole() {
		return role;
	}

	public void setRole(Long role) {
		this.role = role;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
