package com.seltaren.eezytrace.service.purge;

import androidx.annotation.Nullable;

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

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class TodoService
        extends AbstractPurgeWithJoinSiteTableService<TodoEvent, Todo, TodoSite> {

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static TodoService sInstance = null;
    private static final Logger mLogger = Logger.getLogger(TodoService.class);

    /**
     * Cut-off date shared by countToPurgeableData and findToPurgeableData, so both use one value
     * for a run. It stays null until initParametersPurgeData is called.
     */
    private Date mCurrentLocalDate;

    static TodoService getInstance() {
        if( sInstance == null) {
            sInstance = new TodoService();
        }
        return sInstance;
    }

    //region Tables to Purge
    @Override
    protected void initParametersPurgeData() {
        mCurrentLocalDate = TimeHelper.getCurrentLocalDate();
    }

    @Override
    protected long countToPurgeableData() throws DatabaseException {
        return TodoEventDAO.getInstance().countToPurgeable(mCurrentLocalDate);
    }

    @Override
    protected List<TodoEvent> findToPurgeableData() throws DatabaseException {
        return TodoEventDAO.getInstance().findToPurgeable(mCurrentLocalDate, 50L);
    }

    /**
     * Deletes in dependency order: each event profile's history in one collection call and then
     * the profile; each record's synchro rows and then the record; the event's history; and
     * finally the event, whose delete alone gives the result. A DatabaseException from any step
     * propagates, leaving the event and any children not yet reached in place.
     */
    @Override
    protected boolean deleteData(TodoEvent todoEvent) throws DatabaseException {
        Collection<TodoEventProfile> todoEventProfiles = todoEvent.getTodoEventProfiles();
        if(todoEventProfiles != null && !todoEventProfiles.isEmpty()) {
            for (TodoEventProfile todoEventProfile : todoEventProfiles) {
                Collection<TodoEventProfileHistory> todoEventProfileHistorys = todoEventProfile.getTodoEventProfileHistorys();
                if(todoEventProfileHistorys != null && !todoEventProfileHistorys.isEmpty()) {
                    TodoEventProfileHistoryDAO.getInstance().deleteByCollection(todoEventProfileHistorys);
                }
                TodoEventProfileDAO.getInstance().delete(todoEventProfile);
            }
        }

        Collection<TodoEventRecord> todoEventRecords = todoEvent.getTodoEventRecords();
        if(todoEventRecords != null && !todoEventRecords.isEmpty()) {
            for(TodoEventRecord todoEventRecord : todoEventRecords) {
                // Both synchro tables are matched on the record's uuid, the tablet table first,
                // and each match is removed with one list call before the record itself is
                // deleted.
                List<TabletSynchroDataTablet> tabletSynchroDataTablets = TabletSynchroDataTabletDAO.getInstance().findAllByUuid(todoEventRecord.getUuid());
                if(tabletSynchroDataTablets != null && !tabletSynchroDataTablets.isEmpty()) {
                    TabletSynchroDataTabletDAO.getInstance().delete(tabletSynchroDataTablets);
                }

                List<TabletSynchroData> tabletSynchroDatas = TabletSynchroDataDAO.getInstance().findAllByUuid(todoEventRecord.getUuid());
                if(tabletSynchroDatas != null && !tabletSynchroDatas.isEmpty()) {
                    TabletSynchroDataDAO.getInstance().delete(tabletSynchroDatas);
                }
                TodoEventRecordDAO.getInstance().delete(todoEventRecord);
            }
        }

        Collection<TodoEventHistory> todoEventHistorys = todoEvent.getTodoEventHistorys();
        if(todoEventHistorys != null && !todoEventHistorys.isEmpty()) {
            TodoEventHistoryDAO.getInstance().deleteByCollection(todoEventHistorys);
        }

        return TodoEventDAO.getInstance().delete(todoEvent);
    }
    //endregion

    //region Tables Purge Audited By Cluster
    @Override
    protected long countToPurgeableAuditedByCluster() throws DatabaseException {
        return TodoDAO.getInstance().countToPurgeable();
    }

    @Override
    protected List<Todo> findToPurgeableAuditedByCluster() throws DatabaseException {
        return TodoDAO.getInstance().findToPurgeable(50L);
    }

    /**
     * Sections are purged before profiles, and each has its own count and loop. An exception
     * escaping the section purge's count or find means the profile purge never runs.
     */
    @Override
    protected void purgeAuditedByTables(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        deleteTodoSection(progress); //Purge independent
        deleteTodoProfile(progress);
    }

    @Override
    protected boolean deleteAuditedByCluster(Todo todo) throws DatabaseException {
        Collection<TodoProfile> todoProfiles = todo.getTodoProfiles();
        if(todoProfiles != null && !todoProfiles.isEmpty()) {
            TodoProfileDAO.getInstance().deleteByCollection(todoProfiles);
        }

        List<TodoSection> todoSections = TodoSectionDAO.getInstance().findByTodo(todo);
        if(todoSections != null && !todoSections.isEmpty()) {
            TodoSectionDAO.getInstance().delete(todoSections);
        }

        List<TodoSite> todoSites = TodoSiteDAO.getInstance().findByTodo(todo);
        if(todoSites != null && !todoSites.isEmpty()) {
            TodoSiteDAO.getInstance().delete(todoSites);
        }

        TodoStatus todoStatus = TodoStatusDAO.getInstance().findByTodo(todo);
        if(todoStatus != null) {
            TodoStatusDAO.getInstance().delete(todoStatus);
        }

        return TodoDAO.getInstance().delete(todo);
    }

    @Override
    protected long countToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
        return TodoSiteDAO.getInstance().countToPurgeable();
    }

    @Override
    protected List<TodoSite> findToPurgeableAuditedByClusterJoinSite() throws DatabaseException {
        return TodoSiteDAO.getInstance().findToPurgeable(50L);
    }

    @Override
    protected boolean deleteAuditedByClusterJoinSite(TodoSite todoSite) throws DatabaseException {
        Todo todo = TodoDAO.getInstance().findById(todoSite.getTodo().getId());
        if(todo == null) {
            // The todo and this site were already removed with an earlier site of the batch.
            return true;
        }
        return deleteAuditedByCluster(todo);
    }
    //endregion

    //region Tables Purge Others
    private void deleteTodoSection(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        // Fixed target, taken before the first batch.
        long countToPurgeable = TodoSectionDAO.getInstance().countToPurgeable();
        // Incremented for both exceptions and false deletes, across batches. For example, a batch
        // of 50 in which three deletes return false still processes all 50 rows, and then stops
        // when the while condition is next checked, unless the end check breaks first.
        int countRecordDoNotDelete = 0;
        long countTotalRecordDelete = 0;

        // The loop ends when the deleted total equals the count taken before the first batch, when
        // a batch comes back empty, or once more than two deletes have failed. For example, 75 rows
        // means batches of 50 and 25. A delete returning false counts as a failure.
        while(countToPurgeable > 0 && countRecordDoNotDelete <= 2) {
            List<TodoSection> todoSectionsToPurge = TodoSectionDAO.getInstance().findToPurgeable(50L);

            // Progress is reported before each batch runs, starting at 0 of the counted total.
            if(progress != null) {
                progress.refreshCounter(countTotalRecordDelete, countToPurgeable);
            }

            for(TodoSection todoSection : todoSectionsToPurge) {
                try {
                    if(TodoSectionDAO.getInstance().delete(todoSection)) {
                        countTotalRecordDelete++;
                    } else {
                        countRecordDoNotDelete++;
                    }
                } catch (DatabaseException err) {
                    countRecordDoNotDelete++;
                    mLogger.error("Error during purge todoSection.", err);
                }
            }

            if(countTotalRecordDelete == countToPurgeable || todoSectionsToPurge.isEmpty()) {
                if(progress != null) {
                    // This end signal is sent only on this normal exit, never when the failure
                    // limit stops the loop.
                    progress.refreshCounter(null, null);
                }
                break;
            }
        }
    }

    private void deleteTodoProfile(@Nullable FlowPurgeSingletonService.IProgress progress) throws DatabaseException {
        // Counted after deleteTodoSection has finished, because purgeAuditedByTables calls this
        // purge second.
        long countToPurgeable = TodoProfileDAO.getInstance().countToPurgeable();
        int countRecordDoNotDelete = 0;
        long countTotalRecordDelete = 0;

        // Same termination rule as the section purge: the initial count is reached, a batch comes
        // back empty, or a third failed delete occurs.
        while(countToPurgeable > 0 && countRecordDoNotDelete <= 2) {
            List<TodoProfile> todoProfilesToPurge = TodoProfileDAO.getInstance().findToPurgeable(50L);

            if(progress != null) {
                progress.refreshCounter(countTotalRecordDelete, countToPurgeable);
            }

            for(TodoProfile todoProfile : todoProfilesToPurge) {
                try {
                    if(TodoProfileDAO.getInstance().delete(todoProfile)) {
                        countTotalRecordDelete++;
                    } else {
                        // A false result uses up one of the three allowed failures, just as an
                        // exception does.
                        countRecordDoNotDelete++;
                    }
                } catch (DatabaseException err) {
                    countRecordDoNotDelete++;
                    mLogger.error("Error during purge TodoProfile.", err);
                }
            }

            if(countTotalRecordDelete == countToPurgeable || todoProfilesToPurge.isEmpty()) {
                if(progress != null) {
                    // Clears the progress display only when the loop ends normally, either on
                    // reaching the count or on an empty batch.
                    progress.refreshCounter(null, null);
                }
                break;
            }
        }
    }
    //endregion
}
