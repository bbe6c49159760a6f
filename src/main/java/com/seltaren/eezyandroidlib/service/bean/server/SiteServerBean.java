/*
 * Holds a site's editable fields plus its client as an id, and maps them to and from the Site
 * model. create only makes a new Site carrying the bean's id and hands it to update, so both paths
 * share the same copying and the same client lookup. update overwrites name, code, description,
 * active and sensitive, then replaces the model's client with the one found by ClientDAO. An
 * unknown client id gives IllegalArgumentException; a DatabaseException becomes
 * IllegalStateException after being logged.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.ClientDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Client;
import com.seltaren.eezyandroidlib.models.Site;

public class SiteServerBean extends AbstractServerBean<Site> {

	private Long id;
	private String name;
	private String code;
	private String description;
	private boolean active;
	private Long revision;
	private boolean sensitive;
	private Long client;

	public SiteServerBean() {
		super();
	}

	public SiteServerBean(Site model) throws PlatformException {
		super(model);
	}

	/**
	 * The model's client must be non-null because its id is read directly.
	 */
	@Override
	public void fill(Site model) {
		id = model.getId();
		name = model.getName();
		code = model.getCode();
		description = model.getDescription();
		active = model.isActive();
		sensitive = model.isSensitive();
		client = model.getClient().getId();
	}

	@Override
	public Site create() {
		Site model = new Site();
		model.setId(id);
		// Routing through update means a missing client also stops create, with the same
		// exceptions.
		return update(model);
	}

	@Override
	public Site update(Site model) {
		model.setActive(active);
		model.setCode(code);
		model.setDescription(description);
		model.setName(name);
		model.setSensitive(sensitive);
		// The plain fields are already written when this lookup runs, so if it throws, the model
		// that was passed in is left with those new values but its old client.
		Client c = null;
		try {
			c = ClientDAO.getInstance().findById(client);
			if (c == null) {
				throw new IllegalArgumentException(
						"client with id " + client
								+ " does not exists or has been deleted.");
			}
		} catch (DatabaseException e) {
			mLogger.error("Error in search bean.", e);
			throw new IllegalStateException("Error in search bean.", e);
		}
		model.setClient(c);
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Long getRevision() {
		return revision;
	}

	public void setRevision(Long revision) {
		this.revision = revision;
	}

	public boolean isSensitive() {
		return sensitive;
	}

	public void setSensitive(boolean sensitive) {
		this.sensitive = sensitive;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

}
