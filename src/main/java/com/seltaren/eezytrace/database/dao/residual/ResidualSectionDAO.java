/*
 * Queries the residual_section link table, which pairs residuals with sections, through one shared
 * instance that is created on first use. findBySectionQueryBuilder returns an unexecuted builder
 * over one section's active links, which ResidualDAO narrows to residual_id and uses as an IN
 * subquery. findRelation looks up the link row for one residual and section pair.
 */
package com.seltaren.eezytrace.database.dao.residual;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ResidualSectionDAO extends BaseAuditedDataDao<ResidualSection> {

	private static ResidualSectionDAO mDao;

	public static ResidualSectionDAO getInstance() {
		if (mDao == null) {
			mDao = new ResidualSectionDAO();
		}
		return mDao;
	}

	public QueryBuilder<ResidualSection, Object> findBySectionQueryBuilder(Section section) throws DatabaseException {
		try {
			// Each call starts a new builder, so the selectColumns a caller applies stays on that
			// builder and does not carry into later calls.
			QueryBuilder<ResidualSection, Object> builder = this.getDao().queryBuilder();
			Where<ResidualSection, Object> where = builder.where();
			addActiveCondition(where, true);

			// Active plus section_id gives two clauses, joined by and(2).
			int cptAnd = 1;
			where.eq("section_id", section.getId());
			cptAnd++;

			where.and(cptAnd);
			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search ResidualSection", e);
		}
	}

	/**
	 * Both ids must match and no active filter is applied, so an inactive link is still found;
	 * queryForFirst gives null when no row matches.
	 */
	public ResidualSection findRelation(Residual residual, Section section) throws DatabaseException {
		try {
			QueryBuilder<ResidualSection, Object> builder = this.getDao().queryBuilder();
			Where<ResidualSection, Object> where = builder.where();
			where.eq("section_id", section.getId());
			where.and();
			where.eq("residual_id", residual.getId());
			return builder.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search if relation ResidualSection exists.", e);
		}
	}

	@Override
	protected Long getId(ResidualSection bean) {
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
		return "residual_section";
	}
}
