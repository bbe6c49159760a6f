/*
 * Converts a record between its Record entity form and a bean used for tablet-to-tablet exchange,
 * including the record's linked items. fill first lets the superclass read the record, then wraps
 * each link that is present (supplier, zone, meals, thing, residual, feedstocks, element,
 * frequence, recipe, ingredient, anomaly sheet) in its own bean. update lets the superclass
 * produce the target Record, then rebuilds the supplier and six composite items (residual, meals,
 * thing, feedstock, element, recipe). Each of these is looked up by server id through its DAO, or
 * created through ElementHelper when there is no id or no match. The composite items then get any
 * section links they are missing.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.service.server.bean.data.AbstractRecordBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.FrequenceBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.element.ElementSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.feedstock.FeedstockSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.meals.MealsSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.IngredientBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.recipe.RecipeSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.residual.ResidualSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.supplier.SupplierBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.thing.ThingSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.zone.ZoneBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ElementSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.FeedstocksSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.MealsSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.RecipeSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ResidualSynchronizeCompositeBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.synchronize.ThingSynchronizeCompositeBean;

import java.util.List;

/**
 * Each composite field pairs an item bean with the list of section ids the item should be linked
 * to; update reads both halves.
 */
public class RecordInterTabletBean extends AbstractRecordBean {
    /**
     * In update, a supplier with a known server id reuses the stored supplier, and its label and
     * tag are then ignored.
     */
    private SupplierBean supplier;

    private IngredientBean ingredient;

    private ZoneBean zone;

    //Combiné
    private FeedstocksSynchronizeCompositeBean feedstock;

    //Combiné
    private ElementSynchronizeCompositeBean element;

    //Combiné
    private RecipeSynchronizeCompositeBean recipe;

    //Combiné
    private MealsSynchronizeCompositeBean meals;

    //Combiné
    private ResidualSynchronizeCompositeBean residual;

    //Combiné
    private ThingSynchronizeCompositeBean thing;

    private FrequenceBean frequence;

    private InterTabletAnomalySheetBean interTabletAnomalySheetBean;


    /**
     * Convert object
     */
    @Override
    public void fill(Record record) throws PlatformException {
        // The superclass runs first, before any link is copied. A link that is null on the record
        // leaves its field as it was, which is null on a fresh bean, rather than an empty bean.
        super.fill(record);
        if (record.getSupplier() != null) {
            supplier = new SupplierBean();
            supplier.fill(record.getSupplier());
        }
        if (record.getZone() != null) {
            zone = new ZoneBean();
            zone.fill(record.getZone());
        }
        if (record.getMeals() != null) {
            // Each composite receives the whole linked entity, and its own fill builds both the
            // item bean and its section list from it.
            meals = new MealsSynchronizeCompositeBean();
            meals.fill(record.getMeals());
        }
        if (record.getThing() != null) {
            thing = new ThingSynchronizeCompositeBean();
            thing.fill(record.getThing());
        }
        if (record.getResidual() != null) {
            residual = new ResidualSynchronizeCompositeBean();
            residual.fill(record.getResidual());
        }
        if (record.getFeedstocks() != null) {
            feedstock = new FeedstocksSynchronizeCompositeBean();
            feedstock.fill(record.getFeedstocks());
        }
        if (record.getElement() != null) {
            element = new ElementSynchronizeCompositeBean();
            element.fill(record.getElement());
        }
        if (record.getFrequence() != null) {
            frequence = new FrequenceBean();
            frequence.fill(record.getFrequence());
        }
        if (record.getRecipe() != null) {
            recipe = new RecipeSynchronizeCompositeBean();
            recipe.fill(record.getRecipe());
        }
        if (record.getIngredient() != null) {
            ingredient = new IngredientBean();
            ingredient.fill(record.getIngredient());
        }
        // The anomaly sheet follows the same null-guarded pattern and is stored under its own
        // field name, not a name matching the record getter.
        if(record.getAnomalySheet() != null){
            interTabletAnomalySheetBean = new InterTabletAnomalySheetBean();
            interTabletAnomalySheetBean.fill(record.getAnomalySheet());
        }
    }

    @Override
    public Record update(Record entity) throws PlatformException {
        // All links below are set on the record returned by the superclass, and that record is
        // what this method returns.
        Record record = super.update(entity);

        if (supplier != null) {
            // A supplier with a server id is looked up, and if the lookup returns null, one is
            // created from the label and tag, as for the other links.
            if (supplier.getIdOnServer() != null) {
                record.setSupplier(SupplierDAO.getInstance().findByIdOnServer(supplier.getIdOnServer()));
            }
            // This test runs after the lookup and checks the record's supplier again. A found
            // supplier skips creation, while a missing id or an unmatched id both fall through to
            // creating one.
            if (supplier.getIdOnServer() == null || record.getSupplier() == null) {
                record.setSupplier(ElementHelper.createSupplier(supplier.getLabel(), supplier.getTag()));
            }
        }

        // A composite whose item bean is null is skipped entirely. Its section list is then
        // ignored and the record's residual is not set here.
        if (residual != null) {
            ResidualBean residualBean = residual.getResidual();
            if (residualBean != null) {
                Residual residualObject = null;
                // The DAO is queried only when the bean carries a server id. Otherwise the object
                // stays null and the next step creates it from label and tag.
                if (residualBean.getIdOnServer() != null) {
                    residualObject = ResidualDAO.getInstance().findByIdOnServer(residualBean.getIdOnServer());
                }
                if (residualObject == null) {
                    residualObject = ElementHelper.createResidual(residualBean.getLabel(), residualBean.getTag());
                }

                /**
                 * list of section
                 */
                List<ResidualSectionBean> residualSections = residual.getResidualSections();
                // A null or empty section list adds no links, but the residual is still attached
                // to the record below.
                if (residualSections != null && !residualSections.isEmpty()) {
                    for (ResidualSectionBean residualSectionBean : residualSections) {
                        // Each listed section is resolved by its local id. The inner scan compares
                        // ids by value with compareTo, so an equal id held in a different object
                        // still counts as already linked.
                        Section section = SectionDAO.getInstance().findById(residualSectionBean.getSection());
                        boolean found = false;
                        for (ResidualSection residualSection : residualObject.getResidualSections()) {
                            if (residualSection.getSection().getId().compareTo(section.getId()) == 0) {
                                found = true;
                                break;
                            }
                        }

                        // Links are only added, never removed, so the item keeps sections the bean
                        // does not list. For example, an item linked to sections 1 and 2 with a
                        // bean listing 2 and 3 gains only a link to 3 and ends with 1, 2 and 3.
                        if (!found) {
                            // The link is wired on both sides: the link points to its owner and
                            // section, and it is added to the owner's collection.
                            ResidualSection newResidualSection = new ResidualSection();
                            newResidualSection.setResidual(residualObject);
                            newResidualSection.setSection(section);
                            residualObject.getResidualSections().add(newResidualSection);
                        }
                    }
                }
                // The residual is set even when it was just created and has no server id, so it
                // travels with the record either way.
                record.setResidual(residualObject);
            }
        }

        // Meals go through the same lookup, creation and section-merge steps as the residual,
        // using MealSection links.
        if (meals != null) {
            MealsBean mealsBean = meals.getMeals();
            if (mealsBean != null) {
                Meals mealsObject = null;
                if (mealsBean.getIdOnServer() != null) {
                    mealsObject = MealsDAO.getInstance().findByIdOnServer(mealsBean.getIdOnServer());
                }
                if (mealsObject == null) {
                    // Creation uses the bean's label and tag, the same two values used for the
                    // residual and thing.
                    mealsObject = ElementHelper.createMeals(mealsBean.getLabel(), mealsBean.getTag());
                }

                /**
                 * list of section
                 */
                List<MealsSectionBean> mealsSectionBeans = meals.getMealsSections();
                if (mealsSectionBeans != null && !mealsSectionBeans.isEmpty()) {
                    for (MealsSectionBean mealsSectionBean : mealsSectionBeans) {
                        Section section = SectionDAO.getInstance().findById(mealsSectionBean.getSection());
                        boolean found = false;
                        // The scan walks the meal's current links, including ones added earlier in
                        // this loop. A section listed twice in the bean is therefore linked only
                        // once.
                        for (MealSection mealSection : mealsObject.getMealSections()) {
                            if (mealSection.getSection().getId().compareTo(section.getId()) == 0) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            MealSection newMealSection = new MealSection();
                            newMealSection.setMeals(mealsObject);
                            newMealSection.setSection(section);
                            mealsObject.getMealSections().add(newMealSection);
                        }
                    }
                }
                record.setMeals(mealsObject);
            }
        }

        // Things go through the same lookup, creation and section-merge steps, using ThingSection
        // links.
        if (thing != null) {
            ThingBean thingBean = thing.getThing();
            if (thingBean != null) {
                Thing thingObject = null;
                if (thingBean.getIdOnServer() != null) {
                    thingObject = ThingDAO.getInstance().findByIdOnServer(thingBean.getIdOnServer());
                }
                if (thingObject == null) {
                    thingObject = ElementHelper.createThing(thingBean.getLabel(), thingBean.getTag());
                }

                /**
                 * list of section
                 */
                List<ThingSectionBean> thingSectionBeans = thing.getThingSections();
                // As with residual and meals, a null section list is tolerated here and just adds
                // no links.
                if (thingSectionBeans != null && !thingSectionBeans.isEmpty()) {
                    for (ThingSectionBean thingSectionBean : thingSectionBeans) {
                        Section section = SectionDAO.getInstance().findById(thingSectionBean.getSection());
                        boolean found = false;
                        for (ThingSection thingSection : thingObject.getThingSections()) {
                            if (thingSection.getSection().getId().compareTo(section.getId()) == 0) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            ThingSection newThingSection = new ThingSection();
                            newThingSection.setThing(thingObject);
                            newThingSection.setSection(section);
                            thingObject.getThingSections().add(newThingSection);
                        }
                    }
                }
                record.setThing(thingObject);
            }
        }

        // Feedstocks follow the same steps, but their section loop has no null or empty guard.
        if (feedstock != null) {
            FeedstockBean feedstockBean = feedstock.getFeedstocks();
            if (feedstockBean != null) {
                /**
                 * get the data in database
                 */
                Feedstock feedstockObject = null;
                if (feedstockBean.getIdOnServer() != null) {
                    feedstockObject = FeedstockDAO.getInstance().findByIdOnServer(feedstockBean.getIdOnServer());
                }
                /**
                 * if the data is not in database we create the elements's object
                 * with Elementhelper --> we don't have here the idOnServer
                 */
                if (feedstockObject == null) {
                    feedstockObject = ElementHelper.createFeedStock(feedstockBean.getLabel(), feedstockBean.getTag());
                }

                /**
                 * we add the sections links
                 */
                List<FeedstockSectionBean> feedstockSectionBeans = feedstock.getFeedstocksSections();
                // The section list is iterated directly, so it must be non-null whenever the
                // feedstock bean is set. An empty list is fine and adds nothing.
                for (FeedstockSectionBean feedstockSectionBean : feedstockSectionBeans) {
                    Section section = SectionDAO.getInstance().findById(feedstockSectionBean.getSection());
                    boolean found = false;
                    for (FeedstockSection feedstockSection : feedstockObject.getFeedstockSections()) {
                        // Section ids are matched by value, as in the other blocks, so re-sending
                        // an already linked section creates no duplicate link.
                        if (feedstockSection.getSection().getId().compareTo(section.getId()) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        FeedstockSection newFeedstockSection = new FeedstockSection();
                        newFeedstockSection.setFeedstock(feedstockObject);
                        newFeedstockSection.setSection(section);

                        feedstockObject.getFeedstockSections().add(newFeedstockSection);
                    }
                }
                record.setFeedstocks(feedstockObject);

            }
        }

        // Elements follow the same pattern, with one extra input when an element has to be
        // created.
        if (element != null) {
            ElementBean elementBean = element.getElement();
            if (elementBean != null) {
                /**
                 * get the data in database
                 */
                Element elementObject = null;
                if (elementBean.getIdOnServer() != null) {
                    elementObject = ElementDAO.getInstance().findByIdOnServer(elementBean.getIdOnServer());
                }
                /**
                 * if the data is not in database we create the elements's object
                 * with Elementhelper --> we don't have here the idOnServer
                 */
                if (elementObject == null) {
                    // A newly created element also needs its element list, resolved by local id
                    // from the bean. An existing element found by server id keeps its own list,
                    // and the bean's list id is not read.
                    elementObject = ElementHelper.createElement(elementBean.getLabel(), elementBean.getTag(), ElementListDAO.getInstance().findById(elementBean.getElementList()));
                }

                /**
                 * link with the section
                 */
                List<ElementSectionBean> elementSections = element.getElementSections();
                // As for feedstocks, the element section list is iterated without a null check, so
                // it must be present whenever the element bean is set.
                for (ElementSectionBean elementSectionBean : elementSections) {
                    Section section = SectionDAO.getInstance().findById(elementSectionBean.getSection());
                    boolean found = false;
                    for (ElementSection elementSection : elementObject.getElementSections()) {
                        if (elementSection.getSection().getId().compareTo(section.getId()) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        ElementSection elementSection = new ElementSection();
                        elementSection.setElement(elementObject);
                        elementSection.setSection(section);

                        elementObject.getElementSections().add(elementSection);
                    }
                }
                record.setElement(elementObject);
            }
        }

        // Recipes follow the same pattern, but creation takes the label only.
        if (recipe != null) {
            RecipeBean recipeBean = recipe.getRecipe();
            if (recipeBean != null) {
                /**
                 * get the data in database
                 */
                Recipe recipeObject = null;
                if (recipeBean.getIdOnServer() != null) {
                    recipeObject = RecipeDAO.getInstance().findByIdOnServer(recipeBean.getIdOnServer());
                }
                /**
                 * if the data is not in database we create the elements's object
                 * with Elementhelper --> we don't have here the idOnServer
                 */
                if (recipeObject == null) {
                    // Only the label is passed to create the recipe; the bean's tag, if any, is
                    // not used.
                    recipeObject = ElementHelper.createRecipe(recipeBean.getLabel());
                }

                /**
                 * link with sections
                 */
                List<RecipeSectionBean> recipeSections = recipe.getRecipeSections();
                // The recipe section list likewise has no null guard before iteration.
                for (RecipeSectionBean recipeSectionBean : recipeSections) {
                    Section section = SectionDAO.getInstance().findById(recipeSectionBean.getSection());
                    boolean found = false;
                    for (RecipeSection recipeSection : recipeObject.getRecipeSections()) {
                        if (recipeSection.getSection().getId().compareTo(section.getId()) == 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        RecipeSection recipeSection = new RecipeSection();
                        recipeSection.setRecipe(recipeObject);
                        recipeSection.setSection(section);

                        recipeObject.getRecipeSections().add(recipeSection);
                    }
                }
                record.setRecipe(recipeObject);
            }
        }

        return record;
    }

    /**
     * Returns a new empty Record as the entity instance the base class asks this bean for.
     */
    @Override
    protected Record newInstance() throws PlatformException {
        return new Record();
    }

    public FrequenceBean getFrequence() {
        return frequence;
    }

    public void setFrequence(FrequenceBean frequence) {
        this.frequence = frequence;
    }

    public SupplierBean getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierBean supplier) {
        this.supplier = supplier;
    }

    public ZoneBean getZone() {
        return zone;
    }

    public void setZone(ZoneBean zone) {
        this.zone = zone;
    }

    public FeedstocksSynchronizeCompositeBean getFeedstock() {
        return feedstock;
    }

    public void setFeedstock(FeedstocksSynchronizeCompositeBean feedstock) {
        this.feedstock = feedstock;
    }

    public ElementSynchronizeCompositeBean getElement() {
        return element;
    }

    public void setElement(ElementSynchronizeCompositeBean element) {
        this.element = element;
    }

    public RecipeSynchronizeCompositeBean getRecipe() {
        return recipe;
    }

    public void setRecipe(RecipeSynchronizeCompositeBean recipe) {
        this.recipe = recipe;
    }

    public IngredientBean getIngredient() {
        return ingredient;
    }

    public void setIngredient(IngredientBean ingredient) {
        this.ingredient = ingredient;
    }

    public MealsSynchronizeCompositeBean getMeals() {
        return meals;
    }

    public void setMeals(MealsSynchronizeCompositeBean meals) {
        this.meals = meals;
    }

    public ResidualSynchronizeCompositeBean getResidual() {
        return residual;
    }

    public void setResidual(ResidualSynchronizeCompositeBean residual) {
        this.residual = residual;
    }

    public ThingSynchronizeCompositeBean getThing() {
        return thing;
    }

    public void setThing(ThingSynchronizeCompositeBean thing) {
        this.thing = thing;
    }


    public InterTabletAnomalySheetBean getInterTabletAnomalySheetBean() {
        return interTabletAnomalySheetBean;
    }

    public void setInterTabletAnomalySheetBean(InterTabletAnomalySheetBean interTabletAnomalySheetBean) {
        this.interTabletAnomalySheetBean = interTabletAnomalySheetBean;
    }
}
