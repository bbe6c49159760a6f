package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Component entities also carry an "updated" flag. Sync here covers rows never sent (no
 * idOnServer) and rows changed locally.
 */
public abstract class BaseAuditedDataComponentDao<T extends AbstractAuditedDataComponentEntity> extends BaseAuditedDataDao<T> {

    /**
     * Get up QueryBuilder to update n Element synchronized by given element (set Id and IdOnServer and force Updated to false).
     *
     * @return QueryBuilder.
     * @throws SQLException if any synchronized error.
     */
    @Override
    protected UpdateBuilder<T, Object> getSynchronizedQueryBuilder(T pBean) throws SQLException {
        /* retrieve update builder */
        UpdateBuilder<T, Object> lUpdateBuilder = getDao().updateBuilder();

        /* only element with id as setted on element */
        lUpdateBuilder.where().eq("id", pBean.getId());

        /* set new IdOnServer value */
        lUpdateBuilder.updateColumnValue("idOnServer", pBean.getIdOnServer());

        /* force Updated to false */
        lUpdateBuilder.updateColumnValue("updated", false);

        // Setting updated to false at the same time as idOnServer takes the row out of the
        // to-synchronize query.
        return lUpdateBuilder;
    }

    /**
     * Get up QueryBuilder to research all Element to Synchronize on the APP (Element or IdOnServer to 0 or updated = true).
     *
     * @return QueryBuilder.
     * @throws SQLException if any synchronized error.
     */
    @Override
    protected QueryBuilder<T, Object> getToSynchronizeQueryBuilder() throws SQLException {
        /* retrieve query builder */
        QueryBuilder<T, Object> lQueryBuilder = getDao().queryBuilder();

        // Built on a raw builder, so inactive rows are included; deactivations are also
        // synchronized.
        Where<T, Object> lWhere = lQueryBuilder.where();

		/* idOnServer is null or = 0 (undefined) */
        lWhere.isNull("idOnServer");
        // 0 is treated like null and means the row is not yet known to the server.
        lWhere.eq("idOnServer", 0);
		/* or updated = true */
        lWhere.eq("updated", true);

        // Three clauses are OR-ed: null, zero, or updated.
        lWhere.or(3);

        return lQueryBuilder;

    }

	/**
	 * Find element in DB, by label. Search is done with "Upper(label) = Upper(condition)"
	 *
	 * @param pLabel the label to find.
	 *
	 * @return list of elements with label find.
	 *
	 * @throws DatabaseException if any error during find bean.
	 */
	public List<T> findBy(String pLabel) throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();
			// pLabel must not be null. It is trimmed and upper-cased, then compared against
			// UPPER(label) for a case-insensitive match.
			SelectArg lSelectArg = new SelectArg("label", pLabel.trim().toUpperCase());
			lQueryBuilder.where().raw(" UPPER(label) = ?", lSelectArg);

			return lQueryBuilder.query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search by label", e);
		}
	}

	/**
	 * Find one element by label and with IdOnServer NOT NULL GT 0. Search is done with "Upper(label) = Upper(condition)"
	 *
	 * @param pLabel the label to find.
	 * @return entity on success, else null.
	 * @throws DatabaseException if any error during search.
	 */
	public T findByLabelAndWithIdOnServer(String pLabel) throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();
			Where<T, Object> lWhere = lQueryBuilder.where();
			// The raw clause, not null and greater than 0 are three clauses, so they are joined
			// with and(3).
			lWhere.raw(" UPPER(label) = ?", new SelectArg("label", pLabel.trim().toUpperCase()));
			lWhere.isNotNull("idOnServer");
			lWhere.gt("idOnServer", 0);
			lWhere.and(3);

			return lQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search by label and with IdOnServer not null and gt 0.", e);
		}
	}

	/**
	 * Find one element by label and with IdOnServer NULL. Search is done with "Upper(label) = Upper(condition)"
	 *
	 * @param pLabel the label to find.
	 * @return entity on success, else null.
	 * @throws DatabaseException if any error during search.
	 */
	public T findByLabelAndWithoutIdOnServer(String pLabel) throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();
			Where<T, Object> lWhere = lQueryBuilder.where();
			// Unlike the other label lookups, this label is not trimmed, so surrounding spaces
			// must match exactly.
			SelectArg lSelectArg = new SelectArg("label", pLabel.toUpperCase());
			lWhere.raw(" UPPER(label) = ?", lSelectArg);
			lWhere.isNull("idOnServer");
			lWhere.and(2);

			return lQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search by label and with IdOnServer not null and gt 0.", e);
		}
	}

}
