package com.seltaren.eezytrace.service.todo;

import android.os.AsyncTask;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.asynctask.todo.SearchTodoEventAsyncTask;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.beans.todo.todoEventCache.LongSparseArraySerializable;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByProcessusBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByProfileBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByTypeRecordBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnElementBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnMealsBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnSurfaceBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnTypeRecordBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnZoneBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTargetColumn;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.common.Processus;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterCondition;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.viewbeans.todoevent.TodoEventViewBean;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Service pour compter le nombre le type de travaux programmés en cours
 */
public class TodoEventService {
    /**
     * Single shared instance, created lazily by getInstance, so every screen reads and decrements
     * the same tally.
     */
    private static TodoEventService sTodoEventService;

    /**
     * True from the moment initCache launches the search task until endInitCache or invalidateAll
     * clears it; it stops a second task from being launched while one is still running.
     */
    private boolean isStartInitCache = false;
    /**
     * Set by notifyListener and cleared only by invalidateAll; every read method also requires it,
     * so a profile bean that has been filled but not yet announced is not used.
     */
    private boolean isCacheCompleted = false;
    /**
     * Registered counter views; addListener keeps at most one entry per concrete listener class.
     */
    private ArrayList<INotification> mListeners = new ArrayList<>();
    /**
     * Root of the cached tally: per-processus beans plus a profile-wide total. A null value means
     * nothing has been loaded or the tally was invalidated.
     */
    private TodoEventByProfileBean mTodoEventByProfileBean;

    /**
     * Kept so invalidateAll can cancel a search that is still running.
     */
    private SearchTodoEventAsyncTask mSearchTodoEventAsyncTask;

    /**
     * Callback run by notifyListener once the tally is ready, so a view can re-read its counts.
     */
    public interface INotification {
        void refreshTodoEventCounter();
    }

    /**
     * Lazily creates the instance on first call; later calls return that same object.
     */
    public static TodoEventService getInstance() {
        if (sTodoEventService == null) {
            sTodoEventService = new TodoEventService();
        }
        return sTodoEventService;
    }

    /**
     * Before adding, it drops any listener whose class name matches the new one. For example,
     * re-adding a recreated screen replaces the old instance instead of notifying both.
     */
    public void addListener(INotification pListener) {
        if (!mListeners.isEmpty()) {
            removeMultipleInstance(pListener);
        }
        mListeners.add(pListener);
    }

    /**
     * Compares class names, not identity, so a different instance of the same class also counts as
     * a duplicate. Iterator.remove is used because removing through the list during a for-each
     * would throw ConcurrentModificationException.
     */
    private void removeMultipleInstance(INotification pListener) {
        Iterator<INotification> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getClass().getName().equals(pListener.getClass().getName())) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes only this exact instance; other instances of the same class stay registered.
     */
    public void removeListener(INotification pListener) {
        mListeners.remove(pListener);
    }

    /**
     * Launches the search only when a user is in session, no tally exists, none is completed and
     * none is being built. Calling it repeatedly, as the count methods do, therefore costs nothing
     * once the tally is loaded or a load is under way.
     */
    public void initCache() {

        if (SessionApplication.getInstance().getUserViewBean() != null &&
                mTodoEventByProfileBean == null &&
                !isCacheCompleted &&
                !isStartInitCache) {
            isStartInitCache = true;

            // SERIAL_EXECUTOR runs the task after any other task queued on that executor, so the
            // search does not run in parallel with them.
            mSearchTodoEventAsyncTask = new SearchTodoEventAsyncTask();
            mSearchTodoEventAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Clears only the in-progress flag; it neither marks the tally complete nor notifies anyone,
     * which notifyListener does.
     */
    public void endInitCache() {
        isStartInitCache = false;
    }

    /**
     * Builds the whole tally from the search results but leaves isCacheCompleted unchanged, so
     * readers keep getting null until notifyListener runs.
     */
    public void fillTodoEventCacheInBackground(List<TodoEventCustomBean> pTodoEventCustomBeans) {
        mTodoEventByProfileBean = new TodoEventByProfileBean(pTodoEventCustomBeans);
    }

    /**
     * Marks the tally readable before calling back, so each listener's refreshTodoEventCounter
     * already sees the loaded counts when it queries them.
     */
    public void notifyListener() {
        isCacheCompleted = true;
        if (mListeners != null && !mListeners.isEmpty()) {
            for (INotification listener : mListeners) {
                listener.refreshTodoEventCounter();
            }
        }
    }

    /**
     * Returns an empty list while the tally is not ready. Otherwise it takes the current
     * processus's beans, or all beans when no processus is selected, drops those with a zero
     * count, and orders the rest by ascending frequence id and then by type record name.
     */
    public List<TodoEventViewBean> getTodoEventToDisplay() {

        List<TodoEventViewBean> todoEventsToDisplay = new ArrayList<>();
        if (mTodoEventByProfileBean != null && isCacheCompleted) {
            List<TodoEventBean> todoEventsByProcessus = new ArrayList<>();
            Processus processus = SessionApplication.getInstance().getProcessus();

            // With no processus selected, the profile-wide bean list is used; with a processus
            // that has no cached bean, the list stays empty and the result is empty.
            if (processus != null) {
                // Filtre
                TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
                if (todoEventByProcessusBean != null) {
                    todoEventsByProcessus = todoEventByProcessusBean.getAllTodoEventBeans();
                }

            } else {
                // pas de filtre
                todoEventsByProcessus = mTodoEventByProfileBean.getAllTodoEventBeans();
            }

            // Orders the beans by frequence code before they are grouped, so each group is filled
            // in code order.
            Collections.sort(todoEventsByProcessus, new Comparator<TodoEventBean>() {
                @Override
                public int compare(TodoEventBean todoEventBean1, TodoEventBean todoEventBean2) {
                    return todoEventBean1.getFrequenceCode().compareTo(todoEventBean2.getFrequenceCode());
                }
            });

            // LongSparseArray keeps its keys in ascending order, so iterating it with valueAt
            // yields the groups by ascending frequence id, whatever order the beans arrive in.
            LongSparseArray<List<TodoEventViewBean>> todoEventByFrequences = new LongSparseArray<>();
            for (TodoEventBean todoEventBean : todoEventsByProcessus) {
                // Beans whose work is all done are left out. Example: A(frequence 3, count 2,
                // "Oven"), B(frequence 1, count 0), C(frequence 3, count 1, "Fridge") gives only
                // the group for frequence 3, holding Oven and Fridge.
                if (todoEventBean.getTodoEventNumber() > 0) {

                    List<TodoEventViewBean> todoEventViewBeans = todoEventByFrequences.get(todoEventBean.getFrequenceId());

                    if (todoEventViewBeans == null) {
                        todoEventViewBeans = new ArrayList<>();
                    }

                    TodoEventViewBean todoEventViewBean = new TodoEventViewBean(todoEventBean);
                    todoEventViewBeans.add(todoEventViewBean);

                    // Put back every time, because a newly created list is not yet in the array;
                    // re-putting an existing list just replaces it with itself.
                    todoEventByFrequences.put(todoEventViewBean.getFrequenceId(), todoEventViewBeans);
                }
            }

            // Sorts each frequence group by type record name; in the example above the group
            // becomes Fridge, Oven.
            for(int i = 0; i < todoEventByFrequences.size(); i++) {
                Collections.sort(todoEventByFrequences.valueAt(i), new Comparator<TodoEventViewBean>() {
                    @Override
                    public int compare(TodoEventViewBean todoEventViewBean1, TodoEventViewBean todoEventViewBean2) {
                        return todoEventViewBean1.getTypeRecordViewBean().getName().compareTo(todoEventViewBean2.getTypeRecordViewBean().getName());
                    }
                });
            }

            // Flattens the groups in key order into the single list the screen displays.
            for(int i = 0; i < todoEventByFrequences.size(); i++) {
                todoEventsToDisplay.addAll(todoEventByFrequences.valueAt(i));
            }
        }

        return todoEventsToDisplay;
    }

    // Profil / Tout
    public Long countTotalTodoEventRemaining() {
        // Also acts as the trigger that starts loading. The first call usually returns null, and
        // the real total arrives after the listeners are notified.
        initCache();

        if (mTodoEventByProfileBean != null && isCacheCompleted) {
            return mTodoEventByProfileBean.getTodoEventNumber();
        }
        return null;
    }

    // Profil / Fréquence
    public Long countTotalTodoEventRemainingByFrequence(Integer pFrequenceId) {
        // Same loading trigger as countTotalTodoEventRemaining.
        initCache();

        if (mTodoEventByProfileBean != null && isCacheCompleted) {
            long totalTodoEvent = 0;
            for(int i = 0; i < mTodoEventByProfileBean.getTodoEventByProcessusBeans().size(); i++) {
                TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().valueAt(i);

                if (todoEventByProcessusBean.getTodoEventByTypeRecordBeans() != null) {
                    totalTodoEvent += countTotalTodoEventOnProcessusByFrequence(todoEventByProcessusBean.getTodoEventByTypeRecordBeans(), pFrequenceId);
                }
            }

            return totalTodoEvent;
        }
        return null;
    }

    // Process / Tout
    public Long countTotalByProcessusTodoEventRemaining() {
        Processus processus = SessionApplication.getInstance().getProcessus();

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                return todoEventByProcessusBean.getTodoEventNumber();
            }
            else {
                return 0L;
            }
        }
        return null;
    }

    // Process / Fréquence
    public Long countTotalTodoEventOnProcessusByFrequence(Integer pFrequenceId) {
        Processus processus = SessionApplication.getInstance().getProcessus();

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {

                if (todoEventByProcessusBean.getTodoEventByTypeRecordBeans() != null) {
                    return countTotalTodoEventOnProcessusByFrequence(todoEventByProcessusBean.getTodoEventByTypeRecordBeans(), pFrequenceId);
                }
            }
            return 0L;
        }
        return null;
    }

    /**
     * Adds, over every type record of a processus, the counts of the element, meal, surface, type
     * record and zone beans whose frequence id matches. Example: an element bean with 2 and a zone
     * bean with 3 on frequence 5, plus a surface bean with 4 on frequence 6, gives 5 for frequence
     * 5.
     */
    private long countTotalTodoEventOnProcessusByFrequence(LongSparseArraySerializable<TodoEventByTypeRecordBean> todoEventByTypeRecords, Integer pFrequenceId) {
        long totalTodoEvent = 0;
        for(int i = 0; i < todoEventByTypeRecords.size(); i++) {
            TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByTypeRecords.valueAt(i);
            for (TodoEventOnElementBean todoEventOnElementBean : todoEventByTypeRecordBean.getTodoEventOnElementBeans()) {
                if (todoEventOnElementBean.getFrequenceId().equals(pFrequenceId.longValue())) {
                    totalTodoEvent += todoEventOnElementBean.getTodoEventNumber();
                }
            }

            for (TodoEventOnMealsBean todoEventOnMealsBean : todoEventByTypeRecordBean.getTodoEventOnMealsBeans()) {
                if (todoEventOnMealsBean.getFrequenceId().equals(pFrequenceId.longValue())) {
                    totalTodoEvent += todoEventOnMealsBean.getTodoEventNumber();
                }
            }

            for (TodoEventOnSurfaceBean todoEventOnSurfaceBean : todoEventByTypeRecordBean.getTodoEventOnSurfaceBeans()) {
                if (todoEventOnSurfaceBean.getFrequenceId().equals(pFrequenceId.longValue())) {
                    totalTodoEvent += todoEventOnSurfaceBean.getTodoEventNumber();
                }
            }

            for (TodoEventOnTypeRecordBean todoEventOnTypeRecordBean : todoEventByTypeRecordBean.getTodoEventOnTypeRecordBeans()) {
                if (todoEventOnTypeRecordBean.getFrequenceId().equals(pFrequenceId.longValue())) {
                    totalTodoEvent += todoEventOnTypeRecordBean.getTodoEventNumber();
                }
            }

            for (TodoEventOnZoneBean todoEventOnZoneBean : todoEventByTypeRecordBean.getTodoEventOnZoneBeans()) {
                if (todoEventOnZoneBean.getFrequenceId().equals(pFrequenceId.longValue())) {
                    totalTodoEvent += todoEventOnZoneBean.getTodoEventNumber();
                }
            }
        }
        return totalTodoEvent;
    }

    // Typerecord / zone
    public Long countTodoEventOnZone(Integer pZoneId) {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        // When no processus is selected, the one the type record belongs to is used, so a type
        // record opened directly can still be counted.
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null && typeRecord != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());

                if (todoEventByTypeRecordBean != null) {
                    for (TodoEventOnZoneBean todoEventOnZoneBean : todoEventByTypeRecordBean.getTodoEventOnZoneBeans()) {
                        if (todoEventOnZoneBean.getZoneId().equals(pZoneId.longValue())) {
                            return todoEventOnZoneBean.getTodoEventNumber();
                        }
                    }
                    return 0L;
                }
            }
        }
        return null;
    }

    // Typerecord / zone
    public Long countTodoEventOnSurfaceByZone(Integer pZoneId) {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null && typeRecord != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());
                if (todoEventByTypeRecordBean != null) {

                    long totalTodoEvent = 0;
                    for (TodoEventOnSurfaceBean todoEventOnSurfaceBean : todoEventByTypeRecordBean.getTodoEventOnSurfaceBeans()) {
                        if (todoEventOnSurfaceBean.getZoneId().equals(pZoneId.longValue())) {
                            totalTodoEvent += todoEventOnSurfaceBean.getTodoEventNumber();
                        }
                    }

                    return totalTodoEvent;
                }
            }

        }
        return null;
    }

    // Typerecord / fréquence
    public Long countTodoEventOnSurfaceByFrequence(Integer pFrequenceId) {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null
                && isCacheCompleted
                && processus != null
                && typeRecord != null) {

            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());
                if (todoEventByTypeRecordBean != null) {

                    long totalTodoEvent = 0;
                    for (TodoEventOnSurfaceBean todoEventOnSurfaceBean : todoEventByTypeRecordBean.getTodoEventOnSurfaceBeans()) {
                        if (todoEventOnSurfaceBean.getFrequenceId().equals(pFrequenceId.longValue())) {
                            totalTodoEvent += todoEventOnSurfaceBean.getTodoEventNumber();
                        }
                    }

                    return totalTodoEvent;
                }
            }
        }
        return null;
    }

    /**
     * Sums every element bean carrying this element id under the session's type record, with the
     * same null rules as the other type record counts.
     */
    public Long countTodoEventOnElement(Integer pElementId) {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null && typeRecord != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());

                if (todoEventByTypeRecordBean != null) {

                    long totalTodoEvent = 0;
                    for (TodoEventOnElementBean todoEventOnElementBean : todoEventByTypeRecordBean.getTodoEventOnElementBeans()) {
                        if (todoEventOnElementBean.getElementId().equals(pElementId.longValue())) {
                            totalTodoEvent += todoEventOnElementBean.getTodoEventNumber();
                        }
                    }

                    return totalTodoEvent;
                }
            }
        }
        return null;
    }

    /**
     * Same summing pattern as countTodoEventOnElement, applied to meal beans matched by meal id.
     */
    public Long countTodoEventOnMeals(Integer pMealsId) {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null && typeRecord != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());

                if (todoEventByTypeRecordBean != null) {

                    long totalTodoEvent = 0;
                    for (TodoEventOnMealsBean todoEventOnMealsBean : todoEventByTypeRecordBean.getTodoEventOnMealsBeans()) {
                        if (todoEventOnMealsBean.getMealsId().equals(pMealsId.longValue())) {
                            totalTodoEvent += todoEventOnMealsBean.getTodoEventNumber();
                        }
                    }

                    return totalTodoEvent;
                }
            }
        }
        return null;
    }

    /**
     * Like countTodoEventOnZone, it returns the first matching surface bean's count rather than a
     * sum, and 0 when none matches.
     */
    public Long countTodoEventOnSurface(Integer pSurfaceId) {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null && typeRecord != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());

                if (todoEventByTypeRecordBean != null) {
                    for (TodoEventOnSurfaceBean todoEventOnSurfaceBean : todoEventByTypeRecordBean.getTodoEventOnSurfaceBeans()) {
                        if (todoEventOnSurfaceBean.getSurfaceId().equals(pSurfaceId.longValue())) {
                            return todoEventOnSurfaceBean.getTodoEventNumber();
                        }
                    }
                    return 0L;
                }
            }
        }
        return null;
    }

    /**
     * Méthode permettant d'obtenir le nombre le type de travaux programmés en cours pour un filtre donnée
     */
    public Long countTodoEventByFilter(Filter pFilter, EnumElementList pEnumElementList) throws PlatformException {
        Processus processus = SessionApplication.getInstance().getProcessus();
        TypeRecord typeRecord = SessionApplication.getInstance().getTypeRecord();
        if (processus == null && typeRecord != null) {
            processus = typeRecord.getProcessus();
        }

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null && typeRecord != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());
            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(typeRecord.getId());

                if (todoEventByTypeRecordBean != null) {

                    boolean isControlFormatListSurface = ControlHelper.hasControlFormatListSurface(typeRecord);
                    long totalTodoEvent = 0L;

                    // Branch order matters: ZONE_STANDARD on a surface-format type record must be
                    // caught by the surface branch further down before it reaches the general zone
                    // branch.
                    if (pEnumElementList != null
                            && pEnumElementList == EnumElementList.FREQUENCE
                            && isControlFormatListSurface) {

                        QueryCondition queryCondition = new QueryCondition();
                        queryCondition.setSection(SessionApplication.getInstance().getSection());
                        queryCondition.setFilters(Lists.newArrayList(pFilter));
                        // Each frequence returned is counted with
                        // countTodoEventOnSurfaceByFrequence. That method reads the same session
                        // processus and type record already found here, so it returns a number
                        // rather than null, and unboxing it is safe.
                        List<Frequence> frequences = FrequenceDAO.getInstance().findAllWithTodoSurfaceOffsetLimit(null,  queryCondition);

                        if (frequences != null && !frequences.isEmpty()) {
                            for (Frequence frequence : frequences) {
                                totalTodoEvent += countTodoEventOnSurfaceByFrequence(frequence.getId());
                            }
                        }

                    } else if (pEnumElementList != null && pEnumElementList == EnumElementList.MEALS) {
                        Boolean isFilterOk = null;
                        for (TodoEventOnMealsBean todoEventOnMealsBean : todoEventByTypeRecordBean.getTodoEventOnMealsBeans()) {

                            isFilterOk = isFilterConditionOK(pFilter, todoEventOnMealsBean.getCodeClient(), todoEventOnMealsBean.getTag());
                            // isFilterConditionOK returns null when no condition is active, and
                            // such beans are not counted.
                            if (isFilterOk != null && isFilterOk) {
                                totalTodoEvent += todoEventOnMealsBean.getTodoEventNumber();
                            }
                        }

                    } else if (pEnumElementList != null
                            && pEnumElementList == EnumElementList.ZONE_STANDARD
                            && isControlFormatListSurface) {

                        QueryCondition queryCondition = new QueryCondition();
                        queryCondition.setSection(SessionApplication.getInstance().getSection());
                        queryCondition.setFilters(Lists.newArrayList(pFilter));
                        // Lists the standard zones that match the filter, then adds the surface
                        // counts of each zone through countTodoEventOnSurfaceByZone.
                        List<Zone> zones = ZoneDAO.getInstance().findAllStandardOffsetLimit(null, queryCondition);

                        if (zones != null && !zones.isEmpty()) {
                            for (Zone zone : zones) {
                                totalTodoEvent += countTodoEventOnSurfaceByZone(zone.getId());
                            }
                        }

                    } else if (pEnumElementList != null &&
                            (pEnumElementList == EnumElementList.ZONE_STANDARD || pEnumElementList == EnumElementList.ZONE_STOCKAGE || pEnumElementList == EnumElementList.ZONE_MOBILE)) {

                        Boolean isFilterOk = null;
                        for (TodoEventOnZoneBean todoEventOnZoneBean : todoEventByTypeRecordBean.getTodoEventOnZoneBeans()) {

                            isFilterOk = isFilterConditionOK(pFilter, todoEventOnZoneBean.getCodeClient(), todoEventOnZoneBean.getTag());
                            if (isFilterOk != null && isFilterOk) {
                                totalTodoEvent += todoEventOnZoneBean.getTodoEventNumber();
                            }
                        }

                    } else {

                        Boolean isFilterOk = null;
                        for (TodoEventOnElementBean todoEventOnElementBean : todoEventByTypeRecordBean.getTodoEventOnElementBeans()) {

                            isFilterOk = isFilterConditionOK(pFilter, todoEventOnElementBean.getCodeClient(), todoEventOnElementBean.getTag());
                            if (isFilterOk != null && isFilterOk) {
                                totalTodoEvent += todoEventOnElementBean.getTodoEventNumber();
                            }
                        }

                    }

                    return totalTodoEvent;
                }
            }
        }
        return null;
    }

    /**
     * Combines every active condition with AND. An empty condition list gives false, and a list
     * whose conditions are all inactive gives null. Example: BEGIN "AB" on code client plus
     * EXCLUDE "x" on tag, checked against code "ABC" and tag null, gives true AND true, which is
     * true.
     */
    private Boolean isFilterConditionOK(Filter pFilter, String pCodeClient, String pTag) throws PlatformException {
        if (pFilter.getFilterConditions().isEmpty()) {
            return false;
        }

        Boolean isFilterOk = null;
        for (FilterCondition filterCondition : pFilter.getFilterConditions()) {
            if (filterCondition.isActive()) {
                // Any target column other than CODE_CLIENT is checked against the tag.
                boolean isModeCodeClient = filterCondition.getTargetColumn() == EnumTargetColumn.CODE_CLIENT;
                boolean compareModeResult = false;

                // For CONTAINS, BEGIN, END, EQUAL and DIFFERENT, a null value leaves the result
                // false, so the condition fails. EXCLUDE is the only comparison that passes on a
                // null value.
                switch (filterCondition.getCompare()) {
                    case CONTAINS:
                        if (isModeCodeClient) {
                            if (pCodeClient != null) {
                                compareModeResult = pCodeClient.contains(filterCondition.getFilterValue());
                            }
                        } else {
                            if (pTag != null) {
                                compareModeResult = pTag.contains(filterCondition.getFilterValue());
                            }
                        }
                        break;
                    case BEGIN:
                        if (isModeCodeClient) {
                            if (pCodeClient != null) {
                                compareModeResult = pCodeClient.startsWith(filterCondition.getFilterValue());
                            }
                        } else {
                            if (pTag != null) {
                                compareModeResult = pTag.startsWith(filterCondition.getFilterValue());
                            }
                        }
                        break;
                    case END:
                        if (isModeCodeClient) {
                            if (pCodeClient != null) {
                                compareModeResult = pCodeClient.endsWith(filterCondition.getFilterValue());
                            }
                        } else {
                            if (pTag != null) {
                                compareModeResult = pTag.endsWith(filterCondition.getFilterValue());
                            }
                        }
                        break;
                    case EQUAL:
                        if (isModeCodeClient) {
                            if (pCodeClient != null) {
                                compareModeResult = pCodeClient.equals(filterCondition.getFilterValue());
                            }
                        } else {
                            if (pTag != null) {
                                compareModeResult = pTag.equals(filterCondition.getFilterValue());
                            }
                        }
                        break;
                    case EXCLUDE:
                        // Une valeur absente n'est pas exclue
                        if (isModeCodeClient) {
                            compareModeResult = !(pCodeClient != null && pCodeClient.contains(filterCondition.getFilterValue()));
                        } else {
                            compareModeResult = !(pTag != null && pTag.contains(filterCondition.getFilterValue()));
                        }
                        break;
                    case DIFFERENT:
                        if (isModeCodeClient) {
                            if (pCodeClient != null) {
                                compareModeResult = !pCodeClient.equals(filterCondition.getFilterValue());
                            }
                        } else {
                            if (pTag != null) {
                                compareModeResult = !pTag.equals(filterCondition.getFilterValue());
                            }
                        }
                        break;
                    default:
                        // A comparison mode not handled above stops the count with an exception
                        // instead of being skipped silently.
                        throw new PlatformException(2, "TypeFilterCondition not exist : " + filterCondition.getCompare());
                }

                // The first active condition sets the result; each later one can only keep it true
                // or turn it false. Evaluation does not stop early, so a later unknown mode still
                // throws.
                if (isFilterOk == null) {
                    isFilterOk = compareModeResult;
                } else {
                    isFilterOk = isFilterOk && compareModeResult;
                }
            }
        }

        return isFilterOk;
    }

    /**
     * Returns the processus map of the loaded tally, or null before it is complete.
     */
    public LongSparseArray<TodoEventByProcessusBean> getTodoEventByProcessus() {
        if (mTodoEventByProfileBean != null && isCacheCompleted) {
            return mTodoEventByProfileBean.getTodoEventByProcessusBeans();
        }
        return null;
    }

    /**
     * Returns the type record map of the session's processus. It returns null when the tally is
     * not ready, no processus is selected, or that processus has no bean.
     */
    public LongSparseArraySerializable<TodoEventByTypeRecordBean> getTodoEventByTypeRecords() {
        Processus processus = SessionApplication.getInstance().getProcessus();

        if (mTodoEventByProfileBean != null && isCacheCompleted && processus != null) {
            TodoEventByProcessusBean todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(processus.getId());

            if (todoEventByProcessusBean != null) {
                return todoEventByProcessusBean.getTodoEventByTypeRecordBeans();
            }
        }
        return null;
    }

    /**
     * Applies one completed event to the loaded tally without reloading it. The event's bean is
     * found by its tablet id within its type record, decremented, and removed when it reaches
     * zero; then the type record, processus and profile totals are lowered. Nothing happens before
     * the tally is complete.
     */
    public void todoEventDone(TodoEvent pTodoEvent, TypeRecord pTypeRecord, Processus pProcessus) {
        if (mTodoEventByProfileBean != null && isCacheCompleted) {
            // The same fallback as the count methods: the type record's processus stands in for a
            // missing one.
            if (pProcessus == null && pTypeRecord != null) {
                pProcessus = pTypeRecord.getProcessus();
            }

            TodoEventByProcessusBean todoEventByProcessusBean = null;
            if (pProcessus != null) {
                todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(pProcessus.getId());
            } else if (pTypeRecord != null && pTypeRecord.getProcessus() != null) {
                todoEventByProcessusBean = mTodoEventByProfileBean.getTodoEventByProcessusBeans().get(pTypeRecord.getProcessus().getId());
            }

            if (todoEventByProcessusBean != null) {
                TodoEventByTypeRecordBean todoEventByTypeRecordBean = todoEventByProcessusBean.getTodoEventByTypeRecordBeans().get(pTypeRecord.getId());
                if (todoEventByTypeRecordBean != null) {

                    boolean todoEventFind = false;
                    switch (pTodoEvent.getTodoType()) {
                        case TODO_ELEMENT:
                            for (TodoEventOnElementBean todoEventOnElementBean : todoEventByTypeRecordBean.getTodoEventOnElementBeans()) {
                                // Beans are matched on the id the event has on the tablet, so only
                                // the bean created for that event is decremented.
                                if (todoEventOnElementBean.getIdOnTablet().equals(pTodoEvent.getIdOnTablet().longValue())) {
                                    // On retire le todoEvent réalisé
                                    todoEventOnElementBean.minusTodoEventNumber();
                                    if (todoEventOnElementBean.getTodoEventNumber() <= 0) {
                                        // The break that follows removal ends the for-each at
                                        // once; continuing to iterate after removing from the list
                                        // would throw ConcurrentModificationException.
                                        todoEventByTypeRecordBean.getTodoEventOnElementBeans().remove(todoEventOnElementBean);
                                    }
                                    todoEventFind = true;
                                    break;
                                }
                            }
                            break;
                        case TODO_MEALS:
                            for (TodoEventOnMealsBean todoEventOnMealsBean : todoEventByTypeRecordBean.getTodoEventOnMealsBeans()) {
                                if (todoEventOnMealsBean.getIdOnTablet().equals(pTodoEvent.getIdOnTablet().longValue())) {
                                    // On retire le todoEvent réalisé
                                    todoEventOnMealsBean.minusTodoEventNumber();
                                    if (todoEventOnMealsBean.getTodoEventNumber() <= 0) {
                                        todoEventByTypeRecordBean.getTodoEventOnMealsBeans().remove(todoEventOnMealsBean);
                                    }
                                    todoEventFind = true;
                                    break;
                                }
                            }
                            break;
                        case TODO_ZONE:
                            for (TodoEventOnZoneBean todoEventOnZoneBean : todoEventByTypeRecordBean.getTodoEventOnZoneBeans()) {
                                if (todoEventOnZoneBean.getIdOnTablet().equals(pTodoEvent.getIdOnTablet().longValue())) {
                                    // On retire le todoEvent réalisé
                                    todoEventOnZoneBean.minusTodoEventNumber();
                                    if (todoEventOnZoneBean.getTodoEventNumber() <= 0) {
                                        todoEventByTypeRecordBean.getTodoEventOnZoneBeans().remove(todoEventOnZoneBean);
                                    }
                                    todoEventFind = true;
                                    break;
                                }
                            }
                            break;
                        case TODO_SURFACE:
                            for (TodoEventOnSurfaceBean todoEventOnSurfaceBean : todoEventByTypeRecordBean.getTodoEventOnSurfaceBeans()) {
                                if (todoEventOnSurfaceBean.getIdOnTablet().equals(pTodoEvent.getIdOnTablet().longValue())) {
                                    // On retire le todoEvent réalisé
                                    todoEventOnSurfaceBean.minusTodoEventNumber();
                                    if (todoEventOnSurfaceBean.getTodoEventNumber() <= 0) {
                                        todoEventByTypeRecordBean.getTodoEventOnSurfaceBeans().remove(todoEventOnSurfaceBean);
                                    }
                                    todoEventFind = true;
                                    break;
                                }
                            }
                            break;
                        case TODO_TYPE_RECORD:
                            for (TodoEventOnTypeRecordBean todoEventOnTypeRecordBean : todoEventByTypeRecordBean.getTodoEventOnTypeRecordBeans()) {
                                if (todoEventOnTypeRecordBean.getIdOnTablet().equals(pTodoEvent.getIdOnTablet().longValue())) {
                                    // On retire le todoEvent réalisé
                                    todoEventOnTypeRecordBean.minusTodoEventNumber();
                                    if (todoEventOnTypeRecordBean.getTodoEventNumber() <= 0) {
                                        todoEventByTypeRecordBean.getTodoEventOnTypeRecordBeans().remove(todoEventOnTypeRecordBean);
                                    }
                                    todoEventFind = true;
                                    break;
                                }
                            }
                            break;
                    }

                    // Totals are lowered only when a bean was actually found. The type record
                    // bean's decrement decides whether the processus and profile totals follow.
                    // Example: a profile total of 7 and a processus total of 4 become 6 and 3.
                    if (todoEventFind) {
                        if (todoEventByTypeRecordBean.minusTodoEventNumber(pTodoEvent.getTodoType())) {
                            mTodoEventByProfileBean.minusTodoEventNumber();
                            todoEventByProcessusBean.minusTodoEventNumber();
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the tally and resets both flags so the next initCache starts a fresh search;
     * registered listeners stay in place.
     */
    public void invalidateAll() {
        mTodoEventByProfileBean = null;
        isStartInitCache = false;
        isCacheCompleted = false;

        if (mSearchTodoEventAsyncTask != null && mSearchTodoEventAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A search still pending or running is cancelled with interruption allowed.
            mSearchTodoEventAsyncTask.cancel(true);
        }
    }

    /**
     * The order matters: initCache does nothing while a tally exists or a load is flagged, so
     * invalidating first is what lets it relaunch the search.
     */
    public void refreshAll() {
        invalidateAll();
        initCache();
    }

    /**
     * Shows the number when it is positive, or when the counter belongs to the first element, so
     * that element can show 0. A null value, or 0 on any other element, hides the counter with
     * INVISIBLE, which keeps its layout space. Example: (0, true) shows "0", (0, false) hides it,
     * and (null, true) hides it.
     */
    public void displayTodoEvent(Long todoEventNumber, boolean pIsFirstElement, TextView todoEventCounter) {
        if (todoEventCounter != null){
            if (todoEventNumber != null && (todoEventNumber > 0 || pIsFirstElement)) {
                todoEventCounter.setText(String.valueOf(todoEventNumber));
                todoEventCounter.setVisibility(View.VISIBLE);
            }
            else {
                todoEventCounter.setVisibility(View.INVISIBLE);
            }
        }
    }
}
