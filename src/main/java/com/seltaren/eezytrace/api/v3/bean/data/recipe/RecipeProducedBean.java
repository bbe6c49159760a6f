/*
 * Maps a RecipeProduced model to a bean holding the recipe record's server id and one
 * IngredientUsedBean per ingredient used, and merges those back in update. Ingredients are matched
 * to the entity's by uuid. Matches are updated, the rest are created with their recipe set and
 * appended, and unmatched entity ingredients stay.
 */
package com.seltaren.eezytrace.api.v3.bean.data.recipe;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractRecipeUsedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;

import java.util.ArrayList;
import java.util.List;

public class RecipeProducedBean extends AbstractRecipeUsedBean {

  private Long                   recipeRecord;

  private List<IngredientUsedBean>  ingredientsUsed;

  public RecipeProducedBean () {
    super();
  }

  public RecipeProducedBean (RecipeProduced data) throws PlatformException {
    super(data);
  }

  @Override
  public void fill (RecipeProduced data) throws PlatformException {

    super.fill(data);

    if (data.getRecipeRecord() != null) {
      // Stores the server id here, which update resolves with findByIdOnServer.
      this.recipeRecord = data.getRecipeRecord().getIdOnServer();
    }

    // The list is rebuilt on every fill, and every ingredient is wrapped without the server-id
    // filter that IngredientUsedBean applies to its own children.
    this.ingredientsUsed = new ArrayList<IngredientUsedBean>();
    if ((data.getIngredientsUsed() != null) && !data.getIngredientsUsed().isEmpty()) {
      for (IngredientUsed ingredientUsed : data.getIngredientsUsed()) {
        IngredientUsedBean ausBean = new IngredientUsedBean();
        ausBean.fill(ingredientUsed);
        this.ingredientsUsed.add(ausBean);
      }
    }
  }

  @Override
  public RecipeProduced update (RecipeProduced data) throws PlatformException {

    RecipeProduced recipeProduced = super.update(data);

    // A null id keeps the entity's current recipe record.
    if (this.recipeRecord != null) {
      recipeProduced.setRecipeRecord(RecordDAO.getInstance().findByIdOnServer(this.recipeRecord));
    }

    if ((this.ingredientsUsed != null) && !this.ingredientsUsed.isEmpty()) {

      for (IngredientUsedBean ausBean : this.ingredientsUsed) {

        boolean exists = false;
        // The entity's ingredient collection is read without a null check, so it must exist
        // whenever beans are present.
        for (IngredientUsed ausEntity : recipeProduced.getIngredientsUsed()) {

          // The entity uuid is turned into a string before it is compared with the bean's uuid.
          if (ausBean.getUuid().compareTo(ausEntity.getUuid().toString()) == 0) {

            exists = true;
            ausBean.update(ausEntity);
            break;
          }
        }

        if (!exists) {
          IngredientUsed newAus = ausBean.create();
          // Links the new ingredient to this recipe before it joins the collection.
          newAus.setRecipe(recipeProduced);
          recipeProduced.getIngredientsUsed().add(newAus);
        }
      }
    }

    return recipeProduced;
  }

  @Override
  protected RecipeProduced newInstance () throws PlatformException {
    return new RecipeProduced();
  }

  public Long getRecipeRecord () {
    return recipeRecord;
  }

  public void setRecipeRecord (Long recipeRecord) {
    this.recipeRecord = recipeRecord;
  }

  public List<IngredientUsedBean> getIngredientsUsed () {
    return ingredientsUsed;
  }

  public void setIngredientsUsed (List<IngredientUsedBean> ingredientsUsed) {
    this.ingredientsUsed = ingredientsUsed;
  }
}
