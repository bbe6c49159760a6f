/*
 * Queries supplier rows through one shared instance that is created on first use, and names the
 * columns the audited base class works with. Both lookups compare labels without regard to case by
 * upper-casing the column in raw SQL and the bound argument. One returns the first supplier that
 * already has a positive idOnServer, optionally within a client code; the other returns every
 * supplier whose accent-free label matches.
 */
package com.seltaren.eezytrace.database.dao.supplier;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SupplierDAO extends BaseAuditedDataComponentDao<Supplier> {

	private static SupplierDAO mDao;

	private SupplierDAO() {
		super();
	}

	public static SupplierDAO getInstance() {
		if (mDao == null) {
			mDao = new SupplierDAO();
		}
		return mDao;
	}

	@Override
	protected Long getId(Supplier bean) {
		return Long.valueOf(bean.getId());
	}

	/**
	 * @return Supplier or null if does not exist.
	 */
	public Supplier findByLabelAndWithIdOnServer(String label, String codeClient) throws DatabaseException {
		try {
			QueryBuilder<Supplier, Object> query = this.getQueryBuilder();
			// label must not be null, since it is upper-cased before binding.
			Where<Supplier, Object> where = query.where();
			where.raw(" UPPER(label) = ?", new SelectArg("label", label.toUpperCase()));
			where.isNotNull("idOnServer");
			where.gt("idOnServer", 0);
			// Three clauses are always pushed (label, idOnServer not null, idOnServer > 0); a
			// non-null codeClient adds a fourth, so and(3) or and(4) joins them all.
			int cptAnd = 3;
			if (codeClient != null) {
				where.eq("code_client", codeClient);
				cptAnd++;
			}
			where.and(cptAnd);
			// Gives the first matching row, or null when none matches; with several matches the
			// query sets no order, so which row comes back is not fixed.
			return query.queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search by label and with IdOnServer not null and gt 0.", e);
		}
	}

	public List<Supplier> findByLabelWithoutAccent(String label) throws DatabaseException {
		try {
			QueryBuilder<Supplier, Object> query = this.getQueryBuilder();
			// The SelectArg names the column so ORMLite can convert the bound value for it; the
			// label is upper-cased to line up with UPPER() in the raw clause, e.g. "bakery" binds
			// "BAKERY".
			SelectArg selectArg = new SelectArg("label_without_accent", label.toUpperCase());
			query.where().raw(" UPPER(label_without_accent) = ?", selectArg);
			// Returns every match, or an empty list when none is found.
			return query.query();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search by labelWithoutAccent : " + getEntityClass(), e);
		}
	}

	@Override
	protected String getLabelFieldName() {
		return "label_without_accent";
	}

	@Override
	protected String getCodeClientFieldName() {
		return "codeClient";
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
		return "supplier";
	}

	@Override
	protected boolean isFilterable() {
		return true;
	}

}
