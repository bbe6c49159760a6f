package com.seltaren.eezytrace.app.asynctask.todo;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.Date;
import java.util.List;

public class SearchTodoEventAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final Logger mLogger = Logger.getLogger(SearchTodoEventAsyncTask.class);

    /**
     * Evaluated by the field initializer, so the profile is read on the thread that creates the
     * task, not in doInBackground.
     */
    private Profile mCurrentProfile = SessionApplication.getInstance().getUserViewBean().getProfileViewBean().create();

    private Section mCurrentSection;
    private Date mCurrentLocalDate;

    /**
     * Section and date are captured here, at creation, so the query uses the state at that moment;
     * the section stays null when the session has no section view bean.
     */
    public SearchTodoEventAsyncTask() {
        SectionViewBean sectionViewBean = SessionApplication.getInstance().getSectionViewBean();
        // current section selected by profile user
        this.mCurrentSection = (sectionViewBean != null) ? sectionViewBean.create() : null;
        // current Local date time
        this.mCurrentLocalDate = TimeHelper.getCurrentLocalDate();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null when the DAO throws, which makes the task return false.
        List<TodoEventCustomBean> todoEvent = null;

        try {
            todoEvent = TodoEventDAO.getInstance().findByProfile(
                    mCurrentProfile,
                    mCurrentSection,
                    mCurrentLocalDate
            );
        } catch (DatabaseException e) {
            // The error is only logged; the null list then leads to a false result.
            mLogger.error("Error during search todo event remaining (counter).", e);
        }

        // An empty but non-null list still counts as found and returns true.
        if (!isCancelled() && todoEvent != null) {
            TodoEventService.getInstance().fillTodoEventCacheInBackground(todoEvent);
            return true;
        }

        return false;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so the cache init
        // state must also be ended here.
        TodoEventService.getInstance().endInitCache();
    }

    @Override
    protected void onPostExecute(@Nullable Boolean isTodoEventFound) {
        // A null result is handled by the null check below, so it neither notifies nor skips
        // endInitCache.
        super.onPostExecute(isTodoEventFound);

        // notify the listener only when the cache has been filled
        if (!isCancelled() && isTodoEventFound != null && isTodoEventFound) {
            TodoEventService.getInstance().notifyListener();
        }

        // task is finished
        TodoEventService.getInstance().endInitCache();
    }
}
