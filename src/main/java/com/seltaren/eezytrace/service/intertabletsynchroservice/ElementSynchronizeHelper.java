/*
 * Turns synchronization envelope beans into local entities for elements, feedstocks, things,
 * residuals, suppliers, meals, recipes and frequences. Each public method follows the same path:
 * look the entity up by its server id, create it through ElementHelper when the bean has no server
 * id or nothing matches, add any section links the entity lacks, synchronize the envelope's
 * barcodes against the entity's id, and save. Section links are only ever added, never removed, so
 * running the same envelope twice leaves the links unchanged. Barcode merging sits in the private
 * synchronizeBarCode, which every method with barcodes calls before saving its own entity.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice;

import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.RecipeSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.common.FrequenceParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element.ElementSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.feedstock.FeedstockSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.meals.MealsSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingSectionParamBean;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;

import java.util.Iterator;
import java.util.List;

/**
 * All methods are static and keep no state; every lookup and save goes through the DAO singletons.
 */
public class ElementSynchronizeHelper {

  /**
   * @param envlopBean
   * @return Element
   * @throws PlatformException
   */
  public static Element synchronizeElement(ElementSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Resolves the element from the envelope, adds missing section links and synchronizes
    // barcodes, but calls no createOrUpdate on the element itself, unlike the sibling methods.
    Element element = null;
    // A server id that matches no local row and a missing server id both end in createElement with
    // the same label, tag and client code; only a match reuses the stored element.
    if (envlopBean.getElement().getIdOnServer() != null) {
      element = ElementDAO.getInstance().findByIdOnServer(envlopBean.getElement().getIdOnServer());
      if (element == null) {
        element = ElementHelper.createElement(envlopBean.getElement().getLabel(), envlopBean.getElement().getTag(), null, envlopBean.getElement().getCodeClient());
      }
    } else {
      element = ElementHelper.createElement(envlopBean.getElement().getLabel(), envlopBean.getElement().getTag(), null, envlopBean.getElement().getCodeClient());
    }
    // Each section in the bean is linked at most once: the element's links are scanned for the
    // same section id. For example, with links to sections 2 and 5 and a bean listing 5 and 7,
    // only a link to 7 is added.
    for (ElementSectionParamBean elementSectionBean : envlopBean.getElementSections()) {
      Section section = SectionDAO.getInstance().findById(elementSectionBean.getSection());
      boolean exist = false;
      Iterator<ElementSection> it = element.getElementSections().iterator();
      while (!exist && it.hasNext()) {
        ElementSection existing = it.next();
        // A stored link whose section id is null never counts as a match, so a new link is added
        // next to it.
        if (existing.getSection().getId() != null && existing.getSection().getId().compareTo(section.getId()) == 0) {
          exist = true;
        }
      }
      // The new link points back to the element and is added to its collection; it is not saved
      // separately here.
      if (!exist) {
        ElementSection elementSection = new ElementSection();
        elementSection.setElement(element);
        elementSection.setSection(section);
        element.getElementSections().add(elementSection);
      }
    }
    if (envlopBean.getBarCodes() != null && !envlopBean.getBarCodes().isEmpty()) {
      // Barcodes are matched by the element's id as read now, with a null list type, so they are
      // looked up without a first-level type.
      synchronizeBarCode(envlopBean.getBarCodes(), element.getId(), null);
    }
    return element;
  }

  /**
   * @param envlopBean
   * @return Feedstock
   * @throws PlatformException
   */
  public static Feedstock synchronizeFeedstock(FeedstocksSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Same lookup-or-create pattern as synchronizeElement, but the feedstock is saved at the end
    // with its new section links.
    Feedstock feedstock = null;
    if (envlopBean.getFeedstocks().getIdOnServer() != null) {
      feedstock = FeedstockDAO.getInstance().findByIdOnServer(envlopBean.getFeedstocks().getIdOnServer());
      if (feedstock == null) {
        feedstock = ElementHelper.createFeedStock(envlopBean.getFeedstocks().getLabel(), envlopBean.getFeedstocks().getTag());
      }
    } else {
      feedstock = ElementHelper.createFeedStock(envlopBean.getFeedstocks().getLabel(), envlopBean.getFeedstocks().getTag());
    }

    List<FeedstockSectionParamBean> feedstockSections = envlopBean.getFeedstocksSections();
    // An empty section list skips linking entirely; the list is not checked for null here, unlike
    // the other methods.
    if (!feedstockSections.isEmpty()) {
      for (FeedstockSectionParamBean feedstockSectionBean : feedstockSections) {
        Section section = SectionDAO.getInstance().findById(feedstockSectionBean.getSection());
        boolean exist = false;
        Iterator<FeedstockSection> it = feedstock.getFeedstockSections().iterator();
        while (!exist && it.hasNext()) {
          FeedstockSection existing = it.next();
          if (existing.getSection().getId() != null  && existing.getSection().getId().compareTo(section.getId()) == 0) {
            exist = true;
          }
        }
        if (!exist) {
          FeedstockSection feedstockSection = new FeedstockSection();
          feedstockSection.setFeedstock(feedstock);
          feedstockSection.setSection(section);
          feedstock.getFeedstockSections().add(feedstockSection);
        }
      }
    }
    // Barcodes are synchronized before the feedstock is saved, using the id the feedstock has at
    // that moment, with FEEDSTOCK as the list type.
    if (envlopBean.getBarCodes() != null && !envlopBean.getBarCodes().isEmpty()) {
      synchronizeBarCode(envlopBean.getBarCodes(), feedstock.getId(), EnumElementList.FEEDSTOCK);
    }
    // Saving here stores the feedstock together with any links added above.
    FeedstockDAO.getInstance().createOrUpdate(feedstock);
    return feedstock;
  }

  /**
   * @param envlopBean
   * @return Thing
   * @throws PlatformException
   */
  public static Thing synchronizeThing(ThingSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Same pattern for things: reuse by server id, else create from label and tag, then link
    // sections, sync barcodes and save.
    Thing thing = null;
    if (envlopBean.getThing().getIdOnServer() != null) {
      thing = ThingDAO.getInstance().findByIdOnServer(envlopBean.getThing().getIdOnServer());
      if (thing == null) {
        thing = ElementHelper.createThing(envlopBean.getThing().getLabel(), envlopBean.getThing().getTag());
      }
    } else {
      thing = ElementHelper.createThing(envlopBean.getThing().getLabel(), envlopBean.getThing().getTag());
    }

    List<ThingSectionParamBean> thingSections = envlopBean.getThingSections();
    // A null or empty list of thing sections leaves the thing's links unchanged.
    if (thingSections != null && !thingSections.isEmpty()) {
      for (ThingSectionParamBean thingSectionBean : thingSections) {
        Section section = SectionDAO.getInstance().findById(thingSectionBean.getSection());
        boolean exist = false;
        Iterator<ThingSection> it = thing.getThingSections().iterator();
        while (!exist && it.hasNext()) {
          ThingSection existing = it.next();
          // Sections match on id through compareTo, so two distinct Section objects with equal ids
          // count as the same link.
          if (existing.getSection().getId() != null && existing.getSection().getId().compareTo(section.getId()) == 0) {
            exist = true;
          }
        }
        if (!exist) {
          ThingSection thingSection = new ThingSection();
          thingSection.setThing(thing);
          thingSection.setSection(section);
          thing.getThingSections().add(thingSection);
        }
      }
    }
    if (envlopBean.getBarCodes() != null && !envlopBean.getBarCodes().isEmpty()) {
      // THING is passed as the list type so barcode lookups are limited to things with this id.
      synchronizeBarCode(envlopBean.getBarCodes(), thing.getId(), EnumElementList.THING);
    }
    ThingDAO.getInstance().createOrUpdate(thing);
    return thing;
  }

  /**
   * @param envlopBean
   * @return Residual
   * @throws PlatformException
   */
  public static Residual synchronizeResidual(ResidualSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Same pattern for residuals, with RESIDUAL as the barcode list type.
    Residual residual = null;
    if (envlopBean.getResidual().getIdOnServer() != null) {
      residual = ResidualDAO.getInstance().findByIdOnServer(envlopBean.getResidual().getIdOnServer());
      if (residual == null) {
        residual = ElementHelper.createResidual(envlopBean.getResidual().getLabel(), envlopBean.getResidual().getTag());
      }
    } else {
      residual = ElementHelper.createResidual(envlopBean.getResidual().getLabel(), envlopBean.getResidual().getTag());
    }

    List<ResidualSectionParamBean> ResidualSections = envlopBean.getResidualSections();
    // A null or empty residual section list skips linking; existing links are never removed.
    if (ResidualSections != null && !ResidualSections.isEmpty()) {
      for (ResidualSectionParamBean residualSectionBean : ResidualSections) {
        Section section = SectionDAO.getInstance().findById(residualSectionBean.getSection());
        boolean exist = false;
        Iterator<ResidualSection> it = residual.getResidualSections().iterator();
        while (!exist && it.hasNext()) {
          ResidualSection existing = it.next();
          if (existing.getSection().getId() != null && existing.getSection().getId().compareTo(section.getId()) == 0) {
            exist = true;
          }
        }
        if (!exist) {
          ResidualSection residualSection = new ResidualSection();
          residualSection.setResidual(residual);
          residualSection.setSection(section);
          residual.getResidualSections().add(residualSection);
        }
      }
    }
    if (envlopBean.getBarCodes() != null && !envlopBean.getBarCodes().isEmpty()) {
      synchronizeBarCode(envlopBean.getBarCodes(), residual.getId(), EnumElementList.RESIDUAL);
    }
    // The residual and its added links are saved after the barcodes have been processed.
    ResidualDAO.getInstance().createOrUpdate(residual);
    return residual;
  }

  /**
   * @param envlopBean
   * @return Supplier
   * @throws PlatformException
   */
  public static Supplier synchronizeSupplier(SupplierSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Suppliers have no sections, so only lookup or creation, barcode sync and save take place.
    Supplier supplier = null;
    if (envlopBean.getSupplier().getIdOnServer() != null) {
      supplier = SupplierDAO.getInstance().findByIdOnServer(envlopBean.getSupplier().getIdOnServer());
      if (supplier == null) {
        supplier = ElementHelper.createSupplier(envlopBean.getSupplier().getLabel(), envlopBean.getSupplier().getTag());
      }
    } else {
      supplier = ElementHelper.createSupplier(envlopBean.getSupplier().getLabel(), envlopBean.getSupplier().getTag());
    }
     // Barcodes are tied to the supplier's id with SUPPLIER as the list type.
     if (envlopBean.getBarCodes() != null && !envlopBean.getBarCodes().isEmpty()) {
      synchronizeBarCode(envlopBean.getBarCodes(), supplier.getId(),  EnumElementList.SUPPLIER);
    }
    SupplierDAO.getInstance().createOrUpdate(supplier);
    return supplier;
  }

  /**
   * @param envlopBean
   * @return Meals
   * @throws PlatformException
   */
  public static Meals synchronizeMeals(MealsSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Same pattern for meals: reuse by server id, else create from label and tag, then link meal
    // sections, sync barcodes and save.
    Meals meals = null;
    if (envlopBean.getMeals().getIdOnServer() != null) {
      meals = MealsDAO.getInstance().findByIdOnServer(envlopBean.getMeals().getIdOnServer());
      if (meals == null) {
        meals = ElementHelper.createMeals(envlopBean.getMeals().getLabel(), envlopBean.getMeals().getTag());
      }
    } else {
      meals = ElementHelper.createMeals(envlopBean.getMeals().getLabel(), envlopBean.getMeals().getTag());
    }

    List<MealsSectionParamBean> MealSections = envlopBean.getMealsSections();
    // Links are added only for sections the meals entity does not already hold, matched by section
    // id as in the other methods.
    if (MealSections != null && !MealSections.isEmpty()) {
      for (MealsSectionParamBean mealSectionBean : MealSections) {
        Section section = SectionDAO.getInstance().findById(mealSectionBean.getSection());
        boolean exist = false;
        Iterator<MealSection> it = meals.getMealSections().iterator();
        while (!exist && it.hasNext()) {
          MealSection existing = it.next();
          if (existing.getSection().getId() != null  && existing.getSection().getId().compareTo(section.getId()) == 0) {
            exist = true;
          }
        }
        if (!exist) {
          MealSection mealSection = new MealSection();
          mealSection.setMeals(meals);
          mealSection.setSection(section);
          meals.getMealSections().add(mealSection);
        }
      }
    }
    if (envlopBean.getBarCodes() != null && !envlopBean.getBarCodes().isEmpty()) {
      synchronizeBarCode(envlopBean.getBarCodes(), meals.getId(), EnumElementList.RESIDUAL);
    }
    // The meals entity is saved last, after its links and barcodes.
    MealsDAO.getInstance().createOrUpdate(meals);
    return meals;
  }

  /**
   * @param envlopBean
   * @return Recipe
   * @throws PlatformException
   */
  public static Recipe synchronizeRecipe(RecipeSynchronizeEnvelopBean envlopBean) throws PlatformException {
    // Recipes carry only a label here: no sections or barcodes are handled, just lookup or
    // creation followed by a save.
    Recipe recipe = null;
    if (envlopBean.getRecipe().getIdOnServer() != null) {
      recipe = RecipeDAO.getInstance().findByIdOnServer(envlopBean.getRecipe().getIdOnServer());
      if (recipe == null) {
        recipe = ElementHelper.createRecipe(envlopBean.getRecipe().getLabel());
      }
    } else {
      recipe = ElementHelper.createRecipe(envlopBean.getRecipe().getLabel());
    }
    RecipeDAO.getInstance().createOrUpdate(recipe);
    return recipe;
  }

  /**
   * @param envlopBean
   * @return Frequence, or null when the bean has no id on server
   * @throws PlatformException
   */
  public static Frequence synchronizeFrequence(FrequenceParamBean envlopBean) throws PlatformException {
    // Unlike the others, a bean without a server id creates nothing and the method returns null;
    // callers must handle that case.
    Frequence frequence = null;
    if (envlopBean.getIdOnServer() != null) {
      frequence = FrequenceDAO.getInstance().findByIdOnServer(envlopBean.getIdOnServer());
      if (frequence == null) {
        // A missing frequence is built by the bean itself and saved at once; a frequence found by
        // server id is returned as stored, without being updated from the bean.
        frequence = envlopBean.create();
        FrequenceDAO.getInstance().createOrUpdate(frequence);
         
      }
      
    }
    return frequence;
  }

  /**
   * @param barCodeSynchronizeBean
   * @param idElem
   * @param premierniveau
   * @throws PlatformException
   */
  private static void synchronizeBarCode(List<BarcodeParamBean> barCodeSynchronizeBean, Integer idElem, EnumElementList premierniveau) throws PlatformException {
    // Each barcode is saved at the end of its own pass, so a failure partway through leaves
    // earlier barcodes already stored.
    for (BarcodeParamBean barCodeBean : barCodeSynchronizeBean) {
      BarCode barCode = null;
      // With no server id, the barcode is matched on its value, list type and element id, and is
      // updated in place when found, so the same code is not stored twice for one element.
      if (barCodeBean.getIdOnServer() == null) {
        barCode = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(barCodeBean.getBarcode(), premierniveau, idElem);
        if (barCode == null) {
          barCode = barCodeBean.create();
        } else {
          barCodeBean.update(barCode);
        }
      } else {
        // With a server id, that id is tried first; the value, type and element lookup serves only
        // as a fallback, and a new barcode is created only when both miss.
        barCode = BarcodeDAO.getInstance().findByIdOnServer(barCodeBean.getIdOnServer());
        if (barCode == null) {
          barCode = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(barCodeBean.getBarcode(), premierniveau, idElem);
          if (barCode == null) {
            barCode = barCodeBean.create();
          } else {
            barCodeBean.update(barCode);
          }
        } else {
          barCodeBean.update(barCode);
        }
      }
      // Every path ends here, so new and updated barcodes alike are always written back.
      BarcodeDAO.getInstance().createOrUpdate(barCode);
    }
  }
}
