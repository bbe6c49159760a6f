package com.seltaren.eezytrace.database.dao;

import android.util.Pair;

import com.seltaren.eezytrace.common.enums.sql.EnumOperand;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Default dao wrapping over classes implementing ORMLite dao.
 *
 * @param <T> the elements to use in Dao.
 */
public abstract class BaseDao<T extends IEezyEntity> {

	/**
	 * Get the Database Manager.
	 *
	 * @return instance of DatabaseManager
	 */
	protected DatabaseManager getManager() {
		/* Get instance database Manager */
		return DatabaseManager.getInstance();
	}

	/**
	 * Get the Dao associate to entity class.
	 *
	 * @return DAO
	 */
	protected Dao<T, Object> getDao() {
		// The DAO is fetched from the manager on every call; nothing is cached here.
		return getManager().getDAO(getEntityClass());
	}

	/** log instance. */
	protected static Logger mLogger;

	protected BaseDao() {
		// mLogger is static, so each new DAO instance replaces the logger shared by all
		// subclasses.
		mLogger = Logger.getLogger(getClass());
	}

	/**
	 * Get the class type of T, example : com.seltaren.eezytrace.models.core.downWork.DownSection
	 *
	 * @return Class<T> type of element use by Dao (T).
	 */
	protected Class<T> getEntityClass() {
		// Works only when the concrete class directly extends a generic base with T bound; an
		// intermediate raw or generic class breaks the cast.
		return ((Class<T>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
	}

	/**
	 * Find element in DB, return can be null if not exist.
	 *
	 * @param pId the Id of the entity in the database.
	 *
	 * @return the Entity T or null.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public T findById(Object pId) throws DatabaseException {
		try {
			// Returns null when no row exists; loadById throws instead.
			return getDao().queryForId(pId);
		} catch (SQLException e) {
			throw new DatabaseException(20,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Load element ("must" exist) in DB, with pId
	 *
	 * @param pId the Id of the entity in the database.
	 *
	 * @return the Entity T, never null.
	 *
	 * @throws DatabaseException if not exist or any error during Search.
	 */
	public T loadById(Object pId) throws DatabaseException {
		T lResult;
		try {
			lResult = getDao().queryForId(pId);
		} catch (SQLException e) {
			throw new DatabaseException(20,
					"Error during search bean : " + getEntityClass(), e);
		}

		if (lResult != null) {
			/* element exist */
			return lResult;
		}

		/* throw exception if not exist */
		throw new DatabaseException(20,
				"No value in database for id : " + pId);
	}

	/**
	 * Search value in depend of key value and label.
	 *
	 * @param pFieldValues the field values to find.
	 *
	 * @return the list of elements find.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> findByFieldValues(Map<String, Object> pFieldValues) throws DatabaseException {
		try {
			return getDao().queryForFieldValues(pFieldValues);
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Get QueryBuilder on the table of this DAO to encode istself the search.
	 *
	 * @return Dao QueryBuilder for T
	 */
	public QueryBuilder<T, Object> getQueryBuilder() {
		return getDao().queryBuilder();
	}

	/**
	 * Find all elements.
	 *
	 * @return the list of T elements.
	 *
	 * @throws DatabaseException if any error during Search.
	 */
	public List<T> findAll() throws DatabaseException {
		try {
			return getDao().queryForAll();
		} catch (SQLException e) {
			throw new DatabaseException(24,
					"Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * Save a new value or update an existing value in the database.
	 *
	 * @param pElement the entity to save in database.
	 *
	 * @return true if change successfully done, else false.
	 *
	 * @throws DatabaseException if any error during save.
	 */
	public boolean createOrUpdate(T pElement) throws DatabaseException {
		// A row counts as saved when the number of changed lines is greater than 0, which covers
		// both insert and update.
		int lInsertedRow;
		try {
			/* createOrUpdate SQL */
			lInsertedRow = getDao().createOrUpdate(pElement).getNumLinesChanged();
		} catch (SQLException e) {
			throw new DatabaseException(22,
					"Error during create or update bean : " + getEntityClass(), e);
		}
		/* return insert success (row change) */
		return lInsertedRow > 0;
	}

	/**
	 * Delete in database the element.
	 *
	 * @param pElement the entity to delete.
	 * @return true if change successfully done, else false.
	 * @throws DatabaseException if any error during suppression.
	 */
	public boolean delete(T pElement) throws DatabaseException {
		int lDeleteValue;
		try {
			/* delete SQL */
			lDeleteValue = getDao().delete(pElement);
		} catch (SQLException e) {
			throw new DatabaseException(21,
					"Error during delete bean : " + getEntityClass(), e);
		}
		/* return delete success (row change) */
		return lDeleteValue > 0;
	}

	/**
	 * Delete in database list of element (redirect to deleteByCollection).
	 *
	 * @param pWaitingElementList the entity element list to delete.
	 *
	 * @return true if change successfully done, else false.
	 *
	 * @throws DatabaseException if any error during suppression.
	 */
	public boolean delete(List<T> pWaitingElementList) throws DatabaseException {
		return deleteByCollection(pWaitingElementList);
	}

	/**
	 * Delete in database list of element.
	 *
	 * @param pWaitingElementList the entity element list to delete.
	 *
	 * @return true if change successfully done, else false.
	 *
	 * @throws DatabaseException if any error during suppression.
	 */
	public boolean deleteByCollection(Collection<T> pWaitingElementList) throws DatabaseException {

		int lInsertValue;
		try {
			/* delete SQL */
			lInsertValue = getDao().delete(pWaitingElementList);
		} catch (SQLException e) {
			throw new DatabaseException(21,
					"Error during delete beans : " + getEntityClass(), e);
		}

		/* return delete success (row change) */
		return lInsertValue > 0;
	}

	/**
	 * Add to the queryBuilder pQueryBuilder the parameter offset and limit if exist.
	 *
	 * @param pQueryBuilder the query builder to add offset and limit
	 * @param pOffset the parameter offset used to limits the beginning of the list of values
	 * @param pLimit the parameter limit used to limits the amount of values
	 *
	 * @return the query builder with parameter offset and limit add
	 *
	 * @throws SQLException if any error during references.
	 */
	protected QueryBuilder<T, Object> setOffsetLimit(QueryBuilder<T, Object> pQueryBuilder, Long pOffset, Long pLimit) throws SQLException {
		QueryBuilder<T, Object> lQueryBuilder = pQueryBuilder;
		// The offset is applied only together with a positive limit; an offset alone is ignored.
		if (pLimit != null && pLimit > 0) {
			if (pOffset != null && pOffset >= 0) {
				lQueryBuilder.offset(pOffset);
			}
			lQueryBuilder.limit(pLimit);
		}
		return lQueryBuilder;
	}

	/**
	 * custom select to specify the column to add in subRequest
	 *
	 * @param pRawSQL the original SQLRequest to update
	 * @param pColumnsToAdd the list of Column label to add separate with coma.
	 *
	 * @return the new SQLRequest with Column add.
	 */
	protected String customSelectColumns(String pRawSQL, Pair<String, String> ...pColumnsToAdd ) {

		// replace the generated query to add our custom statements

		// get statement part where selection occurs
		String lSQLWhereRequest = pRawSQL.substring(pRawSQL.indexOf("FROM"));

		// prepare the new select clause to replace the intial select clause
		StringBuilder selectStatementToAdd = new StringBuilder();
		// Replaces everything before the first "FROM" with a select list of quoted alias.column
		// pairs. Example: ("sub","id") gives SELECT `sub`.`id` FROM ....
		selectStatementToAdd.append("SELECT");
		boolean isFirstFound = true;
		for (Pair<String, String> lPairToAdd: pColumnsToAdd) {
			// The comma goes before every pair except the first.
			if (isFirstFound) {
				isFirstFound = false;
			}
			else {
				selectStatementToAdd.append(", ");
			}
			selectStatementToAdd.append(" ");
			selectStatementToAdd.append("`").append(lPairToAdd.first).append("`").append(".").append("`").append(lPairToAdd.second).append("`");
		}
		// add the subRequest search statement
		selectStatementToAdd.append(" ").append(lSQLWhereRequest);

		return selectStatementToAdd.toString();
	}

	/**
	 * @param pRawSQL : le rawSql
	 * @param pOperandSelect :l'operande à inserer en 2eme position
	 * @param pFirstColumnalias : le label du premier champs à ajouter
	 * @param pSecondColumnAlias :le label du 2eme champs à ajouter
	 * @return le rawsql modifie
	 */
	protected String addSelectOperand(String pRawSQL, EnumOperand pOperandSelect, Pair<String, String> pFirstColumnalias, Pair<String, String> pSecondColumnAlias) {
		String lTmpRawSql = pRawSQL;
		// Six is the length of "SELECT", so the rest of the query starts just after it.
		final int sqlStartSize = 6;
		lTmpRawSql = lTmpRawSql.substring(sqlStartSize);

		// Puts the expression first, for example `a`.`x` + `b`.`y`, followed by the original
		// column list.
		return "SELECT " + "`" + pFirstColumnalias.first + "`" + "." + "`" + pFirstColumnalias.second + "`" + " " + pOperandSelect.mOperand + " " + "`" + pSecondColumnAlias.first + "`" + "." + "`" + pSecondColumnAlias.second + "`" + ", " + lTmpRawSql;
	}
}
