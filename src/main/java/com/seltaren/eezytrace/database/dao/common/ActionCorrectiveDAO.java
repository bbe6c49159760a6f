/*
 * Loads corrective actions linked either to a record type and conformity level or to an internal
 * non-conformity. Each lookup runs an ORMLite query of the form "id IN (subquery on a link table)"
 * ordered by label. Each query is prepared once on first use and cached in a field of the shared
 * instance, and later calls only rebind its argument values before running it. The type-record
 * query keeps its two SelectArg holders in fields so getActions can set them, while the
 * non-conformity query binds its single holder by index.
 */
package com.seltaren.eezytrace.database.dao.common;

import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumConformityLevel;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseAuditedDao;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordActionCorrectiveDAO;
import com.seltaren.eezytrace.models.common.ActionCorrective;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.typeRecord.TypeRecordActionCorrectives;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Data Access Object Class for corrective actions
 *
 */
public class ActionCorrectiveDAO extends BaseAuditedDao<ActionCorrective> {

    private static ActionCorrectiveDAO mDao;
    /**
     * Prepared on the first type-record lookup and reused afterwards; its arguments are
     * mTypeRecordArg and mConformityLevelArg.
     */
    private PreparedQuery<ActionCorrective> actionsCorrectivesOfTypeRecordQuery = null;
    private PreparedQuery<ActionCorrective> actionsCorrectivesOfNCInterneQuery = null;
    /**
     * Argument holders embedded in the cached type-record query; setting their values changes what
     * the next run of that query selects.
     */
    private SelectArg mTypeRecordArg;
    private SelectArg mConformityLevelArg;

    /**
     * Singleton
     */
    private ActionCorrectiveDAO() {

    }

    /**
     * @return Returns the unique instance of the DAO.
     */
    public static ActionCorrectiveDAO getInstance() {

        if (mDao == null) {
            mDao = new ActionCorrectiveDAO();

        }
        return mDao;
    }

    /*****************************************************
     * ********************REQUETES**********************
     ****************************************************/
    public List<ActionCorrective> getActions(TypeRecordViewBean typeRecord, EnumConformityLevel conformityLevel) throws DatabaseException {
        List<ActionCorrective> allActionsCorrectives = null;
        try {
            // The holders must exist before the query is built, since makeActionsOfTypeRecordQuery
            // binds these exact objects into the subquery.
            if (actionsCorrectivesOfTypeRecordQuery == null) {
                mTypeRecordArg = new SelectArg();
                mConformityLevelArg = new SelectArg();
                actionsCorrectivesOfTypeRecordQuery = makeActionsOfTypeRecordQuery();

            }
            mTypeRecordArg.setValue(typeRecord.getId());
            mConformityLevelArg.setValue(conformityLevel);
            // Returns actions active in both the link table and the action table for this record
            // type and level, sorted by label ascending.
            allActionsCorrectives = getDao().query(actionsCorrectivesOfTypeRecordQuery);
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ActionCorrectives", e);
        }
        return allActionsCorrectives;
    }

    public List<ActionCorrective> getActions(NCInterne ncInterne) throws DatabaseException {
        List<ActionCorrective> allActionsCorrectives = null;
        try {
            if (actionsCorrectivesOfNCInterneQuery == null) {
                actionsCorrectivesOfNCInterneQuery = makeActionsOfNCInterneQuery();

            }
            // Index 0 is the query's only argument holder, the subquery's nc_interne_id, which is
            // matched against the tablet-side id of the non-conformity.
            actionsCorrectivesOfNCInterneQuery.setArgumentHolderValue(0, ncInterne.getIdOnTablet());
            allActionsCorrectives = getDao().query(actionsCorrectivesOfNCInterneQuery);
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search ActionCorrectives", e);
        }
        return allActionsCorrectives;
    }

    private PreparedQuery<ActionCorrective> makeActionsOfTypeRecordQuery() throws SQLException {
        //sous requète :
        //select action_corrective_id from type_record_action_corrective where type_record_id=? and conformity_level=? and active=1
        QueryBuilder<TypeRecordActionCorrectives, Object> typeRecordActionCorrectivesQueryBuilder = TypeRecordActionCorrectiveDAO.getInstance()
                .getQueryBuilder();
        typeRecordActionCorrectivesQueryBuilder.selectColumns("action_corrective_id");

        Where<TypeRecordActionCorrectives, Object> typeRecordActionCorrectivesWhere = typeRecordActionCorrectivesQueryBuilder.where()
                .eq("type_record_id", mTypeRecordArg).and()
                .eq("conformity_level", mConformityLevelArg).and()
                .eq("active", true);

        //requète principale :
        //select * from action_corrective where active = 1 and id in (sous requète)
        QueryBuilder<ActionCorrective, Object> actionCorrectiveQueryBuilder = getDao().queryBuilder();
        Where<ActionCorrective, Object> actionCorrectiveWhere = actionCorrectiveQueryBuilder.where();
        // The subquery selects only action_corrective_id, so it yields the single column that IN
        // compares with id.
        actionCorrectiveWhere.in("id", typeRecordActionCorrectivesQueryBuilder);
        actionCorrectiveWhere.eq("active", true);
        // Joins the two pending clauses, IN and active, with AND.
        actionCorrectiveWhere.and(2);
        actionCorrectiveQueryBuilder.orderBy("label", true);
        return actionCorrectiveQueryBuilder.prepare();

    }


    private PreparedQuery<ActionCorrective> makeActionsOfNCInterneQuery() throws SQLException {
        //sous requète :
        //select action_corrective_id from NCInterneActionCorrective where nc_interne_id=?
        QueryBuilder<NCInterneActionCorrectives, Object> NCInterneActionCorrectivesQueryBuilder = NCInterneActionCorrectiveDAO.getInstance()
                .getQueryBuilder();
        NCInterneActionCorrectivesQueryBuilder.selectColumns("action_corrective_id");

        // A local holder is enough here because getActions reaches it by position through
        // setArgumentHolderValue.
        SelectArg arg = new SelectArg();
        NCInterneActionCorrectivesQueryBuilder.where().eq("nc_interne_id", arg);

        //requète principale :
        //select * from action_corrective where id in (sous requète)
        QueryBuilder<ActionCorrective, Object> actionCorrectiveQueryBuilder = getDao().queryBuilder();
        Where<ActionCorrective, Object> actionCorrectiveWhere = actionCorrectiveQueryBuilder.where();
        // Unlike the type-record query, no active filter is applied to either table.
        actionCorrectiveWhere.in("id", NCInterneActionCorrectivesQueryBuilder);

        actionCorrectiveQueryBuilder.orderBy("label", true);
        return actionCorrectiveQueryBuilder.prepare();

    }

    @Override
    protected Long getId(ActionCorrective actionCorrective) {
        return actionCorrective.getId();
    }

    @Override
    protected String getTableName() {
        return "action_corrective";
    }

    @Override
    protected String getOrderByFieldName() {
        return "label";
    }

    @Override
    protected String getLabelFieldName() {
        return "label";
    }

}
