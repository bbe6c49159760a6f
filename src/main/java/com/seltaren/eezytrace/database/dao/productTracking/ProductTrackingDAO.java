package com.seltaren.eezytrace.database.dao.productTracking;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Two ways to get an instance exist: getInstance keeps one lazily built static copy, while
 * injection builds its own through the constructor, so the two need not be the same object.
 */
@Singleton
public class ProductTrackingDAO extends BaseDataDao<ProductTracking> {

    private static ProductTrackingDAO mDao;

    /**
     * Lazy init without synchronization; calls from several threads at once can each build a
     * separate instance.
     */
    public static ProductTrackingDAO getInstance() {
        if (mDao == null)
            mDao = new ProductTrackingDAO();
        return mDao;
    }

    @Inject
    public ProductTrackingDAO() {}

    /**
     * Compute the number of product tracking with a somme active record (on going) in the state EnumProductTrackingState
     * @param section - the section to filter
     * @return - the number of products
     * @throws DatabaseException
     */
    public long countAllOpened(Section section) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();

            // Join on ProductTrackingRecord
            qb.join(ProductTrackingRecordDAO.getInstance().getActiveProRecqueryBuilderbyTypeAndState(EnumRecordProductTrackingType.OPEN, EnumProductTrackingState.ON_GOING));
            // Counts the clauses pushed on the Where so that and(filters) can fold exactly that
            // many into one AND; the count must match the eq calls made.
            int filters = 1;
            Where<ProductTracking, Object> where = qb.where();
            where.eq("product_tracking_type", EnumProductTrackingType.TRADITIONNEL);
            // A null section means no section filter, so every section is counted.
            if(section!=null){
                filters++;
                where.eq("section_id", section.getId());
            }
            // and(n) needs at least two clauses on the stack; with one clause the single eq
            // already stands alone.
            if(filters>1) {
                where.and(filters);
            }
            // countOf counts the rows the join and filters leave, so a tracking with several
            // matching open records may be counted more than once.
            return qb.countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find the product tracking not synchronized that complied the filter order
     * @param limit - the maximum limit found
     * @return - a list of product tracking found
     * @throws DatabaseException
     */
    public List<ProductTracking> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();

            //jointure on the Product Tracking records to synchronize
            qb.join(ProductTrackingRecordDAO.getInstance().getBuilderTosychronizeProductTraking());

            // A tracking has not reached the server yet when idOnServer is either null or 0; both
            // forms are accepted.
            Where<ProductTracking, Object> where = qb.where();
            where.or(where.isNull("idOnServer"), where.eq("idOnServer", 0));

            // The limit applies to joined rows, so the list can hold fewer distinct trackings than
            // the limit.
            qb.limit(limit);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ProductTrackings", e);
        }
    }

    /**
     * Find a product tracking by his meal
     * @param meals - the meals concerned
     * @return - a list product tracking concerned
     * @throws DatabaseException
     */
    public List<ProductTracking> findBy(Meals meals) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            // No section filter here, so trackings of every section for the meal are returned;
            // meals must not be null.
            Where<ProductTracking, Object> where = qb.where();
            where.eq("meals_id", meals.getId());
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find a product tracking by his meal
     * @param meals - the meals concerned
     * @param type - the type of Product Tracking
     * @return - a unique product tracking
     * @throws DatabaseException
     */
    public ProductTracking findByMeals(Meals meals, EnumProductTrackingType type) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            // Starts at 2 for the meal and type clauses; the session section, when set, adds a
            // third.
            int filters = 2;
            Where<ProductTracking, Object> where = qb.where();
            where.eq("meals_id", meals.getId());
            where.eq("product_tracking_type", type);
            if (SessionApplication.getInstance().getSection() != null) {
                filters++;
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
            }
            where.and(filters);
            // Only the first match is returned; if several rows match, which one comes back is not
            // fixed by an order clause.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find a product tracking by his element
     * @param element - the element
     * @return a unique product tracking concerned
     * @throws DatabaseException
     */
    public ProductTracking findBy(Element element) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            // Only the element clause is certain; with no session section, and(1) is still called
            // on a single clause.
            int filters = 1;
            Where<ProductTracking, Object> where = qb.where();
            where.eq("element_id", element.getId());
            if (SessionApplication.getInstance().getSection() != null) {
                filters++;
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
            }
            where.and(filters);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Return the builder to find a product tracking to know if a meals is opened in a productTracking
     * @param meals - the meals to check
     * @return the builder find a product traking for the meals
     * @throws DatabaseException
     */
    public QueryBuilder<ProductTracking, Object> builderCheckIfMealsIsOpen(Meals meals) throws DatabaseException {
        // Returns the builder without running it so callers can join or count on it; same filters
        // as findByMeals with type TRADITIONNEL.
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            int filters = 2;
            Where<ProductTracking, Object> where = qb.where();
            where.eq("meals_id", meals.getId());
            where.eq("product_tracking_type", EnumProductTrackingType.TRADITIONNEL);
            if(SessionApplication.getInstance().getSection()!=null) {
                filters++;
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
            }
            where.and(filters);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find a product tracking to know if a meals or an element is opened in a libre service productTracking
     * @param item - the element to check
     * @return - the builder to find a product tracking for the elements
     * @throws DatabaseException
     */
    public QueryBuilder<ProductTracking, Object> builderCheckIfElementIsOpen(AbstractAuditedDataProductEntity item) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            Where<ProductTracking, Object> where = qb.where();
            int filters = 2;
            // Meals are matched on meals_id, every other entity on element_id, so an id is never
            // checked against the wrong column.
            if (item instanceof Meals) {
                Meals meals = (Meals) item;
                where.eq("meals_id", meals.getId());
            } else {
                where.eq("element_id", item.getId());
            }
            where.eq("product_tracking_type", EnumProductTrackingType.LIBRE_SERVICE);
            if (SessionApplication.getInstance().getSection() != null) {
                filters++;
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
            }
            where.and(filters);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find a query builder for the element or meals openened
     * @param pFilter       - the search filter
     * @param productTrackingType - the product tracking type
     * @return - the query builder searched
     * @throws DatabaseException
     */
    public QueryBuilder<ProductTracking, Object> findOpenedOffsetLimitBuilder(String pFilter, EnumProductTrackingType productTrackingType, ElementList elementList, EnumElementList section) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            int filters = 1;
            Where<ProductTracking, Object> where = qb.where();
            // For meals the join is added only when a non-empty filter is given; otherwise no meal
            // table is joined and all meal trackings of the type match.
            if (EnumElementList.MEALS.equals(section)) {
                if (pFilter != null && pFilter.length() > 0) {
                    QueryBuilder<Meals, Object> qbMeals = MealsDAO.getInstance().getQueryBuilderFromFilter(pFilter);
                    qb.leftJoin(qbMeals);
                }

            } else {
                // For elements the join is always added, whatever pFilter holds, and the element
                // list and session section are passed along.
                QueryBuilder<Element, Object> builderElement = ElementDAO.getInstance().getQueryBuilderByElementListAndSection(elementList, SessionApplication.getInstance().getSection(), true, pFilter);
                qb.leftJoin(builderElement);
            }
            where.eq("product_tracking_type", productTrackingType);
            // Same as the filters++ used elsewhere: one extra clause only when a session section
            // exists.
            filters += SessionApplication.getInstance().getSection() != null ? 1 : 0;
            if (SessionApplication.getInstance().getSection() != null) {
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
            }
            if(filters>1) {
                where.and(filters);
            }
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find a query builder for the meals openened
     * @param pFilter       - the search filter
     * @param productTrackingType - the product tracking type
     * @return - the query builder searched
     * @throws DatabaseException
     */
    public QueryBuilder<ProductTracking, Object> findOpenedOffsetLimitBuilder(String pFilter, EnumProductTrackingType productTrackingType) throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getDao().queryBuilder();
            int filters = 1;
            Where<ProductTracking, Object> where = qb.where();
            // An empty or null filter skips the meals join entirely, so no name filtering takes
            // place.
            if (pFilter != null && pFilter.length() > 0) {
                qb.leftJoin(MealsDAO.getInstance().getQueryBuilderFromFilter(pFilter));
            }
            where.eq("product_tracking_type", productTrackingType);
            if (SessionApplication.getInstance().getSection() != null) {
                filters++;
                where.eq("section_id", SessionApplication.getInstance().getSection().getId());
            }
            if(filters>1) {
                where.and(filters);
            }
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Create the builder to retrieve the libre service product trackings, filtered by section if one is given
     * @param section - the section to filter, may be null
     * @return the query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ProductTracking,Object> getLibreServiceProductTrackingQueryBuilder(@Nullable SectionViewBean section) throws DatabaseException {
        try {
            // Built through getQueryBuilder rather than getDao().queryBuilder() like the other
            // methods.
            QueryBuilder<ProductTracking, Object> qb = getQueryBuilder();
            Where<ProductTracking, Object> where = qb.where();
            int filters = 1;
            where.eq("product_tracking_type", EnumProductTrackingType.LIBRE_SERVICE);
            // The section comes from the argument here, not from the session, so a null argument
            // gives all sections.
            if (section != null) {
                filters++;
                where.eq("section_id", section.getId());
            }
            if(filters>1) {
                where.and(filters);
            }
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Keeps only trackings whose uuid does not end in "_LOCAL"; in LIKE, "_" also matches any one
     * character, so the pattern is wider than the literal suffix.
     */
    public QueryBuilder<ProductTracking, Object> getProductTrackingWithGoodUUIDQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<ProductTracking, Object> qb = getQueryBuilder();
            Where<ProductTracking, Object> where = qb.where();
            where.not().like("uuid", "%_LOCAL");
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    @Override
    public boolean createOrUpdate(ProductTracking data) throws DatabaseException {
        // A shared uuid is created only for a record with neither a tablet id nor a server id,
        // that is, one not stored anywhere yet.
        if (data.getIdOnTablet() == null && data.getIdOnServer() == null) {
            data.createUUIDShared();
        }
        return super.createOrUpdate(data);
    }

    /**
     * Builder for trackings tied to an element, leaving out those with no element_id.
     */
    public QueryBuilder<ProductTracking, Object> getQueryBuilderWithElement() throws DatabaseException {
        try{
            QueryBuilder<ProductTracking, Object> qb = getQueryBuilder();
            qb.where().isNotNull("element_id");
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ProductTracking with record.", e);
        }
    }

}
