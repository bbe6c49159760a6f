/*
 * Reads control elements from the ctrl_element table through one shared instance of the audited
 * data-component base DAO. Each finder stacks where conditions, counts them, closes them with one
 * AND over that count, and then runs the query itself. SQLExceptions surface as DatabaseException.
 * Lookups filter by owning control element list and by label: matched exactly, matched uppercased
 * and trimmed against label_without_accent, or limited to rows without an idOnServer. The base
 * label-and-idOnServer lookup is disabled for this entity.
 */
package com.seltaren.eezytrace.database.dao.ctrlElement;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataComponentDao;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.ctrlElement.ControlElementList;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ControlElementDAO extends BaseAuditedDataComponentDao<ControlElement> {

    private static ControlElementDAO mDao;

    private ControlElementDAO() {
    }

    public static ControlElementDAO getInstance() {
        if (mDao == null) {
            mDao = new ControlElementDAO();
        }
        return mDao;
    }


    /**
     * Same as the two-argument form with no explicit ordering, so the base class's getOrderBy
     * helper decides the order.
     */
    public List<ControlElement> findByControlElementList(ControlElementList controlElementList)
            throws DatabaseException {
        return findByControlElementList(controlElementList, null);
    }

    /**
     * Returns the active elements of the given list, which must be non-null. A non-empty orderBy
     * is sent to the database as a raw ORDER BY fragment. A null or empty orderBy falls back to
     * getOrderBy from the base class. The counter is always 2 here, so the AND always applies.
     */
    public List<ControlElement> findByControlElementList(ControlElementList controlElementList, String orderBy)
            throws DatabaseException {

        try {

            QueryBuilder<ControlElement, Object> qb = getDao().queryBuilder();
            Where<ControlElement, Object> where = qb.where();
            int number = 0;
            addActiveCondition(where, true);
            number++;
            where.eq("ctrl_element_list_id", controlElementList.getId());

            number++;
            if (number >= 2) {
                where.and(number);
            }

            if (orderBy != null && !orderBy.isEmpty()) {
                qb.orderByRaw(orderBy);
            }
            else {
                getOrderBy(qb, null);
            }
            return qb.query();

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search controlElements", e);
        }

    }

    @Override
    protected String getTableName() {
        return "ctrl_element";
    }


    @Override
    protected String getLabelFieldName() {
        return "label";
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

    @Override
    protected Long getId(ControlElement value) {
        return (long) value.getId().intValue();
    }

    /**
     * Matches label exactly, bound through a SelectArg placeholder. With a null list only the
     * label clause exists, number stays 1 and no AND is built. With a list the query is label AND
     * ctrl_element_list_id. No active filter is added here, unlike findByControlElementList.
     */
    public List<ControlElement> findBy(ControlElementList controlElementList, String label) throws DatabaseException {

        try {
            QueryBuilder<ControlElement, Object> qb = getQueryBuilder();
            Where<ControlElement, Object> where = qb.where();

            int number = 0;

            where.eq("label", new SelectArg(label));
            number++;

            if (controlElementList != null) {
                where.eq("ctrl_element_list_id", controlElementList.getId());
                number++;
            }

            if (number > 1) {
                where.and(number);
            }

            return qb.query();
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search bean : " + getEntityClass(), e);
        }

    }


    /**
     * Matches the label case-insensitively, ignoring leading and trailing spaces.
     */
    public List<ControlElement> findByLabelWithoutAccent(ControlElementList controlElementList, String label)
            throws DatabaseException {

        try {
            QueryBuilder<ControlElement, Object> qb = getQueryBuilder();
            // label must be non-null, because trim and toUpperCase run in Java before binding. For
            // example, "  abc " is sent as "ABC" and compared against UPPER(label_without_accent).
            SelectArg selectArg = new SelectArg("label_without_accent", label.trim().toUpperCase());

            Where<ControlElement, Object> where = qb.where();
            where.raw(" UPPER(label_without_accent) = ?", selectArg);

            // Starts at 1 because the raw UPPER clause is already on the where stack.
            int number = 1;

            if (controlElementList != null) {
                where.eq("ctrl_element_list_id", controlElementList.getId());
                number++;
            }

            if (number > 1) {
                where.and(number);
            }

            return qb.query();
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ControlElement by labelWithoutAccent : " + getEntityClass(), e);
        }

    }

    @Override
    public ControlElement findByLabelAndWithIdOnServer(String label) {
        // Always throws, so label lookups for this entity go through findBy,
        // findByLabelWithoutAccent or findWithoutIdOnServerBy instead.
        throw new RuntimeException("don't use this method here");
    }

    /**
     * Returns the first element whose uppercased label equals the uppercased argument and whose
     * idOnServer is null, optionally within one list. Returns null when none matches. The label is
     * uppercased but not trimmed here.
     */
    public ControlElement findWithoutIdOnServerBy(ControlElementList controlElementList, String label)
            throws DatabaseException {

        try {
            QueryBuilder<ControlElement, Object> qb = getQueryBuilder();
            SelectArg selectArg = new SelectArg("label", label.toUpperCase());

            Where<ControlElement, Object> where = qb.where();
            where.raw(" UPPER(label) = ?", selectArg);

            int number = 1;

            if (controlElementList != null) {
                where.eq("ctrl_element_list_id", controlElementList.getId());
                number++;
            }

            where.isNull("idOnServer");
            // With the idOnServer clause, number is at least 2, so the AND always runs: over 2
            // clauses without a list and 3 with one.
            number++;

            if (number > 1) {
                where.and(number);
            }

            return qb.queryForFirst();
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search bean : " + getEntityClass(), e);
        }

    }

}
