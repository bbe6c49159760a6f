/*
 * Serves element_list rows through one shared audited DAO, mostly by returning unexecuted ORMLite
 * builders that start from the active filter. The code-based builders narrow by a fixed code, a
 * zone type or a pair of codes. The relation builders join element_list to builders from
 * ElementListRelationDAO, on id = src_id or id = dst_id or through a foreign field. A list is
 * therefore kept only when it matches relation rows built for the given list and relation code.
 * findBy and findFirstBy run getQueryBuilderByCode, and findBy(ElementList, String) merges the
 * results of two private relation builders.
 */
package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumZoneType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.element.ElementList;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ElementListDAO extends BaseAuditedDao<ElementList> {

    private static ElementListDAO mDao;

    private ElementListDAO() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ElementListDAO getInstance() {
        if (mDao == null) {
            mDao = new ElementListDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "element_list";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected Long getId(ElementList value) {
        return value.getId();
    }


    /**
     * Maps zone type ids 1, 2 and 3 to a code. Any other id adds no code clause, so only the
     * active clause applies.
     */
    public QueryBuilder<ElementList, Object> getQueryBuilderByTypeZoneCode(TypeZone typeZone)
            throws DatabaseException {

        try {
            QueryBuilder<ElementList, Object> qb = getQueryBuilder();
            Where<ElementList, Object> where = qb.where();

            addActiveCondition(where, true);

            int id = typeZone.getId();
            if (id == 1) {
                where.eq("code", EnumZoneType.ZONE_STANDARD.name());
            }
            else if (id == 2) {
                where.eq("code", EnumZoneType.ZONE_STOCKAGE.name());
            }
            else if (id == 3) {
                where.eq("code", EnumZoneType.ZONE_MOBILE.name());
            }
            // typeZone must be non-null. Example: id 2 adds code = ZONE_STOCKAGE, and and(2)
            // yields active AND that code. Id 7 skips both, so the builder returns every active
            // list.
            if (id >= 1 && id <= 3) {
                where.and(2);
            }
            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementList active by TypeZone Code.", e);
        }
    }


    /**
     * Runs the builder from getQueryBuilderByCode and returns every active list with that code, or
     * an empty list when there is none.
     */
    public List<ElementList> findBy(String code) throws DatabaseException {
        try {

            QueryBuilder<ElementList, Object> qb = getQueryBuilderByCode(code);

            // Query
            return qb.query();
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Same filter as findBy but returns only the first row, or null when no active list has the
     * code.
     */
    public ElementList findFirstBy(String code) throws DatabaseException {

        try {

            QueryBuilder<ElementList, Object> qb = getQueryBuilderByCode(code);

            return qb.queryForFirst();
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during find first bean : " + getEntityClass() + " by code : " + code, e);
        }
    }


    /**
     * Always builds two clauses, active AND code = the given string, combined by and(2). Several
     * methods here start from this builder.
     */
    public QueryBuilder<ElementList, Object> getQueryBuilderByCode(String code) throws DatabaseException {

        try {
            QueryBuilder<ElementList, Object> qb = getQueryBuilder();
            Where<ElementList, Object> where = qb.where();
            addActiveCondition(where, true);
            where.eq("code", code);
            where.and(2);
            return qb;
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementList active by TypeZone Code.", e);
        }
    }

    /**
     * Returns active UNKNOWN_INSTITUTION lists whose id equals the src_id of a row matched by the
     * builder ElementListRelationDAO returns for dstElementList and UNKNOWN_INSTITUTION_GUEST. The
     * join's conditions add to the code filter.
     */
    public QueryBuilder<ElementList, Object> getInstitutionByCodeAndElementListRelationDst(ElementList dstElementList)
            throws DatabaseException {

        try {

            QueryBuilder<ElementList, Object> qb = getQueryBuilderByCode("UNKNOWN_INSTITUTION");

            // join
            String elementListRelationLeftColumn = "id";
            String elementListRelationRightColumn = "src_id";
            ElementListRelationDAO elementrelationDao = ElementListRelationDAO.getInstance();

            QueryBuilder<?, ?> joinElementListRelation = elementrelationDao
                    .getSrcRelationFromDstQueryBuilder(dstElementList, "UNKNOWN_INSTITUTION_GUEST");
            // Uses explicit columns, so the match is element_list.id = relation src_id rather than
            // an inferred foreign field.
            qb.join(elementListRelationLeftColumn, elementListRelationRightColumn, joinElementListRelation);

            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during getInstitutionByCodeAndElementListRelationDst.", e);
        }
    }

    /**
     * Same pattern as getInstitutionByCodeAndElementListRelationDst, but keeps active
     * UNKNOWN_ATTENDANCE lists and joins on relations built with UNKNOWN_ATTENDANCE_GUEST.
     */
    public QueryBuilder<ElementList, Object> getAttendanceByCodeAndElementListRelationGuestDst(
            ElementList dstElementList) throws DatabaseException {

        try {

            QueryBuilder<ElementList, Object> qb = getQueryBuilderByCode("UNKNOWN_ATTENDANCE");

            // join
            String elementListRelationLeftColumn = "id";
            String elementListRelationRightColumn = "src_id";
            ElementListRelationDAO elementrelationDao = ElementListRelationDAO.getInstance();

            QueryBuilder<?, ?> joinElementListRelation = elementrelationDao
                    .getSrcRelationFromDstQueryBuilder(dstElementList, "UNKNOWN_ATTENDANCE_GUEST");
            qb.join(elementListRelationLeftColumn, elementListRelationRightColumn, joinElementListRelation);

            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during getInstitutionByCodeAndElementListRelationDst.", e);
        }
    }

    /**
     * Puts two conditions on the same list, and a list must satisfy both to be returned. First,
     * its id must be the src_id of a row from the UNKNOWN_ATTENDANCE_GUEST relation builder for
     * dstElementList. Second, its id must be the dst_id of a row from the
     * UNKNOWN_INSTITUTION_ATTENDANCE relation builder for srcElementList. Both joins are added in
     * turn to one builder.
     */
    public QueryBuilder<ElementList, Object> getAttendanceByCodeAndElementListRelationInstitutionSrcAndGuestDst(
            ElementList srcElementList, ElementList dstElementList) throws DatabaseException {

        try {

            QueryBuilder<ElementList, Object> qb = getQueryBuilderByCode("UNKNOWN_ATTENDANCE");

            // join
            String elementListRelationLeftColumn = "id";
            String elementListRelationRightColumn = "src_id";
            ElementListRelationDAO elementrelationDao = ElementListRelationDAO.getInstance();

            QueryBuilder<?, ?> joinElementListRelation = elementrelationDao
                    .getSrcRelationFromDstQueryBuilder(dstElementList, "UNKNOWN_ATTENDANCE_GUEST");
            qb.join(elementListRelationLeftColumn, elementListRelationRightColumn, joinElementListRelation);

            // join to srcElementList
            String elementListRelationLeftColumn1 = "id";
            String elementListRelationRightColumn1 = "dst_id";
            QueryBuilder<?, ?> joinElementListRelationInstitution = elementrelationDao
                    .getDstRelationFromSrcQueryBuilder(srcElementList, "UNKNOWN_INSTITUTION_ATTENDANCE");
            qb.join(elementListRelationLeftColumn1, elementListRelationRightColumn1,
                    joinElementListRelationInstitution);

            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during getInstitutionByCodeAndElementListRelationDst.", e);
        }
    }



    /**
     * The where stack is active, code = ZONE_STANDARD, code = FREQUENCE. or(2) first folds the two
     * code clauses into one, and and(2) then joins that with active, giving active AND
     * (ZONE_STANDARD OR FREQUENCE). Calling and(2) first would instead give active OR
     * (ZONE_STANDARD AND FREQUENCE).
     */
    public QueryBuilder<ElementList, Object> getQueryBuilderBySurface() throws DatabaseException {
        try {
            QueryBuilder<ElementList, Object> qb = getQueryBuilder();
            Where<ElementList, Object> where = qb.where();

            addActiveCondition(where, true);
            where.eq("code", EnumElementList.ZONE_STANDARD.name());
            where.eq("code", EnumElementList.FREQUENCE.name());
            where.or(2);
            where.and(2);
            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementList active by Surface (code element_list == ZONE_STANDARD or FREQUENCE).",
                    e);

        }
    }

    /**
     * Two clauses, active AND code <> SUPPLIER, combined by and(2).
     */
    public QueryBuilder<ElementList, Object> getQueryBuilderByElementList() throws DatabaseException {
        try {
            QueryBuilder<ElementList, Object> qb = getQueryBuilder();
            Where<ElementList, Object> where = qb.where();

            addActiveCondition(where, true);
            where.ne("code", EnumElementList.SUPPLIER);

            where.and(2);
            return qb;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementList active with code element_list not equals SUPPLIER.", e);

        }
    }

    /**
     * Two clauses, active AND code = MEALS, combined by and(2).
     */
    public QueryBuilder<ElementList, Object> getQueryBuilderByMeals() throws DatabaseException {
        try {
            QueryBuilder<ElementList, Object> qb = getQueryBuilder();
            Where<ElementList, Object> where = qb.where();

            addActiveCondition(where, true);
            where.eq("code", EnumElementList.MEALS);

            where.and(2);
            return qb;
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementList active with code element_list equals MEALS.", e);
        }
    }

    /**
     * Runs the src-side builder first, then the dst-side builder, and appends both result lists
     * into one ArrayList. Nothing is deduplicated, so a list matched by both queries appears
     * twice.
     */
    public List<ElementList> findBy(ElementList elementList, String elementListRelationCode)
            throws DatabaseException {

        try {

            QueryBuilder<ElementList, Object> qb = getSrcRelationQueryBuilder(elementList, elementListRelationCode);

            List<ElementList> ret = new ArrayList<>();
            ret.addAll(qb.query());
            qb = getDstRelationQueryBuilder(elementList, elementListRelationCode);
            ret.addAll(qb.query());
            return ret;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search bean : " + getEntityClass(), e);
        }

    }

    /**
     * Get QueryBuilder to get elementList linked to current elementList as src ElementList.
     *
     * @param srcElementList
     * @param elementListRelationCode
     * @return QueryBuilder to get linked elementLists
     * @throws DatabaseException if issue
     */
    private QueryBuilder<ElementList, Object> getSrcRelationQueryBuilder(ElementList srcElementList,
            String elementListRelationCode) throws DatabaseException {

        try {
            // ElementList
            QueryBuilder<ElementList, Object> qbElementList = getQueryBuilder();
            Where<ElementList, Object> where = qbElementList.where();
            addActiveCondition(where, true);

            // join with relationDAO
            ElementListRelationDAO elementListRelationDao = ElementListRelationDAO.getInstance();
            QueryBuilder<?, ?> joinrelationDao = elementListRelationDao
                    .getSrcRelationQueryBuilder(srcElementList, elementListRelationCode);

            // A join without column names makes ORMLite link element_list and the relation table
            // through a foreign field between them. The relation builder's filters then decide
            // which active lists remain.
            qbElementList.join(joinrelationDao);

            return qbElementList;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementRelations", e);
        }

    }

    /**
     * Get QueryBuilder to get elementList linked to current elementList as dst ElementList.
     *
     * @param dstElementList
     * @param elementRelationCode
     * @return QueryBuilder to get linked elementLists
     * @throws DatabaseException if issue
     */
    private QueryBuilder<ElementList, Object> getDstRelationQueryBuilder(ElementList dstElementList,
            String elementRelationCode) throws DatabaseException {

        try {
            // ElementList
            QueryBuilder<ElementList, Object> qbElement = getQueryBuilder();
            Where<ElementList, Object> where = qbElement.where();
            addActiveCondition(where, true);

            // join with relationDAO
            ElementListRelationDAO elementListRelationDao = ElementListRelationDAO.getInstance();
            QueryBuilder<?, ?> joinrelationDao = elementListRelationDao
                    .getDstRelationQueryBuilder(dstElementList, elementRelationCode);

            // Mirrors the src-side join, but the relation builder comes from
            // getDstRelationQueryBuilder for the given dst list and code.
            qbElement.join(joinrelationDao);

            return qbElement;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementRelations", e);
        }
    }
}
