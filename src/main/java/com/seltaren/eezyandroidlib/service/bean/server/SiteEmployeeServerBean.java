/*
 * Carries a site-employee link as a site id, an employee id and an active flag, and converts
 * between that form and the SiteEmployee model. fill reads a model into the fields, create looks
 * up both ids through SiteDAO and EmployeeDAO to build a new model, and update writes back only
 * the active flag. A lookup that returns null stops create with IllegalArgumentException; a
 * DatabaseException is logged and rethrown as IllegalStateException.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.EmployeeDAO;
import com.seltaren.eezyandroidlib.database.dao.SiteDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Employee;
import com.seltaren.eezyandroidlib.models.Site;
import com.seltaren.eezyandroidlib.models.SiteEmployee;

public class SiteEmployeeServerBean extends AbstractServerBean<SiteEmployee> {

	private Long id;
	private Long site;
	private Long employee;
	private boolean active;

	public SiteEmployeeServerBean() {
		super();
	}

	public SiteEmployeeServerBean(SiteEmployee model) throws PlatformException {
		super(model);
	}

	/**
	 * Reads the ids of the linked site and employee, so both must be set on the model.
	 */
	@Override
	public void fill(SiteEmployee model) {
		id = model.getId();
		site = model.getSite().getId();
		employee = model.getEmployee().getId();
		active = model.isActive();
	}

	@Override
	public SiteEmployee create() {
		Site s = null;
		Employee e = null;
		try {
			// The IllegalArgumentException thrown below is not a DatabaseException, so it passes
			// through the catch unwrapped.
			s = SiteDAO.getInstance().findById(site);
			if (s == null) {
				throw new IllegalArgumentException(
						"Site with id " + site
								+ " does not exists or has been deleted.");
			}
			e = EmployeeDAO.getInstance().findById(employee);
			if (e == null) {
				throw new IllegalArgumentException(
						"Employee with id " + employee
								+ " does not exists or has been deleted.");
			}
		} catch (DatabaseException e1) {
			mLogger.error("Error in search bean.", e1);
			throw new IllegalStateException("Error in search bean.", e1);
		}
		SiteEmployee model = new SiteEmployee(s, e);
		model.setActive(active);
		model.setId(id);
		return model;
	}

	/**
	 * The site, employee and id of the given model are left unchanged.
	 */
	@Override
	public SiteEmployee update(SiteEmployee model) {
		model.setActive(active);
		return model;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getEmployee() {
		return employee;
	}

	public void setEmployee(Long employee) {
		this.employee = employee;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
