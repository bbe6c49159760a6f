/*
 * Looks up and updates entities that carry a uuid and a server-side id, turning ORMLite
 * SQLException into DatabaseException. saveSynchronized matches the row by uuid, writes
 * idOnServer, and lets subclasses add columns through the addUpdateColumns hook before one update
 * runs. findByIdOnServer answers null when no row matches, while loadByIdOnServer throws instead.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDataDao<T extends AbstractDataEntity> extends BaseDao<T> {
  public T saveSynchronized(T bean) throws DatabaseException {
    try {
      UpdateBuilder<T, Object> updateBuilder = getDao().updateBuilder();
      updateBuilder.where().eq("uuid", bean.getUuid());
      updateBuilder.updateColumnValue("idOnServer", bean.getIdOnServer());
      // The hook runs before update() so any columns a subclass adds go into the same UPDATE
      // statement as idOnServer.
      addUpdateColumns(updateBuilder, bean).update();
      return bean;
    } catch (SQLException e) {
      throw new DatabaseException(23, "Error during update synchronized bean", e);
    }
  }

  public T findByUuid(String uuid) throws DatabaseException {
    try {
      QueryBuilder<T, Object> queryBuilder = getQueryBuilder();
      queryBuilder.where().eq("uuid", uuid);
      // Gives the first matching row, or null when no row has this uuid.
      return queryBuilder.queryForFirst();
    } catch (SQLException e) {
      throw new DatabaseException(23, "Error during update synchronized bean", e);
    }
  }

  public T findByIdOnServer(long idOnServer) throws DatabaseException {
    List<T> list;
    try {
      list = getDao().queryForEq("idOnServer", idOnServer);
    } catch (SQLException e) {
      throw new DatabaseException(20, "Error during search bean : " + idOnServer, e);
    }
    // When several rows share the same idOnServer, only the first one returned by the query is
    // used.
    if (list.size() > 0)
      return list.get(0);
    return null;
  }

  public T loadByIdOnServer(long idOnServer) throws DatabaseException {
    List<T> list;
    try {
      list = getDao().queryForEq("idOnServer", idOnServer);
    } catch (SQLException e) {
      throw new DatabaseException(20, "Error during search bean : " + idOnServer, e);
    }
    if (list.size() > 0)
      return list.get(0);
    throw new DatabaseException(20, "No value in database for idOnServer : " + idOnServer);
  }

  /**
   * By default nothing is added, so only idOnServer is written.
   */
  protected UpdateBuilder<T, Object> addUpdateColumns(UpdateBuilder<T, Object> builder, T bean)
    throws SQLException {
    return builder;
  }
}
