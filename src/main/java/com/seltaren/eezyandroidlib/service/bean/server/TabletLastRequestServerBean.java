/*
 * Holds one tablet's last-request record, a service name, a date and the tablet's id, and maps it
 * to and from the TabletLastRequest model. fill copies those values out of a model; create builds
 * a new model and resolves the tablet id through TabletDAO; update rewrites only the service name
 * and date. A missing tablet ends create with IllegalArgumentException; a DatabaseException is
 * logged and rethrown as IllegalStateException.
 */
package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.TabletDAO;
import com.seltaren.eezyandroidlib.enumeration.ServiceTabletLastRequest;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.models.TabletLastRequest;

import java.util.Date;

public class TabletLastRequestServerBean extends AbstractServerBean<TabletLastRequest> {

	private Long id;
	private ServiceTabletLastRequest serviceName;
	private Date lastRequestDate;
	private Long tablet;

	public TabletLastRequestServerBean() {
		super();
	}

	public TabletLastRequestServerBean(TabletLastRequest model)
			throws PlatformException {
		super(model);
	}

	/**
	 * Reads the id of the model's tablet, so the tablet must be set.
	 */
	@Override
	public void fill(TabletLastRequest model) {
		id = model.getId();
		serviceName = model.getServiceName();
		lastRequestDate = model.getLastRequestDate();
		tablet = model.getTablet().getId();
	}

	@Override
	public TabletLastRequest create() {
		TabletLastRequest model = new TabletLastRequest();
		model.setId(id);
		model.setServiceName(serviceName);
		model.setLastRequestDate(lastRequestDate);
		// Id, service name and date are set before the lookup, but the model is returned only
		// after a tablet is found, so a failed lookup never hands back a model without one.
		try {
			Tablet t = TabletDAO.getInstance().findById(tablet);
			if (t == null) {
				throw new IllegalArgumentException(
						"Tablet with id " + tablet
								+ " does not exists or has been deleted.");
			}
			model.setTablet(t);
		} catch (DatabaseException e) {
			mLogger.error("Error in search bean.", e);
			throw new IllegalStateException("Error in search bean.", e);
		}

		return model;
	}

	/**
	 * The tablet link and id stay as they are on the given model, so a changed tablet id in the
	 * bean has no effect here.
	 */
	@Override
	public TabletLastRequest update(TabletLastRequest model) {
		model.setServiceName(serviceName);
		model.setLastRequestDate(lastRequestDate);
		return model;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ServiceTabletLastRequest getServiceName() {
		return serviceName;
	}

	public void setServiceName(ServiceTabletLastRequest serviceName) {
		this.serviceName = serviceName;
	}

	public Date getLastRequestDate() {
		return lastRequestDate;
	}

	public void setLastRequestDate(Date lastRequestDate) {
		this.lastRequestDate = lastRequestDate;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

}
