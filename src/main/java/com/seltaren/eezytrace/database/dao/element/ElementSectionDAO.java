package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementSection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

/**
 * Links between elements and sections. Active state is filtered through addActiveCondition.
 */
public class ElementSectionDAO extends BaseAuditedDataDao<ElementSection> {

    /**************************************************
     *                   DAO Instance
     **************************************************/
    private static ElementSectionDAO mDao;

    /**
     * Get DAO instance
     *
     * @return return the DAO instance
     */
    public static ElementSectionDAO getInstance() {
        // The single instance is created on first call and reused after that.
        if (mDao == null) {
            mDao = new ElementSectionDAO();
        }
        return mDao;
    }

    /**************************************************
     *                  Base DAO Implementation
     **************************************************/
    @Override
    protected Long getId(ElementSection bean) {
        // The id is narrowed through intValue before widening to long.
        return (long) bean.getId().intValue();
    }

    @Override
    protected String getTableName() {
        return "element_section";
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    /**
     * A null order field leaves the row order to the base DAO and the database.
     */
    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    /**************************************************
     *              Query builder methods
     **************************************************/

    /**
     * This function returns the querybuilder to search all active element section by given section.
     * @param section       section
     * @return querybuilder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementSection, Object> findBySectionQueryBuilder(Section section) throws DatabaseException {
        try {
            // This builds from getDao() directly, while the other methods use getQueryBuilder().
            QueryBuilder<ElementSection, Object> builder = getDao().queryBuilder();

            Where<ElementSection, Object> where = builder.where();
            addActiveCondition(where, true);

            where.eq("section_id", section.getId());

            where.and(2);

            return builder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementSection", e);
        }
    }

    /**
     * This function returns the correct element section relation between the given element and section.
     *
     * @param element   element
     * @param section   section
     * @return relation
     * @throws DatabaseException
     */
    public ElementSection findRelation(Element element, Section section) throws DatabaseException {
        // There is no active condition here, so the first link in any state is returned, or null
        // if none exists.
        try {
            QueryBuilder<ElementSection, Object> queryBuilder = getQueryBuilder();

            Where<ElementSection, Object> where = queryBuilder.where();

            where.eq("section_id", section.getId());
            where.and();
            where.eq("element_id", element.getId());

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search if relation ElementSection exists.", e);
        }
    }

    /**
     * This function returns the querybuilder to retrieve all element sections of a given element.
     * @param element   element
     * @return querybuilder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementSection, Object> getQueryBuilderByElement(Element element) throws DatabaseException {
        // and(2) merges the active flag with the element_id match.
        try {
            QueryBuilder<ElementSection, Object> queryBuilder = getQueryBuilder();

            Where<ElementSection, Object> where = queryBuilder.where();
            addActiveCondition(where, true);

            where.eq("element_id", element.getId());
            where.and(2);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementSection by element.", e);
        }
    }

    /**
     * This function returns the QueryBuilder to retrieve all elements section of a given section.
     * @param section Section
     * @return querybuilder
     * @throws DatabaseException
     */
    public QueryBuilder<ElementSection, Object> getQueryBuilderBySection(Section section) throws DatabaseException {
        // This builds the same where clause as findBySectionQueryBuilder.
        try {
            QueryBuilder<ElementSection, Object> queryBuilder = getQueryBuilder();

            Where<ElementSection, Object> where = queryBuilder.where();
            addActiveCondition(where, true);

            where.eq("section_id", section.getId());
            where.and(2);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ElementSection by section", e);
        }
    }
}
