/*
 * Singleton DAO for the alert table that gives BaseAuditedDao its table name, the id accessor and
 * the "label" column, which is used both as the label and as the sort field. It also builds a
 * query for alerts whose severity is anything but INFO.
 */
package com.seltaren.eezytrace.database.dao.alert;

import com.seltaren.eezytrace.common.enums.EnumSeverity;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.alert.Alert;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

public class AlertDAO extends BaseAuditedDao<Alert> {
  private static AlertDAO mDao;

  private AlertDAO() {
    super();
  }

  public static AlertDAO getInstance() {
    // Created on the first call; every later call returns the same object.
    if (mDao == null) {
      mDao = new AlertDAO();
    }
    return mDao;
  }

  @Override
  protected Long getId(Alert bean) {
    return bean.getId();
  }

  @Override
  protected String getLabelFieldName() {
    return "label";
  }

  @Override
  protected String getOrderByFieldName() {
    return "label";
  }

  @Override
  protected String getTableName() {
    return "alert";
  }

  public QueryBuilder<Alert, Object> getQueryBuilderForImportantAlert() throws DatabaseException {
    try {
      QueryBuilder<Alert, Object> queryBuilder = getDao().queryBuilder();
      // The builder is returned without running it, so callers can add clauses or execute it; rows
      // with INFO severity are left out.
      queryBuilder.where().ne("severity", EnumSeverity.INFO);
      return queryBuilder;
    } catch (SQLException e) {
      throw new DatabaseException(24, "Error during search purgeable Alert", e);
    }
  }
}
