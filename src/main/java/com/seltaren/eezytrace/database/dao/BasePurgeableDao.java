/*
 * Gives DAOs a purge operation. purge() takes the entities the subclass reports through
 * findPurgeable and deletes them one by one inside a single ORMLite transaction. It returns how
 * many deletes reported success. getPurgeableId is used only to name an entity whose delete failed
 * in the log.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BasePurgeableDao<T extends IEezyEntity> extends BaseDao<T> {

	public long purge() {
		long nbDeleted = 0;
		// Delete all purgeable entities in a single transaction
		try {
			// The callable runs against this DAO's connection source, so the deletes are committed
			// together or rolled back together.
			nbDeleted = TransactionManager.callInTransaction(getDao().getConnectionSource(), new Callable<Long>() {
				@Override
				public Long call() throws Exception {
					long nbDeleted = 0L;
					List<T> purgeables = findPurgeable();
					for (T purgeable : purgeables) {
						// A DatabaseException on one entity is logged and the loop moves on, so
						// one bad row does not stop the rest. Only deletes returning true are
						// counted.
						try {
							if (delete(purgeable)) {
								nbDeleted++;
							}
						} catch (DatabaseException de) {
							mLogger.error("Unable to purge " + purgeable.getClass().getSimpleName() + " with id "
									+ getPurgeableId(purgeable), de);
						}
					}
					return nbDeleted;
				}
			});
		} catch (SQLException sqle) {
			// If the transaction throws SQLException, the outer nbDeleted stays 0 and the error is
			// only logged. Callers then get 0, not an exception.
			mLogger.error("Error during purge zones",
					new PlatformException(20, "Error during purge zones", sqle));
		}

		return nbDeleted;
	}

	protected abstract Object getPurgeableId(T purgeable);

	public abstract List<T> findPurgeable() throws DatabaseException;

}
