package com.seltaren.eezytrace.workflow.record.action.attendance;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.beans.convive.ConviveBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumAttendanceState;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceDAO;
import com.seltaren.eezytrace.database.dao.attendance.AttendanceRecordDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.models.attendance.Attendance;
import com.seltaren.eezytrace.models.attendance.AttendanceRecord;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.workflow.record.ExecutionContext;
import com.seltaren.eezytrace.workflow.record.action.AbstractActionNode;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * This action node is created to manage Rappel record
 * <p/>
 * They are differents state of Rappel record :<br/>
 * {@code * PRE_ATTENDANCE : Attendance is precheck for this tablet}<br/>
 * {@code * ATTENDANCE (default) : Attendance is really check}<br/>
 * {@code * UNKNOWN_ATTENDANCE : Attendance state is unknown}<br/>
 * <p/>
 * A record can be a definitive record (Finished}, an intermediary record (Not finished).<br/>
 * {@link RecordViewBean#isFinished()} permit to know if record is finished or not.<br/>
 */
public class AttendanceActionNode extends AbstractActionNode {

    public AttendanceActionNode(TypeAction typeAction) {
        super(typeAction);
    }

    @Override
    protected void init(ExecutionContext executionContext) throws PlatformException {
    }

    @Override
    protected void execute(final ExecutionContext executionContext) throws PlatformException {

        RecordViewBean record = executionContext.getRecordViewBean();

        if (record.isFinished()) {
            // Add return point.
            leave(executionContext);

        } else {
            // Only an unfinished record creates attendances; a finished one just leaves, so
            // replaying a finished record never writes attendance rows again.
            createAttendance(record);

            // Add return point.
            leave(executionContext);
        }
    }

    /**
     * <p>
     * Method that create Attendance from ConviveBean List and Attendance information ({@link AttendanceRecord} if exist.)<br/>
     * If ConviveBean List is null or is empty => PlatformException is trigger (Error not recoverable)<br/>
     * <br/>
     * </p>
     *
     * @param record : Record that contains Control's Attendance information.
     * @throws PlatformException
     */
    private void createAttendance(final RecordViewBean record) throws PlatformException {

        // Check if bean's list is correct.
        final List<ConviveBean> conviveBeans = SessionApplication.getInstance().getConviveBeans();
        // A missing or empty selection list is treated as unrecoverable (code 120) rather than as
        // nothing to save.
        if (conviveBeans == null || conviveBeans.isEmpty()) {
            throw new PlatformException(120, "ConviveBeans cannot be null in create Attendance (ActionNode).");
        }

        // Check if attendance date has been already set. Attendance date are set in one first date control of the record. If it's null, we set recordViewBean creation date.
        Date attendanceDate = RecordHelper.getFirstDateControl(record.getControlsByPhase(EnumPhaseTypeControl.CONTROL));

        // The first date control of the CONTROL phase wins; the record creation date is the
        // fallback, so every attendance of one run shares one date.
        if (attendanceDate == null) {
            attendanceDate = record.getCreationDate();
        }

        // Prepare data that will be used in each specific transaction.
        final Tablet tablet = SessionApplication.getInstance().getTablet();
        final Section section = SessionApplication.getInstance().getSection();
        // The record is created once, before the loop, so every AttendanceRecord built below
        // points at the same record.
        final Record createdRecord = record.create();

        // Create state of the Attendance.
        boolean toBeChecked = true;
        boolean unknownAttendance = false;

        // The expression is matched case-insensitively against the state names; null or any other
        // text keeps the default ATTENDANCE mode with checking enabled.
        String expression = mTypeAction.getExpression();

        if (expression != null) {
            if (EnumAttendanceState.PRE_ATTENDANCE.name().equalsIgnoreCase(expression)) {
                toBeChecked = false;

            } else if (EnumAttendanceState.UNKNOWN_ATTENDANCE.name().equalsIgnoreCase(expression)) {
                unknownAttendance = true;
            }
        }

        final List<Attendance> listOfAttendances = new LinkedList<>();
        final List<AttendanceRecord> listOfAttendanceRecords = new LinkedList<>();

        //Fill a list of attendances to persist ; get list of control and if Attendance record already exists get it from db
        for (ConviveBean conviveBean : conviveBeans) {

            if (conviveBean.isSelectedByUser()) {
                Attendance attendance = null;
                // A new or looked-up attendance is only built when the bean carries the flag of
                // the current mode and has no attendance object yet; a bean holding an object
                // always goes to the update branch instead.
                if ((toBeChecked && conviveBean.isChecked() || !toBeChecked && conviveBean.isPrechecked())
                        && conviveBean.getAttendanceObject() == null) {
                    List<Attendance> listOfColF7Attendances = AttendanceDAO.getInstance().findBy(
                            conviveBean.getInstitution(),
                            conviveBean.getPrestation(),
                            conviveBean.getAttendance(),
                            conviveBean.getConvive(),
                            attendanceDate,
                            section);

                    // Attendance record doesn't exist. We have to build it.
                    if (listOfColF7Attendances == null || listOfColF7Attendances.isEmpty()) {
                        attendance = new Attendance(conviveBean, attendanceDate);
                    } else {
                        // Only the first match is reused when several attendances share
                        // institution, prestation, attendance, convive, date and section.
                        attendance = listOfColF7Attendances.get(0);
                    }
                } else if (conviveBean.getAttendanceObject() != null) {
                    attendance = conviveBean.getAttendanceObject();
                    // Marked as updated because this object came from the bean rather than from a
                    // lookup or a new build.
                    attendance.setUpdated(true);
                }

                /*If there are an attendance to persist*/
                if (attendance != null) {

                    /*attributes of  Attendance that must be updated*/
                    attendance.setLastModifiedDate(new Date());

                    // Set variant for attendance.
                    if (conviveBean.getVariant() != null) {
                        attendance.setVariant(ElementDAO.getInstance().findById(conviveBean.getVariant()));
                    }

                    // Set reservation for attendance.
                    if (conviveBean.getReservation() != null) {
                        attendance.setReservation(ElementDAO.getInstance().findById(conviveBean.getReservation()));
                    }

                    EnumAttendanceState enumAttendanceState = EnumAttendanceState.ATTENDANCE;

                    if (!toBeChecked) {
                        // An attendance already checked keeps its state, otherwise it is only prechecked
                        if (attendance.getState() == null || !attendance.getState().equals(EnumAttendanceState.ATTENDANCE)) {
                            enumAttendanceState = EnumAttendanceState.PRE_ATTENDANCE;
                        }
                        attendance.setPreChecked(conviveBean.isPrechecked());
                    }
                    // UNKNOWN_ATTENDANCE overrides whatever state was chosen above, including a
                    // kept ATTENDANCE.
                    if (unknownAttendance) {
                        enumAttendanceState = EnumAttendanceState.UNKNOWN_ATTENDANCE;
                    }
                    attendance.setState(enumAttendanceState);

                    // The checked flag is only written in check mode, and the prechecked flag only
                    // in precheck mode, so the other flag keeps its stored value.
                    if (toBeChecked) {
                        attendance.setChecked(conviveBean.isChecked());
                    }
                    attendance.setTablet(tablet);
                    attendance.setSection(section);
                    attendance.setSite(tablet.getSite());
                    attendance.setClient(tablet.getSite().getClient());

                    //On vérifie si on doit rattacher l'enregistrement courant au rappel
                    long attendanceRecordCount = 0;
                    // A count is only possible when both sides already have a tablet id; otherwise
                    // the count stays 0 and a link is always built.
                    if (attendance.getIdOnTablet() != null && createdRecord.getIdOnTablet() != null) {
                        attendanceRecordCount = AttendanceRecordDAO.getInstance().countBy(attendance, createdRecord);
                    }
                    // A link is added only when none exists between this attendance and the
                    // created record, so reruns do not duplicate it.
                    if (attendanceRecordCount == 0) {
                        AttendanceRecord attendanceRecord = new AttendanceRecord();
                        attendanceRecord.setRecord(createdRecord);
                        attendanceRecord.setAttendance(attendance);
                        listOfAttendanceRecords.add(attendanceRecord);
                    }
                    listOfAttendances.add(attendance);
                }
            }
        }


        if (!listOfAttendances.isEmpty()) {
            try {
                // Attendances are written before their links so each link refers to a persisted
                // attendance; any SQL failure rolls back the whole batch.
                TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
                        new Callable<Attendance>() {
                            @Override
                            public Attendance call() throws Exception {
                                // Persist attendances
                                for (Attendance attendance : listOfAttendances) {
                                    // Create or save attendance
                                    AttendanceDAO.getInstance().createOrUpdate(attendance);
                                }
                                // Save or update attendanceRecords
                                for (AttendanceRecord attendanceRecord : listOfAttendanceRecords) {
                                    AttendanceRecordDAO.getInstance().createOrUpdate(attendanceRecord);
                                }

                                //Fin transaction sql update et création attendance et attendanceRecords
                                return null;
                            }
                        });
            } catch (SQLException e) {
                throw new PlatformException(22, "Error during create or update Attendance", e);
            }
        }

        // The selection is cleared even when nothing was persisted, so the next run requires a
        // fresh list.
        SessionApplication.getInstance().setConviveBeans(null);
    }

}
