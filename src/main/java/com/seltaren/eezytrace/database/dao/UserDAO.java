/*
 * Data access for users and their site links through one lazily created shared instance. Saving a
 * user saves its profile first. findById keeps a one-entry cache that saves and deletes clear.
 * Listing a site's users reuses a prepared query that is rebuilt only when the active-only flag
 * changes, with the site id bound on each call. Purge candidates are inactive users that no record
 * names as visa.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.bean.Site;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.bean.relationship.SiteUser;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.enumeration.BooleanDataType;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class UserDAO extends BaseActivatedDao<User> {
	private static UserDAO mDao = null;
	/**
	 * Link-table DAO, created on first use through getSiteUserInstance.
	 */
	private static SiteUserDAO mSiteUserDao = null;
	/**
	 * Cached prepared query whose only argument, at index 0, is the site id.
	 */
	private PreparedQuery<User> usersForSiteQuery = null;
	// Value of justActive the cached query was built with
	private boolean usersForSiteQueryJustActive;
	private User mUser = null;

	private UserDAO() {}

	public static UserDAO getInstance() {
		if (mDao == null) {
			mDao = new UserDAO();
		}
		return mDao;
	}

	private SiteUserDAO getSiteUserInstance() {
		if (mSiteUserDao == null) {
			mSiteUserDao = new SiteUserDAO();
		}
		return mSiteUserDao;
	}

	@Override
	public User findById(Object id) throws DatabaseException {
		// Returns the cached user when its id matches, and otherwise loads and caches it. The id
		// is cast to Integer.
		if (mUser == null || mUser.getId() != (Integer) id) {
			mUser = super.findById(id);
		}
		return mUser;
	}

	@Override
	public boolean createOrUpdate(User bean) throws DatabaseException {
		ProfileDAO.getInstance().createOrUpdate(bean.getProfile());
		// The profile is saved first, and the cache is cleared so a later findById reloads the
		// user.
		mUser = null;
		return super.createOrUpdate(bean);
	}

	/**
	 * Returns false without writing when the site and user are already linked; otherwise returns
	 * the result of the save.
	 */
	public boolean createOrUpdateSiteUser(SiteUser siteUser) throws DatabaseException {
		return (!getSiteUserInstance().existRelations(siteUser.getSite(), siteUser.getUser())) ? getSiteUserInstance()
				.createOrUpdate(siteUser) : false;
	}

	public List<User> getUsers(Site site, boolean justActive) throws DatabaseException {
		try {
			// Calls with (siteA, true) then (siteB, true) reuse one query with a new site bound; a
			// following (siteB, false) rebuilds it.
			if (usersForSiteQuery == null || usersForSiteQueryJustActive != justActive) {
				usersForSiteQuery = makeUsersForSiteQuery(justActive);
				usersForSiteQueryJustActive = justActive;
			}
			usersForSiteQuery.setArgumentHolderValue(0, site.getId());
			return getDao().query(usersForSiteQuery);
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search Users", sqle);
		}
	}

	/**
	 * The subquery selects user_id from the link rows of the bound site. The outer query keeps
	 * users whose id is in that set, and only active ones when justActive is set, sorted by
	 * lastName ascending.
	 */
	private PreparedQuery<User> makeUsersForSiteQuery(boolean justActive) throws SQLException {
		QueryBuilder<SiteUser, Object> userSiteQb = getSiteUserInstance().getDao().queryBuilder();
		userSiteQb.selectColumns("user_id"); //$NON-NLS-1$
		SelectArg siteSelectArg = new SelectArg();
		userSiteQb.where().eq("site_id", siteSelectArg);//$NON-NLS-1$
		Dao<User, Object> uDao = getDao();
		QueryBuilder<User, Object> userQb = uDao.queryBuilder();
		Where<User, Object> where1 = userQb.where();
		where1.in("id", userSiteQb);
		if (justActive) {
			where1.and();
			where1.eq("active", BooleanDataType.TRUE);
		}
		userQb.orderBy("lastName", true);
		return userQb.prepare();
	}

	/**
	 * Site link rows are removed before the user so none points at a missing user, and the cache
	 * is cleared.
	 */
	@Override
	public boolean delete(User bean) throws DatabaseException {
		try {
			Dao<SiteUser, Object> siteSuppliersDao = getManager().getDAO(SiteUser.class);
			DeleteBuilder<SiteUser, Object> deleteBuilder = siteSuppliersDao.deleteBuilder();
			deleteBuilder.where().eq("user_id", bean.getId());
			deleteBuilder.delete();
			mUser = null;
			return super.delete(bean);
		} catch (SQLException e) {
			throw new DatabaseException(21, "Unable to delete user", e);
		}
	}

	@Override
	public List<User> findPurgeable() throws DatabaseException {
		try {
			QueryBuilder<User, Object> builder = getDao().queryBuilder();
			builder.where().notIn("id",
					RecordDAO.getInstance().getDao().queryBuilder().selectColumns("visa")).and()
					.eq("active", false);
			return builder.query();
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search purgeable users", sqle);
		}
	}

	@Override
	protected String getOrberByFieldName() {
		return "lastName";
	};

	@Override
	protected Object getPurgeableId(User purgeable) {
		return purgeable.getId();
	}

	private class SiteUserDAO extends BaseDao<SiteUser> {
		public boolean existRelations(Site site, User user) throws DatabaseException {
			try {
				QueryBuilder<SiteUser, Object> dBuilder = getDao().queryBuilder();
				Where<SiteUser, Object> where = dBuilder.where();
				where.eq("site_id", site.getId());
				where.and();
				where.eq("user_id", user.getId());//$NON-NLS-1$
				// True when at least one link row pairs this site with this user.
				long result = dBuilder.countOf();
				return result > 0;
			} catch (SQLException sqle) {
				throw new DatabaseException(24, "Error during to search if relation SiteUser exists.", sqle);
			}
		}
	}
}
