/*
 * Copies a Permission between the server's form and the local table. fill reads id, name, code and
 * active from a model. create starts a fresh Permission carrying the received id and hands it to
 * update, which writes the other three fields.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Permission;

/**
 * A permission as the server sends it.
 */
public class PermissionServerBean extends AbstractServerBean<Permission> {

	private Long id;
	private String name;
	private String code;
	private boolean active;

	public PermissionServerBean() {
		super();
	}

	public PermissionServerBean(Permission model) throws PlatformException {
		super(model);
	}

	@Override
	public void fill(Permission model) {
		id = model.getId();
		name = model.getName();
		code = model.getCode();
		active = model.isActive();
	}

	@Override
	public Permission create() {
		Permission model = new Permission();
		model.setId(id);
		return update(model);
	}

	@Override
	public Permission update(Permission model) {
		// The id is left alone here, so updating an existing row never moves it to another key; an
		// active value of false received from the server turns the permission off locally.
		model.setName(name);
		model.setCode(code);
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
