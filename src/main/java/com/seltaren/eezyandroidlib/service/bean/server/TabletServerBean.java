/*
 * Holds a tablet's serial number, revision, active flag and site id, and maps them to and from the
 * Tablet model. fill reads a model into the fields; create builds a new Tablet from them and
 * resolves the site through SiteDAO; update writes serial number, revision and active flag onto an
 * existing model. An unknown site id ends create with IllegalArgumentException; a
 * DatabaseException during the lookup is logged and rethrown as IllegalStateException.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.SiteDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Site;
import com.seltaren.eezyandroidlib.models.Tablet;

public class TabletServerBean extends AbstractServerBean<Tablet> {
	private Long id;
	private Long currentRevision;
	private boolean active;
	private Long site;
	private String serialNumber;

	public TabletServerBean() {
		super();
	}

	public TabletServerBean(Tablet model) throws PlatformException {
		super(model);
	}

	/**
	 * The model's site must be non-null because its id is read directly.
	 */
	@Override
	public void fill(Tablet model) {
		id = model.getId();
		serialNumber = model.getSerialNumber();
		currentRevision = model.getCurrentRevision();
		active = model.isActive();
		site = model.getSite().getId();
	}

	@Override
	public Tablet create() {
		Tablet model = new Tablet();
		model.setId(id);
		model.setSerialNumber(serialNumber);
		model.setCurrentRevision(currentRevision);
		model.setActive(active);
		// The lookup runs after the plain fields are set; if it throws, the half-built model is
		// dropped because the exception leaves the method.
		try {
			Site s = SiteDAO.getInstance().findById(site);
			if (s == null) {
				throw new IllegalArgumentException(
						"Site with id " + site
								+ " does not exists or has been deleted.");
			}
			model.setSite(s);
		} catch (DatabaseException e) {
			mLogger.error("Error in search bean.", e);
			throw new IllegalStateException("Error in search bean.", e);
		}
		return model;
	}

	/**
	 * The site link and id are kept from the given model, so a changed site id in the bean has no
	 * effect here.
	 */
	@Override
	public Tablet update(Tablet model) {
		model.setSerialNumber(serialNumber);
		model.setCurrentRevision(currentRevision);
		model.setActive(active);
		return model;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCurrentRevision() {
		return currentRevision;
	}

	public void setCurrentRevision(Long currentRevision) {
		this.currentRevision = currentRevision;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

}
