/*
 * Saves a composite of recipes, recipe sections and ingredients into the local database, in that
 * order, through each type's DAO singleton. For each bean, save() looks for a stored record. If
 * none is found, the bean builds a new record with create(); otherwise it merges into the found
 * one with update(). Every result is then handed to createOrUpdate. Only recipes get a second
 * lookup by label when their server id matches nothing, so a local record that has no server id
 * yet is reused rather than duplicated.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeSectionDAO;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.IngredientBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.RecipeCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

import java.util.List;

/**
 * Works on the data field that the superclass constructor receives; save() does nothing when that
 * composite is null.
 */
public class RecipeServiceBean extends AbstractParamServiceBean<RecipeCompositeBean> {

  public RecipeServiceBean(RecipeCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
    super(data, initOrUpdateBean);
  }

  @Override public void save() throws PlatformException {

    if (this.data != null) {

      /*
          Recipe Saving
       */
      if (this.data.getRecipes() != null && !this.data.getRecipes().isEmpty()) {
        for (RecipeBean recipeBean : this.data.getRecipes()) {
          // Looks first for a record already linked to this server id; a hit means the bean is
          // merged into that record.
          Recipe recipe = RecipeDAO.getInstance().findByIdOnServer(recipeBean.getIdOnServer());
          if (recipe == null) {
            // No record has this server id, so fall back to stored recipes that share the bean's
            // label.
            List<Recipe> recipes = RecipeDAO.getInstance().findBy(recipeBean.getLabel());

            if (recipes == null || recipes.isEmpty()) {
              recipe = recipeBean.create();
            } else {
              Recipe r = null;

              // Takes the first label match whose server id is null, a record not yet linked to
              // the server. Example: matches [A with server id 7, B with null] gives B, which is
              // updated. If every match already has a server id, a new recipe is created.
              for (Recipe m : recipes) {
                if (m.getIdOnServer() == null) {
                  r = m;
                  break;
                }
              }

              if (r == null) {
                recipe = recipeBean.create();
              } else {
                recipe = recipeBean.update(r);
              }
            }
          } else {
            recipe = recipeBean.update(recipe);
          }
          // New and updated recipes both go through createOrUpdate, so the DAO decides between
          // insert and update.
          RecipeDAO.getInstance().createOrUpdate(recipe);
        }
      }
      /*
      Section saving
       */
      if (this.data.getRecipeSections() != null && !this.data
          .getRecipeSections()
          .isEmpty()) {
        // Sections are matched only by server id, with no label fallback, so a section whose
        // server id matches nothing is created new.
        for (RecipeSectionBean recipeSectionBean : this.data.getRecipeSections()) {

          RecipeSection recipeSection = RecipeSectionDAO
              .getInstance()
              .findByIdOnServer(recipeSectionBean.getIdOnServer());
          if (recipeSection == null) {
            recipeSection = recipeSectionBean.create();
          } else {
            recipeSection = recipeSectionBean.update(recipeSection);
          }
          RecipeSectionDAO.getInstance().createOrUpdate(recipeSection);

        }
      }


      /*
        Ingredient saving
       */
      if (this.data.getIngredients() != null && !this.data.getIngredients().isEmpty()) {
        for (IngredientBean ingredientBean : this.data.getIngredients()) {
          // Ingredients are matched the same way as sections; the server id is cast to long for
          // this lookup.
          Ingredient ingredient = IngredientDAO
              .getInstance()
              .findByIdOnServer((long) ingredientBean.getIdOnServer());
          if (ingredient == null) {
            ingredient = ingredientBean.create();
          } else {
            ingredient = ingredientBean.update(ingredient);
          }
          IngredientDAO.getInstance().createOrUpdate(ingredient);
        }
      }
    }
  }
}
