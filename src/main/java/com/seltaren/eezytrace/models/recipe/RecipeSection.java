/*
 * Joins one Recipe to one Section as a recipe_section row, with both references required and audit
 * fields from its base class.
 */
package com.seltaren.eezytrace.models.recipe;

import com.seltaren.eezytrace.models.AbstractAuditedDataEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = RecipeSection.TABLE_NAME)
public class RecipeSection extends AbstractAuditedDataEntity {
    public static final String TABLE_NAME = "recipe_section";
    public static final String RECIPE_ID_JOIN_COLUMN = "recipe_id";
    public static final String SECTION_ID_JOIN_COLUMN = "section_id";

    /**
     * Recipe's recipeSections collection is filled through this recipe_id field; neither reference
     * uses foreignAutoRefresh, so loaded objects carry only their ids.
     */
    @DatabaseField(columnName = RECIPE_ID_JOIN_COLUMN, canBeNull = false, foreign = true)
    private Recipe recipe;

    @DatabaseField(columnName = SECTION_ID_JOIN_COLUMN, canBeNull = false, foreign = true)
    private Section section;

    public Recipe getRecipe() {
        return recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
