/*
 * Serves the recipe rows to the audited-component base DAO through its overrides: table name, long
 * id, sort field, accent-free label field, barcode column and edited-date field. Recipes are tied
 * to sections through the link table rather than a column of their own. isLinkedSection answers
 * true, and addSectionCondition builds the section filter as a sub-query on RecipeSectionDAO.
 */
package com.seltaren.eezytrace.database.dao.recipe;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * DAO of the recipes; a recipe is offered in the sections it is linked to (recipe_section).
 */
public class RecipeDAO extends BaseAuditedDataComponentDao<Recipe> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RecipeDAO mDao;

    private RecipeDAO() {
    }

    public static RecipeDAO getInstance() {
        if (mDao == null) {
            mDao = new RecipeDAO();
        }
        return mDao;
    }

    @Override
    protected Long getId(Recipe recipe) {
        // The Integer id is turned into a long, so the recipe must already have an id.
        return (long) recipe.getId().intValue();
    }

    @Override
    protected String getTableName() {
        return Recipe.TABLE_NAME;
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

    @Override
    protected String getLabelFieldName() {
        return Recipe.LABEL_WITHOUT_ACCENT_FIELD_NAME;
    }

    @Override
    protected String getBarcodeFieldName() {
        return Recipe.BAR_CODE_COLUMN;
    }

    @Override
    protected String getEditedDateFieldName() {
        return "editedDate";
    }

    @Override
    protected boolean isLinkedSection() {
        // Marks recipes as tied to sections through recipe_section, which addSectionCondition
        // below queries.
        return true;
    }

    @Override
    protected int addSectionCondition(Where<Recipe, Object> where, Section section) throws SQLException, DatabaseException {
        where.in("id", RecipeSectionDAO.getInstance().findBySectionQueryBuilder(section).selectColumns(RecipeSection.RECIPE_ID_JOIN_COLUMN));
        return 1;
    }
}
