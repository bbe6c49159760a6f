/*
 * Counts, lists and flags tablet alerts in the tablet_alert table for acknowledgement and server
 * synchronization. Alerts that are acknowledged but whose synchronized_server flag is still false
 * are counted by countToSynchronize and fetched in batches by findToSynchronize. saveSynchronized
 * then sets that flag, which removes the alert from both queries. countAllToAcknowledge counts
 * unacknowledged alerts, filtered by already_show.
 */
package com.seltaren.eezytrace.database.dao.alert;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class TabletAlertDAO extends BaseAuditedDao<TabletAlert> {
  private static TabletAlertDAO mDao;

  @Inject
  public TabletAlertDAO() {
  }

  /**
   * Holds one shared instance that is created on first use; the injected constructor builds
   * separate objects.
   */
  public static TabletAlertDAO getInstance() {
    if (mDao == null) {
      mDao = new TabletAlertDAO();
    }
    return mDao;
  }

  @Override
  protected Long getId(TabletAlert bean) {
    return bean.getId();
  }

  @Override
  protected String getLabelFieldName() {
    // No label column or ordering column is declared for this table.
    return null;
  }

  @Override
  protected String getOrderByFieldName() {
    return null;
  }

  @Override
  protected String getTableName() {
    return "tablet_alert";
  }

  public long count() throws DatabaseException {
    try {
      // Counts every row, with no filter.
      return getDao().queryBuilder()
        .countOf();
    } catch (SQLException e) {
      throw new DatabaseException(24, "Error during search TabletAlert", e);
    }
  }

  public long countAllToAcknowledge(boolean alreadyShow) throws DatabaseException {
    try {
      QueryBuilder<TabletAlert, Object> queryBuilder = getDao().queryBuilder();
      Where<TabletAlert, Object> where = queryBuilder.where();
      where.eq("acknowledged", Boolean.valueOf(false));
      where.eq("already_show", Boolean.valueOf(alreadyShow));
      // combine the two previous clauses with AND
      where.and(2);
      // countOf applies the combined condition; for example, alreadyShow=true counts rows where
      // acknowledged is false and already_show is true.
      return queryBuilder.countOf();
    } catch (SQLException e) {
      throw new DatabaseException(24, "Error during search TabletAlert", e);
    }
  }

  public long countToSynchronize() throws DatabaseException {
    try {
      QueryBuilder<TabletAlert, Object> queryBuilder = getDao().queryBuilder();
      Where<TabletAlert, Object> where = queryBuilder.where();
      where.eq("synchronized_server", Boolean.valueOf(false));
      where.eq("acknowledged", Boolean.valueOf(true));
      where.and(2);
      // Uses the same two conditions as findToSynchronize, so the count matches the rows that the
      // batches can return.
      return queryBuilder.countOf();
    } catch (SQLException e) {
      throw new DatabaseException(24, "Error during search TabletAlert", e);
    }
  }

  public List<TabletAlert> findToSynchronize(long nbItems) throws DatabaseException {
    try {
      QueryBuilder<TabletAlert, Object> queryBuilder = getDao().queryBuilder();
      Where<TabletAlert, Object> where = queryBuilder.where();
      where.eq("synchronized_server", Boolean.valueOf(false));
      where.eq("acknowledged", Boolean.valueOf(true));
      where.and(2);
      // Caps the batch; for example, nbItems=50 returns at most 50 rows. No ordering is set, so
      // the database picks which rows come back.
      queryBuilder.limit(Long.valueOf(nbItems));
      return queryBuilder.query();
    } catch (SQLException e) {
      throw new DatabaseException(24, "Error during search TabletAlert", e);
    }
  }

  public TabletAlert saveSynchronized(final TabletAlert tabletAlert) throws PlatformException {
    try {
      // The update runs inside a transaction on the helper's connection source. The callable's
      // result is ignored and the same input object is returned.
      TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(), new Callable<TabletAlert>() {
        @Override
        public TabletAlert call() throws Exception {
          UpdateBuilder<TabletAlert, Object> updateBuilder = TabletAlertDAO.this.getDao().updateBuilder();
          // The row is matched by local id, and only synchronized_server changes; the passed
          // object's fields are not touched here.
          updateBuilder.where().eq("id", tabletAlert.getId());
          updateBuilder.updateColumnValue("synchronized_server", Boolean.valueOf(true));
          updateBuilder.update();
          return tabletAlert;
        }
      });
      return tabletAlert;
    } catch (SQLException e) {
      throw new DatabaseException(23, "Error during synchronized tabletAlert", e);
    }
  }
}
