/*
 * Looks up element list attributes in element_list_attribute through one shared audited DAO. Both
 * findAttributeListWithCode overloads delegate to getAttributeQueryBuilder and take its first row,
 * and ElementAttributeDAO reuses that same builder as a join target. The builder always filters on
 * active rows. It can also restrict to one element list and add an OR group of codes.
 */
package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class ElementListAttributeDAO extends BaseAuditedDao<ElementListAttribute> {

    private static ElementListAttributeDAO mDao;

    private ElementListAttributeDAO() {
    }

    public static ElementListAttributeDAO getInstance() {
        if (mDao == null) {
            mDao = new ElementListAttributeDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "element_list_attribute";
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
    protected Long getId(ElementListAttribute value) {
        return value.getId();
    }



    /**
     * Passing a null code still builds the varargs array {null}, so no code clause is added and
     * the first active attribute of any code is returned. queryForFirst yields null when nothing
     * matches.
     */
    public ElementListAttribute findAttributeListWithCode(String code) throws DatabaseException {

        try {

            // first active attribute with the given code, in any element list
            QueryBuilder<ElementListAttribute, Object> qbElementListAttribute = getAttributeQueryBuilder(null, code);
            ElementListAttribute attributeListAttribute = qbElementListAttribute.queryForFirst();

            return attributeListAttribute;
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during findAttributeListWithCode", e);
        }
    }

    public ElementListAttribute findAttributeListWithCode(String code, ElementList elementList)
            throws DatabaseException {

        try {

            QueryBuilder<ElementListAttribute, Object> qbElementListAttribute = getAttributeQueryBuilder(elementList,
                    code);
            ElementListAttribute attributeListAttribute = qbElementListAttribute.queryForFirst();

            return attributeListAttribute;

        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during findAttributeListWithCode", e);
        }

    }

    /**
     * The counter starts at 1 for the active clause. Each non-null code adds an eq, and or(count)
     * folds those into one clause, counted once. Example: a list plus codes ("A", null, "B") give
     * active, element_list_id, code=A and code=B. or(2) merges the last two, number becomes 3, and
     * and(3) yields active AND list AND (A OR B). With no list and no non-null code, number stays
     * 1 and the active clause stands alone.
     */
    public QueryBuilder<ElementListAttribute, Object> getAttributeQueryBuilder(ElementList elementList,
            String... elementListAttributeCodes) throws DatabaseException {
        try {
            QueryBuilder<ElementListAttribute, Object> qb = getQueryBuilder();
            Where<ElementListAttribute, Object> where = qb.where();
            int number = 1;
            addActiveCondition(where, true);

            if (elementList != null) {
                where.eq("element_list_id", elementList.getId());
                number++;
            }

            // match any of the given non-null codes
            if (elementListAttributeCodes != null) {
                int count = 0;
                for (String attributeListAttributeCode : elementListAttributeCodes) {
                    if (attributeListAttributeCode != null) {
                        where.eq("code", attributeListAttributeCode);
                        count++;
                    }
                }
                if (count > 0) {
                    number++;
                    where.or(count);
                }
            }

            if (number > 1) {
                where.and(number);
            }

            return qb;
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementListAttribute", e);
        }
    }

}
