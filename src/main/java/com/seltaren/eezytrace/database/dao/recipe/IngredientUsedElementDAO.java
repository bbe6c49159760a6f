/*
 * Gives one shared access point to the used-ingredient element links, and offers a query builder
 * limited to links that point to an element. The builder is returned unrun, so callers can refine
 * it or use it as a sub-query.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.recipe.IngredientUsedElement;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * DAO of the elements linked to the ingredients used in a produced recipe.
 */
public class IngredientUsedElementDAO extends BaseDataDao<IngredientUsedElement> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static IngredientUsedElementDAO mDao;

    private IngredientUsedElementDAO() {
    }

    public static IngredientUsedElementDAO getInstance() {
        if (mDao == null) {
            mDao = new IngredientUsedElementDAO();
        }
        return mDao;
    }

    /**
     * Links that hold an element.
     */
    public QueryBuilder<IngredientUsedElement, Object> getQueryBuilderWithElement() throws DatabaseException {
        try {
            QueryBuilder<IngredientUsedElement, Object> qb = getQueryBuilder();
            // Rows whose element join column is null are left out. The builder is not run here, so
            // callers may add columns, ordering or use it inside an in() clause.
            qb.where().isNotNull(IngredientUsedElement.ELEMENT_ID_JOIN_COLUMN);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search IngredientUsedElement with element.", e);
        }
    }
}
