/*
 * Form bean for an IngredientUsedFile: newInstance gives the inherited fill and update logic a
 * fresh IngredientUsedFile to work on, and the form also carries a list of nested forms of its own
 * type.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

import java.util.ArrayList;
import java.util.List;

public class IngredientUsedFileForm extends AbstractDataBean<IngredientUsedFile> {

    /**
     * Starts as an empty list, so the getter returns a non-null list until the setter replaces it.
     */
    List<IngredientUsedFileForm> ingredientUsedFileForms = new ArrayList<>();

    @Override
    protected IngredientUsedFile newInstance() throws PlatformException {
        return new IngredientUsedFile();
    }

    public List<IngredientUsedFileForm> getIngredientUsedFileForms() {
        return ingredientUsedFileForms;
    }

    public void setIngredientUsedFileForms(List<IngredientUsedFileForm> ingredientUsedFileForms) {
        this.ingredientUsedFileForms = ingredientUsedFileForms;
    }
}
