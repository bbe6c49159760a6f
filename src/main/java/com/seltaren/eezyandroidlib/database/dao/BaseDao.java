/*
 * Each method builds the ORMLite DAO again through EezyDatabaseManager, using the bean class found
 * by getEntityClass. Each one turns an SQLException into a DatabaseException that carries a code
 * for the operation (search, create or update, delete) and the entity class in its message.
 * Subclasses add their own queries on top of getDao and keep the same wrapping.
 */
package com.seltaren.eezyandroidlib.database.dao;

import com.seltaren.eezyandroidlib.database.EezyDatabaseManager;
import com.seltaren.eezyandroidlib.exception.CodeException;
import com.seltaren.eezyandroidlib.exception.DatabaseException;
import com.seltaren.eezyandroidlib.models.IEezyBean;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;

/**
 * Default dao of the library beans, wrapping the ORMLite dao of the bean class.
 *
 * @param <T> the beans of the Dao.
 */
public abstract class BaseDao<T extends IEezyBean> {

	protected BaseDao() {
		super();
	}

	/**
	 * Get the Dao associated to the bean class.
	 */
	protected Dao<T, Object> getDao() throws DatabaseException {
		try {
			// Nothing is cached here; every call asks the manager for the DAO, and a failure shows
			// up as DATABASE_STANDARD.
			return EezyDatabaseManager.getInstance().getDAO(getEntityClass());
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_STANDARD, "Error during get dao of : " + getEntityClass(), e);
		}
	}

	/**
	 * Class of T, read from the generic superclass of the concrete DAO.
	 */
	@SuppressWarnings("unchecked")
	protected Class<T> getEntityClass() {
		// Requires the concrete DAO's direct superclass to have a concrete type argument: for
		// ClientDAO the superclass is BaseActivatedDao<Client>, which gives Client; a subclass of
		// ClientDAO would get a plain Class here and fail the ParameterizedType cast.
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * Find element in DB, null if it does not exist.
	 */
	public T findById(Object id) throws DatabaseException {
		try {
			return getDao().queryForId(id);
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search bean : " + getEntityClass(), e);
		}
	}

	/**
	 * The first row of the table, null when it is empty.
	 */
	public T findFirst() throws DatabaseException {
		try {
			// No order is set, so the first row is whichever the database returns first.
			return getDao().queryBuilder().queryForFirst();
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search bean : " + getEntityClass(), e);
		}
	}

	public List<T> findAll() throws DatabaseException {
		try {
			return getDao().queryForAll();
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_SEARCH, "Error during search beans : " + getEntityClass(), e);
		}
	}

	/**
	 * Save a new bean or update an existing one.
	 *
	 * @return the bean saved
	 */
	public T createOrUpdate(T element) throws DatabaseException {
		try {
			// The count ORMLite returns is ignored; the same object passed in is returned.
			getDao().createOrUpdate(element);
			return element;
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_CREATE_OR_UPDATE, "Error during create or update bean : " + getEntityClass(), e);
		}
	}

	/**
	 * @return true if a row was deleted
	 */
	public boolean delete(T element) throws DatabaseException {
		try {
			// More than 0 rows deleted gives true; a bean with no matching row gives false, not an
			// exception.
			return getDao().delete(element) > 0;
		} catch (SQLException e) {
			throw new DatabaseException(CodeException.DATABASE_DELETE, "Error during delete bean : " + getEntityClass(), e);
		}
	}
}
