/*
 * Builds ORMLite queries over alert-event object relations. One builder ties relations to type
 * records of the current profile or of other profiles, for AlertEventDAO to left-join. A separate
 * lookup lists the relations of one event. The constructor is private, so the single lazily
 * created instance from getInstance is the only way in.
 */
package com.seltaren.eezytrace.database.dao.alerts;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDao;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class AlertEventObjectRelationDAO extends BaseDao<AlertEventObjectRelation> {

    private static AlertEventObjectRelationDAO mDao;

    private AlertEventObjectRelationDAO() {
    }

    public static AlertEventObjectRelationDAO getInstance() {
        if (mDao == null) {
            mDao = new AlertEventObjectRelationDAO();
        }
        return mDao;
    }

    /**
     * Build queryBuilder with filter on :
     * - TypeFieldRecord with Section and Profile and ObjectType
     * The queryBuilder can be chained with other joins if needed
     * @throws DatabaseException
     */
    public QueryBuilder<AlertEventObjectRelation, Object> getQueryBuilderForTypeRecord(Profile currentProfile, AlertEventObjectRelation.EnumObjectType type, Section section) throws DatabaseException {
        return getQueryBuilderForTypeRecord(currentProfile, true, type, section);
    }

    public QueryBuilder<AlertEventObjectRelation, Object> getQueryBuilderForTypeRecordAndOtherProfile(Profile currentProfile, AlertEventObjectRelation.EnumObjectType type, Section section) throws DatabaseException {
        return getQueryBuilderForTypeRecord(currentProfile, false, type, section);
    }

    /**
     * Both public builders delegate here with isCurrentProfile fixed. A null type leaves
     * object_type unfiltered, and a null profile passes a null id to TypeRecordDAO. object_id is
     * left-joined to the type record id, and JoinWhereOperation.AND combines the type record
     * builder's where with this one. The builder is returned unexecuted so callers can join it
     * further.
     */
    private QueryBuilder<AlertEventObjectRelation, Object> getQueryBuilderForTypeRecord(Profile currentProfile, boolean isCurrentProfile, AlertEventObjectRelation.EnumObjectType type, Section section) throws DatabaseException {
        try {
            QueryBuilder<AlertEventObjectRelation, Object> qb = getQueryBuilder();
            if (type != null){
                qb.where().eq("object_type", type);
            }
            qb.join("object_id", "id",
                   isCurrentProfile ? TypeRecordDAO.getInstance().getQueryBuilderByProfile(currentProfile != null ? currentProfile.getId() : null, section)
                            : TypeRecordDAO.getInstance().getQueryBuilderByOtherProfile(currentProfile != null ? currentProfile.getId() : null, section),
                    QueryBuilder.JoinType.LEFT,
                    QueryBuilder.JoinWhereOperation.AND);
            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEventObjectRelation by alertEvent and objectType.", e);
        }
    }

    /**
     * Matches alert_event_id against the event's idOnTablet, so alertEvent must not be null; it
     * returns every relation row of that event, or an empty list.
     */
    public List<AlertEventObjectRelation> findByAlertEvent(AlertEvent alertEvent) throws DatabaseException {
        try {
            QueryBuilder<AlertEventObjectRelation, Object> qb = getQueryBuilder();
            qb.where().eq("alert_event_id", alertEvent.getIdOnTablet());
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search alertEventObjectRelation by alertEvent.", e);
        }
    }
}
