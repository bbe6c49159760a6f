/*
 * Copies a password hash between the server's form and a local PasswordInfo. fill reads the id and
 * hash from a model, and create makes a new model with the received id before update writes the
 * hash.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.PasswordInfo;

/**
 * The password of an employee as the server sends it (its hash).
 */
public class PasswordInfoServerBean extends AbstractServerBean<PasswordInfo> {

	private Long id;
	private String hash;

	public PasswordInfoServerBean() {
		super();
	}

	public PasswordInfoServerBean(PasswordInfo model) throws PlatformException {
		super(model);
	}

	@Override
	public void fill(PasswordInfo model) {
		id = model.getId();
		hash = model.getHash();
	}

	@Override
	public PasswordInfo create() {
		PasswordInfo model = new PasswordInfo();
		model.setId(id);
		return update(model);
	}

	@Override
	public PasswordInfo update(PasswordInfo model) {
		// Only the hash is copied; the target model keeps its own id.
		model.setHash(hash);
		return model;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
