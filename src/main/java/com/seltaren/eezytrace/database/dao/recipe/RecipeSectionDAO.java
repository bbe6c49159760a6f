/*
 * Data access for the recipe_section rows that link a recipe to a section, served through one
 * lazily created shared instance. The overrides give the audited base class the table name and the
 * columns it sorts, labels and searches by. The two queries filter on the section_id and recipe_id
 * foreign-key columns.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class RecipeSectionDAO extends BaseAuditedDataDao<RecipeSection> {
    private static RecipeSectionDAO mDao;

    private RecipeSectionDAO(){}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RecipeSectionDAO getInstance(){
        if(mDao == null)
            mDao = new RecipeSectionDAO();

        return mDao;
    }

    @Override
    protected String getTableName() { return "recipe_section"; }

    @Override
    protected String getOrderByFieldName() { return "label"; }

    @Override
    protected String getLabelFieldName() { return "label"; }

    @Override
    protected String getCodeClientFieldName() { return "codeClient"; }

    @Override
    protected String getBarcodeFieldName() { return "barcode"; }

    @Override
    protected String getEditedDateFieldName() { return "editedDate"; }

    @Override
    protected Long getId(RecipeSection bean) { return (long) bean.getId().intValue(); }

    /**
     * Returns the builder without running it, so callers can execute it or refine it further.
     */
    public QueryBuilder<RecipeSection, Object> findBySectionQueryBuilder(Section section) throws DatabaseException {
        try{
            QueryBuilder<RecipeSection, Object> qb = getDao().queryBuilder();
            Where<RecipeSection, Object> where = qb.where();

            // The active condition and the section_id test below are the last two clauses on the
            // stack, and and(2) joins them, so inactive links are excluded.
            addActiveCondition(where, true);

            where.eq("section_id", section.getId());
            where.and(2);
            return qb;
        }catch (SQLException e){
            throw new DatabaseException(24, "Error during search MealSection", e);
        }
    }

    /**
     * Returns the link row for this recipe and section, or null when queryForFirst finds none;
     * unlike the section query, it does not check active state.
     */
    public RecipeSection findRelation(Recipe recipe, Section section) throws DatabaseException {
        try {
            QueryBuilder<RecipeSection, Object> qb = getDao().queryBuilder();
            Where<RecipeSection, Object> where = qb.where();

            where.eq("section_id", section.getId());
            where.and();
            where.eq("recipe_id", recipe.getId());

            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search if relation RecipeSection exists.", e);
        }
    }
}
