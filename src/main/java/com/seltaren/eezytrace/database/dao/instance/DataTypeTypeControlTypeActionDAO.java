/*
 * Gives access to the data_type_type_control_type_action table through one shared DAO, adding
 * lookups of active rows by type control and type action ids to the audited base DAO. Each lookup
 * pushes the active flag and one equality per id onto an ORMLite where clause. It then merges them
 * with a single AND whose count matches the clauses pushed, and returns the first row, or null
 * when none matches. SQL failures are rethrown as DatabaseException with code 24.
 */
package com.seltaren.eezytrace.database.dao.instance;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.instance.DataTypeTypeControlTypeAction;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class DataTypeTypeControlTypeActionDAO extends BaseAuditedDao<DataTypeTypeControlTypeAction> {

    //region Variables
    private static DataTypeTypeControlTypeActionDAO mDao;
    //endregion

    //region Methods
    private DataTypeTypeControlTypeActionDAO()
    {
    }

    /**
     * Created on the first call and reused afterwards, so every caller shares one instance.
     */
    public static DataTypeTypeControlTypeActionDAO getInstance()
    {
        if ( mDao==null )
            mDao = new DataTypeTypeControlTypeActionDAO();
        return mDao;
    }

    @Override
    public DataTypeTypeControlTypeAction findById( Object id ) throws DatabaseException
    {
        return super.findById( id );
    }

    @Override
    protected Long getId( DataTypeTypeControlTypeAction object )
    {
        return object.getId();
    }

    /**
     * Returns the active row whose type action and type control ids both match. and(3) merges the
     * active clause and the two equalities, so adding a clause here means raising that count to
     * match.
     */
    public DataTypeTypeControlTypeAction findByControlIdAndTypeAction( Long typeControlId, Long typeActionId ) throws DatabaseException
    {
        try {
            QueryBuilder<DataTypeTypeControlTypeAction, Object> builder = getQueryBuilder();
            Where<DataTypeTypeControlTypeAction, Object> where = builder.where();
            addActiveCondition( where, true );
            where.eq( "type_action_id", typeActionId );
            where.eq( "type_control_id", typeControlId );
            where.and( 3 );
            return builder.queryForFirst();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Todo type 'TODO_ELEMENT' active and by elementList link to TypeRecord and by section (elementSection).", e );
        }
    }

    /**
     * Returns the first active row for the type control id alone, whatever its type action. With
     * two clauses pushed, and(2) merges them into one condition.
     */
    public DataTypeTypeControlTypeAction findTypeActionFromTypeControlId( Long typeControlId ) throws DatabaseException
    {
        try {
            QueryBuilder<DataTypeTypeControlTypeAction, Object> builder = getQueryBuilder();
            Where<DataTypeTypeControlTypeAction, Object> where = builder.where();
            addActiveCondition( where, true );
            where.eq( "type_control_id", typeControlId );
            where.and( 2 );
            return builder.queryForFirst();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Todo type 'TODO_ELEMENT' active and by elementList link to TypeRecord and by section (elementSection).", e );
        }
    }
    //endregion

    //region Override
    @Override
    protected String getTableName()
    {
        return "data_type_type_control_type_action";
    }

    @Override
    protected String getOrderByFieldName()
    {
        return "data_type_type_control_type_action";
    }

    @Override
    protected String getLabelFieldName()
    {
        return "data_type_type_control_type_action";
    }
    //endregion
}
