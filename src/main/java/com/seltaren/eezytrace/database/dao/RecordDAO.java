/*
 * Stores and queries Record rows through ORMLite, with RecordStateDAO and the other DAOs supplying
 * the related beans. createRecord builds an ONGOING record from the ids held in the session and
 * adds ONGOING controls for the type record's active type controls. It then saves the record with
 * its new meals, residual, controls and anomaly sheet in one transaction. The createAnomalySheet
 * methods move a record into an ongoing incident-sheet state, and finishRecord or cancelRecord
 * then set its final state, visa and end date through a partial update keyed on idOnTablet.
 * Finished or canceled records lacking a server id are listed for synchronization,
 * synchronizedRecord writes back the server ids of the record and its children, and synchronized
 * records older than a given age are purged.
 */
package com.seltaren.eezytrace.database.dao;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.bean.AnomalySheet;
import com.seltaren.eezytrace.bean.Control;
import com.seltaren.eezytrace.bean.ControlResponse;
import com.seltaren.eezytrace.bean.ControlState;
import com.seltaren.eezytrace.bean.IElement;
import com.seltaren.eezytrace.bean.Meals;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.bean.RecordState;
import com.seltaren.eezytrace.bean.Residual;
import com.seltaren.eezytrace.bean.Supplier;
import com.seltaren.eezytrace.bean.Tablet;
import com.seltaren.eezytrace.bean.TypeControl;
import com.seltaren.eezytrace.bean.TypeRecord;
import com.seltaren.eezytrace.bean.User;
import com.seltaren.eezytrace.common.enums.EnumControlState;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class RecordDAO extends BaseDao<Record> {

    /**
     * Single shared instance, created by getInstance on its first call and returned on every later
     * one.
     */
    private static RecordDAO mDao;

    private RecordDAO() {

    }

    public static RecordDAO getInstance() {
        if (mDao == null) {
            mDao = new RecordDAO();
        }

        return mDao;
    }

    /**
     * Returns records whose state is any of the given states, newest first. An inner join keeps
     * only records whose type record is matched by TypeRecordDAO's profile and processus builder.
     */
    public List<Record> findByStatesAndProcessusAndProfile(Integer processus, Integer profile, EnumRecordState... states) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> builder = makeRecordsByStatesQueryBuilder(states);
            // join with TypeRecord based on profile and processus
            QueryBuilder<TypeRecord, Object> trBuilder = TypeRecordDAO.getInstance().getQueryBuilderByProfileAndProcessus(profile, processus);
            // The joined builder contributes its profile and processus conditions; of its own
            // columns only the id is selected.
            trBuilder.selectColumns("id");
            builder.join(trBuilder);
            // Only these columns are read into each Record, so fields outside the list, such as
            // the end date and visa, stay unset on the returned beans.
            builder.selectColumns("state_id",
                    "creationDate",
                    "typeRecord_id", 
                    "feedstocks_id",
                    "meals_id",
                    "residual_id",
                    "zone_id");
            return builder.query();
        } catch (SQLException sqle) {
            throw new DatabaseException(24, "Error during search Records", sqle);
        }
    }
    
    /**
     * Passes a null processus to the shared count; what a null processus matches is decided by
     * TypeRecordDAO.getQueryBuilderByProfileAndProcessus.
     */
    public long countByStatesAndProfile(Integer profile, EnumRecordState... states) throws DatabaseException {
        return countByStatesAndProcessusAndProfile(null, profile, states);
    }
    
    /**
     * Builds the same state filter and type record join as findByStatesAndProcessusAndProfile, so
     * for equal arguments the count equals the size of that method's result list.
     */
    public long countByStatesAndProcessusAndProfile(Integer processus, Integer profile, EnumRecordState... states) throws DatabaseException {
        try {
            QueryBuilder<Record, Object> builder = makeRecordsByStatesQueryBuilder(states);
            // join with TypeRecord based on profile and processus
            QueryBuilder<TypeRecord, Object> trBuilder = TypeRecordDAO.getInstance().getQueryBuilderByProfileAndProcessus(profile, processus);
            trBuilder.selectColumns("id");
            builder.join(trBuilder);
            return builder.countOf();
        } catch (SQLException sqle) {
            throw new DatabaseException(24, "Error during search Records", sqle);
        }
    }

    /**
     * Pushes one state_id equality per state onto the ORMLite where stack, and or(n) pops the last
     * n clauses and joins them. For example, ONGOING and FAILURE give state_id = ONGOING id OR
     * state_id = FAILURE id. A single state is left as a plain equality without or. Results are
     * ordered by creationDate descending, newest first.
     */
    private QueryBuilder<Record, Object> makeRecordsByStatesQueryBuilder(EnumRecordState... states) throws SQLException {
        QueryBuilder<Record, Object> builder = getDao().queryBuilder();

        Where<Record, Object> where = builder.where();
        // or states
        for (EnumRecordState state : states) {
            where.eq("state_id", state.getId());
        }
        
        if (states.length > 1) {
            where.or(states.length);
        }

        // order by date
        builder.orderBy("creationDate", false);
        return builder;
    }

    /**
     * Writes only the state, end date and visa columns of the row whose idOnTablet matches the
     * record, so every other stored column keeps its value. The record's state and visa must be
     * set beforehand because their ids are read here; finishRecord and cancelRecord set both
     * before calling. If no row has that idOnTablet, nothing is changed and no error is raised.
     */
    private void cancelOrFinish(Record record) throws DatabaseException {
        try {
            UpdateBuilder<Record, Object> builder = getDao().updateBuilder();
            builder.updateColumnValue("state_id", record.getState().getId());
            builder.updateColumnValue("endDate", record.getEndDate());
            builder.updateColumnValue("visa", record.getVisa().getId());
            
            // add where clause
            builder.where().eq("idOnTablet", record.getIdOnTablet());
            
            // update recordstate in database
            builder.update();
        } catch (SQLException sqle) {
            throw new DatabaseException(23, "Error during cancelOrFinish record", sqle);
        }
    }

    // create a record with tablet, typerecord, supplier and element
    public Record createRecord(final SessionApplication session, IElement element) throws PlatformException {

        // Looks up what the new record refers to from the session: the tablet by its serial
        // number, the type record by id, and the supplier only when the session holds a supplier
        // id.
        String tabletCode = session.getTabletCode();
        // find tablet
        Tablet tablet = TabletDAO.getInstance().findBySerialNumber(tabletCode);
        
        Integer tRecId = session.getTypeRecord();
        TypeRecord tRec = TypeRecordDAO.getInstance().findById(tRecId);

        Integer supplierId = session.getSupplier();
        Supplier supplier = null;
        if (supplierId != null) {
            supplier = SupplierDAO.getInstance().findById(supplierId);
        }
        
        // A null element argument falls back to the session's element id, resolved against the
        // type record through TypeRecordHelper. With no id there either, the record gets no
        // element.
        if (element == null) {
            Long elementId = session.getElement();
            if (elementId != null) {
                element = TypeRecordHelper.getElement(tRec, elementId);
            }
        }
        
        // The record starts in the ONGOING state, taken from the RecordStateDAO cache, with the
        // current time as its creation date.
        final Record record = new Record(tablet, tRec);
        // find state
        RecordState state = RecordStateDAO.getInstance()
                .findById(EnumRecordState.ONGOING.getId());
        record.setState(state);
        record.setCreationDate(new Date());
        
        if (supplier != null) {
            record.setSupplier(supplier);
        }

        if (element != null) {
            record.setElement(element);
            
        }
        
        // find all active TypeControls of the typeRecord
        // find controlState ONGOING
        // create Control with typeControl and record

        // if temperature controls should be created
        boolean createTemperatureCtrl = true;
        // Temperature controls are left out when the type record has a feedstock element with no
        // max, min or tolerance value. For such type records the element must be non-null here,
        // since its values are read without a check.
        if (TypeRecordHelper.hasFeedStockElement(tRec)) {
            if (element.getMaxValue() == null && element.getMinValue() == null && element.getTolerance() == null ) {
                // no Temperature controls if feedStock has no value
                createTemperatureCtrl = false;
            }
        }

        // Controls are only built in memory here and added to the record's collection; they are
        // saved in the transaction below. Inactive type controls are skipped, and so are
        // temperature-format ones when createTemperatureCtrl is false. For example, three type
        // controls, one inactive and one temperature-format for a feedstock without values, yield
        // a single control.
        List<TypeControl> typeCtrls = TypeControlDAO.getInstance().findByTypeRecord(tRec);
        if (typeCtrls != null && typeCtrls.size() > 0) {
            // find controlState ONGOING
            ControlState cState = ControlStateDAO.getInstance().findById(EnumControlState.ONGOING.getId());
            
            for (TypeControl typeCtrl : typeCtrls) {
                if (!typeCtrl.isActive()) {
                    continue;
                }
                if (typeCtrl.getFormat().getId() == EnumFormat.TEMPERATURE.getId() && !createTemperatureCtrl) {
                    continue;
                }
                Control ctrl = new Control(typeCtrl, record);
                ctrl.setState(cState);
                ctrl.setCreationDate(new Date());
                // add to record
                record.getControls().add(ctrl);
            }
        }

        // All writes run in one ORMLite transaction, so a failure rolls back every row written so
        // far. Meals and residual are saved first, and only while their idOnTablet is null, which
        // is taken here to mean not yet stored, so the record saved next refers to stored rows.
        // The record is saved before its controls, which each point back to it, and the anomaly
        // sheet comes last.
        try {
            TransactionManager.callInTransaction(getDao().getConnectionSource(),
                new Callable<Record>() {
                @Override
                public Record call() throws Exception {
                    if (record.getMeals() != null && record.getMeals().getIdOnTablet() == null) {
                        // and save meal
                        MealsDAO.getInstance().createOrUpdate(record.getMeals());
                    }

                    if (record.getResidual() != null && record.getResidual().getIdOnTablet() == null) {
                        // and save residual
                        ResidualDAO.getInstance().createOrUpdate(record.getResidual());
                    }

                    // and save record
                    RecordDAO.this.createOrUpdate(record);
                    
                    // create all controls
                    Collection<Control> controls = record.getControls();
                    if (controls != null && !controls.isEmpty()) {
                        for (Control tControl : controls) {
                            tControl.setRecord(record);
                            ControlDAO.getInstance().createOrUpdate(tControl);
                        }
                    }

                    if (record.hasAnomalySheet()) {
                        AnomalySheetDAO.getInstance().createOrUpdate(record.getAnomalySheet());
                    }
                    return record;
                }
            });
        } catch (SQLException sqle) {
            // Database errors from any step of the transaction are rethrown as DatabaseException
            // with code 22.
            throw new DatabaseException(22, "Error during create or update record", sqle);
        }

        return record;

    }
    
    // finish a record
    public Record finishRecord(final SessionApplication session, final Record record, final AnomalySheet sheet) throws DatabaseException, PlatformException {
        // check record
        if (record.isFinished()) {
            // A record that is already finished is refused with code 50 before any field is
            // changed.
            throw new PlatformException(50, "The record " + record.getIdOnTablet() + " is already finished.");
        }
        
        // set end date in anomaly sheet
        if (sheet != null) {
            // The sheet's end date is set on the object here and stored only inside the
            // transaction below.
            sheet.setEndDate(new Date());
        }
        
        // find state according to controls or anomaly sheet
        RecordState state;
        // The final state is chosen in this order. An ongoing success-with-incident-sheet record
        // becomes SUCCESS_WITH_INCIDENT_SHEET, and an ongoing failure-with-incident-sheet record
        // becomes FAILURE. Otherwise any failed control gives FAILURE, and no failed control gives
        // SUCCESS. The incident-sheet states are checked first, so they decide the outcome even
        // when hasFailureControls would say otherwise.
        if (record.getState().getId() == EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET.getId()) {
            state = RecordStateDAO.getInstance().findById(EnumRecordState.SUCCESS_WITH_INCIDENT_SHEET.getId());
        }
        else if (record.getState().getId() == EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET.getId()) {
        	 state = RecordStateDAO.getInstance().findById(EnumRecordState.FAILURE.getId());
        }
        // if controls exist with failure then record is failure
        else if (record.hasFailureControls()) {
            state = RecordStateDAO.getInstance().findById(EnumRecordState.FAILURE.getId());
        }
        // else record is success
        else {
            state = RecordStateDAO.getInstance().findById(EnumRecordState.SUCCESS.getId());
        }
        
        // use visa
        Integer userId = session.getUser();
        // The session's current user becomes the visa stored with the record.
        User user = UserDAO.getInstance().findById(userId);
        
        // State, visa and end date are set on the object before the transaction because
        // cancelOrFinish reads them from it.
        record.setVisa(user);
        record.setState(state);
        record.setEndDate(new Date());
        
        // save in db
        try {
            // In one transaction the sheet, if any, is linked to the record and saved, and then
            // the record's state, end date and visa columns are updated; a failure leaves neither
            // change stored.
            TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(),
                new Callable<Record>() {
                @Override
                public Record call() throws Exception {
                    if (sheet != null) {
                        // set record
                        sheet.setRecord(record);
                        AnomalySheetDAO.getInstance().createOrUpdate(sheet);
                    }
                    
                    RecordDAO.this.cancelOrFinish(record);
                    return record;
                }
            });
        } catch (SQLException sqle) {
            throw new DatabaseException(23, "Error during finish record", sqle);
        }
        
        return record;
    }
    

 // cancel record
    public Record cancelRecord(final SessionApplication session, final Record record) throws DatabaseException, PlatformException {
        // check record
        if (record.isFinished()) {
            // Same guard as in finishRecord, but with code 1.
            throw new PlatformException(1, "The record " + record.getIdOnTablet() + " is already finished.");
        }

        // find state CANCELED
        RecordState state = RecordStateDAO.getInstance().findById(
                EnumRecordState.CANCELED.getId());

        // use visa
        Integer userId = session.getUser();
        User user = UserDAO.getInstance().findById(userId);

        // Set on the object first because cancelOrFinish writes these three values from it.
        record.setVisa(user);
        record.setState(state);
        record.setEndDate(new Date());

        // save in db
        try {
            // Only the partial update runs here; no anomaly sheet is written when canceling.
            TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(), new Callable<Record>() {
                @Override
                public Record call() throws Exception {
                    RecordDAO.this.cancelOrFinish(record);
                    return record;
                }
            });
        } catch (SQLException sqle) {
            throw new DatabaseException(23, "Error during cancel record", sqle);
        }

        return record;
    }

    // create Record with correct state
    public Record createAnomalySheetFailureRecord(final Record record) throws DatabaseException {
        // find state ongoing failure with incident sheet
        final RecordState rState = RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING_FAILURE_WITH_INCIDENT_SHEET.getId());
        // A record given this state ends as FAILURE when finishRecord is later called on it.
        return createAnomalySheetRecord(record, rState);
    }

    public Record createAnomalySheetSuccessRecord(final Record record) throws DatabaseException {
        // find state ongoing success with incident sheet
        final RecordState rState = RecordStateDAO.getInstance().findById(EnumRecordState.ONGOING_SUCCESS_WITH_INCIDENT_SHEET.getId());
        // A record given this state ends as SUCCESS_WITH_INCIDENT_SHEET when finishRecord is later
        // called on it.
        return createAnomalySheetRecord(record, rState);
    }
    
    /**
     * Sets the given state on the record and creates a new anomaly sheet, dated now, that points
     * to it. The sheet and a full createOrUpdate of the record are then saved in one transaction.
     * The sheet is linked only through sheet.setRecord; the record object itself is not given the
     * sheet here.
     */
    private Record createAnomalySheetRecord(final Record record, final RecordState state) throws DatabaseException {

        record.setState(state);

        // create anomaly sheet
        final AnomalySheet sheet = new AnomalySheet();
        sheet.setCreationDate(new Date());
        sheet.setRecord(record);

        try {
            TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(),
                new Callable<Record>() {
                @Override
                public Record call() throws Exception {
                    // and save anomaly sheet
                    AnomalySheetDAO.getInstance().createOrUpdate(sheet);
                    // and save record
                    RecordDAO.this.createOrUpdate(record);
                    return record;
                }
            });
        } catch (SQLException sqle) {
            throw new DatabaseException(23, "Error during update record", sqle);
        }

        return record;
    }
    
    // find all records to synchronize and maxRecords limit
    public List<Record> findToSynchronize(long maxRecords) throws DatabaseException {
        // Builds (idOnServer IS NULL OR idOnServer = 0) AND (state_id = s1 OR state_id = s2 ...)
        // on ORMLite's where stack. isNull and eq push two clauses that or joins, the state
        // equalities are joined by or(n), and and(2) joins the two groups. At most maxRecords rows
        // are returned; with no order by clause, which rows fall within the limit is left to the
        // database.
        try {
            QueryBuilder<Record, Object> qBuilder = getDao().queryBuilder();
            Where<Record, Object> where = qBuilder.where();

            // where idOnServer is null or idOnServer = 0
            Where<Record, Object> whereIdServerNull = where.isNull("idOnServer");
            Where<Record, Object> whereIdServerZero = where.eq("idOnServer", 0);
            where.or(whereIdServerNull, whereIdServerZero);
            
            // and states FINISHED and CANCELED
            EnumRecordState[] states = EnumRecordState.getFinishedAndCanceledStates();
            // or states
            for (EnumRecordState state : states) {
                where.eq("state_id", state.getId());
            }
            
            if (states.length > 1) {
                where.or(states.length);
            }
            
            // and
            where.and(2);
            
            // limit max elements
            qBuilder.limit(Long.valueOf(maxRecords));
            
            return qBuilder.query();
        } catch (SQLException sqle) {
            throw new DatabaseException(24, "Error during search Records", sqle);
        }
    }

    // count all records to synchronize (same as findToSynchronize)
    public long countToSynchronize() throws DatabaseException {
        // Uses the same condition as findToSynchronize but without the limit, so the count can
        // exceed the number of rows one findToSynchronize call returns.
        try {
            QueryBuilder<Record, Object> qBuilder = getDao().queryBuilder();
            Where<Record, Object> where = qBuilder.where();

            // where idOnServer is null or idOnServer = 0
            Where<Record, Object> whereIdServerNull = where.isNull("idOnServer");
            Where<Record, Object> whereIdServerZero = where.eq("idOnServer", 0);
            where.or(whereIdServerNull, whereIdServerZero);
            
            // and states FINISHED and CANCELED
            EnumRecordState[] states = EnumRecordState.getFinishedAndCanceledStates();
            // or states
            for (EnumRecordState state : states) {
                where.eq("state_id", state.getId());
            }

            if (states.length > 1) {
                where.or(states.length);
            }
            
            // and
            where.and(2);
            
            return qBuilder.countOf();
        } catch (SQLException sqle) {
            throw new DatabaseException(24, "Error during search Records", sqle);
        }
    }
    
    // update idOnServer of record
    // find all controls and responses related to this record and update their idOnServer value (children)
    public Record synchronizedRecord(final Record record) throws DatabaseException, PlatformException {
        // Copies the server ids held in memory into the stored rows of the record, its controls,
        // each control's responses, its anomaly sheet, its meals and its residual, all in one
        // transaction. Each update is keyed on idOnTablet and sets only idOnServer, so the server
        // ids must already be set on these objects; a null one is written as null.
        try {
            TransactionManager.callInTransaction(getManager().getHelper().getConnectionSource(), 
                new Callable<Record>() {
                @Override
                public Record call() throws Exception {
                    // update record
                    UpdateBuilder<Record, Object> uBuilder = RecordDAO.this.getDao().updateBuilder();
                    uBuilder.where().eq("idOnTablet", record.getIdOnTablet());
                    uBuilder.updateColumnValue("idOnServer", record.getIdOnServer());
                    uBuilder.update();
                    
                    // for each control and response
                    Collection<Control> controls = record.getControls();
                    // Controls and responses come from the in-memory collections, not from a
                    // query, so stored children missing from them keep their previous idOnServer.
                    if (controls != null && !controls.isEmpty()) {
                        UpdateBuilder<Control, Object> ucBuilder = ControlDAO.getInstance().getDao().updateBuilder();
                        for (Control tControl : controls) {
                            // update control
                            ucBuilder.where().eq("idOnTablet", tControl.getIdOnTablet());
                            ucBuilder.updateColumnValue("idOnServer", tControl.getIdOnServer());
                            ucBuilder.update();
                            
                            // for each response
                            Collection<ControlResponse> responses  = tControl.getResponses();
                            if (responses != null && !responses.isEmpty()) {
                                UpdateBuilder<ControlResponse, Object> urBuilder = ControlResponseDAO.getInstance().getDao().updateBuilder();
                                for (ControlResponse response : responses) {
                                    // update response
                                    urBuilder.where().eq("idOnTablet", response.getIdOnTablet());
                                    urBuilder.updateColumnValue("idOnServer", response.getIdOnServer());
                                    urBuilder.update();
                                }
                            }
                        }
                    }
                    
                    // update anomaly sheet
                    if (record.hasAnomalySheet()) {
                        AnomalySheet sheet = record.getAnomalySheet();
                        UpdateBuilder<AnomalySheet, Object> uaBuilder = AnomalySheetDAO.getInstance().getDao().updateBuilder();
                        uaBuilder.where().eq("idOnTablet", sheet.getIdOnTablet());
                        uaBuilder.updateColumnValue("idOnServer", sheet.getIdOnServer());
                        uaBuilder.update();
                    }
                    
                    // update meals
                    if (record.getMeals() != null) {
                        Meals meals = record.getMeals();
                        UpdateBuilder<Meals, Object> mBuilder = MealsDAO.getInstance().getDao().updateBuilder();
                        mBuilder.where().eq("idOnTablet", meals.getIdOnTablet());
                        mBuilder.updateColumnValue("idOnServer", meals.getIdOnServer());
                        mBuilder.update();
                    }
                    
                    // update residual
                    if (record.getResidual() != null) {
                        Residual residual = record.getResidual();
                        UpdateBuilder<Residual, Object> mBuilder = ResidualDAO.getInstance().getDao().updateBuilder();
                        mBuilder.where().eq("idOnTablet", residual.getIdOnTablet());
                        mBuilder.updateColumnValue("idOnServer", residual.getIdOnServer());
                        mBuilder.update();
                    }
                    
                    return record;
                }
            });
        } catch (SQLException sqle) {
            throw new DatabaseException(23, "Error during synchronized record", sqle);
        }

        return record;
    }  
    
    /**
     * Counts rows that have a non-zero server id and were created before now minus maxAge seconds;
     * with maxAge 86400 the cutoff is this time yesterday. The record state is not part of the
     * condition.
     */
    public long countRecordsToPurge(int maxAge) throws DatabaseException {
        try {
            // minus maxAge in seconds
            Calendar cal = Calendar.getInstance();
            // A negative maxAge moves the cutoff into the future, so every record with a server id
            // is counted.
            cal.add(Calendar.SECOND, -maxAge);
            QueryBuilder<Record, Object> builder = getDao().queryBuilder();
            builder.where().isNotNull("idOnServer")
                .and()
                .ne("idOnServer", 0)
                .and()
                .lt("creationDate", cal.getTime());
            
            return builder.countOf();
        } catch (SQLException sqle) {
            throw new DatabaseException(24, "Error during search Records", sqle);
        }
    }
    
    /**
     * Deletes the record's anomaly sheet and each of its controls through their own DAOs before
     * the record row. Their results are not checked, and the returned value is that of the record
     * delete alone. No transaction is opened here; purgeRecords provides one.
     */
    @Override
   	public boolean delete(Record bean) throws DatabaseException {		
   		    		
   		    // and delete anomaly sheet
   		  if (bean.getAnomalySheet() != null)		
	      {
	       	AnomalySheetDAO.getInstance().delete(bean.getAnomalySheet());
	      }
   		    		    	
   			//also delete controls
   			if(bean.getControls() != null)
   			{
   				ControlDAO controlDAO = ControlDAO.getInstance();
   				for(Control  control :  bean.getControls())
   				{   					
   					controlDAO.delete(control);
   				}
   			}
	    	  		   			  			
	   		return	super.delete(bean);
   	   	}	
    /**
     * Finds up to maxRecords purge candidates and deletes them in one transaction. It returns how
     * many record deletes returned true; for maxRecords 50 with 30 candidates, that is at most 30.
     */
    public long purgeRecords(final long maxRecords, final int maxAge) throws DatabaseException {
        try {
            Long nbDeleted = TransactionManager.callInTransaction(getDao().getConnectionSource(), 
                    new Callable<Long>() {
                    @Override
                    public Long call() throws Exception {
                        List<Record> recordsToPurge = findRecordsToPurge(maxRecords, maxAge);
                        
                        long nbDeleted = 0;
                        for (Record record : recordsToPurge) {
                            // and delete it
		      			if (RecordDAO.this.delete(record))
		      				nbDeleted ++;
		      			
                        }
                        
                        return nbDeleted;
                    }
            	});

            return nbDeleted;
        } catch (SQLException sqle) {
            throw new DatabaseException(26, "Error during purge Records", sqle);
        }
    }
    
    /**
     * Same condition as countRecordsToPurge, plus a limit of maxRecords rows; without an order by,
     * which candidates are picked is left to the database.
     */
    public List<Record> findRecordsToPurge(long maxRecords, int maxAge) throws DatabaseException {
        try {
            // minus maxAge in seconds
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.SECOND, -maxAge);
            QueryBuilder<Record, Object> builder = getDao().queryBuilder();
            builder.where().isNotNull("idOnServer")
                .and()
                .ne("idOnServer", 0)
                .and()
                .lt("creationDate", cal.getTime());
            
            builder.limit(Long.valueOf(maxRecords));
            
            return builder.query();
        } catch (SQLException sqle) {
            throw new DatabaseException(24, "Error during search Records", sqle);
        }
    }
}
