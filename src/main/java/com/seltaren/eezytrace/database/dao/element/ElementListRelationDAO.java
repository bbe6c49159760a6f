package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relations between two element lists. Every query here filters on the active flag and returns
 * builders that other DAOs reuse as join targets.
 */
public class ElementListRelationDAO extends BaseAuditedDao<ElementListRelation> {

    /**************************************************
     *                   DAO Instance
     **************************************************/
    private static ElementListRelationDAO mDao;

    /**
     * Get DAO instance
     *
     * @return return the DAO instance
     */
    public static ElementListRelationDAO getInstance() {
        // The single instance is created on first call and reused after that.
        if (mDao == null) {
            mDao = new ElementListRelationDAO();
        }
        return mDao;
    }

    /**************************************************
     *                   Constructor
     **************************************************/
    private ElementListRelationDAO() {
        super();
    }

    /**************************************************
     *                  Base DAO Implementation
     **************************************************/
    @Override
    protected String getTableName() {
        return "element_list_relation";
    }

    /**
     * A null label field means this table has no display label column.
     */
    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return "id";
    }

    @Override
    protected Long getId(ElementListRelation bean) {
        return bean.getId();
    }

    /**************************************************
     *               Select Query Builder
     **************************************************/

    /**
     * This function returns the QueryBuilder to search relation between srcElementList and dstElementList identified by given code.
     * The dst element list is the given element list, the src element list is defined by the code.
     * @param element       dst element list
     * @param code          element list code
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementListRelation, Object> getSrcRelationQueryBuilder(ElementList element, String code) throws DatabaseException {

        // The builder is returned unexecuted so callers can add joins, select columns or run it as
        // a subquery.
        try {

            // Create main query builder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define common where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            // The where clause is built as a stack: and(2) merges the active condition with the
            // dst_id match into one clause.
            addActiveCondition(where, true);
            where.eq("dst_id", element.getId());
            where.and(2);

            // The join keeps only relations whose src list matches the given code, so the code
            // names the source list, not the relation.
            queryBuilder.join("src_id", "id", ElementListDAO.getInstance().getQueryBuilderByCode(code));

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation identified by code whose dst element list is the given element list.
     * @param element       dst element list
     * @param code          relation code
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementListRelation, Object> getSrcRelationFromDstQueryBuilder(ElementList element, String code) throws DatabaseException {

        // Here code matches the relation's own code column, unlike getSrcRelationQueryBuilder,
        // where it selects the source list.
        try {
            // Create main query builder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define root where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            // and(3) merges the active flag, dst_id and code into one clause.
            addActiveCondition(where, true);
            where.eq("dst_id", element.getId());
            where.eq("code", code);
            where.and(3);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during get ElementListRelations querybuilder.", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation identified by code whose src element list is the given element list.
     * @param element       src element list
     * @param code          relation code
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementListRelation, Object> getDstRelationFromSrcQueryBuilder(ElementList element, String code) throws DatabaseException {

        try {
            // Create main query builder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();
            // The alias lets this builder serve as an IN subquery on element_list_relation, as in
            // ElementRelationDAO, without a table name clash.
            queryBuilder.setAlias("elr2");

            // Define root where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("src_id", element.getId());
            where.eq("code", code);
            where.and(3);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during get ElementListRelations querybuilder.", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation between srcElementList and dstElementList identified by given code.
     * The src element list is the given element list, the dst element list is defined by the code.
     * @param element       src element list
     * @param code          element list code
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementListRelation, Object> getDstRelationQueryBuilder(ElementList element, String code) throws DatabaseException {

        // This mirrors getSrcRelationQueryBuilder, with src and dst swapped.
        try {

            // Create main query builder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define common where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("src_id", element.getId());
            where.and(2);

            // The join keeps only relations whose dst list carries the given code.
            queryBuilder.join("dst_id", "id", ElementListDAO.getInstance().getQueryBuilderByCode(code));

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * Find element list relations in both directions between given element list and element lists identified by code.
     * @param element   element list
     * @param code      element list code
     * @return          relations
     */
    public List<ElementListRelation> findBy(ElementList element, String code) throws DatabaseException {
        // Both directions are run as separate queries and concatenated: first the relations
        // pointing into the list, then those leaving it. A relation matching both is listed twice.
        try {
            // Create main querybuilder
            QueryBuilder<ElementListRelation, Object> srcRelationQueryBuilder = getSrcRelationQueryBuilder(element, code);

            List<ElementListRelation> result = new ArrayList<>();
            result.addAll(srcRelationQueryBuilder.query());
            result.addAll(getDstRelationQueryBuilder(element, code).query());

            return result;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find element list relation by given code.
     * @param code      relation code
     * @return          relations
     */
    public List<ElementListRelation> findBy(String code) throws DatabaseException {
        // An empty list means no active relation has this code.
        try {
            // Create main querybuilder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("code", code);
            where.and(2);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find first element list relation by given code.
     * @param code      relation code
     * @return          first relation
     */
    public ElementListRelation findFirstBy(String code) throws DatabaseException {
        // This returns null when no active relation has this code. With several matches, the row
        // returned is the first one the database gives.
        try {
            // Create main querybuilder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("code", code);
            where.and(2);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search first bean : " + getEntityClass() + " by code : " + code, e);
        }
    }

    /**
     * Find relation identified by code between element list and given element.
     * @param code          relation code
     * @param element       element
     * @return relation
     * @throws DatabaseException
     */
    public List<ElementListRelation> findByCodeAndElement(String code, Element element) throws DatabaseException {
        // The join keeps relations that have at least one active element relation whose src
        // element passes ElementDAO's active-by-element filter.
        try {
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("code", code);
            where.and(2);

            queryBuilder.join("id", "relation_id", ElementRelationDAO.getInstance().getSrcRelationWithElementQueryBuilder(element));

            // distinct is needed because the join yields one row per matching element relation.
            // Without it, a list relation used by three element relations would come back three
            // times.
            queryBuilder.distinct();

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Find element list relation by given src and dst element list
     *
     * @param src src element list
     * @param dst dst element list
     * @return relations
     * @throws DatabaseException
     */
    public List<ElementListRelation> findBy(ElementList src, ElementList dst) throws DatabaseException {
        // This matches the pair in either direction.
        try {
            // Create main querybuilder
            QueryBuilder<ElementListRelation, Object> queryBuilder = getQueryBuilder();

            // Define where clause
            Where<ElementListRelation, Object> where = queryBuilder.where();
            // The stack is (active, src=a, dst=b). The first and(2) merges the two equalities, the
            // second and(2) merges the swapped pair, or(2) joins both pairs, and the last and(2)
            // adds the active flag. The result is active AND ((src=a AND dst=b) OR (src=b AND
            // dst=a)).
            addActiveCondition(where, true);
            where.eq("src_id", src.getId());
            where.eq("dst_id", dst.getId());
            where.and(2);

            where.eq("dst_id", src.getId());
            where.eq("src_id", dst.getId());
            where.and(2);

            where.or(2);
            where.and(2);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

}
