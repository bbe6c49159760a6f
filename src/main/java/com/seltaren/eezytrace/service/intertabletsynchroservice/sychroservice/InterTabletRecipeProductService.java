/*
 * Stores a produced recipe sent from another tablet. It finds the RecipeProduced by the bean's
 * uuid, then builds or updates it from the bean and saves it. Next it saves each ingredient used
 * and each file attached to that ingredient. For every file, the file's FILE synchro entry and the
 * recipe's tablet are passed to InterTabletHelper.saveInterTabletData.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientUsedFileDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.IngredientUsedFile;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.recipe.InterTabletRecipeProductBean;

public class InterTabletRecipeProductService extends AbstractSynchronizeServiceBean<InterTabletRecipeProductBean> {

    public InterTabletRecipeProductService(InterTabletRecipeProductBean data) {
        super(data);
    }

    @Override
    protected void save() throws PlatformException {
        if (this.data != null) {

            RecipeProduced recipeProduced = RecipeProducedDAO.getInstance().findByUuid(data.getUuid());
            RecipeProduced savedRecipeProduced;
            if (recipeProduced == null) {
                savedRecipeProduced = data.create();
            } else {
                savedRecipeProduced = data.update(recipeProduced);
            }
            RecipeProducedDAO.getInstance().createOrUpdate(savedRecipeProduced);

            // Each ingredient is saved before its files. The list itself is not null-checked, so
            // getIngredientsUsed() must return a collection.
            for (IngredientUsed ingredientUsed : savedRecipeProduced.getIngredientsUsed()) {

                IngredientUsedDAO.getInstance().createOrUpdate(ingredientUsed);

                // Files are handled only when the list is non-null and non-empty. An ingredient
                // without files is just saved.
                if(ingredientUsed.getIngredientsUsedFiles() != null && !ingredientUsed.getIngredientsUsedFiles().isEmpty()){

                    for(IngredientUsedFile ingredientUsedFile : ingredientUsed.getIngredientsUsedFiles()){

                        IngredientUsedFileDAO.getInstance().createOrUpdate(ingredientUsedFile);

                        // The synchro entry is keyed on the referenced file's uuid, not on the
                        // IngredientUsedFile's own uuid. getFile() must therefore be non-null.
                        String uuid = ingredientUsedFile.getFile().getUuid();

                        // The FILE entry may be null here, because nothing creates it in this
                        // method.
                        TabletSynchroData tabletSynchroDataFile = TabletSynchroDataDAO.getInstance().getTabletSynchroData(
                                uuid, TabletSynchroData.EnumTabletSynchroType.FILE);

                        // The tablet is looked up again by the recipe's tablet hmac with a false
                        // flag, instead of using getTablet() directly. The final argument is true
                        // for files.
                        InterTabletHelper.saveInterTabletData(uuid, tabletSynchroDataFile,
                                TabletDAO.getInstance().findTabletByHmac(savedRecipeProduced.getTablet().getHmac(), false), true);
                    }

                }

            }


        }
    }

}
