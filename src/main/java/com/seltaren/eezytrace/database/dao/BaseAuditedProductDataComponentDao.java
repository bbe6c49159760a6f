package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Product components add lookup by code client and by accent-free label.
 */
public abstract class BaseAuditedProductDataComponentDao<T extends AbstractAuditedDataProductEntity> extends BaseAuditedDataComponentDao<T> {

	/**
	 * find one element with label, IdOnServer NOT NULL GT 0 and codeClient if given. Search is done with "Upper(label) = Upper(condition)"
	 *
	 * @param pLabel the label to find.
	 * @param pCodeClient the codeClient to find.
	 *
	 * @return entity on success, else null.
	 *
	 * @throws DatabaseException if any error during search.
	 */
	public T findByLabelAndWithIdOnServer(String pLabel, String pCodeClient) throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();
			Where<T, Object> lWhere = lQueryBuilder.where();
			// This label is upper-cased but not trimmed, unlike the one-argument version in the
			// parent class.
			lWhere.raw(" UPPER(label) = ?", new SelectArg("label", pLabel.toUpperCase()));

			lWhere.isNotNull("idOnServer");
			lWhere.gt("idOnServer", 0);
			// Starts at 3 for the label, not null and greater than 0 clauses. A code client adds a
			// fourth, so and() must count it.
			int nbCondition = 3;
			if (pCodeClient != null) {
				lWhere.eq("code_client", pCodeClient);
				nbCondition ++;
			}
			lWhere.and(nbCondition);

			return lQueryBuilder.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search by label and with IdOnServer not null and gt 0.", e);
		}
	}

	/**
	 * This function return Active and (null id) condition.
	 *
	 * @return QueryBuilder with basedWhere condition to search.
	 *
	 * @throws DatabaseException if any error during search.
	 */
	public QueryBuilder<T, Object> getActiveOrNotExistQueryBuilder() throws DatabaseException {
		try {
			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();
			Where<T, Object> lWhere = lQueryBuilder.where();

			/* only active object search */
			addActiveCondition(lWhere, true);

			// Matches rows with a null id as well as active ones. Both clauses are OR-ed below.
			lWhere.isNull("id");

			lWhere.or(2);

			return lQueryBuilder;

		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during to search auditedProductData active or null builder.", e);
		}
	}

	/**
	 * Find by label without accent.
	 *
	 * @param pLabelWithAccent the label with accent Value to find.
	 *
	 * @return the list of ProductData find.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> findByLabelWithoutAccent(String pLabelWithAccent) throws DatabaseException {
		try {
			/* remove all accent of the label */
			String lLabelWithoutAccent = UIHelper.removeAccents(pLabelWithAccent.trim());

			/* retrieve query builder */
			QueryBuilder<T, Object> lQueryBuilder = getQueryBuilder();

			// The input is trimmed, stripped of accents and upper-cased, so it matches the stored
			// accent-free label regardless of case.
			SelectArg lSelectArg = new SelectArg("label_without_accent", lLabelWithoutAccent.toUpperCase());
			lQueryBuilder.where().raw(" UPPER(label_without_accent) = ?", lSelectArg);

			return lQueryBuilder.query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search by labelWithoutAccent : " + getEntityClass(), e);
		}
	}

}
