/*
 * Reads and deletes synchronization parameter rows, filtering on parameter type, parameter id and
 * optional record and instance links. Lookup and delete methods build ORMLite where clauses on
 * those columns, while the paging helpers list and count every row. The builder methods return
 * unexecuted query builders so other DAOs can use them as conditions or subqueries; the
 * unpurgeable and with-record builders select the same rows, those tied to a record.
 */
package com.seltaren.eezytrace.database.dao.intern;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class SynchroParamDAO extends BaseDao<SynchroParam> {
	
	private static SynchroParamDAO mDao = null;
	
	private SynchroParamDAO(){
		super();
	}
	
	public static SynchroParamDAO getInstance(){
		if(mDao == null){
			mDao = new SynchroParamDAO();
		}
		return mDao;
	}
	
	public List<SynchroParam> findAll(Long offset, Long max)
			throws DatabaseException {
		try {
			QueryBuilder<SynchroParam, Object> queryBuilder = getDao().queryBuilder();
			// Paging applies only when max is positive; otherwise offset is ignored, so offset 20
			// with max 0 or null returns every row from the start.
			if(max != null && max > 0){
				if(offset!=null){
					queryBuilder.offset(offset);
				}	
				queryBuilder.limit(max);
			}
			return queryBuilder.query();
		} catch (SQLException e) {
			throw new DatabaseException(24 ,"Error during search bean : "+ getEntityClass(), e);
		}
	}

	public long countAll() throws DatabaseException {
		try {
			QueryBuilder<SynchroParam, Object> queryBuilder = getDao().queryBuilder();
			// Counts every row, independent of any paging.
			return queryBuilder.countOf();
		} catch (SQLException e) {
			throw new DatabaseException(24 ,"Error during search bean : "+ getEntityClass(), e);
		}
	}
	
	/**
	 * Delete the synchroParams matching the given type and id.
	 */
	public long deleteAlreadySynchronized(SynchroParam.EnumSynchroParamType pType, Integer pId) throws DatabaseException {
		
		try {
			DeleteBuilder<SynchroParam, Object> builder = getDao().deleteBuilder();
			Where<SynchroParam, Object> where = builder.where();
			where.eq("param_type", pType);
			where.eq("param_id", pId);
			where.and(2);
			// and(2) requires both type and id to match; the result is the number of deleted rows,
			// 0 when nothing matched.
			return builder.delete();
			
		} catch (SQLException sqle) {
			
			throw new DatabaseException(24 ,"Error during delete synchro param in database", sqle);
		}
	}
	
	/**
	 * Find the first synchroParam matching the given type, id and record.
	 */
	public SynchroParam findByParam(SynchroParam.EnumSynchroParamType pType, Integer paramId, Record record) throws DatabaseException {
		
		try {
			QueryBuilder<SynchroParam, Object> builder = getQueryBuilder();
			Where<SynchroParam,Object> where = builder.where();
			
			where.eq("param_type", pType);
			
			// A null paramId or record is matched with IS NULL instead of being skipped, so a
			// lookup with no record finds only rows without one, never a record-specific row.
			if( paramId != null){
				where.eq("param_id", paramId);
			}
			else{
				where.isNull("param_id");
			}
			
			if(record != null){
				where.eq("record_id", record.getIdOnTablet());
			}
			else{
				where.isNull("record_id");
			}
			
			where.and(3);
			
			// Each branch above adds exactly one clause, so and(3) always combines type, id and
			// record; queryForFirst returns null when nothing matches.
			return builder.queryForFirst();
		} catch (SQLException sqle) {
			
			throw new DatabaseException(24 ,"Error during serach synchro param in database", sqle);
		}
	}
	
	/**
	 * Delete the synchro params of the ControlResponse's control element in database.
	 * 
	 * @param response the control response
	 * @return number of deleted rows, 0 when the response has no control element
	 * @throws DatabaseException on delete error
	 */
	public long deleteBy(ControlResponse response) throws DatabaseException {
		// With no control element nothing is deleted and 0 is returned.
		if (response.getControlElement() != null) {
			try {
				DeleteBuilder<SynchroParam, Object> builder = getDao().deleteBuilder();
				Where<SynchroParam, Object> where = builder.where();
				where.eq("param_type", SynchroParam.EnumSynchroParamType.CONTROL_ELEMENT);
				where.eq("param_id", (long) response.getControlElement().getId().intValue());
				where.and(2);
				// The element id is read as an int and widened to long before comparing with
				// param_id; every CONTROL_ELEMENT row with that id is removed, whatever its
				// record.
				return builder.delete();
				
			} catch (SQLException sqle) {
				throw new DatabaseException(24 ,"Error during delete synchro param in database", sqle);
			}
		}
		return 0;
	}
	
	/**
	 * Simple query to get No Record SynchroParams.
	 * 
	 * @return query result.
	 */
	public QueryBuilder<SynchroParam, Object> getNoRecordQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<SynchroParam, Object> queryBuilder = getDao().queryBuilder();
			// Selects parameters not attached to any record.
			queryBuilder.where().isNull("record_id");
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during delete synchro param in database", sqle);
		}
	}
	
	/**
	 * Simple query to get No Instance SynchroParams.
	 * 
	 * @return query result.
	 */
	public QueryBuilder<SynchroParam, Object> getNoInstanceQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<SynchroParam, Object> queryBuilder = getDao().queryBuilder();
			// Selects parameters not attached to any instance.
			queryBuilder.where().isNull("instance_id");
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during delete synchro param in database", sqle);
		}
	}
	
	/**
	 * Simple query to get SynchroParam unpurgeable.
	 * 
	 * @return query result.
	 * @throws DatabaseException on search error
	 */
	public QueryBuilder<SynchroParam, Object> getUnpurgeableQueryBuilder() throws DatabaseException {
		try {
			QueryBuilder<SynchroParam, Object> queryBuilder = getQueryBuilder();
			Where<SynchroParam, Object> where = queryBuilder.where();
			where.isNotNull("record_id");
			// Rows tied to a record count as unpurgeable; rows with a null record_id are not
			// matched.
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search SynchroParam unpurgeable.", sqle);
		}
	}
	
	/**
	 * Simple query to get SynchroParam with record.
	 * 
	 * @return query result.
	 */
	public QueryBuilder<SynchroParam, Object> getQueryBuilderWithRecord() throws DatabaseException {
		try {
			QueryBuilder<SynchroParam, Object> queryBuilder = getQueryBuilder();
			// Uses the same condition as getUnpurgeableQueryBuilder.
			queryBuilder.where().isNotNull("record_id");
			return queryBuilder;
		} catch (SQLException sqle) {
			throw new DatabaseException(24, "Error during search SynchroParam unpurgeable.", sqle);
		}
	}
}
