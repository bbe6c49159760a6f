/*
 * Answers, for a control of a type of record that works on a list of elements, which control holds
 * the main list, which elements it offers and how many, and how a new element is made for it. The
 * kind of a list is read from the code of its element list. A null kind means a custom list served
 * by ElementDAO, and each known kind is routed by a switch to the zone, frequency, meal, feedstock
 * or other DAO. Searches share one QueryCondition that getCondition completes with the element
 * list and the control's filters; the counting methods blank offset and limit and put them back
 * afterwards, because that condition may be the caller's own object. Results are turned into plain
 * or detailed view beans, and new elements get the tag values their filter requires so that the
 * filter still finds them.
 */
package com.seltaren.eezytrace.app.helper;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.beans.controlFormat.ControlFormatFactoryBuilder;
import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumCompare;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTargetColumn;
import com.seltaren.eezytrace.common.enums.EnumTypeFeedstock;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.common.enums.bean.EnumMultiListBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListRelationDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.RecipeDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.SupplierDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.FeedstockDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ResidualDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingDetailledViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementDetailledViewBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rules of the types of control that work on a list of elements (products, zones, suppliers,
 * frequencies, recipes, elements of a custom list, instances): which control of a type of record
 * holds its main list, which elements a control offers (paged, searched, filtered), how a new
 * element is created from a control.
 * <p>
 * The kind of a list is the code of its element list (EnumElementList); any other code is a
 * custom list of elements (Element).
 */
public final class TypeControlHelper {

    /** Codes of the element lists of delivery notes: the rounds, the deliveries, the goods. */
    private static final String[] BON_LIVRAISON_CODES = {"BL_TOURNEE", "BL_LIVRAISON", "BL_MARCHANDISE"};

    /**
     * Only static methods; no instance is ever made.
     */
    private TypeControlHelper() {
    }

    // ------------------------------------------------------------------ main control of a type of record

    /**
     * The control of the pre-record phase that holds the main list of elements of the type of
     * record (the one marked main, else the first one with a list).
     *
     * @return the control, null when the type of record has none
     */
    public static TypeControl getTypeControlElementListMain(TypeRecord typeRecord) throws DatabaseException {
        // A null type of record gives null without any database read.
        if (typeRecord == null) {
            return null;
        }
        // Only the pre-record phase is searched, so controls of the other phases never count as
        // main.
        final List<TypeControl> typeControls = TypeControlDAO.getInstance().findByTypeRecord(typeRecord, EnumPhaseTypeControl.PRE_RECORD);
        // Fallback: the first control that has a list, returned when no control with a list is
        // marked main. E.g. controls [A without list, B with list, C with list and main] give C;
        // without C they give B. A control marked main but without a list is skipped.
        TypeControl first = null;
        if (typeControls != null) {
            for (TypeControl typeControl : typeControls) {
                if (typeControl.getElementList() != null) {
                    if (typeControl.isMain()) {
                        return typeControl;
                    }
                    if (first == null) {
                        first = typeControl;
                    }
                }
            }
        }
        return first;
    }

    /**
     * @return the main element list of the type of record, null when it has none
     */
    public static ElementList getMainElementList(TypeRecord typeRecord) throws DatabaseException {
        final TypeControl typeControl = getTypeControlElementListMain(typeRecord);
        // Null both when the type of record is null and when none of its pre-record controls has a
        // list.
        return typeControl != null ? typeControl.getElementList() : null;
    }

    /**
     * @return the main control of the type of record when its list is the list of meals, else null
     */
    public static TypeControl getTypeControlMealsMain(TypeRecord typeRecord) throws DatabaseException {
        // The meals control is found only when it is also the main one: a meals list on a
        // secondary control gives null here.
        final TypeControl typeControl = getTypeControlElementListMain(typeRecord);
        return getEnumElementList(typeControl) == EnumElementList.MEALS ? typeControl : null;
    }

    /**
     * @return the first control whose list is of the given kind, null when none is
     */
    public static TypeControl getTypeControlbyEnumElementList(List<TypeControl> typeControls, EnumElementList enumElementList) {
        // A null list of controls or a null kind gives null. A custom list never matches, because
        // its kind is null; between several controls of the same kind, the order of the list
        // decides.
        if (typeControls != null && enumElementList != null) {
            for (TypeControl typeControl : typeControls) {
                if (getEnumElementList(typeControl) == enumElementList) {
                    return typeControl;
                }
            }
        }
        return null;
    }

    /**
     * @return the kind of the list of the control, null for a custom list or no list
     */
    private static EnumElementList getEnumElementList(TypeControl typeControl) {
        // A control without a list has no kind, the same as a custom list, so callers that switch
        // on the kind must check the list itself when they need to tell the two apart.
        if (typeControl == null || typeControl.getElementList() == null) {
            return null;
        }
        return getEnumElementList(typeControl.getElementList());
    }

    private static EnumElementList getEnumElementList(ElementList elementList) {
        ElementList list = elementList;
        // A list known only by its id (foreign reference not loaded) is read again.
        if (list != null && list.getCode() == null && list.getId() != null) {
            try {
                // A failed read returns null, so the list is then handled as a custom list by
                // every caller; a read that finds nothing leaves list null with the same result.
                list = ElementListDAO.getInstance().findById(list.getId());
            } catch (DatabaseException e) {
                return null;
            }
        }
        return list != null ? EnumElementList.getEnumTypeFromCode(list.getCode()) : null;
    }

    public static boolean hasZoneStandardElement(TypeControl typeControl) {
        return getEnumElementList(typeControl) == EnumElementList.ZONE_STANDARD;
    }

    public static boolean hasFrequenceElement(TypeControl typeControl) {
        return getEnumElementList(typeControl) == EnumElementList.FREQUENCE;
    }

    public static boolean hasRecipeElement(TypeControl typeControl) {
        return getEnumElementList(typeControl) == EnumElementList.RECIPE;
    }

    public static boolean hasProductTrackingElement(TypeControl typeControl) {
        return getEnumElementList(typeControl) == EnumElementList.PRODUCT_TRACKING;
    }

    /**
     * @return whether the list of the control is one of the delivery notes (rounds, deliveries,
     * goods)
     */
    public static boolean isBonDeLivraisonFormat(TypeControl typeControl) {
        // Unlike the kind lookup, the code is not read again here: a list known only by its id
        // gives false.
        if (typeControl == null || typeControl.getElementList() == null || typeControl.getElementList().getCode() == null) {
            return false;
        }
        // Exact, case-sensitive match against the three delivery-note codes.
        for (String code : BON_LIVRAISON_CODES) {
            if (code.equals(typeControl.getElementList().getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether the user may add an element to the list of the control from its search
     */
    public static boolean canHadElementSearch(TypeControl typeControl) {
        // Decided only by the addElement flag of the list itself, whatever its kind.
        return typeControl != null && typeControl.getElementList() != null && typeControl.getElementList().isAddElement();
    }

    // ------------------------------------------------------------------ elements of a control

    /**
     * Every element the control offers in the section (no paging).
     *
     * @param typeControl the control with a list
     * @param section     the section, null for all
     */
    public static <T extends AbstractAuditedDataComponentEntity> List<T> getListElementsOffsetLimitFilter(TypeControl typeControl, Section section) throws PlatformException {
        // Only the section is set here; getCondition then adds the control's list and, since this
        // condition has no filters, the filters of the control.
        final QueryCondition queryCondition = new QueryCondition();
        queryCondition.setSection(section);
        return getListElementsOffsetLimitFilter(typeControl, null, queryCondition);
    }

    /**
     * The elements the control offers: a page of them (offset and limit of the condition), searched
     * (label, client code, bar code), in the section and under the filters of the condition (the
     * filters of the control when the condition has none).
     *
     * @param typeControl    the control with a list
     * @param toInclude      elements to keep in the result whatever the condition (e.g. those
     *                       already chosen), may be null
     * @param queryCondition the condition, may be null
     */
    public static <T extends AbstractAuditedDataComponentEntity> List<T> getListElementsOffsetLimitFilter(TypeControl typeControl,
            List<? extends AbstractAuditedDataComponentEntity> toInclude, QueryCondition queryCondition) throws PlatformException {
        // A control without a list reaches the next overload with a null list and gets an empty
        // list back.
        return getListElementsOffsetLimitFilter(typeControl, toInclude, queryCondition, typeControl != null ? typeControl.getElementList() : null);
    }

    /**
     * Same, on another element list than the control's one (e.g. a list related to it).
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractAuditedDataComponentEntity> List<T> getListElementsOffsetLimitFilter(TypeControl typeControl,
            List<? extends AbstractAuditedDataComponentEntity> toInclude, QueryCondition queryCondition, ElementList elementList) throws PlatformException {
        // Checked before getCondition, so no condition is touched and no filter is read when there
        // is no list.
        if (elementList == null) {
            return new ArrayList<T>();
        }
        // The caller's condition is reused, not copied: after the call it still holds the element
        // list and any filters of the control that were added.
        final QueryCondition condition = getCondition(typeControl, queryCondition, elementList);
        final EnumElementList enumElementList = getEnumElementList(elementList);
        final List<?> result;
        if (enumElementList == null) {
            // Custom list: its elements are plain Element rows, and toInclude is cast to
            // List<Element> without a check of its items.
            result = ElementDAO.getInstance().find((List<Element>) toInclude, condition);
        } else {
            switch (enumElementList) {
                case ZONE_STANDARD:
                    // Records whose type has the surface list format use the zone search that also
                    // takes the surface; other records use the plain standard-zone search.
                    if (typeControl != null && ControlHelper.hasControlFormatListSurface(typeControl.getTypeRecord())) {
                        // The zone and frequency DAOs take a single element to keep: first picks
                        // the first item of toInclude of that class, and the other items are not
                        // passed.
                        result = ZoneDAO.getInstance().findAllZoneStandardWithSurfaceOffsetLimit(first(toInclude, Zone.class), condition);
                    } else {
                        result = ZoneDAO.getInstance().findAllStandardOffsetLimit(first(toInclude, Zone.class), condition);
                    }
                    break;
                case ZONE_STOCKAGE:
                    result = ZoneDAO.getInstance().findAllStockageOffsetLimit(first(toInclude, Zone.class), condition);
                    break;
                case ZONE_MOBILE:
                    result = ZoneDAO.getInstance().findAllMobileOffsetLimit(first(toInclude, Zone.class), condition);
                    break;
                case FREQUENCE:
                    // Frequencies are always read with their surfaces to do, whatever the format
                    // of the record.
                    result = FrequenceDAO.getInstance().findAllWithTodoSurfaceOffsetLimit(first(toInclude, Frequence.class), condition);
                    break;
                case PRODUCT_TRACKING:
                    // Product-tracking lists offer no elements through this method; the result is
                    // always empty.
                    result = new ArrayList<T>();
                    break;
                default:
                    // Reached for meals, feedstocks, residuals, things, recipes and suppliers;
                    // getDao throws PlatformException for a kind with no DAO. The whole toInclude
                    // list is passed here, unlike the zone branches.
                    result = ((BaseAuditedDao) getDao(enumElementList)).find((List) toInclude, condition);
                    break;
            }
        }
        // A new ArrayList, so the caller owns the result and may change it; a null DAO result
        // becomes an empty list.
        return result != null ? new ArrayList<T>((List<T>) result) : new ArrayList<T>();
    }

    /**
     * Number of elements the control offers under the condition (offset and limit ignored).
     */
    @SuppressWarnings("unchecked")
    public static long getCountListElements(TypeControl typeControl, List<? extends AbstractAuditedDataComponentEntity> toInclude,
                                            QueryCondition queryCondition) throws PlatformException {
        if (typeControl == null || typeControl.getElementList() == null) {
            return 0L;
        }
        // Same condition as the listing, so the count matches the pages. Offset and limit are
        // saved to be put back in finally, because the condition may be the caller's object and is
        // still used for the next page.
        final QueryCondition condition = getCondition(typeControl, queryCondition, typeControl.getElementList());
        final Long offset = condition.getOffset();
        final Long limit = condition.getLimit();
        condition.setOffset(null);
        condition.setLimit(null);
        try {
            final EnumElementList enumElementList = getEnumElementList(typeControl.getElementList());
            if (enumElementList == null) {
                // The same custom-list and kind routing as the listing, so each count comes from
                // the DAO that gives the matching page.
                return ElementDAO.getInstance().countAll((List<Element>) toInclude, condition);
            }
            switch (enumElementList) {
                case ZONE_STANDARD:
                    if (ControlHelper.hasControlFormatListSurface(typeControl.getTypeRecord())) {
                        return ZoneDAO.getInstance().countAllZoneStandardWithSurfaceOffsetLimit(first(toInclude, Zone.class), condition);
                    }
                    // Without surface, the zone counts take only the section and filters of the
                    // condition, not the whole condition.
                    return ZoneDAO.getInstance().countAllStandard(first(toInclude, Zone.class), condition.getSection(), condition.getFilters());
                case ZONE_STOCKAGE:
                    return ZoneDAO.getInstance().countAllStockage(first(toInclude, Zone.class), condition.getSection(), condition.getFilters());
                case ZONE_MOBILE:
                    return ZoneDAO.getInstance().countAllMobile(first(toInclude, Zone.class), condition.getSection(), condition.getFilters());
                case FREQUENCE:
                    // Frequencies are counted from the element to include only; the section,
                    // filters and search of the condition are not passed.
                    return FrequenceDAO.getInstance().countAll(first(toInclude, Frequence.class));
                case PRODUCT_TRACKING:
                    // Product-tracking lists offer no elements here, so zero matches the empty
                    // listing.
                    return 0L;
                default:
                    return ((BaseAuditedDao) getDao(enumElementList)).countAll((List) toInclude, condition);
            }
        } finally {
            // Restored even when a DAO throws, so a failed count never leaves the caller's
            // condition without paging.
            condition.setOffset(offset);
            condition.setLimit(limit);
        }
    }

    /**
     * The elements the control offers, as view beans.
     */
    public static <T extends AbstractViewAuditedDataComponentBean> List<T> getListElementViewBeansOffsetLimitFilter(TypeControl typeControl,
            List<? extends AbstractAuditedDataComponentEntity> toInclude, QueryCondition queryCondition) throws PlatformException {
        // The kind of the control's list picks the plain view bean; for a custom list the kind
        // passed is null.
        return toViewBeans(getListElementsOffsetLimitFilter(typeControl, toInclude, queryCondition), getEnumElementList(typeControl), false);
    }

    /**
     * The elements the control offers, as detailed view beans (codes, bar codes, attributes).
     */
    public static <T extends AbstractViewAuditedDataComponentBean> List<T> getListElementDetailedViewBeansOffsetLimitFilter(TypeControl typeControl,
            List<? extends AbstractAuditedDataComponentEntity> toInclude, QueryCondition queryCondition) throws PlatformException {
        // Detailed beans are chosen by the class of each entity rather than by the list's kind.
        return toViewBeans(getListElementsOffsetLimitFilter(typeControl, toInclude, queryCondition), getEnumElementList(typeControl), true);
    }

    /**
     * Counts of a search over two lists at once, the feedstocks then the meals (e.g. the
     * ingredients of a recipe): (FEEDSTOCK, count of the feedstocks) and (ALL, count of both).
     */
    public static List<Pair<EnumMultiListBean, Long>> getCountListElementsFromMultiELementList(TypeControl typeControl,
            ElementList elementListFeedstocks, FilterList feedstockFilterList, boolean isFeedstockRaw,
            ElementList elementListMeals, FilterList mealsFilterList, QueryCondition queryCondition) throws PlatformException {
        // Counts ignore offset and limit (paged false). isFeedstockRaw selects raw feedstocks,
        // otherwise receipt ones. A null list counts as zero, and the pairs are still both added.
        final long feedstockCount = elementListFeedstocks == null ? 0L
                : FeedstockDAO.getInstance().countAll(getMultiListCondition(queryCondition, feedstockFilterList, isFeedstockRaw ? EnumTypeFeedstock.RAW : EnumTypeFeedstock.RECEIPT, false));
        final long mealsCount = elementListMeals == null ? 0L
                : MealsDAO.getInstance().countAll(getMultiListCondition(queryCondition, mealsFilterList, null, false));
        final List<Pair<EnumMultiListBean, Long>> counts = new ArrayList<>();
        // Order is fixed: FEEDSTOCK first, then ALL. The ALL value is the total of both lists; the
        // FEEDSTOCK value is the number the paged listing takes as feedstockCount to know where
        // the meals start.
        counts.add(new Pair<>(EnumMultiListBean.FEEDSTOCK, feedstockCount));
        counts.add(new Pair<>(EnumMultiListBean.ALL, feedstockCount + mealsCount));
        return counts;
    }

    /**
     * A page of a search over two lists at once: the feedstocks first, then the meals. The offset
     * of the condition counts over both lists, the number of feedstocks telling where the meals
     * start.
     */
    public static List<AbstractViewAuditedDataComponentBean> getListElementViewBeansFromMultiElementListOffsetLimitFilter(TypeControl typeControl,
            List<? extends AbstractAuditedDataComponentEntity> toInclude, ElementList elementListFeedstocks, FilterList feedstockFilterList,
            boolean isFeedstockRaw, ElementList elementListMeals, FilterList mealsFilterList, QueryCondition queryCondition,
            long feedstockCount) throws PlatformException {
        final List<AbstractViewAuditedDataComponentBean> beans = new ArrayList<>();
        // No condition or no offset means offset 0; no limit means the whole rest of both lists.
        final long offset = queryCondition != null && queryCondition.getOffset() != null ? queryCondition.getOffset() : 0L;
        final Long limit = queryCondition != null ? queryCondition.getLimit() : null;

        // Feedstocks are read only while the offset still falls inside them.
        if (elementListFeedstocks != null && offset < feedstockCount) {
            final QueryCondition condition = getMultiListCondition(queryCondition, feedstockFilterList, isFeedstockRaw ? EnumTypeFeedstock.RAW : EnumTypeFeedstock.RECEIPT, true);
            // The full limit is asked; the DAO returns at most the feedstocks left after the
            // offset.
            condition.setOffset(offset);
            condition.setLimit(limit);
            for (Feedstock feedstock : FeedstockDAO.getInstance().find(condition)) {
                beans.add(new FeedstockDetailledViewBean(feedstock));
            }
        }
        // Meals fill what is left of the page. E.g. feedstockCount 20, offset 15, limit 10:
        // feedstocks give rows 15 to 19 (5 beans), then meals are read from offset max(0, 15-20)=0
        // with limit 10-5=5. With offset 25 no feedstock is read, and meals start at 25-20=5 with
        // limit 10.
        if (elementListMeals != null && (limit == null || beans.size() < limit)) {
            final QueryCondition condition = getMultiListCondition(queryCondition, mealsFilterList, null, true);
            condition.setOffset(Math.max(0L, offset - feedstockCount));
            condition.setLimit(limit == null ? null : limit - beans.size());
            for (Meals meals : MealsDAO.getInstance().find(condition)) {
                beans.add(new MealsDetailledViewBean(meals));
            }
        }
        return beans;
    }

    private static QueryCondition getMultiListCondition(QueryCondition queryCondition, FilterList filterList, EnumTypeFeedstock typeFeedstock,
                                                        boolean paged) throws DatabaseException {
        // A new condition per list, so the two searches never share offset, limit or filters, and
        // the caller's condition is left unchanged.
        final QueryCondition condition = new QueryCondition();
        if (queryCondition != null) {
            condition.setLabel(queryCondition.getLabel());
            condition.setSection(queryCondition.getSection());
            condition.setCodeClient(queryCondition.getCodeClient());
            condition.setBarcode(queryCondition.getBarcode());
            condition.setSortByEditedDate(queryCondition.isSortByEditedDate());
        }
        // Null for the meals search; for feedstocks it narrows to raw or receipt ones.
        condition.setEnumTypeFeedstock(typeFeedstock);
        if (filterList != null) {
            // Filters come only from the filter list given, never from the caller's condition or
            // from the control.
            condition.setFilters(FilterDAO.getInstance().findByFilterList(filterList));
        }
        // Counting conditions get offset and limit blanked; paged callers set both themselves just
        // after.
        if (!paged) {
            condition.setOffset(null);
            condition.setLimit(null);
        }
        return condition;
    }

    /**
     * The instances (products followed with their data) the control offers.
     *
     * @param dataTypes ids of the types of data shown in the list, which the instances must have
     */
    public static List<Instance> getListInstancesOffsetLimitFilter(TypeControl typeControl, List<Instance> toInclude,
                                                                   QueryCondition queryCondition, List<Long> dataTypes) throws PlatformException {
        // The dataTypes ids are passed on to the DAO as given; getInstanceCondition may set the
        // control's list on the caller's condition.
        return InstanceDAO.getInstance().find(toInclude, getInstanceCondition(typeControl, queryCondition), dataTypes);
    }

    /**
     * Number of instances the control offers.
     */
    public static Long getCountListInstances(TypeControl typeControl, QueryCondition queryCondition, List<Long> dataTypes) throws PlatformException {
        // Same pattern as getCountListElements: paging is blanked for the count and restored in
        // finally, since the condition may be the caller's object.
        final QueryCondition condition = getInstanceCondition(typeControl, queryCondition);
        final Long offset = condition.getOffset();
        final Long limit = condition.getLimit();
        condition.setOffset(null);
        condition.setLimit(null);
        try {
            return InstanceDAO.getInstance().countAll(condition, dataTypes);
        } finally {
            condition.setOffset(offset);
            condition.setLimit(limit);
        }
    }

    private static QueryCondition getInstanceCondition(TypeControl typeControl, QueryCondition queryCondition) {
        final QueryCondition condition = queryCondition != null ? queryCondition : new QueryCondition();
        // Unlike getCondition, an element list already in the condition wins, and no filters of
        // the control are added.
        if (condition.getElementList() == null && typeControl != null) {
            condition.setElementList(typeControl.getElementList());
        }
        return condition;
    }

    /**
     * The elements chosen before in the record (in the other controls of its pre-record phase) that
     * are related to the element list, with the relations between their lists (e.g. the class
     * chosen before, to show only its guests).
     *
     * @param typeControl  the control asking
     * @param recordViewBean the record
     * @param elementList  the element list the relations must reach
     * @return element to its relations with the list, empty when none
     */
    public static Map<Element, List<ElementListRelation>> getElementListMap(TypeControl typeControl, RecordViewBean recordViewBean,
                                                                            ElementList elementList) throws PlatformException {
        final Map<Element, List<ElementListRelation>> map = new LinkedHashMap<>();
        // Without a record or a target list there is nothing to relate, so the result is an empty
        // map.
        if (recordViewBean == null || elementList == null) {
            return map;
        }
        for (ControlViewBean controlViewBean : recordViewBean.getControls()) {
            // The asking control is skipped, so its own answers never restrict its own list.
            if (controlViewBean.getTypeControl() != null && typeControl != null && typeControl.equals(controlViewBean.getTypeControl())) {
                continue;
            }
            if (controlViewBean.getResponses() == null) {
                continue;
            }
            for (ControlResponseViewBean response : controlViewBean.getResponses()) {
                // The element is read again: a response's element may hold only its ids (no list).
                final Element element = response.getElement() != null ? ElementDAO.getInstance().findById(response.getElement().getId()) : null;
                // Deleted responses, elements that are not found or have no list, and elements of
                // the target list itself give no relation.
                if (response.isDeleted() || element == null || element.getElementList() == null || element.getElementList().equals(elementList)) {
                    continue;
                }
                final List<ElementListRelation> relations = new ArrayList<>();
                // Relations are looked up both ways, from the element's list to the target and
                // from the target back, and put in one list.
                final List<ElementListRelation> fromElement = ElementListRelationDAO.getInstance().findBy(element.getElementList(), elementList);
                if (fromElement != null) {
                    relations.addAll(fromElement);
                }
                final List<ElementListRelation> toElement = ElementListRelationDAO.getInstance().findBy(elementList, element.getElementList());
                if (toElement != null) {
                    relations.addAll(toElement);
                }
                // An element is kept only when some relation links its list to the target. The
                // LinkedHashMap keeps the order of the controls and responses; an element chosen
                // twice keeps one entry, the later put replacing the earlier.
                if (!relations.isEmpty()) {
                    map.put(element, relations);
                }
            }
        }
        return map;
    }

    /**
     * The condition of a search in the list: the one given (or a new one) with the element list,
     * and the filters of the control when the condition has none.
     */
    private static QueryCondition getCondition(TypeControl typeControl, QueryCondition queryCondition, ElementList elementList) throws DatabaseException {
        // The given condition is changed in place; a null one is replaced by a new one.
        final QueryCondition condition = queryCondition != null ? queryCondition : new QueryCondition();
        if (elementList != null) {
            // The list given always replaces the condition's own list.
            condition.setElementList(elementList);
        }
        // Filters of the control only fill a condition without filters: filters already set, e.g.
        // chosen in the record, are kept. An empty filter list read from the control leaves the
        // condition as it was.
        if ((condition.getFilters() == null || condition.getFilters().isEmpty()) && typeControl != null && typeControl.getFilterList() != null) {
            final List<Filter> filters = FilterDAO.getInstance().findByFilterList(typeControl.getFilterList());
            if (filters != null && !filters.isEmpty()) {
                condition.setFilters(filters);
            }
        }
        return condition;
    }

    private static BaseAuditedDao<?> getDao(EnumElementList enumElementList) throws PlatformException {
        // All three zone kinds share ZoneDAO. Any kind not listed here throws PlatformException
        // with code 2.
        switch (enumElementList) {
            case MEALS:
                return MealsDAO.getInstance();
            case FEEDSTOCK:
                return FeedstockDAO.getInstance();
            case RESIDUAL:
                return ResidualDAO.getInstance();
            case THING:
                return ThingDAO.getInstance();
            case RECIPE:
                return RecipeDAO.getInstance();
            case SUPPLIER:
                return SupplierDAO.getInstance();
            case ZONE_STANDARD:
            case ZONE_STOCKAGE:
            case ZONE_MOBILE:
                return ZoneDAO.getInstance();
            case FREQUENCE:
                return FrequenceDAO.getInstance();
            default:
                throw new PlatformException(2, "No list of elements for " + enumElementList);
        }
    }

    /**
     * First item of the given class, skipping nulls and other types; null for a null list or when
     * nothing matches.
     */
    private static <E> E first(List<?> list, Class<E> type) {
        if (list != null) {
            for (Object object : list) {
                if (type.isInstance(object)) {
                    return type.cast(object);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends AbstractViewAuditedDataComponentBean> List<T> toViewBeans(List<AbstractAuditedDataComponentEntity> entities,
                                                                                     EnumElementList enumElementList, boolean detailed) {
        final List<T> beans = new ArrayList<>();
        // Entities for which no bean is made (null) are dropped, so the result may be shorter than
        // the input.
        for (AbstractAuditedDataComponentEntity entity : entities) {
            final AbstractViewAuditedDataComponentBean bean = detailed ? getDetailedViewBean(entity)
                    : PreControlHelper.getElementViewBeanFromEntityAndEnum(entity, enumElementList);
            if (bean != null) {
                beans.add((T) bean);
            }
        }
        return beans;
    }

    private static AbstractViewAuditedDataComponentBean getDetailedViewBean(AbstractAuditedDataComponentEntity entity) {
        // Element is tested first, and the order of these tests picks the bean when an entity
        // matches more than one class.
        if (entity instanceof Element) {
            return new ElementDetailledViewBean((Element) entity);
        } else if (entity instanceof Meals) {
            return new MealsDetailledViewBean((Meals) entity);
        } else if (entity instanceof Feedstock) {
            return new FeedstockDetailledViewBean((Feedstock) entity);
        } else if (entity instanceof Residual) {
            return new ResidualDetailledViewBean((Residual) entity);
        } else if (entity instanceof Thing) {
            return new ThingDetailledViewBean((Thing) entity);
        } else if (entity instanceof Zone) {
            return new ZoneDetailledViewBean((Zone) entity);
        } else if (entity instanceof Supplier) {
            return new SupplierDetailledViewBean((Supplier) entity);
        } else if (entity instanceof Recipe) {
            return new RecipeDetailledViewBean((Recipe) entity);
        }
        // Other entities, such as frequencies, fall back to the plain bean of the kind their own
        // class gives.
        return PreControlHelper.getElementViewBeanFromEntityAndEnum(entity, EnumElementList.getEnumType(entity));
    }

    // ------------------------------------------------------------------ new elements

    /**
     * Adds an element to the list of the control and saves it: the element of that label (a new
     * one, or the existing one brought back), with the tags of the filter chosen and linked to the
     * section of the session.
     *
     * @param typeControl the control with a list
     * @param label       the label of the element
     * @param filter      the filter chosen in the record, may be null
     * @return the element saved, as a detailed view bean
     */
    public static AbstractViewAuditedDataComponentBean createNewElement(TypeControl typeControl, String label, Filter filter) throws DatabaseException {
        // Tags are the tag values the filter requires, so the new element shows up under that
        // filter; without a filter they are empty.
        final String tags = filter != null ? addTagsConditions(filter, "") : "";
        final EnumElementList enumElementList = getEnumElementList(typeControl);
        if (enumElementList == null) {
            // Custom list: the element is created in the control's own list, saved, and wrapped.
            return new ElementDetailledViewBean(ElementHelper.saveElement(ElementHelper.createElement(label, tags, typeControl.getElementList(), null)));
        }
        switch (enumElementList) {
            case MEALS:
                return new MealsDetailledViewBean(ElementHelper.saveMeals(ElementHelper.createMeals(label, tags)));
            case FEEDSTOCK:
                return new FeedstockDetailledViewBean(ElementHelper.saveFeedstock(ElementHelper.createFeedStock(label, tags)));
            case RESIDUAL:
                return new ResidualDetailledViewBean(ElementHelper.saveResidual(ElementHelper.createResidual(label, tags)));
            case THING:
                return new ThingDetailledViewBean(ElementHelper.saveThing(ElementHelper.createThing(label, tags)));
            case SUPPLIER:
                return new SupplierDetailledViewBean(ElementHelper.saveSupplier(ElementHelper.createSupplier(label, tags)));
            case ZONE_STANDARD:
                return new ZoneDetailledViewBean(ElementHelper.saveZone(ElementHelper.createZone(label, EnumZoneType.ZONE_STANDARD, tags)));
            case ZONE_STOCKAGE:
                return new ZoneDetailledViewBean(ElementHelper.saveZone(ElementHelper.createZone(label, EnumZoneType.ZONE_STOCKAGE, tags)));
            case ZONE_MOBILE:
                return new ZoneDetailledViewBean(ElementHelper.saveZone(ElementHelper.createZone(label, EnumZoneType.ZONE_MOBILE, tags)));
            case RECIPE:
                // Recipes get no tags; createOrUpdate stores this recipe object, which is then
                // wrapped as is.
                final Recipe recipe = ElementHelper.createRecipe(label);
                RecipeDAO.getInstance().createOrUpdate(recipe);
                return new RecipeDetailledViewBean(recipe);
            default:
                // Frequencies, product tracking and any other kind cannot get new elements here.
                throw new DatabaseException(2, "No element can be added to the list " + enumElementList);
        }
    }

    /**
     * A new product for the list of the control, not saved yet (the screen completes it first):
     * with the tags of the filter and linked to the section of the session.
     */
    public static AbstractViewAuditedDataProductBean createNewProductElement(TypeControl typeControl, String label, Filter filter) throws DatabaseException {
        final String tags = filter != null ? addTagsConditions(filter, "") : "";
        final EnumElementList enumElementList = getEnumElementList(typeControl);
        if (enumElementList == null) {
            // Nothing is saved in this method; each bean wraps an entity not yet stored.
            return new ElementDetailledViewBean(ElementHelper.createElement(label, tags, typeControl.getElementList(), null));
        }
        switch (enumElementList) {
            case MEALS:
                return new MealsDetailledViewBean(ElementHelper.createMeals(label, tags));
            case FEEDSTOCK:
                return new FeedstockDetailledViewBean(ElementHelper.createFeedStock(label, tags));
            case RESIDUAL:
                return new ResidualDetailledViewBean(ElementHelper.createResidual(label, tags));
            case THING:
                return new ThingDetailledViewBean(ElementHelper.createThing(label, tags));
            // Only the four product kinds are accepted; any other kind, zones and suppliers
            // included, throws DatabaseException.
            default:
                throw new DatabaseException(2, "The list " + enumElementList + " is no list of products");
        }
    }

    /**
     * The element of the list of the control that has this label (accents ignored), null when
     * there is none.
     */
    public static AbstractViewAuditedDataComponentBean findElementByLabel(TypeControl typeControl, String label, Filter filter) throws DatabaseException {
        // Null label or null control gives null without any search.
        if (label == null || typeControl == null) {
            return null;
        }
        // The label is trimmed, then its accents are removed, before the search.
        final String labelWithoutAccent = UIHelper.removeAccents(label.trim());
        final EnumElementList enumElementList = getEnumElementList(typeControl);
        AbstractAuditedDataComponentEntity found;
        if (enumElementList == null) {
            // Custom list: the search is limited to the control's own list.
            found = ElementHelper.findElementByLabel(labelWithoutAccent, typeControl.getElementList());
        } else {
            switch (enumElementList) {
                case MEALS:
                    found = ElementHelper.findMealsByLabelWithoutAccent(labelWithoutAccent);
                    break;
                case FEEDSTOCK:
                    found = ElementHelper.findFeedstockByLabelWithoutAccent(labelWithoutAccent);
                    break;
                case RESIDUAL:
                    found = ElementHelper.findResidualByLabelWithoutAccent(labelWithoutAccent);
                    break;
                case THING:
                    found = ElementHelper.findThingByLabelWithoutAccent(labelWithoutAccent);
                    break;
                case SUPPLIER:
                    found = ElementHelper.findSupplierByLabelWithoutAccent(labelWithoutAccent);
                    break;
                case ZONE_STANDARD:
                case ZONE_STOCKAGE:
                case ZONE_MOBILE:
                    // One lookup serves all three zone kinds.
                    found = ElementHelper.findZoneByLabelWithoutAccent(labelWithoutAccent);
                    break;
                case RECIPE:
                    // Recipes are searched by the trimmed label with its accents kept.
                    found = ElementHelper.findRecipeByLabel(label.trim());
                    break;
                default:
                    // Kinds without a label search, e.g. frequencies or product tracking, give
                    // null.
                    found = null;
                    break;
            }
        }
        // The found entity is wrapped by its class, as in the detailed listings.
        return found != null ? getDetailedViewBean(found) : null;
    }

    /**
     * Adds to the tags the values the filter requires on the tag, so that an element created under
     * the filter is found by it: ("", filter "tag contains FRESH") gives "FRESH".
     *
     * @param filter the filter
     * @param tags   the tags, separated by spaces
     * @return the tags completed
     */
    public static String addTagsConditions(Filter filter, String tags) {
        // Null tags count as empty; spaces around the given tags are trimmed.
        final StringBuilder builder = new StringBuilder(tags != null ? tags.trim() : "");
        if (filter != null && filter.getFilterConditions() != null) {
            for (FilterCondition condition : filter.getFilterConditions()) {
                // Only active conditions on the TAG column with a value and a compare other than
                // EXCLUDE or DIFFERENT add a value. The presence test is a substring test on the
                // whole text: tags "FRESHNESS" already stop "FRESH" from being added.
                if (condition.isActive() && condition.getTargetColumn() == EnumTargetColumn.TAG && condition.getFilterValue() != null
                        && condition.getCompare() != EnumCompare.EXCLUDE && condition.getCompare() != EnumCompare.DIFFERENT
                        && !builder.toString().contains(condition.getFilterValue())) {
                    // E.g. tags " A " with active conditions TAG contains "B" and TAG EXCLUDE "C"
                    // give "A B": one space between values, none at the start.
                    if (builder.length() > 0) {
                        builder.append(' ');
                    }
                    builder.append(condition.getFilterValue());
                }
            }
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------ display

    /**
     * The message shown when the user goes on without choosing an element of the control.
     */
    public static String getNoElementMessage(TypeControl typeControl) {
        final EnumElementList enumElementList = getEnumElementList(typeControl);
        // Supplier lists get their own message; every other kind, custom lists and controls
        // without a list included, gets the generic one.
        final int message = enumElementList == EnumElementList.SUPPLIER ? R.string.no_supplier_selected : R.string.missing_element_pre_record;
        return EezyTraceApplication.getContext().getString(message);
    }

    /**
     * The icon of the kind of elements of the control.
     */
    public static int getElementDrawableResourceID(TypeControl typeControl) {
        return getElementDrawableResourceID(getEnumElementList(typeControl));
    }

    /**
     * The icon of the kind of the element.
     */
    public static int getElementDrawableResourceIbByElement(AbstractAuditedDataComponentEntity element) {
        return getElementDrawableResourceID(EnumElementList.getEnumType(element));
    }

    private static int getElementDrawableResourceID(EnumElementList enumElementList) {
        // Suppliers and frequencies have their own icons; every other kind, null included, uses
        // the record icon.
        if (enumElementList == EnumElementList.SUPPLIER) {
            return R.drawable.supplier;
        } else if (enumElementList == EnumElementList.FREQUENCE) {
            return R.drawable.clock;
        }
        return R.drawable.icon_record;
    }

    /**
     * The screen of a control that records several elements at once (temperatures, checklist,
     * products...), given by the format of the control.
     *
     * @param typeControl             the control of several elements
     * @param typeControlWithElementList the control holding the list of elements
     * @return the fragment class, null when the format has none
     */
    public static Class<? extends Fragment> getMultiElementFragmentClass(TypeControl typeControl, TypeControl typeControlWithElementList) throws PlatformException {
        // A null control or a control without format has no screen.
        if (typeControl == null || typeControl.getFormat() == null) {
            return null;
        }
        // The factory is built from the control that holds the list, then asked for the format
        // code of the multi-element control.
        return new ControlFormatFactoryBuilder().createControlFormatFactory(typeControlWithElementList)
                .getInstanceWithCode(typeControl.getFormat()).getFragmentClass();
    }
}
