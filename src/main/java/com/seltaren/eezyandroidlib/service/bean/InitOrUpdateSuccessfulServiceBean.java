/*
 * Persists tablet data received from the server: save() converts the optional tablet bean and each
 * tablet-last-request bean to entities with create(), upserts them through their DAOs, then calls
 * the subclass hook injectDataToSave(), all in one transaction. update() and fill() leave their
 * input untouched.
 */
package com.seltaren.eezyandroidlib.service.bean;

import com.seltaren.eezyandroidlib.database.EezyDatabaseManager;
import com.seltaren.eezyandroidlib.database.dao.TabletDAO;
import com.seltaren.eezyandroidlib.database.dao.TabletLastRequestDAO;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.IEezyBean;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.seltaren.eezyandroidlib.service.bean.server.TabletLastRequestServerBean;
import com.seltaren.eezyandroidlib.service.bean.server.TabletServerBean;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class InitOrUpdateSuccessfulServiceBean extends AbstractServiceBean {

	/**
	 * Optional; when null, save() writes no tablet row and the transaction returns null.
	 */
	private TabletServerBean tablet;
	private List<TabletLastRequestServerBean> tabletLastRequests;

	protected InitOrUpdateSuccessfulServiceBean() {
		// Starts as an empty list so save() works when the setter is never called.
		this.tabletLastRequests = new ArrayList<>();
	}

	@Override
	public IEezyBean update(IEezyBean bean) throws PlatformException {
		return bean;
	}

	@Override
	public void fill(IEezyBean bean) {
		// Nothing to do
	}

	public TabletServerBean getTablet() {
		return tablet;
	}

	public void setTablet(TabletServerBean tablet) {
		this.tablet = tablet;
	}

	/**
	 * Order matters: the tablet is written before its last-request rows and before
	 * injectDataToSave(), so the hook runs after them in the same transaction, and any exception
	 * rolls all of it back.
	 */
	@Override
	public void save() throws DatabaseException {
		try {
			// Create tablet
			TransactionManager.callInTransaction(EezyDatabaseManager
					.getInstance().getHelper().getConnectionSource(),
					new Callable<Tablet>() {

						@Override
						public Tablet call() throws Exception {

							Tablet newTablet = null;

							if (tablet != null) {
								// Save Tablet
								newTablet = tablet.create();
								TabletDAO.getInstance().createOrUpdate(newTablet);
							}

							if(tabletLastRequests != null && !tabletLastRequests.isEmpty()) {
								// Save Tablet Last Request
								for(TabletLastRequestServerBean tabletLastRequest : tabletLastRequests) {
									// Each server bean is turned into a new entity by create() and
									// upserted, in list order.
									TabletLastRequestDAO.getInstance().createOrUpdate(tabletLastRequest.create());
								}
							}

							// Init data
							injectDataToSave();

							// Return tablet
							return newTablet;
						}

					});

		} catch (SQLException e) {
			// The transaction's SQLException is wrapped in a DatabaseException with the cause
			// kept.
			throw new DatabaseException(52, "Error during init tablet", e);
		}
	}

	public List<TabletLastRequestServerBean> getTabletLastRequests() {
		return tabletLastRequests;
	}

	/**
	 * A null list is accepted; save() then skips the last-request step.
	 */
	public void setTabletLastRequests(List<TabletLastRequestServerBean> tabletLastRequests) {
		this.tabletLastRequests = tabletLastRequests;
	}

	/**
	 * Inject data when create tablet.
	 *
	 * @throws DatabaseException
	 */
	protected abstract void injectDataToSave() throws DatabaseException;
}
