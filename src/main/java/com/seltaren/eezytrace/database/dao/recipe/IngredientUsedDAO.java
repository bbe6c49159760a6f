/*
 * Gives one shared access point to the rows recording an ingredient's use in a production, and
 * finds the most recent use of a given ingredient. SQLExceptions become DatabaseException code 24.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * DAO of the ingredients used in a produced recipe.
 */
public class IngredientUsedDAO extends BaseDataDao<IngredientUsed> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static IngredientUsedDAO mDao;

    private IngredientUsedDAO() {
    }

    public static IngredientUsedDAO getInstance() {
        if (mDao == null) {
            mDao = new IngredientUsedDAO();
        }
        return mDao;
    }

    /**
     * The last use of the ingredient, or null when it was never used.
     */
    public IngredientUsed findLastIngredientWithId(Ingredient ingredient) throws DatabaseException {
        try {
            QueryBuilder<IngredientUsed, Object> qb = getQueryBuilder();
            qb.where().eq(IngredientUsed.INGREDIENT_ID_JOIN_COLUMN, ingredient.getId());
            // Descending tablet id with queryForFirst returns the row with the highest tablet id,
            // which is taken as the last use. For ids 4, 9 and 7, row 9 is returned.
            qb.orderBy(IngredientUsed.ID_ON_TABLET_COLUMN, false);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search last use of ingredient", e);
        }
    }
}
