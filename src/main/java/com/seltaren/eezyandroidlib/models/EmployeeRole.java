package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Stockage de la relation many to many entre le role et l'employer.
 */
@DatabaseTable(tableName = "core_employee_role")
public class EmployeeRole extends BaseActivatedBean {

	/** The Constant EMPLOYEE_ID_COLUMN. */
	public static final String EMPLOYEE_ID_COLUMN = "employee_id"; //$NON-NLS-1$

	/** The Constant ROLE_ID_COLUMN. */
	public static final String ROLE_ID_COLUMN = "role_id"; //$NON-NLS-1$

	/** The Employee. */
	@DatabaseField(columnName = EMPLOYEE_ID_COLUMN, foreign = true)
	private Employee employee;

	/** The Role. */
	@DatabaseField(columnName = ROLE_ID_COLUMN, foreign = true)
	private Role     role;


	/**
	 * Instantiates a new employee role.
	 */
	private EmployeeRole() {
		// Private no-argument constructor, kept for the ORM to build instances when reading rows.
		super();
	}

	/**
	 * Instantiates a new employee role.
	 * 
	 * @param employee the employee
	 * @param role the role
	 */
	public EmployeeRole(final Employee employee, final Role role) {
		// No setters exist, so the employee and role can only be set here or by the ORM when
		// reading rows.
		this();
		this.employee = employee;
		this.role = role;
	}

	/**
	 * Gets the role.
	 * 
	 * @return the role
	 */
	public Role getRole() {
		return role;
	}

	/**
	 * Gets the employee.
	 * 
	 * @return the employee
	 */
	public Employee getEmployee() {
		return employee;
	}

}
