/*
 * Stores the tablet row and the reference data the service sends when the tablet is initialised or
 * updated. initTablet refuses to run if a tablet code is already stored in the session
 * preferences. Otherwise it stores the code and secret, asks the service for an init payload, and
 * writes the site, anomaly reasons, record states, control states, response types and the tablet
 * in one transaction. It then confirms success to the service and saves the tablet the service
 * returns. updateTablet follows the same steps, starting from the current revision of the first
 * stored tablet.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.bean.AnomalyReason;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.RecordState;
import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.bean.TypeResponse;
import com.seltaren.eezytrace.bean.json.JsonInitObject;
import com.seltaren.eezytrace.bean.json.JsonUpdateObject;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.service.IService;
import com.seltaren.eezytrace.service.ServiceException;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class TabletDAO extends BaseDao<Tablet> {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static TabletDAO mDao = null;

	private TabletDAO() {
	}

	public static TabletDAO getInstance() {
		if (mDao == null) {
			mDao = new TabletDAO();
		}
		return mDao;
	}

	/**
	 * Returns the first row whose serialnumber column equals the argument, or null when no row
	 * matches; SQL failures are wrapped with code 24.
	 */
	public Tablet findBySerialNumber(Object serialTablet) throws DatabaseException {
		try {
			QueryBuilder<Tablet, Object> builder = getDao().queryBuilder();
			builder.where().eq("serialnumber", serialTablet); //$NON-NLS-1$
			return builder.queryForFirst();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Site of Tablet", sqle);
		}
	}

	/**
	 * Returns null when no tablet has this serial number, and otherwise the site linked to that
	 * tablet.
	 */
	public Site findSite(Object serialTablet) throws DatabaseException {
		Site bean = null;
		Tablet tablet = findBySerialNumber(serialTablet);
		if (tablet != null) {
			bean = tablet.getSite();
		}
		return bean;
	}

	public Tablet initTablet(final String tabletCode, final String tabletSecret) throws PlatformException {
		final EezyTraceApplication appli = getManager().getApplication();
		String codePreference = null;
		
		// A failure while reading the stored code counts as no stored code, so initialisation goes
		// ahead.
		try {
			codePreference = SessionApplication.getTabletCode(appli);
		} catch (PlatformException e) {
			// Nothing, it was just an empty test.
		}
		
		if (codePreference == null) {  // Code is not already saved in preference.
			final IService service = appli.getService();
			// The code and secret are stored before the service is called. The outer catch clears
			// them if any later step throws, so a failed init leaves no code behind and can be
			// retried.
			SessionApplication.setTablet(appli, tabletCode, tabletSecret);
			try {
				final JsonInitObject initObject = (JsonInitObject) service.initTablet();
				try {
					@SuppressWarnings("unused") // TODO What if this Object is null?
					Tablet savedTablet = TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(), new Callable<Tablet>() {
						@Override
						public Tablet call() throws Exception {
							Site site = initObject.getSite();
							SiteDAO.getInstance().createOrUpdate(site);
							
							AnomalyReasonDAO reasondao = AnomalyReasonDAO.getInstance();
							for (AnomalyReason state : initObject.getAnomalyReasons()) {
								reasondao.createOrUpdate(state);
							}

							RecordStateDAO sdao = RecordStateDAO.getInstance();
							for (RecordState state : initObject.getRecordStates()) {
								sdao.createOrUpdate(state);
							}

							ControlStateDAO cdao = ControlStateDAO.getInstance();
							for (ControlState state : initObject.getControlStates()) {
								cdao.createOrUpdate(state);
							}
							
							TypeResponseDAO respdao = TypeResponseDAO.getInstance();
							for (TypeResponse response : initObject.getResponseTypes()) {
								respdao.createOrUpdate(response);
							}

							Tablet tablet = initObject.getTablet();
							// Links the tablet to the site saved above, so its site reference
							// points at a stored row.
							tablet.setSite(site);
							createOrUpdate(tablet); // TODO What if createOrUpdate(...) returns false?
							return tablet;
						}
					});
					// Runs only after the commit. The tablet the service returns is linked to the
					// payload site and saved; if the service returns null, null is returned and
					// nothing more is written.
					Tablet initedTablet = (Tablet) service.successfulInit();
					if (initedTablet != null) {
						initedTablet.setSite(initObject.getSite());
						createOrUpdate(initedTablet); // TODO What if createOrUpdate(...) returns false?
					}
					return initedTablet;
				} catch (SQLException sqle) {
					// This wrapped error still reaches the outer catch, so the stored credentials
					// are cleared as well.
					throw new DatabaseException(52, "Error during init tablet", sqle);
				}
			} catch (Exception e) {
				// Clears the code and secret stored above, then rethrows the same exception.
				SessionApplication.setTablet(appli, null, null);
				throw e;
			}
		} else if (codePreference.equalsIgnoreCase(tabletCode)) {
			throw new ServiceException(53, "The tablet is already initialized"); //$NON-NLS-1$
		} else {
			throw new ServiceException(54, "An other tablet is already initialized"); //$NON-NLS-1$
		}
	}

	/**
	 * Needs at least one stored tablet and throws error 25 when there is none. It sends that
	 * tablet's revision to the service and applies the returned payload the same way initTablet
	 * does.
	 */
	public Tablet updateTablet() throws PlatformException {
		Tablet tablet = findFirst();
		if (tablet == null) {
			throw new PlatformException(25,"Unable to find any tablet in database.");
		}
		final EezyTraceApplication appli = getManager().getApplication();
		IService service = appli.getService();
		final JsonUpdateObject updateObject = (JsonUpdateObject) service.updateTablet(tablet.getCurrentRevision());
		try {
			@SuppressWarnings("unused") // TODO What if this Object is null?
			Tablet savedTablet = TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(), new Callable<Tablet>() {
				@Override
				public Tablet call() throws Exception {
					Site site = updateObject.getSite();
					SiteDAO.getInstance().createOrUpdate(site);
					
					AnomalyReasonDAO reasondao = AnomalyReasonDAO.getInstance();
					for (AnomalyReason state : updateObject.getAnomalyReasons()) {
						reasondao.createOrUpdate(state);
					}

					RecordStateDAO sdao = RecordStateDAO.getInstance();
					for (RecordState state : updateObject.getRecordStates()) {
						sdao.createOrUpdate(state);
					}
					
					ControlStateDAO cdao = ControlStateDAO.getInstance();
					for (ControlState state : updateObject.getControlStates()) {
						cdao.createOrUpdate(state);
					}
					
					TypeResponseDAO respdao = TypeResponseDAO.getInstance();
					for (TypeResponse response : updateObject.getResponseTypes()) {
						respdao.createOrUpdate(response);
					}

					Tablet tablet = updateObject.getTablet();
					tablet.setSite(site);
					createOrUpdate(tablet); // TODO What if createOrUpdate(...) returns false?
					return tablet;
				}
			});
			// The success call sends the payload site's revision, and the tablet the service
			// returns replaces the local tablet.
			tablet = (Tablet) service.successfulUpdate(updateObject.getSite().getRevision());
			if (tablet != null) {
				tablet.setSite(updateObject.getSite());
				createOrUpdate(tablet); // TODO What if createOrUpdate(...) returns false?
			}
			return tablet;
		} catch (SQLException sqle) {
			throw new DatabaseException(52, "Error during update tablet", sqle);
		}

	}
	
	/**
	 * Updates only the lastSynchronizationDate column of the row with this tablet's id, leaves
	 * every other column as it is, and returns the same object.
	 */
	public Tablet updateLastSynrhonization(Tablet tablet) throws DatabaseException {
		try {
			UpdateBuilder<Tablet, Object> uaBuilder = getDao().updateBuilder();
			uaBuilder.where().eq("id", tablet.getId()); //$NON-NLS-1$
			uaBuilder.updateColumnValue("lastSynchronizationDate", tablet.getLastSynchronizationDate()); //$NON-NLS-1$
			uaBuilder.update();
			return tablet;
		} catch (SQLException sqle) {
			throw new DatabaseException(23, "Error during synchronized record", sqle);
		}
	}
}
