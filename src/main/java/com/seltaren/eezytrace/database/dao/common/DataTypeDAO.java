/*
 * Finds data type rows by code or id, either directly or as unexecuted query builders that callers
 * can embed in their own queries as joins or subqueries. Each builder starts from getQueryBuilder
 * with a single WHERE clause, and any SQLException is rethrown as DatabaseException.
 */
package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.common.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Data Access Object Class for data types
 *
 */
public class DataTypeDAO extends BaseAuditedDao<DataType> {

	private static DataTypeDAO mDao;

	/**
	* Singleton
	*/
	private DataTypeDAO() {

    }

	/**
	 * @return Returns the unique instance of the DAO.
	 */
	public static DataTypeDAO getInstance() {

       if (mDao == null) {
          mDao = new DataTypeDAO();

       }
       return mDao;
	}

	@Override
	public DataType findById(Object id) throws DatabaseException {
		return super.findById(id);
	}
	@Override
	protected Long getId(DataType dataType) {
		return dataType.getId();
	}
	/******************************************************
	 * ********************REQUETES**********************
	 * ****************************************************/

	public QueryBuilder<DataType, Object> getCodeMatchingQueryBuilder(EnumDataTypeCode code) throws DatabaseException {
		try {
			QueryBuilder<DataType, Object> builder = getQueryBuilder();
			Where<DataType, Object> args = builder.where();
			args.eq("code", code);
			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
	}
	public QueryBuilder<DataType, Object> getDataTypeMatchingQueryBuilder(DataType dataType) throws DatabaseException {
		try {
			QueryBuilder<DataType, Object> builder = getQueryBuilder();
			Where<DataType, Object> args = builder.where();
			// Matches on the given object's id.
			args.eq("id", dataType.getId());
			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
	}
	public DataType findNameWithCode(EnumDataTypeCode code) throws DatabaseException {
		DataType dataType = null;
		try {
			QueryBuilder<DataType, Object> builder = getQueryBuilder();
			Where<DataType, Object> args = builder.where();
			args.eq("code", code);

			// Returns the first row whose code equals the given value, or null when none does; no
			// order is set, so if several rows share a code, which one is returned is not fixed.
			dataType = builder.queryForFirst();

		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
		return dataType;
	}
	public QueryBuilder<DataType, Object> getDataTypeMatchingQueryBuilder(List<Long> datadaTypeIds) throws DatabaseException {
		try {
			QueryBuilder<DataType, Object> builder = getQueryBuilder();
			Where<DataType, Object> args = builder.where();
			// Matches rows whose id appears in the given list.
			args.in("id", datadaTypeIds);
			return builder;
		} catch (SQLException e) {
			throw new DatabaseException(24, "Error during to search Element active builder.", e);
		}
	}

	@Override
	protected String getTableName() {
		return "data_type";
	}
	@Override
	protected String getOrderByFieldName() {
		// Sorting and label lookups both use the data_type column.
		return "data_type";
	}
	@Override
	protected String getLabelFieldName() {
		return "data_type";
	}

}
