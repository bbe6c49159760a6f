/*
 * Applies the recipe part of a sync envelope to the device database in three passes: recipes, then
 * recipe sections, then ingredients. Each bean is matched to a local row by its server id.
 * Depending on its action, the row is created, updated or marked inactive, then written through
 * its DAO. Recipes saved in the first pass are kept in recipeMap by server id, so the later passes
 * can link sections and ingredients to them without reading them back. Meals, sections and
 * feedstocks are looked up first in the maps of the sibling envelope services held by the shared
 * InitOrUpdateService, and otherwise through their DAOs.
 */
package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.RecipeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.IngredientParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.RecipeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.recipe.RecipeSectionParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeSectionDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Ingredient;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Service serveur/client appelé lors d'une synchronisation, celui-ci va éditer la donnée dans la BDD de l'appareil</p>
 *
 * @see AbstractParamBeanService
 * @see com.seltaren.eezytrace.database.dao.recipe.RecipeDAO
 * @see com.seltaren.eezytrace.database.dao.recipe.IngredientDAO
 * @see com.seltaren.eezytrace.database.dao.recipe.RecipeSectionDAO
 * @see IngredientParamBean
 * @see RecipeParamBean
 * @see RecipeSectionParamBean
 * @see InitOrUpdateEnvelop
 */
public class RecipeEnvelopService
    extends AbstractParamBeanService<RecipeEnvelopBean> {

    /**
     * <p>
     * Permet de faire une Map Relationnelle entre l'idOnServer et la Recipe qui a été enregistrée
     * </p>
     */
    private Map<Long, Recipe> recipeMap = new HashMap<>();

    /**
     * <p>Constructeur de la classe RecipeEnvelopService</p>
     *
     * @param service  InitOrUpdateService
     * @param envelope InitOrUpdateEnvelop
     */
    public RecipeEnvelopService(InitOrUpdateService service, InitOrUpdateEnvelop envelope) {
        // Only the recipe child of the envelope is kept as data; it may be null, which save()
        // treats as nothing to do.
        super(service, envelope.getRecipeEnvelopBean());
    }

    /**
     * <p>Methode permettant d'enregistrer en local l'ensemble des modifications renvoyé par le serveur</p>
     *
     * @throws PlatformException String
     * @see IngredientParamBean
     * @see RecipeParamBean
     * @see RecipeSectionParamBean
     * @see AuditedEntityActionEnum
     * @see IngredientDAO
     * @see RecipeDAO
     * @see RecipeSectionDAO
     * @see InitOrUpdateEnvelop
     */
    @Override
    public void save()
        throws PlatformException {
        // A null envelope child means no recipe changes were sent; each of the three lists below
        // is also skipped when it is null or empty.
        if (data != null) {
            if (data.getRecipeParamBeans() != null && !data.getRecipeParamBeans().isEmpty()) {
                for (RecipeParamBean bean : data.getRecipeParamBeans()) {
                    // The lookup runs before the action is checked, so a DELETE can deactivate an
                    // existing row; a null result means the device has no recipe with this server
                    // id yet.
                    Recipe recipe = RecipeDAO.getInstance().findByIdOnServer(bean.getIdOnServer());
                    if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        // The meal is searched first among those the meals envelope service saved
                        // in this sync, keyed by server id, and only then in the database.
                        Meals meals = mInitOrUpdateService.getMealsEnvelopService().getMeals()
                                                          .get(bean.getMeals());
                        if (meals == null) {
                            meals = MealsDAO.getInstance().findByIdOnServer(bean.getMeals());
                        }
                        // With no row for this server id, a local recipe with the same label and
                        // no server id is adopted instead of a new one being created; for example,
                        // an UPDATE bean for server id 42 whose label matches such a local row
                        // updates that row, which then takes the server data.
                        if (recipe == null) {
                            Recipe recipe2 =
                                RecipeDAO.getInstance().findByLabelAndWithoutIdOnServer(bean.getLabel());
                            if (recipe2 != null) {
                                recipe = bean.update(recipe2);
                                // Every create or update branch replaces the label with the meal's
                                // label and stores an accent-free copy beside it for searching.
                                recipe.setLabel(meals.getLabel());
                                recipe.setLabelWithoutAccent(UIHelper.removeAccents(meals.getLabel()));
                            } else {
                                recipe = bean.create();
                                // Only a brand-new recipe gets its meal set here; the adopted and
                                // existing branches leave the meal link to bean.update.
                                recipe.setMeals(meals);
                                recipe.setLabel(meals.getLabel());
                                recipe.setLabelWithoutAccent(UIHelper.removeAccents(meals.getLabel()));
                            }
                        } else {
                            recipe = bean.update(recipe);
                            recipe.setLabel(meals.getLabel());
                            recipe.setLabelWithoutAccent(UIHelper.removeAccents(meals.getLabel()));
                        }
                    } else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        // DELETE is a soft delete: the row is kept but flagged inactive and saved
                        // below; a DELETE for a recipe the device never had is ignored.
                        if (recipe != null) {
                            recipe.setActive(false);
                        }
                    }
                    if (recipe != null) {
                        // Saving covers all three outcomes. The map entry lets the section and
                        // ingredient passes below, and other services through getRecipeMap, reach
                        // the saved instance by its server id.
                        RecipeDAO.getInstance().createOrUpdate(recipe);
                        recipeMap.put(recipe.getIdOnServer(), recipe);
                    }
                }
            }
            // Sections run after recipes because a new section links to a recipe that may exist
            // only in recipeMap from the loop above.
            if (data.getRecipeSectionParamBeans() != null && !data.getRecipeSectionParamBeans().isEmpty()) {
                for (RecipeSectionParamBean bean : data.getRecipeSectionParamBeans()) {
                    RecipeSection recipeSection =
                        RecipeSectionDAO.getInstance().findByIdOnServer(bean.getIdOnServer());
                    if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        // Section and recipe links are resolved only when the section is new; an
                        // existing section is only updated from the bean.
                        if (recipeSection == null) {
                            recipeSection = bean.create();
                            Section section = mInitOrUpdateService.getCoreEnvelopService().getSections()
                                                                  .get(bean.getSection());
                            if (section == null) {
                                // The fallback uses findById with the same value that keys the
                                // core service's section map, not a server-id lookup.
                                section = SectionDAO.getInstance().findById(bean.getSection());
                            }
                            recipeSection.setSection(section);

                            // recipeMap holds only the recipes saved earlier in this call; recipes
                            // untouched by this sync are read from the database by server id.
                            Recipe recipe = recipeMap.get(bean.getRecipe());
                            if (recipe == null) {
                                recipe = RecipeDAO.getInstance().findByIdOnServer(bean.getRecipe());
                            }
                            recipeSection.setRecipe(recipe);
                        } else {
                            recipeSection = bean.update(recipeSection);
                        }
                    } else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (recipeSection != null) {
                            recipeSection.setActive(false);
                        }
                    }
                    if (recipeSection != null) {
                        RecipeSectionDAO.getInstance().createOrUpdate(recipeSection);
                    }
                }
            }
            // Ingredients come last for the same reason as sections: a new ingredient may point at
            // a recipe created in the first pass.
            if (data.getIngredientParamBeans() != null && !data.getIngredientParamBeans().isEmpty()) {
                for (IngredientParamBean bean : data.getIngredientParamBeans()) {
                    Ingredient ingredient = IngredientDAO.getInstance().findByIdOnServer(bean.getIdOnServer());
                    if (bean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0
                            || bean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
                        if (ingredient == null) {
                            ingredient = bean.create();
                            // Meal and feedstock links are optional; a null id in the bean leaves
                            // that field of the new ingredient unset.
                            if (bean.getMeals() != null) {
                                Meals meals = mInitOrUpdateService.getMealsEnvelopService().getMeals()
                                                                  .get(bean.getMeals());
                                if (meals == null) {
                                    meals = MealsDAO.getInstance().findByIdOnServer(bean.getMeals());
                                }
                                ingredient.setMeals(meals);
                            }
                            if (bean.getFeedstock() != null) {
                                // Feedstocks saved by the feedstock envelope service in this sync
                                // are used before any database read.
                                Feedstock feedstock = mInitOrUpdateService.getFeedstockEnvelopService()
                                                                          .getFeedstocks().get(bean.getFeedstock());
                                if (feedstock == null) {
                                    feedstock =
                                        FeedstockDAO.getInstance().findByIdOnServer(bean.getFeedstock());
                                }
                                ingredient.setFeedstock(feedstock);
                            }

                            Recipe recipe = recipeMap.get(bean.getRecipe());
                            if (recipe == null) {
                                recipe = RecipeDAO.getInstance().findByIdOnServer(bean.getRecipe());
                            }
                            ingredient.setRecipe(recipe);
                        } else {
                            // An existing ingredient keeps its links; only the fields bean.update
                            // writes are changed before the save below.
                            ingredient = bean.update(ingredient);
                        }
                    } else if (bean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
                        if (ingredient != null) {
                            ingredient.setActive(false);
                        }
                    }
                    if (ingredient != null) {
                        IngredientDAO.getInstance().createOrUpdate(ingredient);
                    }
                }
            }
        }
    }

    /**
     * <p>Methode permettant de récupérer l'ensemble des Recipe modifières ou crées</p>
     *
     * @return Map
     */
    public Map<Long, Recipe> getRecipeMap() {
        // The field itself is returned, not a copy, holding only the recipes this save() wrote,
        // deactivated ones included.
        return recipeMap;
    }
}
