package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.common.enums.EnumInstanceDataTypeCode;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.instance.InstanceDataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for the instance_data_type table, exposed as a lazily created singleton.
 */
public class InstanceDataTypeDAO extends BaseAuditedDao<InstanceDataType> {

	// ----------------------------------------------
	// Constructors / Singleton
	// ----------------------------------------------
	private static InstanceDataTypeDAO mDao;
	private InstanceDataTypeDAO() {
		super();
	}
	public static InstanceDataTypeDAO getInstance() {
		// Lazy creation is not synchronized, so two threads calling this at the same time can each
		// build their own instance.
		if(mDao == null) {
			mDao = new InstanceDataTypeDAO();
		}
		return mDao;
	}

	
	//-----------------------------------------------
	// Override methods BaseDAO
	//-----------------------------------------------
	@Override
	protected String getTableName() {
		return "instance_data_type";
	}
	@Override
	protected String getLabelFieldName() {
		// The table name also serves as the label and ordering field name, so all three must
		// change together.
		return "instance_data_type";
	}
	@Override
	protected String getOrderByFieldName() {
		return "instance_data_type";
	}
	@Override
	protected Long getId(InstanceDataType object) {
		return object.getId();
	}

	/*
	 * (non-Javadoc)
	 * @see com.seltaren.eezytrace.database.dao.BaseAuditedDao#findById(java.lang.Object)
	 */
	@Override
	public InstanceDataType findById(Object pElementId) throws DatabaseException {
		return super.findById(pElementId);
	}

	/**
	 * Gets a query builder matching dataTypes whose code is equal to the code given in parameter.
	 * @param code name of dataType.
	 * @return {@link QueryBuilder} on {@link InstanceDataType}.
	 * @throws DatabaseException error.
	 *
	 */
	public QueryBuilder<InstanceDataType, Object> getCodeMatchingQueryBuilder(EnumInstanceDataTypeCode code) throws DatabaseException {
		QueryBuilder<InstanceDataType, Object> qb;
		try {
			qb = this.getQueryBuilder();
			// The builder is returned unexecuted, so callers can add ordering or use it in a
			// subquery. Only the code condition is applied, with no active-flag filter.
			Where<InstanceDataType, Object> where = qb.where();
			where.eq("code", code);
		}
		catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
		return qb;
	}

	/**
	 * Gets a query builder matching the data type given in parameter.
	 * @param dataType {@link InstanceDataType}.
	 * @return {@link QueryBuilder} on {@link InstanceDataType}.
	 * @throws DatabaseException error.
	 *
	 */
	public QueryBuilder<InstanceDataType, Object> getDataTypeMatchingQueryBuilder(InstanceDataType dataType) throws DatabaseException {
		QueryBuilder<InstanceDataType, Object> qb;
		try {
			qb = this.getQueryBuilder();
			// dataType must not be null; its id is read before the query is built.
			Where<InstanceDataType, Object> where = qb.where();
			where.eq("id", dataType.getId());
		}
		catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
		return qb;
	}

	/**
	 * Find the {@link InstanceDataType} whose code is given in parameter.
	 * @param code name of {@link InstanceDataType}.
	 * @return first matching {@link InstanceDataType}, null otherwise.
	 * @throws DatabaseException error.
	 */
	public InstanceDataType findNameWithCode(EnumInstanceDataTypeCode code) throws DatabaseException {
		QueryBuilder<InstanceDataType, Object> qb;
		try {
			qb = this.getQueryBuilder();
			Where<InstanceDataType, Object> where = qb.where();
			where.eq("code", code);
			// When several rows share the code, the row returned is whichever the database yields
			// first, and null is returned when none match.
			return qb.queryForFirst();
		}
		catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}

	}

	/**
	 * Gets a query builder matching the data types whose ids are given in parameter.
	 * @param listId identifiant of dataTypes.
	 * @return {@link QueryBuilder} on {@link InstanceDataType}.
	 * @throws DatabaseException error.
	 *
	 */
	public QueryBuilder<InstanceDataType, Object> getDataTypeMatchingQueryBuilder(List<Long> listId) throws DatabaseException {
		QueryBuilder<InstanceDataType, Object> qb;
		try {
			qb = this.getQueryBuilder();
			// The list of ids is passed as given to an IN clause.
			Where<InstanceDataType, Object> where = qb.where();
			where.in("id", listId);
		}
		catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
		return qb;
	}
}
