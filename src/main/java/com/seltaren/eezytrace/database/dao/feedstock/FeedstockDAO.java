package com.seltaren.eezytrace.database.dao.feedstock;

import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseAuditedProductDataComponentDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Singleton DAO for feedstock; the overrides feed the base class with the column names used for
 * barcode, label, ordering, edit date and client code.
 */
public class FeedstockDAO extends BaseAuditedProductDataComponentDao<Feedstock> {
	private static FeedstockDAO mDao;

	private FeedstockDAO() {
	}

	public static FeedstockDAO getInstance() {
		if (mDao == null) {
			mDao = new FeedstockDAO();
		}
		return mDao;
	}

	@Override
	protected Long getId(Feedstock feedstockPOJO) {
		// The id is widened to Long as the base class expects.
		return Long.valueOf(feedstockPOJO.getId());
	}

	@Override
	protected String getTableName() {
		return "feedstock";
	}

	@Override
	protected boolean isFilterable() {
		return true;
	}

	@Override
	protected String getBarcodeFieldName() {
		return "barcode";
	}

	@Override
	protected String getOrderByFieldName() {
		return "label";
	}

	@Override
	protected String getEditedDateFieldName() {
		return "editedDate";
	}

	@Override
	protected String getLabelFieldName() {
		// The label search uses the accent-free column, so filtering by label is insensitive to
		// accents.
		return "label_without_accent";
	}

	@Override
	protected String getCodeClientFieldName() {
		return "codeClient";
	}

	@Override
	protected boolean isLinkedSection() {
		return true;
	}

	/**
	 * Adds the section relaed condition on the where object.
	 *
	 * @param where   The where object.
	 * @param section The section to use.
	 * @return The number of added conditions.
	 * @throws SQLException      Error during SQL agrument adding.
	 * @throws DatabaseException Error during additionnal informations retrieving.
	 */
	@Override
	protected int addSectionCondition(Where<Feedstock, Object> where, Section section) throws SQLException, DatabaseException {
		where.in("id", FeedstockSectionDAO.getInstance().findBySectionQueryBuilder(section).selectColumns
				("feedstock_id"));
		// Reports one condition so the caller can combine the right number of clauses.
		return 1;
	}

	/**
	 * Method that add conditions to the feedstock where
	 *
	 * @param where          the object where
	 * @param conditionParam the condition to use
	 * @return The number of added conditions.
	 * @throws SQLException
	 * @throws DatabaseException
	 */
	@Override
	protected int addAndConditions(Where<Feedstock, Object> where, QueryCondition conditionParam) throws SQLException, DatabaseException {
		// The base conditions are added first and their count is carried on, so the caller's final
		// combine covers every clause.
		int addedConditions = super.addAndConditions(where, conditionParam);

		EnumTypeFeedstock filterType = conditionParam.getEnumTypeFeedstock();
		if (filterType != null) {
			// Only RAW adds a filter; any other non-null type leaves the query unfiltered by type.
			if (filterType == EnumTypeFeedstock.RAW) {
				where.eq("type", EnumTypeFeedstock.RAW);
				addedConditions++;
			}
		}
		return addedConditions;
	}

	/**
	 * Retrieves a query builder for active feedstocks.
	 *
	 * @param roomFilter A filter on the label. null if no filter to use.
	 * @return The query builder of active feedstocks.
	 * @throws DatabaseException Error during the builder retrieving.
	 */
	public QueryBuilder<Feedstock, Object> getActiveQueryBuilder(String roomFilter) throws DatabaseException {
		QueryBuilder<Feedstock, Object> queryBuilder = null;
		try {
			queryBuilder = getQueryBuilder();
			Where<Feedstock, Object> where = queryBuilder.where();
			addActiveCondition(where, true);
			// With a filter, the label LIKE is combined with the active condition (two clauses);
			// without one, only the active condition remains.
			if (roomFilter != null) {
				where.like("label", new SelectArg("%" + roomFilter + "%"));
				where.and(2);
			} else {
				where.and(1);
			}
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during to search Element active builder.", ex);
		}
		return queryBuilder;
	}
}
