package com.seltaren.eezytrace.database.dao.feedstock;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * DAO for the feedstock-to-section link table.
 */
public class FeedstockSectionDAO extends BaseAuditedDataDao<FeedstockSection> {
	private static FeedstockSectionDAO mDao;

	public static FeedstockSectionDAO getInstance() {
		if (mDao == null) {
			mDao = new FeedstockSectionDAO();
		}
		return mDao;
	}

	@Override
	protected Long getId(FeedstockSection data) {
		return Long.valueOf(data.getId());
	}

	/**
	 * Finds relations from the section side that are active.
	 *
	 * @param section The section to use.
	 * @return The query builder.
	 * @throws DatabaseException Error during search.
	 */
	public QueryBuilder<FeedstockSection, Object> findBySectionQueryBuilder(Section section) throws DatabaseException {
		QueryBuilder<FeedstockSection, Object> queryBuilder = null;
		try {
			queryBuilder = getDao().queryBuilder();
			Where<FeedstockSection, Object> where = queryBuilder.where();
			// Only active links are returned, so inactive relations never tie a feedstock to a
			// section.
			addActiveCondition(where, true);
			where.eq("section_id", section.getId());
			where.and(2);
		} catch (SQLException ex) {
			throw new DatabaseException(24, "Error during search FeedstockSection", ex);
		}
		return queryBuilder;
	}

	/**
	 * Tries to find a relation between a feedstock and a section.
	 *
	 * @param feedstock The feedstock to use.
	 * @param section   The section to use.
	 * @return The relation if exists. null if not exists.
	 * @throws DatabaseException Error during relation search.
	 */
	public FeedstockSection findRelation(Feedstock feedstock, Section section) throws DatabaseException {
		FeedstockSection foundedRelation = null;
		try {
			QueryBuilder<FeedstockSection, Object> queryBuilder = getDao().queryBuilder();
			Where<FeedstockSection, Object> where = queryBuilder.where();
			where.eq("section_id", section.getId());
			where.and();
			where.eq("feedstock_id", feedstock.getId());
			// Returns the first match regardless of the active state, or null when no link exists.
			foundedRelation = queryBuilder.queryForFirst();
		} catch (SQLException ex) {
			throw new DatabaseException(24,
					"Error during to search if relation MealSection exists.", ex);
		}
		return foundedRelation;
	}

	@Override
	protected String getTableName() {
		return "feedstock_section";
	}
	/**
	 * The link table has no label or ordering column, so both names are null.
	 */
	@Override
	protected String getLabelFieldName() {
		return null;
	}
	@Override
	protected String getOrderByFieldName() {
		return null;
	}
}
