/*
 * Queries the element_attribute table through one shared audited data DAO. findAttributes runs a
 * query for one element's active attributes. It can join that query to ElementListAttributeDAO's
 * builder so only attributes whose list attribute is active and carries one of the given codes
 * remain. The two getAttributeQueryBuilder overloads return unexecuted builders for callers to run
 * or join further. One filters by attribute type and a date_value comparison, the other by
 * attribute_id.
 */
package com.seltaren.eezytrace.database.dao.element;

import com.seltaren.eezytrace.common.enums.EnumComparaisons;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDataDao;
import com.seltaren.eezytrace.models.element.ElementAttribute;
import com.seltaren.eezytrace.models.element.ElementListAttribute;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ElementAttributeDAO extends BaseAuditedDataDao<ElementAttribute> {

    private static ElementAttributeDAO mDao;

    private ElementAttributeDAO() {
    }

    public static ElementAttributeDAO getInstance() {
        if (mDao == null) {
            mDao = new ElementAttributeDAO();
        }
        return mDao;
    }

    @Override
    protected String getTableName() {
        return "element_attribute";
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
    protected Long getId(ElementAttribute value) {
        return (long) value.getId().intValue();
    }



    /**
     * Calling with no codes passes an empty array, which is not null, so the join is still added.
     * In that case only attributes tied to an active ElementListAttribute come back. Only an
     * explicit null array skips the join. The joined builder gets no element list, so it filters
     * on activity and codes alone.
     */
    public List<ElementAttribute> findAttributes(Integer elementId, String ... elementListAttributeCodes)
            throws DatabaseException {

        try {

            QueryBuilder<ElementAttribute, Object> qb = getQueryBuilder();
            Where<ElementAttribute, Object> where = qb.where();
            int number = 0;
            addActiveCondition(where, true);
            number++;
            where.eq("element_id", elementId);
            number++;

            if (number >= 2) {
                where.and(number);
            }

            // join
            if (elementListAttributeCodes != null) {
                QueryBuilder<ElementListAttribute, Object> joinElementListAttribute = ElementListAttributeDAO
                        .getInstance().getAttributeQueryBuilder(null, elementListAttributeCodes);
                // A join without column names makes ORMLite link the two tables through the
                // foreign field one entity holds on the other. The joined builder's where clause
                // then also restricts this query.
                qb.join(joinElementListAttribute);
            }

            return qb.query();
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementAttribute", e);
        }
    }


    /**
     * Builds active attributes of the same type as ea, compared on date_value as a string. The AND
     * spans 3 clauses for EQUAL_TO or GREATER_OR_EQUAL_TO, and 2 clauses for any other operation,
     * which adds no date_value clause.
     */
    public QueryBuilder<ElementAttribute, Object> getAttributeQueryBuilder(ElementAttribute ea,
            EnumComparaisons operation) throws DatabaseException {
        try {
            QueryBuilder<ElementAttribute, Object> qb = getQueryBuilder();
            Where<ElementAttribute, Object> where = qb.where();

            addActiveCondition(where, true);
            where.eq("type", ea.getType());
            // Requires non-null ea and operation. compareTo == 0 on an enum holds only for the
            // same constant, so it acts as an equality test. Dates are compared as the strings
            // from getDateValueAsString, so GREATER_OR_EQUAL_TO depends on how that text sorts.
            if (operation.compareTo(EnumComparaisons.EQUAL_TO) == 0) {
                where.eq("date_value", ea.getDateValueAsString());
            }
            else if (operation.compareTo(EnumComparaisons.GREATER_OR_EQUAL_TO) == 0) {
                where.ge("date_value", ea.getDateValueAsString());
            }
            where.and(operation.compareTo(EnumComparaisons.EQUAL_TO) == 0
                    || operation.compareTo(EnumComparaisons.GREATER_OR_EQUAL_TO) == 0 ? 3 : 2);
            return qb;
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementAttribute", e);
        }
    }



    /**
     * Returns active attributes whose attribute_id equals att's id. att must be non-null, and the
     * AND always covers those 2 clauses.
     */
    public QueryBuilder<ElementAttribute, Object> getAttributeQueryBuilder(ElementListAttribute att)
            throws DatabaseException {
        try {
            QueryBuilder<ElementAttribute, Object> qb = getQueryBuilder();
            Where<ElementAttribute, Object> where = qb.where();
            int number = 0;
            addActiveCondition(where, true);
            number++;
            where.eq("attribute_id", att.getId());
            number++;
            where.and(number);
            return qb;
        }
        catch (SQLException e) {
            throw new DatabaseException(24,
                    "Error during search ElementAttribute", e);
        }
    }

}
