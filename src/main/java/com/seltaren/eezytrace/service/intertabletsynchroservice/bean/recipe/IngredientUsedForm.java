/*
 * Mirrors an IngredientUsed as a form, with one child form for each attached IngredientUsedFile.
 * fill copies the entity's base fields through the superclass, then builds and fills a child form
 * for each file. update copies the base fields back and hands each existing file to the child form
 * with the same uuid. Files with no matching form are left as they are, and forms with no matching
 * file add nothing to the entity.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;

import java.util.ArrayList;
import java.util.List;

public class IngredientUsedForm extends AbstractDataBean<IngredientUsed> {

    List<IngredientUsedFileForm> ingredientUsedFileForms = new ArrayList<>();

    @Override
    protected IngredientUsed newInstance() throws PlatformException {
        return new IngredientUsed();
    }

    @Override
    public void fill(IngredientUsed u) throws PlatformException {
        super.fill(u);
        // Appends to the existing list without clearing it, so calling fill a second time on the
        // same form adds each file's form again.
        for(IngredientUsedFile fileUsed : u.getIngredientsUsedFiles()){
            IngredientUsedFileForm ingredientUsedFileForm = new IngredientUsedFileForm();
            ingredientUsedFileForm.fill(fileUsed);
            ingredientUsedFileForms.add(ingredientUsedFileForm);
        }
    }


    @Override
    public IngredientUsed update(IngredientUsed u) throws PlatformException {
        IngredientUsed ingredientUsed = super.update(u);
        for (IngredientUsedFile f: ingredientUsed.getIngredientsUsedFiles()) {
            for(IngredientUsedFileForm form : ingredientUsedFileForms){
                // form.getUuid() is dereferenced, so every child form needs a uuid; the break
                // means the first form with that uuid wins.
                if(form.getUuid().equals(f.getUuid())){
                    form.update(f);
                    break;
                }
            }
        }

        return ingredientUsed;
    }
}
