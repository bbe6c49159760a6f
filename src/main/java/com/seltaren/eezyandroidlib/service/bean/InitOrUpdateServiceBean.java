/*
 * Base for service beans that initialise or update a tablet: save() runs the core data injection
 * from its CoreServiceBeanManager and then the subclass hook injectDataToSave() inside one
 * database transaction, while fill() does nothing.
 */
package com.seltaren.eezyandroidlib.service.bean;

import com.seltaren.eezyandroidlib.database.EezyDatabaseManager;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.IEezyBean;
import com.seltaren.eezyandroidlib.models.Tablet;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public abstract class InitOrUpdateServiceBean extends AbstractServiceBean {

	/** Allow injecting data to core. */
	CoreServiceBeanManager coreBeanManager;

	protected InitOrUpdateServiceBean() {
		coreBeanManager = new CoreServiceBeanManager();
	}

	/**
	 * Both steps share one ORMLite transaction on the helper's connection source, so if either
	 * throws, the writes of both are rolled back together.
	 */
	@Override
	public void save() throws PlatformException {
		try {
			TransactionManager.callInTransaction(EezyDatabaseManager
					.getInstance().getHelper().getConnectionSource(),
					new Callable<Tablet>() {

						@Override
						public Tablet call() throws Exception {
							// Init tablet
							coreBeanManager.injectData();

							// Runs after the core injection, so subclass data can rely on the core
							// data already written in this transaction.
							injectDataToSave();

							return null;
						}

					});

		} catch (SQLException e) {
			// Only SQLException is caught here; it is rethrown as a DatabaseException with the
			// UI_TABLET_INIT code and the original cause kept.
			throw new DatabaseException(CodeException.UI_TABLET_INIT, "Error during init tablet", e);
		}
	}

	/**
	 * Inject data when create tablet.
	 * 
	 * @throws PlatformException
	 */
	protected abstract void injectDataToSave() throws PlatformException;

	@Override
	public void fill(IEezyBean bean) {
		// Nothing to do
	}

	public CoreServiceBeanManager getCoreBeanManager() {
		return coreBeanManager;
	}

	/**
	 * save() dereferences this manager inside the transaction, so it must not be null when save()
	 * is called.
	 */
	public void setCoreBeanManager(CoreServiceBeanManager coreBeanManager) {
		this.coreBeanManager = coreBeanManager;
	}

}
