/*
 * Gives access to residual rows through one shared instance that is created on first use, and
 * names the columns the audited base class queries on. Section filtering goes through the
 * residual_section link table: the section's active links become a subquery of residual ids,
 * matched with IN against this table's id. getActiveQueryBuilder returns an unexecuted builder for
 * active residuals, optionally narrowed by a label substring.
 */
package com.seltaren.eezytrace.database.dao.residual;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedProductDataComponentDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ResidualDAO extends BaseAuditedProductDataComponentDao<Residual> {

	/**
	 * Shared instance, set on the first getInstance call and reused afterwards.
	 */
	private static ResidualDAO mDao;

	private ResidualDAO() {
		super();
	}

	public static ResidualDAO getInstance() {
		if (mDao == null) {
			mDao = new ResidualDAO();
		}
		return mDao;
	}

	@Override
	protected Long getId(Residual bean) {
		return Long.valueOf(bean.getId());
	}

	/**
	 * Restricts the query to residuals linked to the given section.
	 */
	@Override
	protected int addSectionCondition(Where<Residual, Object> where, Section section) throws SQLException, DatabaseException {
		// One IN clause is added here, and the returned count reports it so it can be included in
		// an AND over the clauses.
		int cptAnd = 1;
		// The link builder already filters on active and section_id; narrowing its select to
		// residual_id turns it into the IN subquery.
		QueryBuilder<ResidualSection, Object> sectionBuilder = ResidualSectionDAO.getInstance().findBySectionQueryBuilder(section);
		where.in("id", sectionBuilder.selectColumns("residual_id"));
		return cptAnd;
	}

	public QueryBuilder<Residual, Object> getActiveQueryBuilder(String text) throws DatabaseException {
		try {
			QueryBuilder<Residual, Object> query = getQueryBuilder();
			Where<Residual, Object> where = query.where();
			this.addActiveCondition(where, true);
			// The active condition is the first clause and each optional filter adds one, so
			// and(cptAnd) joins exactly the clauses pushed: text "gel" gives 2 clauses with label
			// LIKE '%gel%', null text gives 1.
			int cptAnd = 1;
			if (text != null) {
				where.like("label", new SelectArg("%" + text + "%"));
				cptAnd++;
			}
			where.and(cptAnd);
			return query;
		} catch (SQLException e) {
			// SQL failures while building are rethrown as DatabaseException with code 24.
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
	}

	@Override
	protected String getLabelFieldName() {
		return "label_without_accent";
	}

	@Override
	protected String getCodeClientFieldName() {
		return "code_client";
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
	protected String getBarcodeFieldName() {
		return "barcode";
	}

	@Override
	protected String getTableName() {
		return "residual";
	}

	@Override
	protected boolean isFilterable() {
		return true;
	}

	@Override
	protected boolean isLinkedSection() {
		return true;
	}

}
