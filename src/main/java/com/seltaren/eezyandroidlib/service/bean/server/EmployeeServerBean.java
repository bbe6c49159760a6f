/*
 * Maps an employee between the local entity and its server form, where password info is held as an
 * id. create() builds a new Employee with the bean's id and hands it to update(), which copies the
 * names and flags and then resolves, keeps or removes the linked PasswordInfo record.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.PasswordInfoDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.PasswordInfo;

public class EmployeeServerBean extends AbstractServerBean<Employee> {

	private Long id;
	private String firstName;
	private String lastName;
	private boolean active;
	/**
	 * Id of the linked PasswordInfo; null means the employee should have none, and update() then
	 * deletes any existing one.
	 */
	private Long passwordInfo;
	private boolean accessTablet;

	public EmployeeServerBean() {
		super();
	}

	public EmployeeServerBean(Employee entity)
			throws PlatformException {
		super(entity);
	}

	@Override
	public void fill(Employee bean) {
		this.id = bean.getId();
		this.firstName = bean.getFirstName();
		this.lastName = bean.getLastName();
		this.active = bean.isActive();
		this.accessTablet = bean.isAccessTablet();

		// The field is assigned only when the entity has password info; otherwise it keeps its
		// current value, which is null for a freshly built bean.
		if(bean.getPasswordInfo() != null) {
			this.passwordInfo = bean.getPasswordInfo().getId();
		}
	}

	@Override
	public Employee create() {
		Employee bean = new Employee();
		bean.setId(id);

		// Routing through update() keeps one field mapping for both the create and update paths.
		return update(bean);
	}

	@Override
	public Employee update(Employee entity) {
		entity.setFirstName(firstName);
		entity.setLastName(lastName);
		entity.setActive(active);
		entity.setAccessTablet(accessTablet);

		// A non-null id must resolve to an existing record, else IllegalArgumentException; a lookup
		// failure is logged and rethrown.
		if(passwordInfo != null) {
			try {
				// Search PasswordInfo
				PasswordInfo passwordInfoEntity = PasswordInfoDAO.getInstance().findById(passwordInfo);
				if(passwordInfoEntity == null) {
					throw new IllegalArgumentException("Password with id " + passwordInfo
							+ " does not exists or has been deleted.");
				}
				entity.setPasswordInfo(passwordInfoEntity);
			} catch (DatabaseException e) {
				mLogger.error("Error in search bean.", e);
				throw new IllegalStateException("Error in search bean.", e);
			}
		} else {
			// Null id on the server side: the entity's existing PasswordInfo record is deleted and
			// detached.
			if(entity.getPasswordInfo() != null) {
				try {
					// Deleted while still referenced, then cleared, so the entity no longer points
					// at the removed row.
					PasswordInfoDAO.getInstance().delete(entity.getPasswordInfo());
					entity.setPasswordInfo(null);
				} catch (DatabaseException e) {
					// A failed delete is only logged: the entity keeps its PasswordInfo and
					// update() still returns normally.
					mLogger.error("Error in delete bean.", e);
				}
			}
		}

		return entity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Long getPasswordInfo() {
		return passwordInfo;
	}

	public void setPasswordInfo(Long passwordInfo) {
		this.passwordInfo = passwordInfo;
	}

	public boolean isAccessTablet() {
		return accessTablet;
	}

	public void setAccessTablet(boolean accessTablet) {
		this.accessTablet = accessTablet;
	}

}
