/*
 * Queries thing rows through one shared instance that is created on first use, and names the
 * columns the audited base class works with. Section filtering uses the thing_section link table:
 * the section's active links become a subquery of thing_id values, matched with IN against this
 * table's id. findByIdOnServer overrides the base lookup with a plain equality query.
 * getActiveQueryBuilder hands back an unexecuted builder for active things, optionally narrowed by
 * a label substring.
 */
package com.seltaren.eezytrace.database.dao.thing;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedProductDataComponentDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ThingDAO extends BaseAuditedProductDataComponentDao<Thing> {

	private static ThingDAO mDao;

	private ThingDAO() {
		super();
	}

	public static ThingDAO getInstance() {
		if (mDao == null) {
			mDao = new ThingDAO();
		}
		return mDao;
	}

	@Override
	public Thing findByIdOnServer(long idOnServer) throws DatabaseException {
		List<Thing> result;
		String where = "idOnServer";
		try {
			// queryForEq returns all rows with that idOnServer; only the first is kept, and
			// failures are wrapped with code 20 and the class name.
			result = this.getDao().queryForEq(where, idOnServer);
		} catch (SQLException e1) {
			throw new DatabaseException(20, "Error during search bean : " + String.valueOf(Thing.class), e1);
		}

		// An empty result means no thing has that idOnServer, so null is returned.
		if (result.size() > 0) {
			return result.get(0);
		}
		return null;
	}

	@Override
	protected Long getId(Thing bean) {
		return Long.valueOf(bean.getId());
	}

	/**
	 * Restricts the query to things linked to the given section.
	 */
	@Override
	protected int addSectionCondition(Where<Thing, Object> where, Section section) throws SQLException, DatabaseException {
		// One IN clause is added here, and the returned count reports it.
		int cptAnd = 1;
		// The link builder already filters on active and section_id; narrowing its select to
		// thing_id makes it the IN subquery.
		QueryBuilder<ThingSection, Object> sectionBuilder = ThingSectionDAO.getInstance().findBySectionQueryBuilder(section);
		where.in("id", sectionBuilder.selectColumns("thing_id"));
		return cptAnd;
	}

	public QueryBuilder<Thing, Object> getActiveQueryBuilder(String text) throws DatabaseException {
		try {
			QueryBuilder<Thing, Object> query = getQueryBuilder();
			Where<Thing, Object> where = query.where();
			this.addActiveCondition(where, true);
			// The active condition is the first clause and a non-null text adds a LIKE on label,
			// so and(cptAnd) groups 1 or 2 clauses; text "box" matches labels containing "box".
			// The text is bound through SelectArg rather than pasted into the SQL, but any % or _
			// in it still acts as a wildcard.
			int cptAnd = 1;
			if (text != null) {
				where.like("label", new SelectArg("%" + text + "%"));
				cptAnd++;
			}
			where.and(cptAnd);
			return query;
		} catch (SQLException e) {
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
		return "thing";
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
