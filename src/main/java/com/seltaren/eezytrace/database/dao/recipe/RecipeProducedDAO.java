/*
 * Gives one shared access point to the produced-recipe rows. Rows with a null or 0 server id wait
 * to be sent, counted or fetched oldest first through one shared filter. Updates made through the
 * update builder clear the updated flag. Two further queries select by linked record: a reusable
 * builder for all rows with a record, and a lookup of one record. SQLExceptions become
 * DatabaseException code 24.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO of the produced recipes (a recipe made on the tablet, with the ingredients used).
 */
public class RecipeProducedDAO extends BaseDataDao<RecipeProduced> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RecipeProducedDAO mDao;

    private RecipeProducedDAO() {
    }

    public static RecipeProducedDAO getInstance() {
        if (mDao == null) {
            mDao = new RecipeProducedDAO();
        }
        return mDao;
    }

    @Override
    protected UpdateBuilder<RecipeProduced, Object> addUpdateColumns(UpdateBuilder<RecipeProduced, Object> builder, RecipeProduced bean) throws SQLException {
        // Puts updated = false into the builder it is given, so the update built from it also
        // clears the produced recipe's updated flag.
        builder.updateColumnValue(RecipeProduced.UPDATED_COLUMN, false);
        return builder;
    }

    /**
     * Produced recipes not yet on the server (no server id).
     */
    private QueryBuilder<RecipeProduced, Object> getQueryBuilderToSynchronize() throws SQLException {
        QueryBuilder<RecipeProduced, Object> qb = getQueryBuilder();
        // A null server id and a server id of 0 both mean not sent; or() joins the two clauses
        // made on this same Where.
        Where<RecipeProduced, Object> where = qb.where();
        where.or(where.isNull(RecipeProduced.ID_ON_SERVER_COLUMN), where.eq(RecipeProduced.ID_ON_SERVER_COLUMN, 0));
        return qb;
    }

    public long countToSynchronize() throws DatabaseException {
        try {
            return getQueryBuilderToSynchronize().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count RecipeProduced to synchronize.", e);
        }
    }

    public List<RecipeProduced> findToSynchronize(long max) throws DatabaseException {
        try {
            QueryBuilder<RecipeProduced, Object> qb = getQueryBuilderToSynchronize();
            // Ascending tablet id with limit gives batches of at most max rows, oldest first, so
            // repeated calls move through the queue in insertion order.
            qb.orderBy(RecipeProduced.ID_ON_TABLET_COLUMN, true);
            qb.limit(max);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search RecipeProduced to synchronize.", e);
        }
    }

    /**
     * Produced recipes linked to a record.
     */
    public QueryBuilder<RecipeProduced, Object> getQueryBuilderWithRecord() throws DatabaseException {
        try {
            QueryBuilder<RecipeProduced, Object> qb = getQueryBuilder();
            // The builder is returned unrun, so callers can refine it or use it as a sub-query;
            // rows with no record are left out.
            qb.where().isNotNull(RecipeProduced.RECIPE_RECORD_FIELD_NAME);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search RecipeProduced with record.", e);
        }
    }

    /**
     * The recipe produced by the record, or null.
     */
    public RecipeProduced findByRecord(Integer recordIdOnTablet) throws DatabaseException {
        try {
            QueryBuilder<RecipeProduced, Object> qb = getQueryBuilder();
            // queryForFirst returns one row even if several share the record; a null id matches
            // nothing, since SQL = NULL is never true.
            qb.where().eq(RecipeProduced.RECIPE_RECORD_FIELD_NAME, recordIdOnTablet);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search RecipeProduced by record.", e);
        }
    }
}
