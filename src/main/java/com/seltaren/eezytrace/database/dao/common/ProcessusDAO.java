/*
 * Gives one shared access point to the processus table, with each read limited to active rows.
 * findAll returns them ordered by position. findByProfile keeps only the processus whose id
 * appears in the processus_id column of TypeRecordDAO's profile and section query, then sorts the
 * rows in memory. getActiveQueryBuilder hands callers a builder that already holds the active
 * condition. All callers share the single static instance, with ORMLite's object cache switched
 * on.
 */
package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <h1>Database - DAO - Processus</h1>
 * <p>
 * {@link ProcessusDAO} permet d'effectuer différentes actions sur la table
 * {@code processus}.
 * </p>
 * 
 *         
 */
public class ProcessusDAO extends BaseAuditedDao<Processus> {

	// attribut unique
	private static ProcessusDAO mDao = null;

	// constructeur privée pour le pattern
	private ProcessusDAO() {

	}

	/**
	 * Retourne un acces au dao
	 * 
	 * @return ProcessusDao
	 */
	public static ProcessusDAO getInstance() {
		// The first call creates the instance and turns on the object cache, and later calls
		// return that same instance.
		if (null == mDao) {
			mDao = new ProcessusDAO();
			try {
				mDao.getDao().setObjectCache(true);
			} catch (SQLException e) {
				// If enabling the cache fails, the stack trace is printed and the instance is
				// still kept and returned, without the cache.
				e.printStackTrace();
			}
		}
		return mDao;
	}

	@Override
	protected String getTableName() {
		return "processus";
	}

	@Override
	protected Long getId(Processus model) {
		return model.getId();
	}

	@Override
	protected String getLabelFieldName() {
		return "label";
	}

	@Override
	protected String getOrderByFieldName() {
		return "label";
	}

	/**
	 * Overrides the inherited listing so that only active rows are returned, sorted by position
	 * ascending rather than by the label order field.
	 */
	@Override
	public List<Processus> findAll() throws DatabaseException {
		try {
			Dao<Processus, Object> dao = this.getDao();
			QueryBuilder<Processus, Object> builder = dao.queryBuilder();

			Where<Processus, Object> where = builder.where();

			addActiveCondition(where, true);

			builder.orderBy("position", true);

			return builder.query();
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search all Processus", e);
		}

	}

	/**
	 * Retourne les Processus actifs d'un profil
	 * 
	 * @return la liste des Processus triée par position
	 * @throws com.seltaren.eezytrace.database.DatabaseException
	 */
	public List<Processus> findByProfile(Long profileId, Section section) throws DatabaseException {
		try {
			Dao<Processus, Object> dao = this.getDao();
			QueryBuilder<Processus, Object> builder = dao.queryBuilder();

			Where<Processus, Object> where = builder.where();

			// Counts the clauses pushed onto the Where, so that and(nbWhere) joins both of them:
			// active = true AND id IN (subquery).
			int nbWhere = 0; 
			where.eq("active", true);
			nbWhere++;

			//on ne garde que les processus des types d'enregistrement du profil
			where.in("id", TypeRecordDAO.getInstance().getQueryBuilderByProfile(profileId,  section)
					.selectColumns("processus_id"));
			nbWhere++; 

			where.and(nbWhere);

			// Sorts the rows in memory by position ascending. Collections.sort is stable, so rows
			// with equal positions keep their query order; for example, positions 3, 1, 3 become
			// 1, 3, 3.
			List<Processus>  processusList = builder.query(); 

			Collections.sort(processusList, new Comparator<Processus>() {
				@Override
				public int compare(Processus processus1, Processus processus2) 
				{
				int position1 = processus1.getPosition();
				int position2 = processus2.getPosition();
				if (position1 == position2) {
					return 0; 
				}
				if (position1 > position2) {
					return 1; 
				}
				return -1; 
				} 
			});


			return processusList;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during search all Processus", e);
		}

	}

	/**
	 * Retourne un QueryBuilder actif sur la table
	 * 
	 * @return QueryBuilder<Processus, Object>
	 * @throws DatabaseException
	 */
	public QueryBuilder<Processus, Object> getActiveQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<Processus, Object> queryBuilder = this.getQueryBuilder();
			Where<Processus, Object> where = queryBuilder.where();
			// The builder comes back with only the active-only condition applied, and it has not
			// yet run.
			addActiveCondition(where, true);
			return queryBuilder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Processus active builder.", e);
		}
	}

}
