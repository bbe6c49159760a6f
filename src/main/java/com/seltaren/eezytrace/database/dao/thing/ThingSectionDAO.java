/*
 * Queries the thing_section link table, which pairs things with sections, through one shared
 * instance that is created on first use. findBySectionQueryBuilder builds, without running it, a
 * query over one section's active links, which ThingDAO narrows to thing_id for its IN subquery.
 * findRelation fetches the link row for a thing and section pair.
 */
package com.seltaren.eezytrace.database.dao.thing;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ThingSectionDAO extends BaseAuditedDataDao<ThingSection> {

	private static ThingSectionDAO mDao;

	public static ThingSectionDAO getInstance() {
		if (mDao == null) {
			mDao = new ThingSectionDAO();
		}
		return mDao;
	}

	public QueryBuilder<ThingSection, Object> findBySectionQueryBuilder(Section section) throws DatabaseException {
		try {
			// Each call starts a new builder, so column selections made on a returned builder stay
			// local to it.
			QueryBuilder<ThingSection, Object> builder = this.getDao().queryBuilder();
			Where<ThingSection, Object> where = builder.where();
			addActiveCondition(where, true);

			// Active plus section_id gives two clauses, joined by and(2).
			int cptAnd = 1;
			where.eq("section_id", section.getId());
			cptAnd++;

			where.and(cptAnd);
			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search ThingSection", e);
		}
	}

	/**
	 * Both ids must match and no active filter is applied, so inactive links are returned too; the
	 * result is null when no link exists.
	 */
	public ThingSection findRelation(Thing thing, Section section) throws DatabaseException {
		try {
			QueryBuilder<ThingSection, Object> builder = this.getDao().queryBuilder();
			Where<ThingSection, Object> where = builder.where();
			where.eq("section_id", section.getId());
			where.and();
			where.eq("thing_id", thing.getId());
			return builder.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search if relation ThingSection exists.", e);
		}
	}

	@Override
	protected Long getId(ThingSection bean) {
		return Long.valueOf(bean.getId());
	}

	@Override
	protected String getLabelFieldName() {
		return null;
	}

	@Override
	protected String getOrderByFieldName() {
		return null;
	}

	@Override
	protected String getTableName() {
		return "thing_section";
	}
}
