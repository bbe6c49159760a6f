package com.seltaren.eezytrace.beans.recipe;

import com.seltaren.eezytrace.beans.record.AbstractViewDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;

/**
 * This is a view-side copy of IngredientUsed that adds only the name on top of the base bean's
 * fields.
 */
public class IngredientUsedViewBean extends AbstractViewDataBean<IngredientUsed> {

    @Override
    public void fill(IngredientUsed ingredientUsed){
        // The base fields are copied first. A null ingredientUsed fails at the getName call that
        // follows.
        super.fill(ingredientUsed);
        this.name = ingredientUsed.getName();
    }

    @Override
    public IngredientUsed update(IngredientUsed ingredientUsed) throws PlatformException {
        // The result of super.update is kept rather than the argument, so the name is set on
        // whichever instance the base returns.
        ingredientUsed = super.update(ingredientUsed);
        ingredientUsed.setName(name);
        return ingredientUsed;
    }

    @Override
    protected IngredientUsed newInstance() throws PlatformException {
        // This is a factory hook for the base class. It returns a fresh, empty IngredientUsed.
        return new IngredientUsed();
    }

    public IngredientUsedViewBean(IngredientUsed ingredientUsed) throws PlatformException{
        super(ingredientUsed);
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
