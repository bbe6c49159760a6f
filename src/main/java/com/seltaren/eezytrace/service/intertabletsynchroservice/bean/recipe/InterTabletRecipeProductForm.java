/*
 * Form counterpart of a RecipeProduced, holding one IngredientUsedForm for each used ingredient.
 * fill copies the recipe's base fields and builds a filled form for each ingredient. update passes
 * each ingredient to the form that shares its uuid, and that form in turn updates the ingredient's
 * files. No ingredients are added or removed here.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;

import java.util.ArrayList;
import java.util.List;

public class InterTabletRecipeProductForm extends AbstractDataBean<RecipeProduced> {

    List<IngredientUsedForm> ingredientUsedForms = new ArrayList<>();

    @Override
    protected RecipeProduced newInstance() throws PlatformException {
        return new RecipeProduced();
    }

    @Override
    public void fill(RecipeProduced recipeProduced) throws PlatformException {
        super.fill(recipeProduced);
        // Unlike update, fill does not null-check the ingredient list; forms are appended to any
        // already held.
        for(IngredientUsed ingredientUsed : recipeProduced.getIngredientsUsed()){
            IngredientUsedForm ingredientUsedForm = new IngredientUsedForm();
            ingredientUsedForm.fill(ingredientUsed);
            ingredientUsedForms.add(ingredientUsedForm);
        }
    }


    @Override
    public RecipeProduced update(RecipeProduced recipeProduced) throws PlatformException {
        // Copies base fields back, then writes each ingredient form onto the used ingredient of the same uuid.
        RecipeProduced recipeProducedResult = super.update(recipeProduced);
        if(recipeProducedResult.getIngredientsUsed() != null && !recipeProducedResult.getIngredientsUsed().isEmpty()){
            for (IngredientUsed i: recipeProducedResult.getIngredientsUsed()) {
                for (IngredientUsedForm form : ingredientUsedForms) {
                    // Testing the entity's uuid for null first makes ingredients without a uuid
                    // skip matching instead of throwing; a form with a null uuid simply never
                    // matches.
                    if (i.getUuid() != null && i.getUuid().equals(form.getUuid())) {
                        form.update(i);
                        break;
                    }
                }
            }
        }

        return recipeProducedResult;
    }
}
