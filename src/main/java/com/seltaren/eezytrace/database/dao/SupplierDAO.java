/*
 * Stores suppliers with the activation support of its base class, removes their site links on
 * delete, and selects inactive suppliers that no record uses for purging through the base class's
 * purge hooks.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Supplier;
import com.seltaren.eezytrace.bean.relationship.SiteSupplier;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SupplierDAO extends BaseActivatedDao<Supplier> {
	private static SupplierDAO mDao;
	
	private SupplierDAO() {
	}

	public static SupplierDAO getInstance() {
		if (mDao == null) {
			mDao = new SupplierDAO();
		}

		return mDao;
	}

	/**
	 * Deletes every site-supplier link that points at this supplier before deleting the supplier
	 * row, so no link row is left referring to a removed supplier; an SQLException raised here
	 * becomes a DatabaseException with code 21.
	 */
	@Override
	public boolean delete(Supplier bean) throws DatabaseException {
		try {
			Dao<SiteSupplier, Object> siteSuppliersDao = getManager().getDAO(SiteSupplier.class);

			DeleteBuilder<SiteSupplier, Object> deleteBuilder = siteSuppliersDao.deleteBuilder();

			deleteBuilder.where().eq("supplier_id", bean.getId());
			deleteBuilder.delete();

			return super.delete(bean);
		} catch (SQLException e) {
			throw new DatabaseException(21,
					"Unable to delete supplier", e);
		}
	}
	/**
	 * A supplier is purgeable only when it is inactive and its id appears in no record's
	 * supplier_id column, tested with a NOT IN subquery over the record table.
	 */
	@Override
	public List<Supplier> findPurgeable() throws DatabaseException {
		try {
			QueryBuilder<Supplier, Object> builder = getDao().queryBuilder();
			
			builder.where()
					.notIn("id",
							RecordDAO.getInstance().getDao().queryBuilder().selectColumns("supplier_id"))
				.and()
					.eq("active", false);
			
			return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24,
					"Error during search purgeable suppliers", sqle);
		}
	}

	@Override
	protected Object getPurgeableId(Supplier purgeable) {
		return purgeable.getId();
	}

	@Override
	protected String getOrberByFieldName() {
		return "name";
	}
}
