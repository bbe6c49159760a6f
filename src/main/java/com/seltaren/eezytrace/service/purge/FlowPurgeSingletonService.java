/*
 * Runs each requested purge type in turn by handing it to a per-entity purge service, which fills
 * a list of PurgeBean records, and then records the run. For every PurgeStatus, executePurge
 * notifies the optional IProgress and dispatches on the purge type. It then stores a PurgeEvent
 * with the treated data as JSON, and updates lastRun and nextRun on the status, saving both in one
 * ORMLite transaction. After the whole list, PurgeEvent rows that the DAO reports as purgeable are
 * deleted. DatabaseException, JSON and SQL failures are logged rather than rethrown, so the loop
 * moves on to the next status after them.
 */
package com.seltaren.eezytrace.service.purge;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.purge.EnumExecutePurge;
import com.seltaren.eezytrace.common.enums.purge.EnumPurgeType;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.dao.purge.PurgeEventDAO;
import com.seltaren.eezytrace.database.dao.purge.PurgeStatusDAO;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.purge.PurgeEvent;
import com.seltaren.eezytrace.models.purge.PurgeStatus;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;
import com.seltaren.eezytrace.service.purge.entityservice.AlertsPurgeDataService;
import com.seltaren.eezytrace.service.purge.entityservice.AttendancePurgeDataService;
import com.seltaren.eezytrace.service.purge.entityservice.ElementPurgeDataService;
import com.seltaren.eezytrace.service.purge.entityservice.EventPurgeDataService;
import com.seltaren.eezytrace.service.purge.entityservice.GedPurgeAuditedService;
import com.seltaren.eezytrace.service.purge.entityservice.InstanceEventPurgeDataService;
import com.seltaren.eezytrace.service.purge.entityservice.RecordPurgeDataService;
import com.seltaren.eezytrace.service.purge.entityservice.TodoPurgeDataService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

public class FlowPurgeSingletonService {

    private static final Logger mLogger = Logger.getLogger(FlowPurgeSingletonService.class);

    private static FlowPurgeSingletonService sInstance;

    private FlowPurgeSingletonService() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static FlowPurgeSingletonService getInstance() {
        if (sInstance == null) {
            sInstance = new FlowPurgeSingletonService();
        }
        return sInstance;
    }

    /**
     * Statuses are handled in list order, and iProgress may be null. The tablet goes into every
     * PurgeEvent. With an empty list no type runs, but old PurgeEvents are still purged at the
     * end.
     */
    public void executePurge(List<PurgeStatus> purgeStatusList, Tablet tablet, IProgress iProgress) {
        for (final PurgeStatus purgeStatus : purgeStatusList) {
            if (iProgress != null) {
                iProgress.startPurge(purgeStatus.getPurgeType());
            }
            // A fresh list per status makes each PurgeEvent record only the beans of its own type.
            LinkedList<PurgeBean> dataTreatedLinkedList = new LinkedList<>();
            switch (purgeStatus.getPurgeType()) {
                case PURGE_GED:
                    mLogger.warn("+++++++++++++++++++++ START PURGE GED +++++++++++++++++++++");
                    executeGedPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE GED +++++++++++++++++++++");
                    break;
                case PURGE_ALERTS:
                    mLogger.warn("+++++++++++++++++++++ START PURGE ALERT +++++++++++++++++++++");
                    executeAlertsPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE ALERT +++++++++++++++++++++");
                    break;
                case PURGE_TODO:
                    mLogger.warn("+++++++++++++++++++++ START PURGE TODO +++++++++++++++++++++");
                    executeTodoPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE TODO +++++++++++++++++++++");
                    break;
                case PURGE_ATTENDANCE:
                    mLogger.warn("+++++++++++++++++++++ START PURGE ATTENDANCE +++++++++++++++++++++");
                    executeAttendancePurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE ATTENDANCE +++++++++++++++++++++");
                    break;
                case PURGE_EVENT:
                    mLogger.warn("+++++++++++++++++++++ START PURGE EVENT +++++++++++++++++++++");
                    executeEventPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE EVENT +++++++++++++++++++++");
                    break;
                case PURGE_INSTANCE_EVENT:
                    mLogger.warn("+++++++++++++++++++++ START PURGE INSTANCE EVENT +++++++++++++++++++++");
                    executeInstanceEventPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE INSTANCE EVENT +++++++++++++++++++++");
                    break;
                case PURGE_RECORD:
                    mLogger.warn("+++++++++++++++++++++ START PURGE RECORD +++++++++++++++++++++");
                    executeRecordPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE RECORD +++++++++++++++++++++");
                    break;
                case PURGE_ELEMENT:
                    mLogger.warn("+++++++++++++++++++++ START PURGE ELEMENT +++++++++++++++++++++");
                    executeElementPurge(iProgress, dataTreatedLinkedList);
                    mLogger.warn("+++++++++++++++++++++ END PURGE ELEMENT +++++++++++++++++++++");
                    break;
                // An unhandled type is logged with a PlatformException and not thrown. Control
                // still reaches createPurgeEventAndUpdatePurgeStatus, so the status gets an event
                // with an empty list and a new nextRun.
                default:
                    mLogger.error("Purge Type is not implemented.",
                            new PlatformException(2, "Purge is not implemented with : " + purgeStatus.getPurgeType().name()));
                    break;
            }
            // stopPurge is called after every type, including when the service's DatabaseException
            // was only logged.
            if (iProgress != null) {
                iProgress.stopPurge();
            }

            // Runs for every status whatever the purge outcome, so lastRun and nextRun always
            // advance.
            createPurgeEventAndUpdatePurgeStatus(purgeStatus, tablet, dataTreatedLinkedList);
        }
        // Runs once, after all statuses have been processed.
        purgePurgeEvent();
    }

    private void purgePurgeEvent() {
        try {
            // A null or empty result means nothing is deleted. Rows are deleted one by one, so a
            // DatabaseException stops the remaining deletions, and the ones already done stay
            // deleted.
            List<PurgeEvent> purgeEventList = PurgeEventDAO.getInstance().findToPurgeable();
            if (purgeEventList != null && !purgeEventList.isEmpty()) {
                for (PurgeEvent purgeEvent : purgeEventList) {
                    PurgeEventDAO.getInstance().delete(purgeEvent);
                }
            }
        } catch (DatabaseException ex) {
            mLogger.error("Error during search or delete purge PurgeEvent.", ex);
        }
    }

    /**
     * Like every execute helper below, it passes the shared list for the service to append to. On
     * a DatabaseException the list keeps whatever was added before the failure, and that partial
     * content is still serialized into the PurgeEvent.
     */
    private void executeAlertsPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            AlertsPurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge AlertsService.", ex);
        }
    }

    private void executeTodoPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            TodoPurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge TodoService.", ex);
        }
    }

    private void executeGedPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            GedPurgeAuditedService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge Ged.", ex);
        }
    }

    private void executeAttendancePurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            AttendancePurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge Attendance.", ex);
        }
    }

    private void executeEventPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            EventPurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge Event.", ex);
        }
    }

    private void executeInstanceEventPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            InstanceEventPurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge InstanceEvent.", ex);
        }
    }

    private void executeRecordPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            RecordPurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge Record.", ex);
        }
    }

    private void executeElementPurge(IProgress iProgress, List<PurgeBean> purgeBeanList) {
        try {
            ElementPurgeDataService.getInstance().purge(iProgress, purgeBeanList);
        } catch (DatabaseException ex) {
            mLogger.error("Error during purge Element.", ex);
        }
    }

    /**
     * Builds the event, computes the next run date from the current time, and saves status and
     * event together.
     */
    private void createPurgeEventAndUpdatePurgeStatus(final PurgeStatus purgeStatus, Tablet tablet, List<PurgeBean> purgeBeanList) {

        Calendar calInstance = Calendar.getInstance();
        // The event timestamp and lastRun both come from the same Calendar reading, so they match
        // exactly.
        final PurgeEvent purgeEvent = new PurgeEvent(tablet, purgeStatus, calInstance.getTime());
        try {
            ObjectMapper mapper = new ObjectMapper();
            // If serialization fails, the event is still saved, only without its dataTreatedJson.
            String dataTreated = mapper.writeValueAsString(purgeBeanList);
            purgeEvent.setDataTreatedJson(dataTreated);
        } catch (JsonProcessingException ex) {
            mLogger.error("purge parse json error", new PlatformException(1, "purge parse json error"));
        }

        // lastRun takes the full current time before the calendar is passed to TimeHelper, which
        // changes only the base used for nextRun.
        purgeStatus.setLastRun(calInstance.getTime());
        // The day offset below is added to whatever date and time this call leaves in the
        // calendar. So nextRun depends on it, while lastRun has already been captured.
        TimeHelper.setCalendarWithoutTime(calInstance);

        // The site parameter takes precedence when both the params and the value are present.
        // Otherwise the "timeBetweenPurge" config value is parsed. Integer.valueOf throws
        // NumberFormatException for a null or non-numeric value, and that exception is not caught
        // here. Example: a value of 7 moves nextRun seven calendar days after the base date.
        if (SessionApplication.getInstance().getSiteParams() != null && SessionApplication.getInstance().getSiteParams().getTimeBetweenPurge() != null) {
            calInstance.add(Calendar.DATE, SessionApplication.getInstance().getSiteParams().getTimeBetweenPurge().intValue());
        } else {
            calInstance.add(Calendar.DATE, Integer.valueOf(ConfigHelper.getInstance().getConfigValue("timeBetweenPurge")));
        }
        purgeStatus.setNextRun(calInstance.getTime());
        purgeStatus.setUpdated(true);

        try {
            // Running both writes in one transaction means status and event are saved together or
            // not at all. Any exception from the callable rolls back and reaches this catch as an
            // SQLException, which is logged.
            TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            createpurgeEventAndUpdatePurgeStatus(purgeStatus, purgeEvent);
                            return null;
                        }
                    });
        } catch (SQLException ex) {
            mLogger.error("Error during create/update PurgeStatus and PurgeEvent in database.",
                    new PlatformException(22, "Error during create/update PurgeStatus and PurgeEvent in database.", ex));
        }
    }

    /**
     * The status is written first, then the event, both inside the caller's transaction.
     */
    private void createpurgeEventAndUpdatePurgeStatus(PurgeStatus purgeStatus, PurgeEvent purgeEvent) throws DatabaseException {
        PurgeStatusDAO.getInstance().createOrUpdate(purgeStatus);
        PurgeEventDAO.getInstance().createOrUpdate(purgeEvent);
    }

    /**
     * Progress callbacks for a purge run. This class itself calls only startPurge, before each
     * type, and stopPurge, after it.
     */
    public interface IProgress {

        void startPurge(EnumPurgeType enumPurgeType);

        void executePurge(EnumExecutePurge enumExecutePurge);

        void refreshCounter(String purgeType, Long count, Long initialCount, Integer countForceRefresh);

        void stopPurge();
    }
}
