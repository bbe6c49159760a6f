/*
 * Static helpers that turn a label, with an optional tag, list, code or client, into an entity
 * ready to persist, and then persist it. Each create method looks up existing rows by a normalized
 * label. It reuses the chosen match flagged as updated, or builds a new instance, then reactivates
 * it, merges the tag and, for most types, attaches a link to the section held by
 * SessionApplication. Create methods only read through the DAOs; all writes happen in the save
 * methods, which store the entity and then its section links, matching each link to any stored
 * row. Callers therefore run a create method, then the matching save method, under the same
 * session section.
 */
package com.seltaren.eezytrace.app.helper;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.TypeZoneDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementSectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealSectionDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeSectionDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualSectionDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingSectionDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.feedstock.FeedstockSection;
import com.seltaren.eezytrace.models.meals.MealSection;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.recipe.RecipeSection;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * All members are static; the section and site are read from the SessionApplication singleton at
 * each call rather than cached.
 */
public final class ElementHelper {

    // Meals methods
    public static Meals findMealsByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
        // Picks one Meals row among those matching the accent-free label: the loop keeps the last
        // active entry in list order, and when none is active the first entry is returned. Returns
        // null when the DAO gives null or an empty list. Example: [inactive A, active B, active C]
        // yields C; [inactive A, inactive B] yields A.
        List<Meals> meals = MealsDAO.getInstance().findByLabelWithoutAccent(labelWithoutAccent);
        Meals inactive = null;
        if (meals != null && !meals.isEmpty()) {
            for (Meals cur : meals) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = meals.get(0);
            }
        }
        return inactive;
    }

    /**
     * The lookup key is the label passed through UIHelper.removeAccents, and the same value is
     * stored on a new row so later lookups find it. A found row keeps its stored label and is only
     * flagged as updated; a new row gets the label as passed. Either way it is set active, the tag
     * is merged and a section link is attached when a session section exists. Nothing is written
     * here; pass the result to saveMeals.
     */
    public static Meals createMeals(String label, String tag) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        Meals meals = findMealsByLabelWithoutAccent(labelWithoutAccent);
        if (meals == null) {
            meals = new Meals(label);
            meals.setLabelWithoutAccent(labelWithoutAccent);
        } else {
            meals.setUpdated(true);
        }
        meals.setActive(true);
        setTags(meals, tag);
        createMealSection(meals);
        return meals;
    }

    // Residual methods
    public static Residual findResidualByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
        // Same selection rule as findMealsByLabelWithoutAccent: the last active match wins,
        // otherwise the first match, otherwise null.
        List<Residual> residuals = ResidualDAO.getInstance().findByLabelWithoutAccent(labelWithoutAccent);
        Residual inactive = null;
        if (residuals != null && !residuals.isEmpty()) {
            for (Residual cur : residuals) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = residuals.get(0);
            }
        }
        return inactive;
    }

    /**
     * Mirrors createMeals for Residual: reuse or build, reactivate, merge the tag and attach a
     * session section link; saveResidual performs the writes.
     */
    public static Residual createResidual(String label, String tag) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        Residual residual = findResidualByLabelWithoutAccent(labelWithoutAccent);
        if (residual == null) {
            residual = new Residual(label);
            residual.setLabelWithoutAccent(labelWithoutAccent);
        } else {
            residual.setUpdated(true);
        }
        residual.setActive(true);
        setTags(residual, tag);
        createResidualSection(residual);
        return residual;
    }

    // Supplier methods
    public static Supplier findSupplierByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
        // Last active supplier among the matches, else the first match, else null when the DAO
        // returns nothing.
        List<Supplier> suppliers = SupplierDAO.getInstance().findByLabelWithoutAccent(labelWithoutAccent);
        Supplier inactive = null;
        if (suppliers != null && !suppliers.isEmpty()) {
            for (Supplier cur : suppliers) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = suppliers.get(0);
            }
        }
        return inactive;
    }

    /**
     * No section link is attached, so saveSupplier writes only the supplier row; otherwise the
     * reuse, reactivation and tag steps match createMeals.
     */
    public static Supplier createSupplier(String label, String tag) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        Supplier supplier = findSupplierByLabelWithoutAccent(labelWithoutAccent);
        if (supplier != null) {
            supplier.setUpdated(true);
        } else {
            supplier = new Supplier();
            supplier.setLabel(label);
            supplier.setLabelWithoutAccent(labelWithoutAccent);
        }
        supplier.setActive(true);
        setTags(supplier, tag);
        return supplier;
    }

    // Zone methods
    public static Zone findZoneByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
        // Last active zone among the matches, else the first, else null.
        List<Zone> zones = ZoneDAO.getInstance().findByLabelWithoutAccent(labelWithoutAccent);
        Zone inactive = null;
        if (zones != null && !zones.isEmpty()) {
            for (Zone cur : zones) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = zones.get(0);
            }
        }
        return inactive;
    }

    /**
     * The label is trimmed before accents are removed, so leading or trailing spaces do not change
     * the lookup key, while a new zone stores the untrimmed label. Type and section are set only
     * on a newly built zone; a reused zone keeps its stored type and section even if a different
     * type is passed. A null label throws NullPointerException from trim, and a null type does too
     * when no match is found.
     */
    public static Zone createZone(String label, EnumZoneType type, String tag) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label.trim());
        Zone zone = findZoneByLabelWithoutAccent(labelWithoutAccent);
        if (zone != null) {
            zone.setUpdated(true);
        } else {
            zone = new Zone();
            zone.setType(TypeZoneDAO.getInstance().findById(type.getId()));
            zone.setLabel(label);
            zone.setLabelWithoutAccent(labelWithoutAccent);
            // The session section is assigned as a field on the zone itself, not through a link
            // object, and only when one is selected.
            Section ss = SessionApplication.getInstance().getSection();
            if (ss != null) {
                zone.setSection(ss);
            }
        }
        zone.setActive(true);
        setTags(zone, tag);
        return zone;
    }

    // Tag methods
    public static void setTags(Zone zone, String tag) {
        // Merges the new tag into the existing space-separated tag string. A null or empty tag
        // leaves the zone untouched. When the zone has no tag the new one is stored as is;
        // otherwise it is appended after a space unless the existing string already contains it.
        // Example: existing "cold" with tag "dry" gives "cold dry", while tag "old" is not
        // appended because "cold" contains it as a substring.
        if (tag != null && !tag.isEmpty()) {
            if (zone.getTag() != null && !zone.getTag().contains(tag)) {
                tag = zone.getTag() + " " + tag;
            }
            zone.setTag(tag);
        }
    }

    /**
     * Same merge rule as the Zone overload, applied to any AbstractAuditedDataProductEntity.
     */
    public static void setTags(AbstractAuditedDataProductEntity aadpe, String tag) {
        if (tag != null && !tag.isEmpty()) {
            if (aadpe.getTag() != null && !aadpe.getTag().contains(tag)) {
                tag = aadpe.getTag() + " " + tag;
            }
            aadpe.setTag(tag);
        }
    }

    /**
     * Same merge rule for Supplier; which overload runs is fixed at compile time by the declared
     * type of the argument.
     */
    public static void setTags(Supplier supplier, String tag) {
        if (tag != null && !tag.isEmpty()) {
            if (supplier.getTag() != null && !supplier.getTag().contains(tag)) {
                tag = supplier.getTag() + " " + tag;
            }
            supplier.setTag(tag);
        }
    }

    // Feedstock methods
    public static Feedstock findFeedstockByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
        // Selects the last active feedstock match, falling back to the first match, or null when
        // there is none.
        List<Feedstock> feedstocks = FeedstockDAO.getInstance().findByLabelWithoutAccent(labelWithoutAccent);
        Feedstock inactive = null;
        if (feedstocks != null && !feedstocks.isEmpty()) {
            for (Feedstock cur : feedstocks) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = feedstocks.get(0);
            }
        }
        return inactive;
    }

    /**
     * Builds or reuses a feedstock through createFeedStock and then forces its type to RAW, so a
     * reused row with another type is switched to RAW too.
     */
    public static Feedstock createFeedStockRaw(String label, String tag) throws DatabaseException {
        Feedstock feedstock = createFeedStock(label, tag);
        feedstock.setType(EnumTypeFeedstock.RAW);
        return feedstock;
    }

    /**
     * Same flow as createMeals: accent-free lookup key, reuse flagged as updated or a new row,
     * reactivation, tag merge, then a section link via createFeedstockSection. The type is not
     * touched here; createFeedStockRaw sets it.
     */
    public static Feedstock createFeedStock(String label, String tag) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        Feedstock feedstock = findFeedstockByLabelWithoutAccent(labelWithoutAccent);
        if (feedstock != null) {
            feedstock.setUpdated(true);
        } else {
            feedstock = new Feedstock();
            feedstock.setLabel(label);
            feedstock.setLabelWithoutAccent(labelWithoutAccent);
        }
        feedstock.setActive(true);
        setTags(feedstock, tag);
        createFeedstockSection(feedstock);
        return feedstock;
    }

    // Recipe methods
    public static Recipe findRecipeByLabel(String label) throws DatabaseException {
        // Looks recipes up through RecipeDAO.findBy with the trimmed raw label and no accent
        // removal. Selection is the last active match, else the first, else null. A null label
        // throws NullPointerException.
        List<Recipe> recipesFound = RecipeDAO.getInstance().findBy(label.trim());
        Recipe inactive = null;
        if (recipesFound != null && !recipesFound.isEmpty()) {
            for (Recipe ch : recipesFound) {
                if (ch.isActive()) {
                    inactive = ch;
                }
            }
            if (inactive == null) {
                inactive = recipesFound.get(0);
            }
        }
        return inactive;
    }

    /**
     * Finds by the trimmed label but stores the label untrimmed on a new recipe, and applies no
     * tag. The section link is built inline with the same logic as the create*Section methods:
     * only with a session section, querying the database only for a recipe that already has an id,
     * and adding a RecipeSection only when none is stored.
     */
    public static Recipe createRecipe(String label) throws DatabaseException {
        Recipe recipe = findRecipeByLabel(label.trim());
        if (recipe != null) {
            recipe.setUpdated(true);
        } else {
            recipe = new Recipe();
            recipe.setLabel(label);
        }
        recipe.setActive(true);
        if (SessionApplication.getInstance().getSection() != null) {
            Section ss = SessionApplication.getInstance().getSection();
            RecipeSection ccs = null;
            if (recipe.getId() != null) {
                ccs = RecipeSectionDAO.getInstance().findRelation(recipe, ss);
            }
            if (ccs == null) {
                ccs = new RecipeSection();
                ccs.setRecipe(recipe);
                ccs.setSection(ss);
                recipe.getRecipeSections().add(ccs);
            }
        }
        return recipe;
    }

    // Thing methods
    public static Thing findThingByLabelWithoutAccent(String labelWithoutAccent) throws DatabaseException {
        // Last active thing match, else the first, else null.
        List<Thing> things = ThingDAO.getInstance().findByLabelWithoutAccent(labelWithoutAccent);
        Thing inactive = null;
        if (things != null && !things.isEmpty()) {
            for (Thing cur : things) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = things.get(0);
            }
        }
        return inactive;
    }

    /**
     * Same flow as createMeals, using the Thing(label) constructor and createThingSection.
     */
    public static Thing createThing(String label, String tag) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        Thing thing = findThingByLabelWithoutAccent(labelWithoutAccent);
        if (thing != null) {
            thing.setUpdated(true);
        } else {
            thing = new Thing(label);
            thing.setLabelWithoutAccent(labelWithoutAccent);
        }
        thing.setActive(true);
        setTags(thing, tag);
        createThingSection(thing);
        return thing;
    }

    // Utility methods
    public static String simplifyAndTrimString(String str) {
        // Trims, collapses each run of space characters into one space and replaces backticks with
        // apostrophes. Only the space character is collapsed, so tabs stay. Example: "  a   b`c "
        // trims to "a   b`c", collapses to "a b`c" and ends as "a b'c". A null argument throws
        // NullPointerException.
        str = str.trim();
        str = str.replaceAll(" +", " ");
        str = str.replace("`", "'");
        return str;
    }

    /**
     * Queries by list, trimmed accent-free label and client code, then applies the usual
     * selection: last active match, else the first, else null.
     */
    private static Element findElementByLabelWithoutAccentAndCodeClient(ElementList list, String labelWithoutAccent, String codeClient) throws DatabaseException {
        List<Element> elements = ElementDAO.getInstance().findByLabelWithoutAccentAndCodeClient(list, labelWithoutAccent.trim(), codeClient);
        Element inactive = null;
        if (elements != null && !elements.isEmpty()) {
            for (Element cur : elements) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = elements.get(0);
            }
        }
        return inactive;
    }

    /**
     * Passes the label exactly as given, neither trimmed nor accent-stripped, together with a null
     * client code, to the same DAO query the private lookup uses.
     */
    public static Element findElementByLabel(String label, ElementList list) throws DatabaseException {
        ElementDAO instance = ElementDAO.getInstance();
        List<Element> elements = instance.findByLabelWithoutAccentAndCodeClient(list, label, null);
        Element inactive = null;
        if (elements != null && !elements.isEmpty()) {
            for (Element cur : elements) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = elements.get(0);
            }
        }
        return inactive;
    }

    /**
     * Looks up by accent-free label within the given list and client code. A new element gets
     * code, label, key and list; a reused one keeps its own. Every call then reactivates it,
     * merges the tag and, when the session has a site, overwrites the element's client with that
     * site's client before attaching a section link. Writes happen in saveElement.
     */
    public static Element createElement(String label, String tag, ElementList list, String codeClient) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        Element element = findElementByLabelWithoutAccentAndCodeClient(list, labelWithoutAccent, codeClient);
        if (element != null) {
            element.setUpdated(true);
        } else {
            element = new Element();
            element.setCodeClient(codeClient);
            element.setLabel(label);
            element.setLabelWithoutAccent(labelWithoutAccent);
            element.setElementList(list);
        }
        element.setActive(true);
        setTags(element, tag);
        if (SessionApplication.getInstance().getSite() != null) {
            element.setClient(SessionApplication.getInstance().getSite().getClient());
        }
        createElementSection(element);
        return element;
    }

    // ControlElement methods
    public static ControlElement findCtrlElementByLabel(String label, ControlElementList ctrlList) throws DatabaseException {
        // Uses ControlElementDAO.findBy with the trimmed raw label, a different query from the
        // accent-free lookup used by createControlElement. Selection is the last active match,
        // else the first, else null.
        List<ControlElement> elements = ControlElementDAO.getInstance().findBy(ctrlList, label.trim());
        ControlElement inactive = null;
        if (elements != null && !elements.isEmpty()) {
            for (ControlElement ch : elements) {
                if (ch.isActive()) {
                    inactive = ch;
                }
            }
            if (inactive == null) {
                inactive = elements.get(0);
            }
        }
        return inactive;
    }

    /**
     * Looks up by accent-free label within the list. A reused element keeps its label and list,
     * but the passed client is set on every call, replacing a reused element's client. No tag or
     * section link is applied, and nothing is written here.
     */
    public static ControlElement createControlElement(String label, ControlElementList list, Client client) throws DatabaseException {
        String labelWithoutAccent = UIHelper.removeAccents(label);
        ControlElement element = findCtrlElementByLabelWithoutAccent(list, labelWithoutAccent);
        if (element != null) {
            element.setUpdated(true);
        } else {
            element = new ControlElement();
            element.setLabel(label);
            element.setLabelWithoutAccent(labelWithoutAccent);
            element.setControlElementList(list);
        }
        element.setActive(true);
        element.setClient(client);
        return element;
    }

    private static ControlElement findCtrlElementByLabelWithoutAccent(ControlElementList controlList, String labelWithoutAccent) throws DatabaseException {
        // Trims the accent-free label before querying; selection is the last active match, else
        // the first, else null.
        List<ControlElement> elements = ControlElementDAO.getInstance().findByLabelWithoutAccent(controlList, labelWithoutAccent.trim());
        ControlElement inactive = null;
        if (elements != null && !elements.isEmpty()) {
            for (ControlElement cur : elements) {
                if (cur.isActive()) {
                    inactive = cur;
                }
            }
            if (inactive == null) {
                inactive = elements.get(0);
            }
        }
        return inactive;
    }

    // Section methods
    public static boolean createMealSection(Meals meals) throws DatabaseException {
        // Attaches the current session section to the meals through a new MealSection in its
        // collection. Returns true only when a link was added, and false when no section is
        // selected or the database already holds a link for this meals and section. The database
        // is queried only when the meals has an id. The in-memory collection is not checked, so
        // two calls on the same unsaved meals add two links.
        if (SessionApplication.getInstance().getSection() != null) {
            Section ss = SessionApplication.getInstance().getSection();
            MealSection ccs = null;
            if (meals.getId() != null) {
                ccs = MealSectionDAO.getInstance().findRelation(meals, ss);
            }
            if (ccs == null) {
                ccs = new MealSection();
                ccs.setMeals(meals);
                ccs.setSection(ss);
                meals.getMealSections().add(ccs);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as createMealSection for Residual: true only when a new ResidualSection was
     * appended.
     */
    public static boolean createResidualSection(Residual residual) throws DatabaseException {
        if (SessionApplication.getInstance().getSection() != null) {
            Section ss = SessionApplication.getInstance().getSection();
            ResidualSection ccs = null;
            if (residual.getId() != null) {
                ccs = ResidualSectionDAO.getInstance().findRelation(residual, ss);
            }
            if (ccs == null) {
                ccs = new ResidualSection();
                ccs.setResidual(residual);
                ccs.setSection(ss);
                residual.getResidualSections().add(ccs);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule for Feedstock; returns false when a stored link exists or no section is selected.
     */
    public static boolean createFeedstockSection(Feedstock feedstock) throws DatabaseException {
        if (SessionApplication.getInstance().getSection() != null) {
            Section ss = SessionApplication.getInstance().getSection();
            FeedstockSection fss = null;
            if (feedstock.getId() != null) {
                fss = FeedstockSectionDAO.getInstance().findRelation(feedstock, ss);
            }
            if (fss == null) {
                fss = new FeedstockSection();
                fss.setFeedstock(feedstock);
                fss.setSection(ss);
                feedstock.getFeedstockSections().add(fss);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule for Thing, checked through ThingSectionDAO.
     */
    public static boolean createThingSection(Thing thing) throws DatabaseException {
        if (SessionApplication.getInstance().getSection() != null) {
            Section ss = SessionApplication.getInstance().getSection();
            ThingSection tss = null;
            if (thing.getId() != null) {
                tss = ThingSectionDAO.getInstance().findRelation(thing, ss);
            }
            if (tss == null) {
                tss = new ThingSection();
                tss.setThing(thing);
                tss.setSection(ss);
                thing.getThingSections().add(tss);
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule for Element; here the section is read once into a local before the null check.
     */
    public static boolean createElementSection(Element element) throws DatabaseException {
        Section ss = SessionApplication.getInstance().getSection();
        ElementSection css = null;
        if (ss != null) {
            if (element.getId() != null) {
                css = ElementSectionDAO.getInstance().findRelation(element, ss);
            }
            if (css == null) {
                css = new ElementSection();
                css.setElement(element);
                css.setSection(ss);
                element.getElementSections().add(css);
                return true;
            }
        }
        return false;
    }

    // Save methods
    public static Element saveElement(Element element) throws DatabaseException {
        // Writes the element first, then each of its section links, which refer to it. Null links
        // and links without a section are skipped. For each link, any stored relation for this
        // element and section lends its id, so createOrUpdate receives the stored row's id rather
        // than a blank one; the link is also re-pointed at the element passed in. Example: a link
        // with no id whose element and section pair is already stored takes that stored id before
        // being written.
        ElementDAO.getInstance().createOrUpdate(element);
        Collection<ElementSection> elementSections = element.getElementSections();
        if (elementSections != null && !elementSections.isEmpty()) {
            for (ElementSection cur : elementSections) {
                if (cur != null && cur.getSection() != null) {
                    ElementSection findRelation = ElementSectionDAO.getInstance().findRelation(element, cur.getSection());
                    if (findRelation != null) {
                        cur.setId(findRelation.getId());
                    }
                    cur.setElement(element);
                    ElementSectionDAO.getInstance().createOrUpdate(cur);
                }
            }
        }
        return element;
    }

    /**
     * Same sequence as saveElement for Meals and its MealSection links.
     */
    public static Meals saveMeals(Meals meals) throws DatabaseException {
        MealsDAO.getInstance().createOrUpdate(meals);
        Collection<MealSection> mealSections = meals.getMealSections();
        if (mealSections != null && !mealSections.isEmpty()) {
            for (MealSection cur : mealSections) {
                if (cur != null && cur.getSection() != null) {
                    MealSection findRelation = MealSectionDAO.getInstance().findRelation(meals, cur.getSection());
                    if (findRelation != null) {
                        cur.setId(findRelation.getId());
                    }
                    cur.setMeals(meals);
                    MealSectionDAO.getInstance().createOrUpdate(cur);
                }
            }
        }
        return meals;
    }

    /**
     * Same sequence for Thing and its ThingSection links.
     */
    public static Thing saveThing(Thing thing) throws DatabaseException {
        ThingDAO.getInstance().createOrUpdate(thing);
        Collection<ThingSection> thingSections = thing.getThingSections();
        if (thingSections != null && !thingSections.isEmpty()) {
            for (ThingSection cur : thingSections) {
                if (cur != null && cur.getSection() != null) {
                    ThingSection findRelation = ThingSectionDAO.getInstance().findRelation(thing, cur.getSection());
                    if (findRelation != null) {
                        cur.setId(findRelation.getId());
                    }
                    cur.setThing(thing);
                    ThingSectionDAO.getInstance().createOrUpdate(cur);
                }
            }
        }
        return thing;
    }

    /**
     * Same sequence for Residual and its ResidualSection links.
     */
    public static Residual saveResidual(Residual residual) throws DatabaseException {
        ResidualDAO.getInstance().createOrUpdate(residual);
        Collection<ResidualSection> residualSections = residual.getResidualSections();
        if (residualSections != null && !residualSections.isEmpty()) {
            for (ResidualSection cur : residualSections) {
                if (cur != null && cur.getSection() != null) {
                    ResidualSection findRelation = ResidualSectionDAO.getInstance().findRelation(residual, cur.getSection());
                    if (findRelation != null) {
                        cur.setId(findRelation.getId());
                    }
                    cur.setResidual(residual);
                    ResidualSectionDAO.getInstance().createOrUpdate(cur);
                }
            }
        }
        return residual;
    }

    /**
     * Same sequence for Feedstock and its FeedstockSection links.
     */
    public static Feedstock saveFeedstock(Feedstock feedstock) throws DatabaseException {
        FeedstockDAO.getInstance().createOrUpdate(feedstock);
        Collection<FeedstockSection> feedstockSections = feedstock.getFeedstockSections();
        if (feedstockSections != null && !feedstockSections.isEmpty()) {
            for (FeedstockSection cur : feedstockSections) {
                if (cur != null && cur.getSection() != null) {
                    FeedstockSection findRelation = FeedstockSectionDAO.getInstance().findRelation(feedstock, cur.getSection());
                    if (findRelation != null) {
                        cur.setId(findRelation.getId());
                    }
                    cur.setFeedstock(feedstock);
                    FeedstockSectionDAO.getInstance().createOrUpdate(cur);
                }
            }
        }
        return feedstock;
    }

    /**
     * Writes only the supplier, since createSupplier attaches no section links.
     */
    public static Supplier saveSupplier(Supplier supplier) throws DatabaseException {
        SupplierDAO.getInstance().createOrUpdate(supplier);
        return supplier;
    }

    /**
     * Writes only the zone; its section, if any, is a field set by createZone.
     */
    public static Zone saveZone(Zone zone) throws DatabaseException {
        ZoneDAO.getInstance().createOrUpdate(zone);
        return zone;
    }

    /**
     * Reactivates the barcode, stamps its update date with the current time and writes it.
     */
    public static void updateExistingBarcode(BarCode barcode) throws DatabaseException {
        barcode.setActive(true);
        barcode.setUpdateDate(new Date());
        BarcodeDAO.getInstance().createOrUpdate(barcode);
    }
}
