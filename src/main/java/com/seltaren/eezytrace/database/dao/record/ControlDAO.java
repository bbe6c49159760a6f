/*
 * Query layer for the controls that belong to a record, reached through one lazily created shared
 * instance. Each finder builds an ORMLite query on record_id plus filters such as phase, format,
 * control type or code, runs it, and wraps any SQLException in a DatabaseException. Some filters
 * reach into other DAOs: control types come from TypeControlDAO as a subquery, and control
 * responses come from ControlResponseDAO as joins. Two methods return an unexecuted builder so
 * callers can refine it.
 */
package com.seltaren.eezytrace.database.dao.record;

import com.seltaren.eezytrace.common.enums.EnumControlElementList;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.BaseDataDao;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ControlDAO extends BaseDataDao<Control> {
	
	// Instance of the Dao
	private static ControlDAO mDao;
	
	// Private constructor
	private ControlDAO(){}
	
	/***
     * Method used to get the ControlDAO instance. 
     * @return ControlDAO
     */
    public static ControlDAO getInstance(){
    	if(mDao == null) {
			mDao = new ControlDAO();
		}
    	
		return mDao;
	}
    
    /**
     * Retrieves all the controls of the record whose id is passed in parameter, ordered by position.
     * @param idRecord Id of the record which the control belongs to.
     * @return List<Control>
     * @throws DatabaseException
     */
    public List<Control> findByRecord(Integer idRecord) throws DatabaseException {
    	try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();
            qb.where().eq("record_id", idRecord);
            qb.orderBy("position", true); // true means ascending
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
    }

    /**
     * Retrieves the controls of the record whose id is passed in parameter for the given phase, ordered by position.
     * @param idRecord Id of the record which the control belongs to.
     * @param phase Phase of the controls.
     * @return List<Control>
     * @throws DatabaseException
     */
    public List<Control> findByRecordAndPhase(Integer idRecord, EnumPhaseTypeControl phase) throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getQueryBuilder();

            // The record and phase tests are pushed as two separate clauses and and(2) joins them;
            // adding a clause here means raising that count.
            Where<Control, Object> where = qb.where();

            where.eq("record_id", idRecord);
            where.eq("phase", phase);
            where.and(2);

            qb.orderBy("position", true); // true means ascending
            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control by record and phase", e);
        }
    }

	/**
	 * Applies no ordering, so the list comes back in database order; here and() sits between the
	 * two tests instead of counting them.
	 */
	public List<Control> findByRecordAndTypeControl(Integer idRecord, Long idTypeCtrl) throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();
            Where<Control, Object> where = qb.where();

            where.eq("record_id", idRecord);
            where.and();
            where.eq("typeCtrl_id", idTypeCtrl);

            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
	}
	
	/**
	 * The code is wrapped in % wildcards, so any control whose code contains it matches, e.g.
	 * "TEMP" also finds "TEMP_2". With no ordering, the database decides which of several matches
	 * is returned, and null comes back when none match.
	 */
	public Control findByRecordAndCode(Integer idRecord, String code) throws DatabaseException {
		try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();
            Where<Control, Object> where = qb.where();

            where.eq("record_id", idRecord);
            where.and();
            where.like("code", "%"+code+"%");

            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }

	}

    /**
     * Filters by the record's tablet-side id and keeps controls whose typeCtrl_id appears in the
     * id column of a TypeControl subquery built from the record's type, the element list and the
     * formats. The distinct and position ordering apply only inside that subquery, so the returned
     * list is not sorted.
     */
    public List<Control> findByRecordAndControlElementList(Record record, EnumControlElementList controlElementList, EnumFormat... formats) throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();
            Where<Control, Object> where = qb.where();

            where.eq("record_id", record.getIdOnTablet());
            where.and();
            where.in("typeCtrl_id", TypeControlDAO.getInstance().getQueryBuilderByTypeRecordAndControlElementList(
                    record.getTypeRecord(),
                    controlElementList,
                    formats).distinct().orderBy("position", true)
                        .selectColumns("id"));

            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
    }

    /**
     * Keeps the record's controls in the given phase whose format is one of those passed, limited
     * to controls that have an HOUR response.
     */
    public List<Control> findByRecordAndPhaseAndWithFormatsForHourResponses(Integer idRecord, EnumPhaseTypeControl phase, EnumFormat... formats) throws DatabaseException {
		try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();

            // Inner-joins each control's idOnTablet to control_id in the HOUR responses built by
            // ControlResponseDAO, so controls without such a response drop out.
            qb.join("idOnTablet", "control_id", ControlResponseDAO.getInstance().findByTypeJoin(EnumTypeResponse.HOUR));

            // Record, phase and format membership are three clauses that and(3) combines.
            Where<Control, Object> where = qb.where();

            where.eq("record_id", idRecord);
            where.eq("phase", phase);

            where.in("format", formats);

            where.and(3);

            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
	}

    /**
     * Applies the same three filters as the hour-response variant, without the join, and returns
     * the result unordered.
     */
    public List<Control> findByRecordAndPhaseAndWithFormats(Integer idRecord, EnumPhaseTypeControl phase, EnumFormat... formats) throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();

            Where<Control, Object> where = qb.where();

            where.eq("record_id", idRecord);
            where.eq("phase", phase);

            where.in("format", formats);

            where.and(3);

            return qb.query();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
    }

    /**
     * in() with a single id acts as an equality test on record_id; the builder is returned
     * unexecuted so the caller can run or extend it.
     */
    public QueryBuilder<Control, Object> getQueryBuilderByRecord(Integer idRecord) throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();

            qb.where().in("record_id", idRecord);

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during to search TypeRecord builder by Profile.", e);
        }

    }

    /**
     * Finds the lowest-position control of the record whose format is in
     * EnumFormat.getMultiFormatForList(). Each format adds an eq clause, and with more than one,
     * or(n) folds them into one OR group. For three formats the stack goes from record, f1, f2, f3
     * to record and (f1 or f2 or f3), which and(2) then joins.
     */
    public Control findByRecordAndMultiFormat(Integer idRecord) throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();
            Where<Control, Object> where = qb.where();

            where.eq("record_id", idRecord);

            EnumFormat[] formats = EnumFormat.getMultiFormatForList();

            for (EnumFormat format : formats) {
                where.eq("format", format);
            }


            if(formats.length > 1){
                where.or(formats.length);
            }

            where.and(2);

            qb.orderBy("position", true); // true means ascending

            return qb.queryForFirst();
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
    }

    /**
     * Left-joins the builder from ControlResponseDAO.findControlWithNoResponse(), whose conditions
     * decide which controls remain; nothing runs until the caller executes the result.
     */
    public QueryBuilder<Control, Object> findControlWithNoControlResponse() throws DatabaseException {
        try {
            QueryBuilder<Control, Object> qb = getDao().queryBuilder();

            qb.leftJoin(ControlResponseDAO.getInstance().findControlWithNoResponse());

            return qb;
        } catch (SQLException e) {
            throw new DatabaseException(24, "Error during search control", e);
        }
    }
}
