/*
 * Maps a Recipe through only the inherited id, active and component fields. fill and update add
 * nothing, and newInstance gives create a new Recipe to write onto.
 */
package com.seltaren.eezytrace.mvp.viewbeans.auditedData.component;

import com.seltaren.eezytrace.models.recipe.Recipe;

public class RecipeViewBean extends AbstractViewAuditedDataComponentBean<Recipe> {

    public RecipeViewBean (Recipe entity) {
        super(entity);
    }

    @Override
    protected Recipe newInstance() {
        return new Recipe();
    }

    @Override
    public void fill(Recipe entity) {
        super.fill(entity);
    }

    @Override
    public Recipe update(Recipe entity) {
        Recipe ingredient = super.update(entity);

        return ingredient;
    }
}
