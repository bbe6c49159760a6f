/*
 * Stores a produced recipe with its ingredient tree. save() builds the RecipeProduced from the
 * bean, saves it, and calls TabletSynchroDataTabletDAO.isToSynchronized with the bean's uuid
 * before touching children. It then walks two levels: each IngredientUsed is saved, followed by
 * each of its IngredientUsedFile entries. At the end isToSynchronized runs again, this time with
 * the model's uuid.
 */
package com.seltaren.eezytrace.service.server.service.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedFileDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.service.server.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.service.server.service.AbstractSynchronizeServiceBean;

import java.util.Collection;

public class RecipeProducedSynchronizeServiceBean
		extends AbstractSynchronizeServiceBean<RecipeProducedBean> {

	public RecipeProducedSynchronizeServiceBean(RecipeProducedBean ab) {
		super(ab);
	}

	@Override
	protected void save() throws PlatformException {
		if (this.data != null) {
			RecipeProduced recipeProduced = this.data.create();
			RecipeProducedDAO.getInstance().saveSynchronized(recipeProduced);

			// This first call happens before any ingredient is saved, so it has already run if a
			// later child save throws.
			TabletSynchroDataTabletDAO.getInstance().isToSynchronized(this.data.getUuid(), true, null);

			Collection<IngredientUsed> ingredientsUsed = recipeProduced.getIngredientsUsed();

			if (ingredientsUsed != null && !ingredientsUsed.isEmpty()) {
				for (IngredientUsed iu : ingredientsUsed) {

					IngredientUsedDAO.getInstance().saveSynchronized(iu);

					Collection<IngredientUsedFile> ingredientsUsedFiles = iu.getIngredientsUsedFiles();

					// An ingredient with a null or empty file collection is saved alone, and the
					// loop moves on to the next ingredient.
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
