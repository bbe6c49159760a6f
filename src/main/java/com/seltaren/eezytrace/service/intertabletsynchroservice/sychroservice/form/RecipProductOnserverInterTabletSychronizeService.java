/*
 * Pushes a synchronization form onto the matching locally produced recipe. The recipe is looked up
 * by UUID, updated from the form and saved. Every ingredient used by it is then saved together
 * with its files. When no produced recipe has the form's UUID, nothing is written.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice.form;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedFileDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe.InterTabletRecipeProductForm;

public class RecipProductOnserverInterTabletSychronizeService extends AbstractSynchronizeServiceBean<InterTabletRecipeProductForm>{

	public RecipProductOnserverInterTabletSychronizeService(InterTabletRecipeProductForm data) {
		super(data);
	}

	@Override
	protected void save() throws PlatformException {
		RecipeProduced rp = RecipeProducedDAO.getInstance().findByUuid(this.data.getUuid());
		if (rp != null) {
			this.data.update(rp);
			RecipeProducedDAO.getInstance().saveSynchronized(rp);
			// For each ingredient, its files are saved before the ingredient itself. The recipe
			// was saved first, so by the end of the loop the recipe, each ingredient and each of
			// its files have all gone through saveSynchronized.
			for (IngredientUsed ingredientUsed : rp.getIngredientsUsed()) {
				for (IngredientUsedFile ingredientUsedFile : ingredientUsed.getIngredientsUsedFiles()) {
					IngredientUsedFileDAO.getInstance().saveSynchronized(ingredientUsedFile);
				}
				IngredientUsedDAO.getInstance().saveSynchronized(ingredientUsed);
			}
		}
	}
}
