/*
 * Reads the data values recorded against an instance through one shared DAO. Each lookup joins
 * data rows to their data type, matched by code, by DataType or by ids. It also joins them to the
 * instance events of the given instance, found by its tablet id. It then keeps rows whose value
 * column for the requested type is filled and orders them newest timestamp first. Other builders
 * are returned unexecuted for callers to combine, such as rows that are unsent or that reference
 * files still to upload.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumDataTypeCode;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.models.common.DataType;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceData;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class InstanceDataDAO extends BaseDataDao<InstanceData> {
    //region Variables
    private static InstanceDataDAO mDao;
    //endregion

    //region Methods
    private InstanceDataDAO()
    {
    }

    public static InstanceDataDAO getInstance()
    {
        if ( mDao==null )
            mDao = new InstanceDataDAO();
        return mDao;
    }

    /**
     * Returns the latest value of the given code for the instance by ordering on timestamp
     * descending and taking the first row. The type picks which column must be non-null; METRIC
     * needs both float and unit, merged by and(2). SQLException is thrown directly rather than
     * wrapped.
     */
    public InstanceData findInstanceFromCode( Instance instance, EnumDataTypeCode dataTypeCode, EnumDataType type ) throws SQLException, DatabaseException
    {
        QueryBuilder<InstanceData, Object> builder = getDao().queryBuilder();
        Where<InstanceData, Object> where = builder.where();
        builder.join( "data_type_id", "id", DataTypeDAO.getInstance().getCodeMatchingQueryBuilder( dataTypeCode ) );
        builder.join( "instance_event_id", "idOnTablet", InstanceEventDAO.getInstance().getInstanceEventQueryBuilder( instance.getIdOnTablet() ) );
        switch ( type )
        {
            case DATE:
                where.isNotNull( "data_date" );
                break;
            case FLOAT:
                where.isNotNull( "data_float" );
                break;
            case STRING:
                where.isNotNull( "data_string" );
                break;
            case METRIC:
                where.isNotNull( "data_float" );
                where.isNotNull( "data_unit" );
                where.and( 2 );
                break;
        }
        builder.orderBy( "timestamp", false );
        return builder.queryForFirst();
    }

    /**
     * Like findInstanceFromCode, but returns every match, with events limited by beginDate.
     * condition counts the clauses pushed by the switch, for example 1 for STRING and 2 for
     * METRIC, so the final and() merges them all.
     */
    public List<InstanceData> findInstancesFromCode( Instance instance, Date beginDate, EnumDataTypeCode dataTypeCode, EnumDataType type ) throws SQLException, DatabaseException
    {
        QueryBuilder<InstanceData, Object> builder = getDao().queryBuilder();
        Where<InstanceData, Object> where = builder.where();
        builder.join("data_type_id", "id", DataTypeDAO.getInstance().getCodeMatchingQueryBuilder( dataTypeCode ));
        builder.join("instance_event_id", "idOnTablet", InstanceEventDAO.getInstance().getInstanceEventWithDateQueryBuilder( instance.getIdOnTablet(), beginDate));
        int condition=1;
        switch ( type )
        {
            case DATE:
                where.isNotNull( "data_date" );
                break;
            case FLOAT:
                where.isNotNull( "data_float" );
                break;
            case STRING:
                where.isNotNull( "data_string" );
                break;
            case METRIC:
                where.isNotNull( "data_float" );
                where.isNotNull( "data_unit" );
                condition=2;
                break;
        }
        where.and( condition );
        builder.orderBy( "timestamp", false );
        return builder.query();
    }

    /**
     * The value type is taken from the DataType itself instead of from a parameter.
     */
    public List<InstanceData> findInstancesFromDataType( Instance instance, DataType dataType ) throws DatabaseException, SQLException
    {
        QueryBuilder<InstanceData, Object> builder = getDao().queryBuilder();
        Where<InstanceData, Object> where = builder.where();
        builder.join( "data_type_id", "id", DataTypeDAO.getInstance().getDataTypeMatchingQueryBuilder( dataType ) );
        builder.join( "instance_event_id", "idOnTablet", InstanceEventDAO.getInstance().getInstanceEventQueryBuilder( instance.getIdOnTablet() ) );
        switch ( dataType.getType() )
        {
            case DATE:
                where.isNotNull( "data_date" );
                break;
            case FLOAT:
                where.isNotNull( "data_float" );
                break;
            case STRING:
                where.isNotNull( "data_string" );
                break;
            case METRIC:
                where.isNotNull( "data_float" );
                where.isNotNull( "data_unit" );
                where.and( 2 );
                break;
        }
        builder.orderBy( "timestamp", false );
        return builder.query();
    }

    /**
     * Returns data rows whose type matches any of the given ids. distinct avoids duplicate rows
     * from the join.
     */
    public QueryBuilder<InstanceData, Object> findInstancesDataWithCodes(List<Long> ids) throws SQLException, DatabaseException {
        QueryBuilder<InstanceData, Object> builder = getDao().queryBuilder();
        builder.join( "data_type_id" , "id", DataTypeDAO.getInstance().getDataTypeMatchingQueryBuilder(ids)  );
        builder.distinct();
        return builder;
    }

    /**
     * or(3) merges the three pushed clauses. A row matches when idOnServer is null, when
     * idOnServer is 0, or when its data_file is among the tablet ids of files still to upload.
     */
    public QueryBuilder<InstanceData, Object> getUnpurgeableQueryBuilder() throws DatabaseException
    {
        try {
            QueryBuilder<InstanceData, Object> builder = getQueryBuilder();
            Where<InstanceData, Object> where = builder.where();
            where.isNull( "idOnServer" );
            where.eq( "idOnServer", 0 );
            where.in( "data_file", FileDAO.getInstance().getToUploadQueryBuilder().selectColumns( "idOnTablet" ) );
            where.or( 3 );
            return builder;
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search InstanceData unpurgeable.", e );
        }
    }
    //endregion
}
