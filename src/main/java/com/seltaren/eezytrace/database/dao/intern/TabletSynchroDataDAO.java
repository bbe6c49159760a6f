/*
 * Builds ORMLite queries over TabletSynchroData records, mostly pairing them with the per-tablet
 * rows from TabletSynchroDataTabletDAO to find what a given tablet has no row for yet or has
 * flagged. Private helpers assemble a QueryBuilder from a type filter, a NOT IN subquery on that
 * tablet's uuid values, or an inner join to another DAO's query. The public methods then call
 * countOf or query on the same helper, so a count and its list use the same conditions. Each call
 * asks getDao() for a new builder, so no query state carries over between calls.
 */
package com.seltaren.eezytrace.database.dao.intern;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroData.EnumTabletSynchroType;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TabletSynchroDataDAO extends BaseDao<TabletSynchroData> {
	/**
	 * Shared instance, created on the first getInstance call; the private constructor leaves
	 * getInstance as the only way to obtain one.
	 */
	private static TabletSynchroDataDAO mDao;

	private TabletSynchroDataDAO() {
	}

	public static TabletSynchroDataDAO getInstance() {
		if (mDao == null) {
			mDao = new TabletSynchroDataDAO();
		}
		return mDao;
	}

	/**
	 * Returns the first row whose uuid matches, or null when there is none; no ordering is set, so
	 * if several rows share the uuid, the one returned is not fixed.
	 */
	private TabletSynchroData findByUuid(String uuid) throws SQLException {
		QueryBuilder<TabletSynchroData, Object> queryBuilder = getDao()
				.queryBuilder();
		queryBuilder.where().eq("uuid", uuid);
		return queryBuilder.queryForFirst();
	}

	/**
	 * Find-or-create: returns the stored record or a new one with the given type and uuid, and in
	 * both cases resets createdAt to now; nothing is written here, so the caller must save it, and
	 * on SQLException the error is only logged and null is returned.
	 */
	public TabletSynchroData getTabletSynchroData(String uuid,
			EnumTabletSynchroType objectType) {
		TabletSynchroData synchroData = null;
		try {
			synchroData = getInstance().findByUuid(uuid);
			if (synchroData == null) {
				synchroData = new TabletSynchroData();
				synchroData.setObjectType(objectType);
				// String.valueOf turns a null uuid into the text "null" rather than leaving the
				// field null.
				synchroData.setUuid(String.valueOf(uuid));
				synchroData.setCreatedAt(new Date());
			} else {
				synchroData.setCreatedAt(new Date());
			}
		} catch (SQLException e) {
			mLogger.error("Error during search TabletSynchroData.",
					new PlatformException(
							24,
							"Error during search TabletSynchroData", e));

		}
		return synchroData;
	}

	/**
	 * Lists FILE records joined to per-tablet rows whose downloaded flag is true; no distinct is
	 * applied, so a record linked to several such rows can appear more than once.
	 */
	public List<TabletSynchroData> getFileToUploadFromServer()
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> queryBuilder = fileToUploadQueryBuilderClientFromServer();
		return queryBuilder.query();
	}

	private QueryBuilder<TabletSynchroData, Object> fileToUploadQueryBuilderClientFromServer()
			throws SQLException, DatabaseException {

		QueryBuilder<TabletSynchroData, Object> tabletSynchroDataQueryBuilder = getDao()
				.queryBuilder();
		// join without column names relies on ORMLite finding the field that links the two entity
		// classes.
		tabletSynchroDataQueryBuilder.join(TabletSynchroDataTabletDAO
				.getInstance().getQueryBuilderFileToUpload());
		tabletSynchroDataQueryBuilder.where().eq(
				"type_object",
				EnumTabletSynchroType.FILE);

		return tabletSynchroDataQueryBuilder;
	}

	/**
	 * Counts records of objectType that have no TabletSynchroDataTablet row for this tablet, using
	 * the same conditions as getDataToSynchronized.
	 */
	public long countToSynchronizeRecord(Tablet tablet,
			EnumTabletSynchroType objectType) throws SQLException,
			DatabaseException {
		QueryBuilder<TabletSynchroData, Object> queryBuilder = getTabletSynchroByType(
				tablet, objectType);
		return queryBuilder.countOf();
	}

	public List<TabletSynchroData> getDataToSynchronized(Tablet tablet,
			EnumTabletSynchroType objectType) throws DatabaseException,
			SQLException {
		QueryBuilder<TabletSynchroData, Object> SynchroDataQueryBuilder = getTabletSynchroByType(
				tablet, objectType);
		// distinct applies only to the list; countToSynchronizeRecord counts on the builder
		// without it.
		SynchroDataQueryBuilder = SynchroDataQueryBuilder.distinct();
		return SynchroDataQueryBuilder.query();

	}

	private QueryBuilder<TabletSynchroData, Object> getTabletSynchroByType(
			Tablet tablet, EnumTabletSynchroType objectType)
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> synchroDataQueryBuilder = getDao()
				.queryBuilder();
		QueryBuilder<TabletSynchroDataTablet, Object> synchroDataTabletQueryBuilder = TabletSynchroDataTabletDAO
				.getInstance().getQueryBuilderByTablet(tablet);

		// For tablet 7 and type FILE this yields type_object = FILE AND uuid NOT IN (SELECT uuid
		// FROM the tablet rows WHERE tablet_id = 7); selectColumns is needed because an IN
		// subquery must return exactly one column, and and(2) joins the two pending clauses,
		// without which ORMLite rejects the statement.
		Where<TabletSynchroData, Object> where = synchroDataQueryBuilder.where();
		where.eq("type_object", objectType);
		where.notIn("uuid",
				synchroDataTabletQueryBuilder
						.selectColumns("uuid"));
		where.and(2);

		return synchroDataQueryBuilder;
	}


	private QueryBuilder<TabletSynchroData, Object> queryInterTabletTodo(
			Tablet tablet) throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> synchroDataQueryBuilder = getDao()
				.queryBuilder();
		QueryBuilder<TabletSynchroDataTablet, Object> synchroTabletDataQueryBuilder = TabletSynchroDataTabletDAO
				.getInstance().getQueryBuilderByTablet(tablet);
		synchroDataQueryBuilder.where().notIn("uuid",
				synchroTabletDataQueryBuilder
						.selectColumns("uuid"));
		synchroDataQueryBuilder.join("uuid", "uuid", TodoEventRecordDAO.getInstance()
				.getTodoForIntertablet(tablet));
		return synchroDataQueryBuilder;
	}

	public Long countToSynchronizeTodo(Tablet tablet) throws DatabaseException,
			SQLException {
		// Count and list share queryInterTabletTodo, so they agree on which records qualify.
		QueryBuilder<TabletSynchroData, Object> queryBuilderTodo = queryInterTabletTodo(tablet);
		return queryBuilderTodo.countOf();
	}

	public List<TabletSynchroData> getTodoDataToSynchronize(Tablet tablet)
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> queryBuilderTodo = queryInterTabletTodo(tablet);
		return queryBuilderTodo.query();
	}

	/***
	 * get product tracking to synchronize with other tablet
	 ***/

	private QueryBuilder<TabletSynchroData, Object> queryInterTabletProductTraking(
			Tablet tablet) throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> synchroDataQueryBuilder = getDao()
				.queryBuilder();
		QueryBuilder<TabletSynchroDataTablet, Object> synchroDataTabletQueryBuilder = TabletSynchroDataTabletDAO
				.getInstance().getQueryBuilderByTablet(tablet);
		synchroDataQueryBuilder.where().notIn("uuid",
				synchroDataTabletQueryBuilder
						.selectColumns("uuid"));
		// The product-tracking query supplies the rows to match on uuid; this join is what
		// restricts records to product tracking.
		synchroDataQueryBuilder.join("uuid", "uuid", ProductTrackingRecordDAO.getInstance().getProductForIntertablet(
				tablet));
		return synchroDataQueryBuilder;
	}

	/***
	 * count product tracking to synchronize with other tablet
	 ***/
	public Long countToSynchronizeProductTraking(Tablet tablet)
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> queryBuilderProductTraking = queryInterTabletProductTraking(tablet);
		return queryBuilderProductTraking.countOf();
	}

	/***
	 * get product tracking to synchronize with other tablet
	 ***/

	public List<TabletSynchroData> getProductTrakingToSynchronize(Tablet tablet)
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> queryBuilderProductTraking = queryInterTabletProductTraking(tablet);
		return queryBuilderProductTraking.query();
	}

	/***
	 * get records of a type flagged in the given column for the tablet
	 ***/
	private QueryBuilder<TabletSynchroData, Object> queryRecordWithIdOnserverToSynchronized(
			Tablet tablet, EnumTabletSynchroType tabletSynchroType, String name)
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> synchroDataQueryBuilder = getDao()
				.queryBuilder();
		// Inner join to this tablet's rows where the column named by name is true; name goes into
		// the query as a column name, so it must be an existing column of the tablet table, such
		// as needs_update.
		synchroDataQueryBuilder.join(TabletSynchroDataTabletDAO.getInstance()
				.getQueryBuilderByTabletRecord(tablet, name));
		// Combined with the join, for name "needs_update" and a given type this selects records of
		// that type whose link row for the tablet has needs_update = true.
		synchroDataQueryBuilder.where().eq(
				"type_object", tabletSynchroType);
		return synchroDataQueryBuilder;
	}

	/***
	 * count records of a type flagged in the given column for the tablet
	 ***/

	public long countDataToupdatedByDataType(Tablet tablet,
			EnumTabletSynchroType tabletSynchroType, String name)
			throws DatabaseException, SQLException {
		// Count counterpart of getDataNeedstoUpdateByDataType, built from the same helper.
		QueryBuilder<TabletSynchroData, Object> builder = queryRecordWithIdOnserverToSynchronized(
				tablet, tabletSynchroType, name);
		return builder.countOf();
	}

	/***
	 * get records of a type flagged in the given column for the tablet
	 ***/

	public List<TabletSynchroData> getDataNeedstoUpdateByDataType(
			Tablet tablet, EnumTabletSynchroType tabletSynchroType, String name)
			throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> builder = queryRecordWithIdOnserverToSynchronized(
				tablet, tabletSynchroType, name);
		return builder.query();
	}

	public List<TabletSynchroData> findAllByUuid(String uuid)
			throws DatabaseException {
		List<TabletSynchroData> allByUuid;
		try {
			QueryBuilder<TabletSynchroData, Object> builder = getQueryBuilder();
			// Returns an empty list when no row has this uuid; SQLException is wrapped in
			// DatabaseException with code 24 instead of being logged like in getTabletSynchroData.
			builder.where().eq("uuid", uuid);
			allByUuid = builder.query();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search TabletSynchroData by UUID.", e);
		}
		return allByUuid;
	}
	/***
	 * count instance events to synchronize
	 ***/
	public Long countToSynchronizeInstance(Tablet tablet)
			throws DatabaseException, SQLException {
		// Counts records not yet linked to the tablet that join to the instance events chosen by
		// getInstanceForIntertablet.
		QueryBuilder<TabletSynchroData, Object> queryBuilder = queryInterTabletInstanceEvent(tablet);
		return queryBuilder.countOf();
	}

	private QueryBuilder<TabletSynchroData, Object> queryInterTabletInstanceEvent(
			Tablet tablet) throws DatabaseException, SQLException {
		QueryBuilder<TabletSynchroData, Object> synchroDataQueryBuilder = getDao()
				.queryBuilder();
		QueryBuilder<TabletSynchroDataTablet, Object> synchroDataTabletQueryBuilder = TabletSynchroDataTabletDAO
				.getInstance().getQueryBuilderByTablet(tablet);
		synchroDataQueryBuilder.where().notIn("uuid",
				synchroDataTabletQueryBuilder
						.selectColumns("uuid"));
		synchroDataQueryBuilder.join("uuid", "uuid", InstanceEventDAO.getInstance()
				.getInstanceForIntertablet(tablet));
		return synchroDataQueryBuilder;
	}

}
