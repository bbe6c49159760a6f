/*
 * Stores and queries the records that carry each product tracking's state: which records still
 * have to go to the server, which are open, and how near each product is to its use-by date. Most
 * lookups start from getQueryBuilder and join a ProductTrackingDAO builder that picks the product
 * trackings (meals, type, section, element list, text). They then add conditions on the record
 * itself: active flag, record type, state, type of record, date. The conditions built by the
 * private where helpers must be folded into one clause before a caller adds its own, since a Where
 * accepts only one finished clause. Date filters compare formatted day strings made by formatDate,
 * so every boundary is a whole day.
 */
package com.seltaren.eezytrace.database.dao.productTracking;

import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria;
import com.seltaren.eezytrace.beans.adapter.ExpiredProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.adapter.OrangeProductTrackingByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordFilter;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.enums.EnumRecordProductTrackingType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * DAO of the records of a product tracking. The current state of a tracked product is held by its
 * active records: for a traditional tracking the OPEN record still ON_GOING, for a self-service
 * (LIBRE_SERVICE) one the active record of each product, with its use-by date (date_dlv_calculate,
 * stored as "yyyy-MM-dd" so that dates compare as text). A record changed on the tablet is flagged
 * updated until the server has it.
 */
@Singleton
public class ProductTrackingRecordDAO extends BaseDataDao<ProductTrackingRecord> {

    /**
     * Created on the first getInstance call and then returned by every later call; instances built
     * through the injected constructor are separate objects and never stored here.
     */
    private static ProductTrackingRecordDAO mDao;

    /**
     * Static access point used by code that is not injected, in the same way this class reaches
     * ProductTrackingDAO, RecordDAO and TypeRecordDAO.
     */
    public static ProductTrackingRecordDAO getInstance() {
        if (mDao == null)
            mDao = new ProductTrackingRecordDAO();
        return mDao;
    }

    /**
     * Holds no state of its own, so an injected instance and the getInstance one answer queries
     * the same way.
     */
    @Inject
    public ProductTrackingRecordDAO() {}

    /**
     * A record stored nowhere yet gets its shared uuid (from its record, tablet and state), as
     * ProductTrackingDAO does for the product tracking.
     */
    @Override
    public boolean createOrUpdate(ProductTrackingRecord data) throws DatabaseException {
        // Both ids must be null: a record that already has a server id keeps the uuid it came
        // with, so it still matches the same row elsewhere.
        if (data.getIdOnTablet() == null && data.getIdOnServer() == null) {
            data.createUUIDShared();
        }
        // The base class decides between insert and update; the uuid is set first so that it is
        // part of what gets written.
        return super.createOrUpdate(data);
    }

    /**
     * Once the server has the record, it no longer needs to be sent.
     */
    @Override
    protected UpdateBuilder<ProductTrackingRecord, Object> addUpdateColumns(UpdateBuilder<ProductTrackingRecord, Object> builder, ProductTrackingRecord bean) throws SQLException {
        // The column is written false whatever the bean holds, so a record saved through this
        // update path stops appearing in getBuilderTosychronizeProductTraking unless it is flagged
        // again later.
        builder.updateColumnValue(ProductTrackingRecord.UPDATED_FIELD, false);
        return builder;
    }

    // ----------------------------------------------
    // Synchronisation
    // ----------------------------------------------

    /**
     * Records not yet sent to the server (no server id) or changed on the tablet since, as for
     * records (RecordDAO).
     */
    public QueryBuilder<ProductTrackingRecord, Object> getBuilderTosychronizeProductTraking() throws DatabaseException {
        // The three conditions are joined by one or, so a row is selected as soon as any of them
        // holds. A server id of 0 counts as unsent, just like null.
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            Where<ProductTrackingRecord, Object> where = qb.where();
            where.or(where.isNull(ProductTrackingRecord.ID_ON_SERVER_COLUMN), where.eq(ProductTrackingRecord.ID_ON_SERVER_COLUMN, 0),
                    where.eq(ProductTrackingRecord.UPDATED_FIELD, true));
            // Returned unexecuted so that countToSynchronize and findToSynchronize share exactly
            // the same selection.
            return qb;
        } catch (SQLException e) {
            // Every failure in this DAO is wrapped with code 24; only the message tells the
            // queries apart.
            throw new DatabaseException(24, "Error during search ProductTrackingRecords to synchronize", e);
        }
    }

    /**
     * Counts the same rows that findToSynchronize pages through, so the two numbers agree when
     * nothing changes in between.
     */
    public long countToSynchronize() throws DatabaseException {
        try {
            return getBuilderTosychronizeProductTraking().countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count ProductTrackingRecords to synchronize", e);
        }
    }

    /**
     * Returns at most limit rows. A row drops out of the selection only once it has a nonzero
     * server id and its updated flag is false, so the same rows come back until that happens.
     */
    public List<ProductTrackingRecord> findToSynchronize(long limit) throws DatabaseException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getBuilderTosychronizeProductTraking();
            // Oldest first, so that a chain of records reaches the server in the order it was made.
            qb.orderBy(ProductTrackingRecord.ID_ON_TABLET_COLUMN, true);
            qb.limit(limit);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ProductTrackingRecords to synchronize", e);
        }
    }

    /**
     * Records of the records this tablet shares with the given tablet.
     */
    public QueryBuilder<ProductTrackingRecord, Object> getProductForIntertablet(Tablet tablet) throws DatabaseException, SQLException {
        // Unlike most methods here, this one lets SQLException through, so the caller has to
        // handle both exception types.
        QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
        // Joins record_open_id to the idOnTablet of the records that RecordDAO selects for the
        // tablet, so only records tied to those shared records remain.
        qb.join(ProductTrackingRecord.RECORD_OPEN_ID_COLUMN_NAME, "idOnTablet", RecordDAO.getInstance().getIntersynchro(tablet));
        return qb;
    }

    /**
     * Records linked to a record (record_id is set).
     */
    public QueryBuilder<ProductTrackingRecord, Object> getQueryBuilderWithRecord() throws DatabaseException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            // Records whose record_open_id is null are left out, so a product tracking record with
            // no linked record never appears here.
            qb.where().isNotNull(ProductTrackingRecord.RECORD_OPEN_ID_COLUMN_NAME);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ProductTrackingRecord with record.", e);
        }
    }

    // ----------------------------------------------
    // Repair (database upgrade)
    // ----------------------------------------------

    /**
     * One active record per product tracking that has active records.
     */
    public List<ProductTrackingRecord> findActiveProductTrackings() throws DatabaseException {
        // Used while repairing data: each row returned stands for one product tracking that still
        // has at least one active record.
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            qb.where().eq(ProductTrackingRecord.ACTIVE_FIELD_NAME, true);
            // Grouping without an aggregate keeps one row per product tracking id. The query
            // itself does not choose which active row represents the group, so callers should rely
            // only on its product tracking.
            qb.groupBy(ProductTrackingRecord.PRODUCT_TRAKING_ID_COLUMN_NAME);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search active ProductTrackingRecords.", e);
        }
    }

    /**
     * The active records of the product tracking left active in error: all but the last one made
     * (a product tracking has one current record). Only their uuid is set.
     */
    public List<ProductTrackingRecordBean> updateActiveProductTrackingInError(Integer productTrackingIdOnTablet) throws SQLException, IOException {
        // The query only reads. The subquery takes the highest idOnTablet among the tracking's
        // active rows, and the outer query keeps the active rows below it. For example, active
        // rows 12, 15 and 19 give the uuids of 12 and 15; a tracking with a single active row
        // gives an empty list.
        String table = ProductTrackingRecord.TABLE_NAME;
        String productTracking = ProductTrackingRecord.PRODUCT_TRAKING_ID_COLUMN_NAME;
        String query = "SELECT `" + ProductTrackingRecord.UUID_COLUMN + "` FROM `" + table + "`"
                + " WHERE `" + ProductTrackingRecord.ACTIVE_FIELD_NAME + "` = 1 AND `" + productTracking + "` = ?"
                + " AND `" + ProductTrackingRecord.ID_ON_TABLET_COLUMN + "` < (SELECT MAX(`" + ProductTrackingRecord.ID_ON_TABLET_COLUMN + "`) FROM `" + table + "`"
                + " WHERE `" + ProductTrackingRecord.ACTIVE_FIELD_NAME + "` = 1 AND `" + productTracking + "` = ?)";
        // The same id is bound twice because the statement has two placeholders, one in the outer
        // query and one in the subquery.
        String id = String.valueOf(productTrackingIdOnTablet);
        List<ProductTrackingRecordBean> result = new ArrayList<>();
        // Raw SQL is used because the comparison against a MAX subquery is written directly as
        // text here rather than through the query builder.
        GenericRawResults<String[]> rows = getDao().queryRaw(query, id, id);
        try {
            for (String[] row : rows) {
                ProductTrackingRecordBean bean = new ProductTrackingRecordBean();
                bean.setUuid(row[0]);
                result.add(bean);
            }
        } finally {
            // The raw results are closed in finally, so the underlying cursor is released even if
            // building a bean throws partway through.
            rows.close();
        }
        return result;
    }

    // ----------------------------------------------
    // Traditional tracking
    // ----------------------------------------------

    /**
     * Active records of the given type and state.
     */
    public QueryBuilder<ProductTrackingRecord, Object> getActiveProRecqueryBuilderbyTypeAndState(EnumRecordProductTrackingType type, EnumProductTrackingState state) throws DatabaseException {
        // The three conditions are pushed separately and then folded by and(3) into the single
        // clause the where must end with. A caller can still join other builders to this one.
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            Where<ProductTrackingRecord, Object> where = qb.where();
            where.eq(ProductTrackingRecord.ACTIVE_FIELD_NAME, true);
            where.eq(ProductTrackingRecord.RECORD_TYPE_COLUMN_NAME, type);
            where.eq(ProductTrackingRecord.STATE_FIELD_NAME, state);
            where.and(3);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ProductTrackingRecord by type and state.", e);
        }
    }

    /**
     * Traditional trackings of the meals still open (active OPEN record ON_GOING).
     */
    public List<ProductTrackingRecord> findProductTrackingAlreadyOpenMeals(Meals meals) throws DatabaseException {
        try {
            // Traditional tracking: only the OPEN record that is still ON_GOING marks the meals as
            // open, so closed or reopened records are left out.
            QueryBuilder<ProductTrackingRecord, Object> qb = getActiveProRecqueryBuilderbyTypeAndState(EnumRecordProductTrackingType.OPEN, EnumProductTrackingState.ON_GOING);
            // The join narrows the records to those whose product tracking matches the meals, as
            // chosen by ProductTrackingDAO.
            qb.join(ProductTrackingDAO.getInstance().builderCheckIfMealsIsOpen(meals));
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search open ProductTrackingRecord of meals.", e);
        }
    }

    /**
     * Open records of the product trackings of the given type whose product matches the text
     * (label or client code; no text: all), from the given offset (null: first) and at most limit
     * rows (null: all). A traditional tracking is open while its OPEN record is ON_GOING, a
     * self-service one while it has an active record.
     */
    public List<ProductTrackingRecord> findOpenedOffsetLimitFormOldProduct(String filter, Long offset, Long limit, EnumProductTrackingType productTrackingType) throws DatabaseException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            // The text and tracking type filter the product trackings on the joined side, while
            // this side filters the records.
            qb.join(ProductTrackingDAO.getInstance().findOpenedOffsetLimitBuilder(filter, productTrackingType));
            Where<ProductTrackingRecord, Object> where = qb.where();
            where.eq(ProductTrackingRecord.ACTIVE_FIELD_NAME, true);
            // For any type other than TRADITIONNEL, the active flag is the only condition, so
            // there is nothing to fold.
            if (EnumProductTrackingType.TRADITIONNEL.equals(productTrackingType)) {
                where.eq(ProductTrackingRecord.RECORD_TYPE_COLUMN_NAME, EnumRecordProductTrackingType.OPEN);
                where.eq(ProductTrackingRecord.STATE_FIELD_NAME, EnumProductTrackingState.ON_GOING);
                where.and(3);
            }
            // Newest opening date first, so the first page shows the most recently opened
            // products.
            qb.orderBy(ProductTrackingRecord.DATE_OPEN_COLUMN_NAME, false);
            setOffsetLimit(qb, offset, limit);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search opened ProductTrackingRecords.", e);
        }
    }

    /**
     * The record that a finished record closed, or null.
     */
    public ProductTrackingRecord findProductTrackingByRecordClose(Integer recordIdOnTablet) throws DatabaseException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            // Any record made by the given record matches, whatever its type; queryForFirst
            // returns null when there is none.
            qb.where().eq(ProductTrackingRecord.RECORD_OPEN_ID_COLUMN_NAME, recordIdOnTablet);
            // A closing record is preferred to a reopening one made by the same record.
            qb.orderBy(ProductTrackingRecord.RECORD_TYPE_COLUMN_NAME, true);
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ProductTrackingRecord by record.", e);
        }
    }

    // ----------------------------------------------
    // Self-service tracking
    // ----------------------------------------------

    /**
     * The active self-service record of the element or meals, or null when it is not tracked.
     */
    public ProductTrackingRecord findProductTrackingAlreadyOpenFromMealsOrElement(AbstractAuditedDataProductEntity item) throws DatabaseException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            // The join keeps the records of the product tracking that ProductTrackingDAO finds
            // open for this meals or element.
            qb.join(ProductTrackingDAO.getInstance().builderCheckIfElementIsOpen(item));
            qb.where().eq(ProductTrackingRecord.ACTIVE_FIELD_NAME, true);
            // No order is set, so if several active records matched, the query does not decide
            // which one is returned.
            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search open ProductTrackingRecord of product.", e);
        }
    }

    /**
     * Active record of the product with exactly this label (case ignored), or null.
     */
    public ProductTrackingRecord findActiveProduct(String label, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList) throws DatabaseException {
        try {
            // ALL is passed so that breaking products are matched too; the label doubles as the
            // text filter to narrow the rows before the exact check below.
            QueryBuilder<ProductTrackingRecord, Object> qb = getOpenedQueryBuilder(label, productTrackingType, elementList, typeRecord, enumElementList, EnumProductTrackingRecordFilter.ALL);
            // The text filter of the product query is a "contains": the exact label is kept here.
            for (ProductTrackingRecord record : qb.query()) {
                String productLabel = getProductLabel(record.getProductTracking());
                // Both sides are trimmed and compared ignoring case: "Milk " matches "milk", but
                // "Milk 2L" does not match "Milk".
                if (productLabel != null && productLabel.trim().equalsIgnoreCase(label.trim())) {
                    return record;
                }
            }
            return null;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search active ProductTrackingRecord by label.", e);
        }
    }

    /**
     * Uses the same builder as the paged lists, so the count matches a list run with the same
     * filter values and recordFilter.
     */
    public long countOpenedLS(String filter, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, EnumProductTrackingRecordFilter recordFilter) throws DatabaseException {
        try {
            return getOpenedQueryBuilder(filter, productTrackingType, elementList, typeRecord, enumElementList, recordFilter).countOf();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count opened ProductTrackingRecords.", e);
        }
    }

    /**
     * Opened products (breaking products left out), nearest use-by date first.
     */
    public List<ProductTrackingRecord> findOpenedOffsetLimit(String filter, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, Long offset, Long limit) throws DatabaseException {
        try {
            // OPENED is fixed here, so breaking products never show in this list, whatever the
            // caller wants.
            QueryBuilder<ProductTrackingRecord, Object> qb = getOpenedQueryBuilder(filter, productTrackingType, elementList, typeRecord, enumElementList, EnumProductTrackingRecordFilter.OPENED);
            // Ordering is applied before offset and limit, so pages follow the use-by order.
            orderByUseByDate(qb);
            setOffsetLimit(qb, offset, limit);
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search opened ProductTrackingRecords.", e);
        }
    }

    /**
     * Errors from the builders are rethrown as SQLException, so callers of this method handle
     * SQLException rather than DatabaseException.
     */
    public List<ProductTrackingRecord> findAllProductTrackingWithFiltersOffsetLimit(String filter, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, Long offset, Long limit, EnumProductTrackingRecordFilter recordFilter) throws SQLException, IOException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getOpenedQueryBuilder(filter, productTrackingType, elementList, typeRecord, enumElementList, recordFilter);
            // The idOnTablet tie-break set by orderByUseByDate keeps pages stable when several
            // products share a use-by date.
            orderByUseByDate(qb);
            setOffsetLimit(qb, offset, limit);
            return qb.query();
        } catch (DatabaseException e) {
            throw new SQLException("Error during search ProductTrackingRecords with filters.", e);
        }
    }

    /**
     * Active products matching the criteria: all of them, those of a date state (GREEN: use-by
     * date more than limitGreen days away, ORANGE: today up to limitGreen days, RED: passed or no
     * date), or those whose use-by date is before, after or between the chosen dates.
     */
    public List<ProductTrackingRecord> findAllProductTrackingWithDate(ProductTrackingRecordCriteria criteria, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, int limitGreen) throws SQLException, IOException {
        try {
            QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
            // No text filter is given and ALL is used, so both opened and breaking products are
            // candidates before the date conditions.
            Where<ProductTrackingRecord, Object> where = getOpenedWhere(qb, null, productTrackingType, elementList, typeRecord, enumElementList, EnumProductTrackingRecordFilter.ALL);
            String column = ProductTrackingRecord.DATE_DLV_CALCULATE_COLUMN_NAME;
            boolean conditionAdded = false;
            switch (criteria.getStepChoice()) {
                case BY_STATUS:
                    if (criteria.getProductTrackingRecordState() != null) {
                        // Both bounds are day strings. With limitGreen 3, ORANGE keeps dates from
                        // today to today plus 3 days, inclusive. GREEN starts on the fourth day,
                        // because gt is strict. RED keeps any date before today, or no date.
                        String today = formatDate(new Date(), 0);
                        String lastOrangeDay = formatDate(new Date(), limitGreen);
                        // Any state other than GREEN or ORANGE falls to the last branch and gets
                        // the RED condition.
                        if (EnumProductTrackingRecordState.GREEN.equals(criteria.getProductTrackingRecordState())) {
                            where.gt(column, lastOrangeDay);
                        } else if (EnumProductTrackingRecordState.ORANGE.equals(criteria.getProductTrackingRecordState())) {
                            where.between(column, today, lastOrangeDay);
                        } else {
                            where.or(where.isNull(column), where.lt(column, today));
                        }
                        conditionAdded = true;
                    }
                    break;
                case BY_DATE:
                    // Without an option or a start date, no condition is added and every active
                    // product is returned.
                    if (criteria.getEnumDateOptionChoice() != null && criteria.getDateStart() != null) {
                        String start = formatDate(criteria.getDateStart(), 0);
                        switch (criteria.getEnumDateOptionChoice()) {
                            case BEFORE_DLC:
                                where.lt(column, start);
                                conditionAdded = true;
                                break;
                            case AFTER_DLC:
                                where.gt(column, start);
                                conditionAdded = true;
                                break;
                            case BETWEEN_DATES:
                                // BETWEEN_DATES with no end date adds no condition, so the result
                                // is every active product, not an empty list.
                                if (criteria.getDateEnd() != null) {
                                    String end = formatDate(criteria.getDateEnd(), 0);
                                    // The two dates may be picked in any order.
                                    where.between(column, start.compareTo(end) <= 0 ? start : end, start.compareTo(end) <= 0 ? end : start);
                                    conditionAdded = true;
                                }
                                break;
                        }
                    }
                    break;
                // Any other step choice adds no date condition.
                default:
                    break;
            }
            if (conditionAdded) {
                // Joined with the conditions of getOpenedWhere, already on the stack.
                where.and(2);
            }
            orderByUseByDate(qb);
            return qb.query();
        } catch (DatabaseException e) {
            throw new SQLException("Error during search ProductTrackingRecords with date criteria.", e);
        }
    }

    /**
     * Number of self-service products of the type of record whose use-by date comes within the
     * orange limit (today included) of the type of record.
     */
    public List<OrangeProductTrackingByTypeRecordBean> findOrangeProductTracking(TypeRecordViewBean typeRecordViewBean, SectionViewBean section) throws DatabaseException {
        List<OrangeProductTrackingByTypeRecordBean> result = new ArrayList<>();
        try {
            // An unknown type of record gives an empty list rather than an error.
            TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());
            if (typeRecord != null) {
                QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
                Where<ProductTrackingRecord, Object> where = getLibreServiceActiveWhere(qb, typeRecord, section);
                where.between(ProductTrackingRecord.DATE_DLV_CALCULATE_COLUMN_NAME, formatDate(new Date(), 0), formatDate(new Date(), getLimitGreen(typeRecord)));
                where.and(2);
                long count = qb.countOf();
                // A zero count adds no bean, so the list has at most one entry and is empty when
                // nothing is orange.
                if (count > 0) {
                    result.add(new OrangeProductTrackingByTypeRecordBean(typeRecord.getId(), count));
                }
            }
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count orange ProductTrackingRecords.", e);
        }
        return result;
    }

    /**
     * Number of self-service products of each type of record whose use-by date has passed.
     */
    public List<ExpiredProductTrackingByTypeRecordBean> findExpiredProductTracking(List<TypeRecordViewBean> typeRecordViewBeans, SectionViewBean section) throws DatabaseException {
        List<ExpiredProductTrackingByTypeRecordBean> result = new ArrayList<>();
        try {
            if (typeRecordViewBeans != null) {
                // Computed once, so every type of record in the loop is compared against the same
                // day.
                String today = formatDate(new Date(), 0);
                // Each type of record gets a fresh builder, because its join and where are set on
                // that builder and cannot be reset for the next one.
                for (TypeRecordViewBean typeRecordViewBean : typeRecordViewBeans) {
                    TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(typeRecordViewBean.getId());
                    if (typeRecord != null) {
                        QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
                        Where<ProductTrackingRecord, Object> where = getLibreServiceActiveWhere(qb, typeRecord, section);
                        where.lt(ProductTrackingRecord.DATE_DLV_CALCULATE_COLUMN_NAME, today);
                        where.and(2);
                        long count = qb.countOf();
                        if (count > 0) {
                            result.add(new ExpiredProductTrackingByTypeRecordBean(typeRecord.getId(), count));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during count expired ProductTrackingRecords.", e);
        }
        return result;
    }

    // ----------------------------------------------
    // Query builders
    // ----------------------------------------------

    /**
     * Active records of the type of record whose product tracking is of the given type, in the
     * session section, with a product of the element list matching the text. OPENED leaves out
     * the breaking products, BREAKING_REFERENCE keeps only them, ALL (or null) keeps both.
     */
    private QueryBuilder<ProductTrackingRecord, Object> getOpenedQueryBuilder(String filter, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, EnumProductTrackingRecordFilter recordFilter) throws DatabaseException {
        QueryBuilder<ProductTrackingRecord, Object> qb = getQueryBuilder();
        // The where returned is dropped because it is already set on the builder; the caller only
        // needs the builder.
        getOpenedWhere(qb, filter, productTrackingType, elementList, typeRecord, enumElementList, recordFilter);
        return qb;
    }

    /**
     * The conditions of getOpenedQueryBuilder, set on the query builder; the where returned holds them as one
     * clause, so that a caller can add its own (each call of qb.where() starts a new where).
     */
    private Where<ProductTrackingRecord, Object> getOpenedWhere(QueryBuilder<ProductTrackingRecord, Object> qb, String filter, EnumProductTrackingType productTrackingType, ElementList elementList, TypeRecord typeRecord, EnumElementList enumElementList, EnumProductTrackingRecordFilter recordFilter) throws DatabaseException {
        try {
            // The join applies the text, tracking type and element list filters to the product
            // trackings before any record condition is added.
            qb.join(ProductTrackingDAO.getInstance().findOpenedOffsetLimitBuilder(filter, productTrackingType, elementList, enumElementList));
            Where<ProductTrackingRecord, Object> where = qb.where();
            // Counts the conditions pushed on the where, so and() folds exactly those. For
            // example, with a type of record and OPENED there are 3; with only the active flag
            // there is 1 and nothing to fold.
            int clauses = 1;
            where.eq(ProductTrackingRecord.ACTIVE_FIELD_NAME, true);
            if (typeRecord != null) {
                where.eq(ProductTrackingRecord.TYPE_RECORD_OPEN_ID_COLUMN_NAME, typeRecord.getId());
                clauses++;
            }
            // A null recordFilter matches neither branch, so it behaves like ALL and adds no state
            // condition.
            if (EnumProductTrackingRecordFilter.OPENED.equals(recordFilter)) {
                where.ne(ProductTrackingRecord.STATE_FIELD_NAME, EnumProductTrackingState.BREAKING_PRODUCT);
                clauses++;
            } else if (EnumProductTrackingRecordFilter.BREAKING_REFERENCE.equals(recordFilter)) {
                where.eq(ProductTrackingRecord.STATE_FIELD_NAME, EnumProductTrackingState.BREAKING_PRODUCT);
                clauses++;
            }
            if (clauses > 1) {
                where.and(clauses);
            }
            return where;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search opened ProductTrackingRecords.", e);
        }
    }

    /**
     * Active self-service records of the type of record in the section (null: all sections); the
     * where holds one clause.
     */
    private Where<ProductTrackingRecord, Object> getLibreServiceActiveWhere(QueryBuilder<ProductTrackingRecord, Object> qb, TypeRecord typeRecord, SectionViewBean section) throws DatabaseException, SQLException {
        // The join restricts the records to self-service product trackings of the section, as
        // ProductTrackingDAO builds them.
        qb.join(ProductTrackingDAO.getInstance().getLibreServiceProductTrackingQueryBuilder(section));
        Where<ProductTrackingRecord, Object> where = qb.where();
        where.and(where.eq(ProductTrackingRecord.ACTIVE_FIELD_NAME, true),
                where.eq(ProductTrackingRecord.TYPE_RECORD_OPEN_ID_COLUMN_NAME, typeRecord.getId()));
        return where;
    }

    private void orderByUseByDate(QueryBuilder<ProductTrackingRecord, Object> qb) {
        // Ascending use-by date, with idOnTablet second so that rows sharing a date keep a fixed
        // order between calls and pages.
        qb.orderBy(ProductTrackingRecord.DATE_DLV_CALCULATE_COLUMN_NAME, true);
        qb.orderBy(ProductTrackingRecord.ID_ON_TABLET_COLUMN, true);
    }

    /**
     * Orange limit of a self-service type of record: the maximum value of its first control, in
     * days (0 when it has none).
     */
    private int getLimitGreen(TypeRecord typeRecord) {
        // Only the first CONTROL-phase type control in the returned list is used; the others do
        // not affect the limit.
        List<TypeControl> typeControls = typeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false);
        if (typeControls != null && !typeControls.isEmpty() && typeControls.get(0).getMaxValue() != null) {
            // intValue drops any fractional part, so a max value of 2.5 gives a limit of 2 days.
            return typeControls.get(0).getMaxValue().intValue();
        }
        return 0;
    }

    /**
     * The day, plus the given number of days, as stored in the date columns.
     */
    private static String formatDate(Date date, int addDays) {
        // The calendar starts from the given instant in the default zone, so the day written is
        // the local day.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls over months and years: adding 3 days to the 30th of a 31-day month
        // gives the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        // The helper's date format is the one used for the date columns, so the strings produced
        // here compare directly against stored values.
        return FormaterHelper.getSimpleDateFormatForDateValue().format(calendar.getTime());
    }

    /**
     * The label used to match products by name in findActiveProduct, or null when there is nothing
     * to compare.
     */
    private static String getProductLabel(ProductTracking productTracking) {
        if (productTracking == null) {
            return null;
        }
        // A meals label takes precedence over an element label when a tracking has both.
        if (productTracking.getMeals() != null) {
            return productTracking.getMeals().getLabel();
        }
        return productTracking.getElement() != null ? productTracking.getElement().getLabel() : null;
    }
}
