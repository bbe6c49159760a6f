/*
 * Persists a produced-recipe payload: the RecipeProduced from create() is saved, then each
 * IngredientUsed and, under each one, its IngredientUsedFiles, parents before children.
 * TabletSynchroDataTabletDAO.isToSynchronized is called with the payload uuid right after the
 * parent save and with the model uuid after all children; a null payload writes nothing.
 */
package com.seltaren.eezytrace.api.v3.service.data;

import com.seltaren.eezytrace.api.v3.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedFileDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class RecipeProducedSynchronizeServiceBean extends AbstractSynchronizeServiceBean<RecipeProducedBean> {
	
	public RecipeProducedSynchronizeServiceBean(RecipeProducedBean data) {
		super(data);
		
	}

	@Override
	protected void save() throws PlatformException {
		if (data != null) {
			
			RecipeProduced recipeProduced = data.create();
			
			RecipeProducedDAO.getInstance().saveSynchronized(recipeProduced);
			
			// This first call comes before any ingredient is saved; the one at the end repeats it
			// with the built model's uuid.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(data.getUuid(), true, null);
			
			Collection<IngredientUsed> ingredientsUsed = recipeProduced.getIngredientsUsed();
			if (ingredientsUsed != null && !ingredientsUsed.isEmpty()) {
				
				for (IngredientUsed iu : ingredientsUsed) {
					
					IngredientUsedDAO.getInstance().saveSynchronized(iu);
					
					// Files are saved inside the ingredient loop, right after their own
					// ingredient, so each file follows its parent; a null or empty file collection
					// is skipped.
					Collection<IngredientUsedFile> ingredientsUsedFiles = iu.getIngredientsUsedFiles();
					if (ingredientsUsedFiles != null && !ingredientsUsedFiles.isEmpty()) {
						for (IngredientUsedFile iuf : ingredientsUsedFiles) {
							IngredientUsedFileDAO.getInstance().saveSynchronized(iuf);
						}
					}
				}
			}
			
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(recipeProduced.getUuid(), true, null);
		}
	}
	
}
