package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Feedstock;
import com.seltaren.eezytrace.bean.relationship.SiteFeedstock;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for feedstocks; deleting one also removes its site links, and purge candidates are inactive
 * feedstocks that no record points to.
 */
public class FeedstockDAO extends BaseActivatedDao<Feedstock> {

	/**
	 * Singleton instance for DAO
	 */
	private static FeedstockDAO mDao;

	/**
	 * Lazily creates the single instance without synchronization, so two threads calling this at
	 * once could each build one.
	 */
	public static FeedstockDAO getInstance() {
		if ( mDao == null ) {
			mDao = new FeedstockDAO();
		}
		return mDao;
	}

	/** Private constructor */
	private FeedstockDAO() {
		// Do nothing
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean delete(Feedstock bean) throws DatabaseException {
		// Link rows in site_feedstock are removed before the feedstock itself, so no link is left
		// pointing to a missing feedstock.
		try {
			// Ensure to delete reference found in site_feedstock
			Dao<SiteFeedstock,Object> siteFeedstockDao = (Dao<SiteFeedstock,Object>) getManager().getDAO(SiteFeedstock.class);
			DeleteBuilder<SiteFeedstock,Object> deleteBuilder = siteFeedstockDao.deleteBuilder();

			// Add predicate for filtering
			deleteBuilder.where().eq("feedstocks_id", bean.getId());

			// Perform delete
			deleteBuilder.delete();
			
			return super.delete(bean);
		} catch (SQLException e) {
			// Any SQL failure, from the link delete or the feedstock delete, is reported under the
			// same code 21.
			throw new DatabaseException(21, "Unable to delete feedstock",e);
		}
	}

	@Override
	protected String getOrberByFieldName() {
		return "label";
	}

	@Override
	public List<Feedstock> findPurgeable() throws DatabaseException {
		// A feedstock is purgeable only when it is inactive and its id never appears in a record's
		// feedstocks_id column.
		try {
			// Prepare query builder for getting feedstocks
			QueryBuilder<Feedstock,Object> queryBuilder = getDao().queryBuilder();
			
			// Find all inactive feedstocks not used by any record
			queryBuilder.where().notIn("id",
					RecordDAO.getInstance().getDao().queryBuilder().selectColumns("feedstocks_id"))
					.and()
					.eq("active", false);
			
			// Finally return list of purgeable feedstocks
			return queryBuilder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(
					24,
					"Error during search purgeable feedstocks", sqle);
		
		}
	}

	@Override
	protected Object getPurgeableId(Feedstock purgeable) {
		return purgeable.getId();
	}
}
