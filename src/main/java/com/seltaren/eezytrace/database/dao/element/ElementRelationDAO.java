package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListRelation;
import com.seltaren.eezytrace.models.element.ElementRelation;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relations between single elements. Each one belongs to an element list relation through
 * relation_id.
 */
public class ElementRelationDAO extends BaseAuditedDataDao<ElementRelation> {

    /**************************************************
     *                   DAO Instance
     **************************************************/
    private static ElementRelationDAO mDao;

    /**
     * Get DAO instance
     *
     * @return return the DAO instance
     */
    public static ElementRelationDAO getInstance() {
        // The single instance is created on first call and reused after that.
        if (mDao == null) {
            mDao = new ElementRelationDAO();
        }
        return mDao;
    }

    /**************************************************
     *                   Constructor
     **************************************************/
    private ElementRelationDAO() {
        super();
    }

    /**************************************************
     *                  Base DAO Implementation
     **************************************************/
    @Override
    protected String getTableName() {
        return "element_relation";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    @Override
    protected String getOrderByFieldName() {
        return "id";
    }

    @Override
    protected Long getId(ElementRelation bean) {
        // The id is narrowed through intValue before widening to long, so an id beyond the int
        // range would not round-trip.
        return (long) bean.getId().intValue();
    }

    /**************************************************
     *               Select Query Builder
     **************************************************/

    /**
     * This function returns the QueryBuilder to search relation between the given element and the src element.
     * The relation is defined by the element and the element list relation.
     * @param element           dst element
     * @param elementListRelation   relation
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementRelation, Object> getSrcRelationQueryBuilder(Element element, ElementListRelation elementListRelation) throws DatabaseException {

        // The builder selects active element relations that point into the element and belong to
        // this list relation.
        try {
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            // Define root where clause
            Where<ElementRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("dst_id", element.getId());
            where.eq("relation_id", elementListRelation.getId());
            where.and(3);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation between the given element and the dst element.
     * The relation is defined by the element and the element list relation.
     * @param element           src element
     * @param elementListRelation   relation
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementRelation, Object> getDstRelationQueryBuilder(Element element, ElementListRelation elementListRelation) throws DatabaseException {

        // This is the src-side counterpart of getSrcRelationQueryBuilder.
        try {

            // Create main querybuilder
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            // Define common where clause
            Where<ElementRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("src_id", element.getId());
            where.eq("relation_id", elementListRelation.getId());
            where.and(3);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation between the given element and other element.
     * The relation is defined by the element, the code.
     * @param viewBean           component view bean
     * @return query builder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementRelation, Object> getDstRelationForAttendanceQueryBuilder(ElementWithElementListViewBean viewBean) throws DatabaseException {

        // The three clauses are the active flag, src_id equal to the view bean id, and relation_id
        // in a subquery.
        try {

            // Create main querybuilder
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            // Define common where clause
            Where<ElementRelation, Object> where = queryBuilder.where();
            // The subquery selects only the id column of active list relations coded
            // "UNKNOWN_INSTITUTION_ATTENDANCE" whose src is the bean's element list. IN needs a
            // single-column subquery.
            addActiveCondition(where, true);
            where.eq("src_id", viewBean.getId());

            where.in(
                    "relation_id",
                    ElementListRelationDAO.getInstance().getDstRelationFromSrcQueryBuilder(viewBean.getElementList(), "UNKNOWN_INSTITUTION_ATTENDANCE")
                            .selectColumns("id"));

            where.and(3);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation between the given element and the src element.
     * The relation is defined by the element, the element list and the code.
     * @param element           dst element
     * @param src               element list
     * @param code              code
     * @return query builder
     * @throws DatabaseException
     */
    private QueryBuilder<ElementRelation, Object> getSrcRelationQueryBuilder(
            Element element,
            ElementList src,
            String code
    ) throws DatabaseException {

        // Here code is the code of the source element list, passed on to
        // ElementListRelationDAO.getSrcRelationQueryBuilder, not a relation code.
        try {
            // Create main querybuilder
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            // Define common where clause
            Where<ElementRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("dst_id", element.getId());
            where.and(2);

            // The join restricts relation_id to active list relations from a list with this code
            // into src.
            queryBuilder.join("relation_id", "id", ElementListRelationDAO.getInstance().getSrcRelationQueryBuilder(src, code));

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * This function returns the QueryBuilder to search relation between the given element and the dst element.
     * The relation is defined by the element, the element list and the code.
     * @param element           src element
     * @param dst               element list
     * @param code              code
     * @return query builder
     * @throws DatabaseException
     */
    private QueryBuilder<ElementRelation, Object> getDstRelationQueryBuilder(
            Element element,
            ElementList dst,
            String code
    ) throws DatabaseException {

        // The dst list here is the given list itself, and code names the list on the far side.
        try {
            // Create main querybuilder
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            // Define common where clause
            Where<ElementRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("src_id", element.getId());
            where.and(2);

            queryBuilder.join("relation_id", "id", ElementListRelationDAO.getInstance().getDstRelationQueryBuilder(dst, code));

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }
    }

    /**
     * Find relations of given element in both directions, through relations of given element list identified by code
     * @param element   element
     * @param srcList   element list
     * @param code      code
     * @return          relations
     */
    public List<ElementRelation> findBy(Element element, ElementList srcList, String code) throws DatabaseException {
        // The two directions are concatenated into one list, incoming relations first. Each query
        // also applies its own active filter.
        try {
            // Create main querybuilder
            QueryBuilder<ElementRelation, Object> srcRelationQueryBuilder = getSrcRelationQueryBuilder(element, srcList, code);

            List<ElementRelation> result = new ArrayList<>();
            result.addAll(srcRelationQueryBuilder.query());
            result.addAll(getDstRelationQueryBuilder(element, srcList, code).query());

            return result;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

    /**
     * Get querybuilder to return all relations where src element is given element
     * @param element   src element
     * @return querybuilder
     */
    public QueryBuilder<ElementRelation, Object> getSrcRelationWithElementQueryBuilder(Element element) throws DatabaseException {
        // No where condition other than active is added. The element filter comes entirely from
        // the join on src_id.
        try {
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            Where<ElementRelation, Object> where = queryBuilder.where();
            addActiveCondition(where, true);

            queryBuilder.join("src_id", "id", ElementDAO.getInstance().getActiveByElementQueryBuilder(element));

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementRelations", e);
        }

    }

    /**
     * Retrieve the relation by both elements and the element list relation
     *
     * @param src src element for relation
     * @param dst dst element for relation
     * @param listRelation element list relation
     * @return relation
     * @throws DatabaseException
     */
    public ElementRelation findBy(Element src, Element dst, ElementListRelation listRelation) throws DatabaseException {
        // Unlike the other lookups, this one adds no active condition, so an inactive relation can
        // be returned. It returns null when nothing matches.
        try {
            QueryBuilder<ElementRelation, Object> queryBuilder = getQueryBuilder();

            Where<ElementRelation, Object> where = queryBuilder.where();
            where.eq("src_id", src.getId());
            where.eq("dst_id", dst.getId());
            where.eq("relation_id", listRelation.getId());
            where.and(3);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search bean : " + getEntityClass(), e);
        }
    }

}
