/*
 * Copies a Role between the server's form and the local table. fill reads a model, and create sets
 * the id on a new Role and delegates to update for name, code and active.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Role;

/**
 * A role as the server sends it.
 */
public class RoleServerBean extends AbstractServerBean<Role> {

	private Long id;
	private String name;
	private String code;
	private boolean active;

	public RoleServerBean() {
		super();
	}

	public RoleServerBean(Role model) throws PlatformException {
		super(model);
	}

	@Override
	public void fill(Role model) {
		id = model.getId();
		name = model.getName();
		code = model.getCode();
		active = model.isActive();
	}

	@Override
	public Role create() {
		Role model = new Role();
		model.setId(id);
		return update(model);
	}

	@Override
	public Role update(Role model) {
		model.setName(name);
		model.setCode(code);
		// Copying active lets the server turn a role off, which drops it from RoleDAO's employee
		// query.
		model.setActive(active);
		return model;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
