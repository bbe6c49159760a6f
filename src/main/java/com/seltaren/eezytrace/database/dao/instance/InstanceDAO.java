/*
 * Queries the instance table through one shared DAO: instances still to send to the server, those
 * already sent, the instance tied to a record, and filtered, paged lists and counts. Search
 * queries are built by getQueryBuilder, which pushes clauses onto one ORMLite where clause in a
 * fixed order. It then merges them with or() and and() counts that must match what was pushed.
 * find and countAll both reuse it, so a list and its count apply the same filters and joins. An
 * instance counts as unsent when idOnServer is null or 0.
 */
package com.seltaren.eezytrace.database.dao.instance;

import android.util.Log;

import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class InstanceDAO extends BaseDataDao<Instance>
{
    //region Variables
    private static InstanceDAO mDao;
    //endregion

    //region Methods
    private InstanceDAO()
    {
    }

    public static InstanceDAO getInstance()
    {
        if ( mDao==null )
            mDao = new InstanceDAO();
        return mDao;
    }

    /**
     * Counts the rows of the unsent query without fetching them.
     */
    public long countToSynchronize() throws DatabaseException
    {
        try {
            return getQueryBuilderToSynchronize().countOf();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Instance to synchronize.", e );
        }
    }

    /**
     * Returned unexecuted so callers can count, limit or run it. The left join attaches the
     * builder supplied by SynchroParamDAO's getNoInstanceQueryBuilder to the null-or-zero
     * idOnServer filter.
     */
    public QueryBuilder<Instance, Object> getQueryBuilderToSynchronize() throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilder();
            Where<Instance, Object> where = builder.where();
            where.or( where.isNull( "idOnServer" ), where.eq( "idOnServer", 0 ) );
            builder.leftJoin( SynchroParamDAO.getInstance().getNoInstanceQueryBuilder() );
            return builder;
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Instances to synchronize.", e );
        }
    }

    /**
     * Caps the unsent query at maxUploadCount rows; for example, 50 returns at most the first 50
     * unsent instances.
     */
    public List<Instance> findToSynchronize( long maxUploadCount ) throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilderToSynchronize();
            builder.limit( maxUploadCount );
            return builder.query();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Instances to synchronize.", e );
        }
    }

    /**
     * Inverse of the unsent test: idOnServer is set and non-zero. The builder is returned without
     * running it.
     */
    public QueryBuilder<Instance, Object> findAlreadySynchronizedInstance() throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilder();
            Where<Instance, Object> where = builder.where();
            where.and( where.isNotNull( "idOnServer" ), where.ne( "idOnServer", 0 ) );
            return builder;
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Instances to synchronize.", e );
        }
    }

    /**
     * Joins active instances with the instance events matched by the record's tablet id. Returns
     * the first such instance, or null when none is linked.
     */
    public Instance findInstanceWithRecord(RecordViewBean recordViewBean) throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilder();
            Where<Instance, Object> where = builder.where();
            addActiveCondition( where, true );
            builder.join( InstanceEventDAO.getInstance().getQueryBuilderByRecord( recordViewBean.getIdOnTablet() ) );
            return builder.queryForFirst();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Instances to synchronize.", e );
        }
    }

    /**
     * Builds the filtered, paged query and then applies whatever ordering getOrderBy adds before
     * running it.
     */
    public List<Instance> find( List<Instance> cachedInstances, QueryCondition queryCondition, List<Long> codes ) throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilder( cachedInstances, queryCondition, codes );
            builder =getOrderBy( builder, queryCondition );
            return builder.query();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search bean : "+getEntityClass(), e );
        }
    }

    public List<Instance> find( QueryCondition queryCondition, List<Long> codes ) throws DatabaseException
    {
        return find( null, queryCondition, codes );
    }

    /**
     * Returns the active instance with the given uuid. The two pushed clauses are merged by
     * and(2).
     */
    @Override
    public Instance findByUuid( String uuid ) throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilder();
            Where<Instance, Object> where = builder.where();
            where.eq( "uuid", uuid );
            addActiveCondition( where, true );
            where.and(2);
            return builder.queryForFirst();
        } catch ( SQLException e ) {
            throw new DatabaseException( 23, "Error during update synchronized bean", e );
        }
    }
    //endregion

    //region Utils Methods
    /**
     * Generate queryBuilder
     * @param cachedInstances: instances already loaded
     * @param queryCondition: condition to loaded instance
     * @param idFromEvent: events condition to loaded instance
     * @return: search queryBuilder
     * @throws  DatabaseException: exception thrown in case of issue
     */
    protected QueryBuilder<Instance, Object> getQueryBuilder( List<Instance> cachedInstances, QueryCondition queryCondition, List<Long> idFromEvent ) throws DatabaseException
    {
        QueryBuilder<Instance, Object> builder;
        try {
            builder = getDao().queryBuilder();
            Where<Instance, Object> where = builder.where();
            // addActiveCondition returns the number of clauses it pushed (1). That number seeds
            // the count of top-level clauses later merged by and().
            int numberCondition = addActiveCondition( where, true );

            // The element list filter is a non-null test on the matching foreign key column. It is
            // pushed now and merged with the join clause below.
            if ( queryCondition.getElementList()!=null ) {
                numberCondition+=1;
                addElementListCondition( where, queryCondition.getElementList() );
            }
            // number of label clauses, combined with the join clause below
            int orCondition;
            // The label is matched as a substring of either the custom name or the unique code.
            // SelectArg binds it as a parameter, so quotes in the label don't break the SQL.
            if ( queryCondition.getLabel()!=null ) {
                numberCondition+=1;
                where.like( "custom_name", new SelectArg( "%"+queryCondition.getLabel()+"%" ) );
                where.like( "uniq_code", new SelectArg( "%"+queryCondition.getLabel()+"%" ) );
                orCondition = 2;
            } else {
                orCondition = 1;
            }
            // Pushes an IN clause only when an element list is set, so only then does it add to
            // the or() below.
            addJoinConditions(where, queryCondition);
            // With both list and label, the stack is active, non-null test, like, like, IN; or(3)
            // merges the two likes and the IN, leaving three clauses for and(3). With a list only,
            // or(2) merges the non-null test and the IN, leaving two clauses for and(2). With a
            // label only, or(2) merges the two likes, and and(2) follows.
            if ( queryCondition.getElementList()!=null )
                where.or( orCondition+1 );
            else if ( queryCondition.getLabel()!=null )
                where.or( orCondition );
            // With neither filter only the active clause remains, so no merge is needed.
            if ( numberCondition > 1 )
                where.and( numberCondition );

            // Restricts the results to instances linked to events matched by the given codes.
            if ( idFromEvent!=null )
                builder.join( InstanceEventDAO.getInstance().findEventFromCodes( idFromEvent ) );

            // Offset and limit come from the condition so callers can page through results.
            // distinct keeps an instance reached through several joined rows to a single result.
            if ( queryCondition!=null )
                builder =setOffsetLimit( builder, queryCondition.getOffset(), queryCondition.getLimit() );
            builder.distinct();
            Log.i("TAG", builder.prepareStatementString());
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search bean : "+getEntityClass(), e );
        }
        return builder;
    }

    /**
     * Picks the foreign key column by comparing the list code with the enum names. Any code other
     * than FEEDSTOCK, MEALS, RESIDUAL or THING falls back to element_id.
     */
    private void addElementListCondition(Where<Instance, Object> where, ElementList elementList) throws SQLException {
        if (elementList.getCode().compareTo( EnumElementList.FEEDSTOCK.name())==0)
            where.isNotNull( "feedstock_id" );
        else if (elementList.getCode().compareTo( EnumElementList.MEALS.name())==0)
            where.isNotNull( "meals_id" );
        else if (elementList.getCode().compareTo( EnumElementList.RESIDUAL.name())==0)
            where.isNotNull( "residual_id" );
        else if (elementList.getCode().compareTo( EnumElementList.THING.name())==0)
            where.isNotNull( "thing_id" );
        else
            where.isNotNull( "element_id" );
    }

    /**
     * Uses the same code-to-column mapping as addElementListCondition. An instance is kept when
     * its foreign key is among the ids returned by the matching DAO's active builder, which is
     * given the label.
     */
    private void addJoinConditions(Where<Instance, Object> where, QueryCondition queryCondition) throws SQLException, DatabaseException {
        if (queryCondition.getElementList()!=null) {
            if (queryCondition.getElementList().getCode().compareTo( EnumElementList.FEEDSTOCK.name())==0)
                where.in( "feedstock_id", FeedstockDAO.getInstance().getActiveQueryBuilder(queryCondition.getLabel()).selectColumns( "id" ) );
            else if (queryCondition.getElementList().getCode().compareTo( EnumElementList.MEALS.name())==0)
                where.in( "meals_id", MealsDAO.getInstance().getActiveWithTextQueryBuilder(queryCondition.getLabel()).selectColumns( "id" ) );
            else if (queryCondition.getElementList().getCode().compareTo( EnumElementList.RESIDUAL.name())==0)
                where.in( "residual_id", ResidualDAO.getInstance().getActiveQueryBuilder(queryCondition.getLabel()).selectColumns( "id" ) );
            else if (queryCondition.getElementList().getCode().compareTo( EnumElementList.THING.name())==0)
                where.in( "thing_id", ThingDAO.getInstance().getActiveQueryBuilder(queryCondition.getLabel()).selectColumns( "id" ) );
            else
                where.in( "element_id", ElementDAO.getInstance().getActiveWithTextQueryBuilder(queryCondition.getLabel()).selectColumns( "id" ) );
       }
    }

    /**
     * Orders case-insensitively through SQLite's NOCASE collation when a field name is set.
     * getOrberByFieldName returns null, so no ordering is added here.
     */
    protected QueryBuilder<Instance, Object> getOrderBy( QueryBuilder<Instance, Object> builder, QueryCondition queryCondition) throws SQLException
    {
        String orderBy = getOrberByFieldName();
        if ( orderBy !=null && !orderBy.isEmpty() )
            builder.orderByRaw( orderBy +" COLLATE NOCASE" );
        return builder;
    }

    /**
     * Pushes exactly one clause and returns 1, so callers can count clauses for and().
     */
    protected int addActiveCondition( Where<Instance, Object> where, boolean activeFilter ) throws DatabaseException, SQLException
    {
        where.eq( "active", activeFilter );
        return 1;
    }

    public long countAll( QueryCondition queryCondition, List<Long> events ) throws DatabaseException
    {
        try {
            // Builds the same query as find, so the count follows the same filters and joins. The
            // offset is cleared so the single count row is not skipped.
            QueryBuilder<Instance, Object> builder = getQueryBuilder( null, queryCondition, events );
            builder.offset( null );
            return builder.countOf();
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search bean : "+getEntityClass(), e );
        }
    }

    /**
     * Returns a builder for instances that reference an element row, without running it.
     */
    public QueryBuilder<Instance, Object> getQueryBuilderWithElement() throws DatabaseException
    {
        try {
            QueryBuilder<Instance, Object> builder = getQueryBuilder();
            Where<Instance, Object> where = builder.where();
            where.isNotNull( "element_id" );
            return builder;
        } catch ( SQLException e ) {
            throw new DatabaseException( 24, "Error during search Instance with record.", e );
        }
    }

    private String getOrberByFieldName() {
        return null;
    }
    //endregion
}
