/*
 * Serves the ingredient rows to the audited-component base DAO through its overrides. These supply
 * the table name, the id as a long, the sort field, the accent-free label field used for label
 * search and the edited-date field. findIngredientsByRecipe builds its own query: active rows of
 * one recipe, sorted by label. SQLExceptions become DatabaseException code 24.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO of the ingredients of the recipes.
 */
public class IngredientDAO extends BaseAuditedDataComponentDao<Ingredient> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static IngredientDAO mDao;

    private IngredientDAO() {
    }

    public static IngredientDAO getInstance() {
        if (mDao == null) {
            mDao = new IngredientDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(Ingredient ingredient) {
        // The Integer id is turned into a long through intValue, so the ingredient must already
        // have an id; a null id throws NullPointerException.
        return (long) ingredient.getId().intValue();
    }

    @Override
    protected String getTableName() {
        return Ingredient.TABLE_NAME;
    }

    @Override
    protected String getOrderByFieldName() {
        // Sorting uses the plain label, while label searches use the accent-free column returned
        // by getLabelFieldName.
        return "label";
    }

    @Override
    protected String getLabelFieldName() {
        return Ingredient.LABEL_WITHOUT_ACCENT_FIELD_NAME;
    }

    @Override
    protected String getEditedDateFieldName() {
        return "editedDate";
    }

    /**
     * Active ingredients of the recipe, by label; the list holds them as components, as the
     * multi-element screens list them.
     */
    public List<AbstractAuditedDataComponentEntity> findIngredientsByRecipe(Recipe recipe) throws DatabaseException {
        try {
            QueryBuilder<Ingredient, Object> qb = getQueryBuilder();
            Where<Ingredient, Object> where = qb.where();
            // and(2) below joins the last two clauses, so this call must leave exactly one clause
            // on the Where, the one joined with the recipe filter.
            addActiveCondition(where, true);
            where.eq(Ingredient.RECIPE_ID_JOIN_COLUMN, recipe.getId());
            where.and(2);
            qb.orderBy(getOrderByFieldName(), true);
            // The copy is needed because a List<Ingredient> cannot be assigned to a
            // List<AbstractAuditedDataComponentEntity> in Java generics; the new list holds the
            // same objects.
            return new ArrayList<AbstractAuditedDataComponentEntity>(qb.query());
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ingredients of recipe", e);
        }
    }
}
