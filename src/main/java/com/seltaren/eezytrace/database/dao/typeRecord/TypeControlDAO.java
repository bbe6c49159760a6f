/*
 * Provides the shared, object-cached audited DAO for type_control rows, plus query builders that
 * select type controls by type record, phase, format, control element list, element list and zone.
 * Most methods push clauses onto one ORMLite Where and then merge the last N with and(n) or or(n),
 * so each count must match the number of clauses still open. Every count treats addActiveCondition
 * as one clause. Methods that return a QueryBuilder leave execution to the caller, often as a
 * subquery or a join, while the find methods run the query themselves. The purge selection is
 * inactive controls that no control record uses.
 */
package com.seltaren.eezytrace.database.dao.typeRecord;

import com.seltaren.eezytrace.common.enums.EnumControlElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementListDAO;
import com.seltaren.eezytrace.database.dao.element.ElementListDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.models.common.TypeZone;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class TypeControlDAO extends BaseAuditedDao<TypeControl> {

    /**
     * Single instance, created on the first getInstance call.
     */
    private static TypeControlDAO mDao = null;

    private TypeControlDAO() {
        super();
    }

    public static TypeControlDAO getInstance() {
        if (mDao == null) {
            mDao = new TypeControlDAO();
            try {
                // Turns on ORMLite's object cache for the underlying DAO, so repeated lookups of
                // the same id can return the same in-memory object; if this throws, the trace is
                // printed and the instance is returned without the cache.
                mDao.getDao().setObjectCache(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    @Override
    protected Long getId(TypeControl model) {
        return model.getId();
    }

    @Override
    protected String getTableName() {
        return "type_control";
    }

    @Override
    protected String getOrderByFieldName() {
        return null;
    }

    @Override
    protected String getLabelFieldName() {
        return null;
    }

    public List<TypeControl> findByTypeRecord(TypeRecord typeRecord, EnumPhaseTypeControl phase) throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();

            Where<TypeControl, Object> where = queryBuilder.where();

            where.eq("typeRecord_id", typeRecord.getId());
            addActiveCondition(where, true);
            // Counts the clauses open so far: the type record match and the active condition.
            int nbCondition = 2;
            // When a phase is given, or(2) merges the phase match and the multi-format list check
            // into one clause, bringing the total to three; for example, PRE_RECORD keeps rows of
            // that phase plus any row whose format is in EnumFormat.getMultiFormatForList(),
            // whatever its phase. Results are then sorted by position, ascending.
            if (phase != null) {
                where.eq("phase", phase);

                where.in("format", EnumFormat.getMultiFormatForList());
                where.or(2);
                ++nbCondition;
            }
            where.and(nbCondition);

            queryBuilder.orderBy("position", true);

            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls", e);
        }
    }

    /**
     * Find typeControl by a typeRecord and an enumFormat.
     * @param typeRecord the type record
     * @param enumFormat the accepted formats
     * @return the first active matching typeControl, ordered by position
     * @throws DatabaseException
     */
    public TypeControl findByTypeRecordAndTypeControlFormat(TypeRecord typeRecord, EnumFormat... enumFormat) throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();

            Where<TypeControl, Object> where = queryBuilder.where();

            where.eq("typeRecord_id", typeRecord.getId());
            // This is the second of three clauses; the in over the varargs array then keeps any of
            // the passed formats, and and(3) merges all three.
            addActiveCondition(where, true);
            where.in("format", enumFormat);
            where.and(3);

            queryBuilder.orderBy("position", true);

            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls", e);
        }
    }

    public QueryBuilder<TypeControl, Object> getQueryBuilderByTypeRecordAndControlElementList(TypeRecord typeRecord, EnumControlElementList enumControlElementList, EnumFormat... enumFormat) throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();

            Where<TypeControl, Object> where = queryBuilder.where();
            where.eq("typeRecord_id", typeRecord.getId());
            // Subquery giving the distinct ids of control element lists that match the given code;
            // it serves as the value list of the in clause below.
            QueryBuilder<?, ?> innerQueryBuilder =
                    ControlElementListDAO.getInstance().getQueryBuilderByCode(enumControlElementList);
            innerQueryBuilder.distinct();
            innerQueryBuilder.selectColumns("id");
            where.in("ctrl_element_list_id", innerQueryBuilder);

            where.in("format", enumFormat);
            where.and(2);
            where.eq("tag_visible_in_history", true);
            where.or(2);
            // By now the stack holds the typeRecord match and the group (element list in subquery
            // AND format in enumFormat) OR tag_visible_in_history. Adding the active clause and
            // calling and(3) gives typeRecord AND that group AND active, so a control with
            // tag_visible_in_history true matches whatever its element list or format.
            addActiveCondition(where, true);
            where.and(3);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls", e);
        }
    }

    public QueryBuilder<TypeControl, Object> getQueryBuilderByFormatListSurfaceWithJoinElement() throws DatabaseException {
        try {
            // Uses the alias tc1, while getQueryBuilderByFormatListSurface uses tc2, so the two
            // builders name the type_control table differently.
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder().setAlias("tc1");
            Where<TypeControl, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            // Inner join of element_list_id to the id of the element lists chosen by
            // ElementListDAO's surface builder; the Where holds only the active clause.
            queryBuilder.join("element_list_id", "id", ElementListDAO.getInstance().getQueryBuilderBySurface());

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls by format LIST_SURFACE.", e);
        }
    }

    public QueryBuilder<TypeControl, Object> getQueryBuilderByFormatListSurface() throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder().setAlias("tc2");
            Where<TypeControl, Object> where = queryBuilder.where();
            // Active and format LIST_SURFACE with no join, unlike the variant above, which filters
            // through the element list instead.
            addActiveCondition(where, true);
            where.eq("format", EnumFormat.LIST_SURFACE);
            where.and(2);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls by format LIST_SURFACE.", e);
        }
    }

    public QueryBuilder<TypeControl, Object> getQueryBuilderMainElementList(ElementList elementList) throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();
            Where<TypeControl, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("main", true);
            where.eq("phase", EnumPhaseTypeControl.PRE_RECORD);
            int nbCondition = 2;
            where.and(2);
            // The stack is active, then (main AND PRE_RECORD); the in on multi-format list formats
            // followed by or(2) turns the second clause into (main AND PRE_RECORD) OR a format in
            // that list.
            EnumFormat[] typeFormatList = EnumFormat.getMultiFormatForList();
            where.in("format", typeFormatList);
            where.or(2);
            // With an element list, its id match becomes a third clause, so and(3) is used;
            // without one, rows are instead limited by joining ElementListDAO's element list
            // builder, and and(2) merges only the two clauses.
            if (elementList != null) {
                where.eq("element_list_id", elementList.getId());
                nbCondition = 3;
            } else {
                queryBuilder.join("element_list_id", "id", ElementListDAO.getInstance().getQueryBuilderByElementList());
            }
            where.and(nbCondition);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls by format LIST_SURFACE.", e);
        }
    }

    public QueryBuilder<TypeControl, Object> getQueryBuilderMainElementListZone(TypeZone typeZone) throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();
            Where<TypeControl, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("main", true);
            where.eq("phase", EnumPhaseTypeControl.PRE_RECORD);

            where.and(2);
            // Same grouping as getQueryBuilderMainElementList, giving active AND ((main AND
            // PRE_RECORD) OR multi-format list format), here closed with and(2) before the
            // optional join.
            EnumFormat[] typeFormatList = EnumFormat.getMultiFormatForList();
            where.in("format", typeFormatList);
            where.or(2);

            where.and(2);
            // Without a zone no join is made, so controls of any element list pass.
            if (typeZone != null) {
                queryBuilder.join("element_list_id", "id", ElementListDAO.getInstance().getQueryBuilderByTypeZoneCode(typeZone));
            }

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls by format LIST_SURFACE.", e);
        }
    }


    public QueryBuilder<TypeControl, Object> getQueryBuilderMainMeals() throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();

            Where<TypeControl, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("main", true);
            where.eq("phase", EnumPhaseTypeControl.PRE_RECORD);
            where.and(3);

            // The three clauses are active, main and the PRE_RECORD phase; the join then keeps
            // only controls whose element list is in the meals builder from ElementListDAO.
            queryBuilder.join("element_list_id", "id", ElementListDAO.getInstance().getQueryBuilderByMeals());

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls by elementList MEALS.", e);
        }
    }

    /**
     * Find the DLV typeControl of an expired TC
     *
     * @param typeRecordId id of the type record
     * @return the first active LS_MULTI typeControl of the type record
     * @throws DatabaseException
     */
    public TypeControl findDLVFromTCExpired(Long typeRecordId) throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();
            Where<TypeControl, Object> where = queryBuilder.where();
            addActiveCondition(where, true);
            where.eq("typeRecord_id", typeRecordId);
            where.eq("format", EnumFormat.LS_MULTI);
            where.and(3);
            // No orderBy is set, so when several active LS_MULTI controls match, the one returned
            // is whichever the database yields first; the result is null when none match.
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControls by format LIST_SURFACE.", e);
        }
    }

    @Override
    protected QueryBuilder<TypeControl, Object> getToPurgeableQueryBuilder() throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();
            Where<TypeControl, Object> where = queryBuilder.where();
            // Purgeable means inactive (false) and unreferenced: the subquery lists typeCtrl_id
            // from control records, and notIn excludes any type control that appears there.
            addActiveCondition(where, false);

            QueryBuilder<?, ?> controlQueryBuilder = ControlDAO.getInstance().getQueryBuilder();
            controlQueryBuilder.selectColumns("typeCtrl_id");
            where.notIn("id", controlQueryBuilder);

            where.and(2);

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControl purgeable.", e);
        }
    }

    public QueryBuilder<TypeControl, Object> getQueryBuilderWithTypeRecordControllable() throws DatabaseException {
        try {
            QueryBuilder<TypeControl, Object> queryBuilder = getQueryBuilder();
            // Selects controls with a non-null type_record_controllable, with no active filter.
            Where<TypeControl, Object> where = queryBuilder.where();
            where.isNotNull("type_record_controllable");

            return queryBuilder;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search TypeControl with record.", e);
        }
    }
}
