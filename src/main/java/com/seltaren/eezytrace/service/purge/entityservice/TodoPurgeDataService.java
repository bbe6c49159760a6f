package com.seltaren.eezytrace.service.purge.entityservice;

import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataTabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSiteDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroDataTablet;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventProfileHistory;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.seltaren.eezytrace.models.todo.TodoSection;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.seltaren.eezytrace.models.todo.TodoStatus;
import com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService;
import com.seltaren.eezytrace.service.purge.FlowPurgeSingletonService;
import com.seltaren.eezytrace.service.purge.bean.PurgeBean;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Purges todo events, todos and their dependent entities.
 * Join Entity : Site
 *
 * @see com.seltaren.eezytrace.models.todo.Todo
 * @see com.seltaren.eezytrace.models.todo.TodoEvent
 */
public class TodoPurgeDataService extends AbstractPurgeWithJoinSiteTableDataService<TodoEvent, Todo, TodoSite> {

    /**
     * Logger.
     */
    private static final Logger mLogger = Logger.getLogger(TodoPurgeDataService.class);

    /**
     * Instance.
     */
    private static TodoPurgeDataService sInstance;

    /**
     * Variables
     */
    private Date mCurrentLocalDate;

    /**
     * Get Instance.
     * @return Instance.
     */
    public static TodoPurgeDataService getInstance() {
        // Created on the first call; every later call returns the same object, so
        // mCurrentLocalDate keeps its value between calls until initParametersPurgeData sets it
        // again.
        if ( sInstance == null ) {
            sInstance = new TodoPurgeDataService();
        }
        return sInstance;
    }

    /**
     * @see com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService#initParametersPurgeData()
     */
    @Override
    protected void initParametersPurgeData() {
        // Captured once per run so that the count and every later batch fetch of events use the
        // same cutoff.
        mCurrentLocalDate = TimeHelper.getCurrentLocalDate();
    }

    /**
     * @see com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService#countToPurgeableData()
     */
    @Override
    protected long countToPurgeableData() throws DatabaseException {
        TodoEventDAO todoEventDAO = TodoEventDAO.getInstance();
        return todoEventDAO.countToPurgeable(mCurrentLocalDate);
    }

    /**
     * @see com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService#findToPurgeableData()
     */
    @Override
    protected List<TodoEvent> findToPurgeableData() throws DatabaseException {
        TodoEventDAO todoEventDAO = TodoEventDAO.getInstance();
        // At most 50 events come back per call, so one call yields a single batch rather than
        // every purgeable event.
        return todoEventDAO.findToPurgeable(mCurrentLocalDate, 50L);
    }

    /**
     * Deletes in dependency order: profile histories before their profile, tablet synchro rows
     * before their record, then event histories, then the event. Only the event's own delete
     * decides the return value. A DatabaseException from any delete leaves the method at once, and
     * the rows already deleted stay deleted, since the method opens no transaction itself.
     */
    @Override
    protected boolean deleteData(TodoEvent todoEvent) throws DatabaseException {
        // TodoEventProfile & TodoEventProfileHistory. -
        Collection<TodoEventProfile> todoEventProfiles = todoEvent.getTodoEventProfiles();
        // A null or empty collection skips this part; the event can still be deleted.
        if ( todoEventProfiles != null && ! todoEventProfiles.isEmpty() ) {
            Collection<TodoEventProfileHistory> todoEventProfileHistorys;
            for ( TodoEventProfile todoEventProfile : todoEventProfiles ) {
                todoEventProfileHistorys = todoEventProfile.getTodoEventProfileHistorys();
                if ( todoEventProfileHistorys != null && ! todoEventProfileHistorys.isEmpty() ) {
                    for ( TodoEventProfileHistory todoEventProfileHistory : todoEventProfileHistorys ) {
                        // Histories go before their profile, which is deleted right after this
                        // inner loop.
                        TodoEventProfileHistoryDAO.getInstance().delete(todoEventProfileHistory);
                    }
                }
                TodoEventProfileDAO.getInstance().delete(todoEventProfile);
            }
        }
        // TabletSynchroData & TabletSynchroDataTablet. ( TodoEventRecord ) -
        Collection<TodoEventRecord> todoEventRecords = todoEvent.getTodoEventRecords();
        if ( todoEventRecords != null && ! todoEventRecords.isEmpty() ) {
            Collection<TabletSynchroDataTablet> tabletSynchroDataTablets;
            Collection<TabletSynchroData> tabletSynchroDatas;
            for ( TodoEventRecord todoEventRecord : todoEventRecords ) {
                // TabletSynchroDataTablet. -
                tabletSynchroDataTablets = TabletSynchroDataTabletDAO.getInstance().findAllByUuid(todoEventRecord.getUuid());
                if ( tabletSynchroDataTablets != null && ! tabletSynchroDataTablets.isEmpty() ) {
                    for ( TabletSynchroDataTablet tabletSynchroDataTablet : tabletSynchroDataTablets ) {
                        TabletSynchroDataTabletDAO.getInstance().delete(tabletSynchroDataTablet);
                    }
                }
                // TabletSynchroData. -
                tabletSynchroDatas = TabletSynchroDataDAO.getInstance().findAllByUuid(todoEventRecord.getUuid());
                if ( tabletSynchroDatas != null && ! tabletSynchroDatas.isEmpty() ) {
                    for ( TabletSynchroData tabletSynchroData : tabletSynchroDatas ) {
                        TabletSynchroDataDAO.getInstance().delete(tabletSynchroData);
                    }
                }
                // Then TodoEventRecord. -
                TodoEventRecordDAO.getInstance().delete(todoEventRecord);
            }
        }
        // TodoEventHistory. -
        Collection<TodoEventHistory> todoEventHistorys = todoEvent.getTodoEventHistorys();
        // Histories are deleted last among the children, just before the event itself.
        if ( todoEventHistorys != null && ! todoEventHistorys.isEmpty() ) {
            for ( TodoEventHistory todoEventHistory : todoEventHistorys ) {
                TodoEventHistoryDAO.getInstance().delete(todoEventHistory);
            }
        }
        // TodoEvent. -
        if ( TodoEventDAO.getInstance().delete(todoEvent) ) {
            return true;
        }
        // When the event delete reports false, the children deleted above are not restored.
        return false;
    }

    @Override
    protected long countToPurgeableAuditedByCluster() throws DatabaseException {
        TodoDAO todoDAO = TodoDAO.getInstance();
        // Unlike the event count, no date is passed here.
        return todoDAO.countToPurgeable();
    }

    @Override
    protected List<Todo> findToPurgeableAuditedByCluster() throws DatabaseException {
        TodoDAO todoDAO = TodoDAO.getInstance();
        return todoDAO.findToPurgeable(50L);
    }

    @Override
    protected void purgeAuditedByTables(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> list) throws DatabaseException {
        // Sections are purged before profiles, so the caller's list grows by two entries in that
        // order.
        this.deleteTodoSection(progress, list);
        this.deleteTodoProfile(progress, list);
    }

    @Override
    protected boolean deleteAuditedByCluster(Todo auditedByCluster) throws DatabaseException {
        // TodoProfile. -
        Collection<TodoProfile> todoProfiles = auditedByCluster.getTodoProfiles();
        if ( todoProfiles != null && ! todoProfiles.isEmpty() ) {
            for ( TodoProfile todoProfile : todoProfiles ) {
                TodoProfileDAO.getInstance().delete(todoProfile);
            }
        }
        // TodoSection. -
        List<TodoSection> todoSections = TodoSectionDAO.getInstance().findByTodo(auditedByCluster);
        if ( todoSections != null && ! todoSections.isEmpty() ) {
            for ( TodoSection todoSection : todoSections ) {
                TodoSectionDAO.getInstance().delete(todoSection);
            }
        }
        // TodoSite. -
        List<TodoSite> todoSites = TodoSiteDAO.getInstance().findByTodo(auditedByCluster);
        if ( todoSites != null && ! todoSites.isEmpty() ) {
            for ( TodoSite todoSite : todoSites ) {
                TodoSiteDAO.getInstance().delete(todoSite);
            }
        }
        // TodoStatus. -
        TodoStatus todoStatus = TodoStatusDAO.getInstance().findByTodo(auditedByCluster);
        if ( todoStatus != null ) {
            TodoStatusDAO.getInstance().delete(todoStatus);
        }
        // Then Todo. -
        if ( TodoDAO.getInstance().delete(auditedByCluster) ) {
            return true;
        }
        return false;
    }

    /**
     * @see com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService#countToPurgeableAuditedByClusterJoinSite()
     */
    @Override
    protected long countToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
        TodoSiteDAO todoSiteDAO = TodoSiteDAO.getInstance();
        return todoSiteDAO.countToPurgeable();
    }

    /**
     * @see com.seltaren.eezytrace.service.purge.AbstractPurgeWithJoinSiteTableDataService#findToPurgeableAuditedByClusterJoinSite()
     */
    @Override
    protected List<TodoSite> findToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
        TodoSiteDAO todoSiteDAO = TodoSiteDAO.getInstance();
        // Join rows are fetched 50 at a time, like the other stages.
        return todoSiteDAO.findToPurgeable(50L);
    }

    @Override
    protected boolean deleteAuditedByClusterJoinSite(TodoSite todoSite) throws DatabaseException {
        Todo todo = TodoDAO.getInstance().findById(todoSite.getTodo().getId());
        if ( todo == null ) {
            // The todo and this site were already removed with an earlier site of the batch.
            return true;
        }
        return this.deleteAuditedByCluster(todo);
    }

    /**
     * Delete Todo-Section list.
     * @param progress Progress.
     * @param list PurgeBean list.
     * @throws DatabaseException Ex.
     */
    private void deleteTodoSection(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> list) throws DatabaseException {
        TodoSectionDAO todoSectionDAO = TodoSectionDAO.getInstance();
        // The target is counted once, before any delete, and is not refreshed. The loop ends when
        // count reaches this value or a pass neither deletes nor fails. Example: 120 purgeable rows
        // are deleted in batches of 50, 50 and 20, and the loop stops after the third pass.
        long nbToPurgeable = TodoSectionDAO.getInstance().countToPurgeable();
        long count = 0L;
        // Errors accumulate over every pass; once more than 2 have occurred, the while condition
        // stops the loop before another batch is fetched.
        int errors = 0;
        List<TodoSection> todoSections;
        if ( progress != null ) {
            // Reports 0 deleted out of the target before the first batch.
            progress.refreshCounter("todo_section", count, nbToPurgeable, 0);
        }
        // Loop for TodoSections to purge. -
        while ( nbToPurgeable > 0L && errors <= 2 ) {
            todoSections = todoSectionDAO.findToPurgeable(50L);
            long countBefore = count;
            int errorsBefore = errors;
            // Loop for TodoSection to purge. -
            for ( TodoSection todoSection : todoSections ) {
                try {
                    if ( todoSectionDAO.delete(todoSection) ) {
                        count++;
                    }
                } catch ( DatabaseException dbE ) {
                    errors++;
                    mLogger.error("Error during purge todoSection.", dbE);
                }
            }
            if ( progress != null ) {
                progress.refreshCounter("todo_section", count, nbToPurgeable, errors);
            }
            // End ?. -
            if ( count < nbToPurgeable && ( count != countBefore || errors != errorsBefore ) ) {
                mLogger.debug("++++++ todo_section : " + count + " deleted / " + nbToPurgeable + " purgeables.");
            } else {
                if ( progress != null ) {
                    // The all-null refresh is sent only on this break path; when the loop ends
                    // through the error limit in the while condition, it is not sent.
                    progress.refreshCounter(null, null, null, null);
                }
                break;
            }
        }
        // With a zero target the loop never runs, so this is the only log line for that case.
        if ( nbToPurgeable == 0L ) {
            mLogger.debug("++++++ todo_section : " + count + " deleted / " + nbToPurgeable + " purgeables.");
        }
        // Records the table name, rows deleted, the initial target and the error count for this
        // table.
        list.add(new PurgeBean("todo_section", count, nbToPurgeable, errors, "inactive_param"));
    }

    /**
     * Delete Todo-Profile list.
     * @param progress Progress.
     * @param list PurgeBean list.
     * @throws DatabaseException Ex.
     */
    private void deleteTodoProfile(FlowPurgeSingletonService.IProgress progress, List<PurgeBean> list) throws DatabaseException {
        TodoProfileDAO todoProfileDAO = TodoProfileDAO.getInstance();
        long nbToPurgeable = TodoProfileDAO.getInstance().countToPurgeable();
        long count = 0L;
        int errors = 0;
        List<TodoProfile> todoProfiles;
        if ( progress != null ) {
            progress.refreshCounter("todo_profile", count, nbToPurgeable, 0);
        }
        // Loop for profiles to purge. -
        while ( nbToPurgeable > 0L && errors <= 2 ) {
            todoProfiles = todoProfileDAO.findToPurgeable(50L);
            long countBefore = count;
            int errorsBefore = errors;
            // Loop for profile to purge. -
            for ( TodoProfile todoProfile : todoProfiles ) {
                try {
                    if ( todoProfileDAO.delete(todoProfile) ) {
                        count++;
                    }
                } catch ( DatabaseException dbE ) {
                    errors++;
                    mLogger.error("Error during purge TodoProfile.", dbE);
                }
            }
            if ( progress != null ) {
                progress.refreshCounter("todo_profile", count, nbToPurgeable, errors);
            }
            // End ?. -
            if ( count < nbToPurgeable && ( count != countBefore || errors != errorsBefore ) ) {
                mLogger.debug("++++++ todo_profile : " + count + " deleted / " + nbToPurgeable + " purgeables.");
            } else {
                if ( progress != null ) {
                    progress.refreshCounter(null, null, null, null);
                }
                break;
            }
        }
        if ( nbToPurgeable == 0L ) {
            mLogger.debug("++++++ todo_profile : " + count + " deleted / " + nbToPurgeable + " purgeables.");
        }
        list.add(new PurgeBean("todo_profile", count, nbToPurgeable, errors, "inactive_param"));
    }

    @Override
    protected String getType() {
        return "todo_event";
    }

    @Override
    protected String getAuditedType() {
        return "todo";
    }

    @Override
    protected String getAuditedJoinSiteType() {
        return "todo_site";
    }

    @Override
    public String getNameService() {
        return "Todo";
    }

}
