package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Relation many to many between Permission and Employee.
 */
@DatabaseTable(tableName = "core_employee_permission")
public class EmployeePermission extends BaseActivatedBean {

	/** The Constant EMPLOYEE_ID_COLUMN. */
	public static final String EMPLOYEE_ID_COLUMN = "employee_id"; //$NON-NLS-1$

	/** The Constant PERMISSION_ID_COLUMN. */
	public static final String PERMISSION_ID_COLUMN = "permission_id"; //$NON-NLS-1$

	/** The employee. */
	@DatabaseField(columnName = EMPLOYEE_ID_COLUMN, foreign = true)
	private Employee employee;

	/** The permission. */
	@DatabaseField(columnName = PERMISSION_ID_COLUMN, foreign = true)
	private Permission permission;

	/**
	 * Instantiates a new employee permission.
	 */
	private EmployeePermission() {
		// Private no-argument constructor, kept for the ORM to build instances when reading rows.
		super();
	}

	/**
	 * Instantiates a new employee permission.
	 * 
	 * @param employee the employee
	 * @param perm the perm
	 */
	public EmployeePermission(final Employee employee, final Permission perm) {
		// Either side may be null here; the foreign columns have no non-null constraint.
		this();
		this.employee = employee;
		this.permission = perm;
	}

	/**
	 * Gets the permission.
	 * 
	 * @return the permission
	 */
	public Permission getPermission() {
		return permission;
	}

	/**
	 * Gets the employee.
	 * 
	 * @return the employee
	 */
	public Employee getEmployee() {
		return employee;
	}

	/**
	 * Sets the permission.
	 * 
	 * @param permission the new permission
	 */
	public void setPermission(Permission permission) {
		this.permission = permission;
	}

	/**
	 * Sets the employee.
	 * 
	 * @param employee the new employee
	 */
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

}
