package com.seltaren.eezytrace.beans.todo.todoEventCache;

import android.util.LongSparseArray;

import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnElementBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnMealsBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnSurfaceBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnTypeRecordBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventOnZoneBean;

import java.util.ArrayList;
import java.util.List;

public class TodoEventByProfileBean {

    private long                                                mTodoEventNumber;
    private LongSparseArray<TodoEventByProcessusBean>           mTodoEventByProcessusBeans;

    /**
     * A null list throws on iteration. An empty list, or one where every bean has a zero or
     * negative count, gives no groups and a total of zero.
     */
    public TodoEventByProfileBean(List<TodoEventCustomBean> todoEventCustomBeans) {

        mTodoEventNumber            = 0;
        mTodoEventByProcessusBeans  = new LongSparseArray<>();

        LongSparseArray<List<TodoEventCustomBean>> customBeanLongSparseArray = new LongSparseArray<>();
        for(TodoEventCustomBean eventCustomBean : todoEventCustomBeans) {
            // Beans with no events are left out here, so a processus whose beans all have a zero
            // count gets no entry at all.
            if(eventCustomBean.getCountTodoEvent() > 0) {
                // Grouping works as at the type record level: the first bean of a processus id
                // creates its list, and later beans are appended in input order.
                if(customBeanLongSparseArray.get(eventCustomBean.getProcessusId()) == null) {
                    List<TodoEventCustomBean> customBeanList = new ArrayList<>();
                    customBeanList.add(eventCustomBean);
                    customBeanLongSparseArray.put(eventCustomBean.getProcessusId(), customBeanList);
                }
                else {
                    customBeanLongSparseArray.get(eventCustomBean.getProcessusId()).add(eventCustomBean);
                }
            }
        }

        // The loop variable is an index into the sparse array, not an id; keyAt supplies the
        // processus id, and indices follow ascending ids. Example: ids 12 and 5 are visited as 5,
        // then 12.
        for(int processusId = 0; processusId < customBeanLongSparseArray.size(); processusId++) {

            List<TodoEventCustomBean> customBeanList = customBeanLongSparseArray.valueAt(processusId);
            TodoEventByProcessusBean tepB = new TodoEventByProcessusBean(customBeanList);
            this.mTodoEventByProcessusBeans.put(
                    customBeanLongSparseArray.keyAt(processusId), tepB
            );
            this.mTodoEventNumber += tepB.getTodoEventNumber();
        }

    }

    public long getTodoEventNumber() {
        return mTodoEventNumber;
    }

    public LongSparseArray<TodoEventByProcessusBean> getTodoEventByProcessusBeans() {
        return mTodoEventByProcessusBeans;
    }


    /**
     * Goes through processus groups in ascending id, then their type record groups in ascending
     * id, appending element, meals, surface, type record and zone beans in that order. This gives
     * the same result as joining each processus bean's getAllTodoEventBeans, with null groups and
     * null or empty lists skipped.
     */
    public List<TodoEventBean> getAllTodoEventBeans() {
        List<TodoEventBean> todoEventBeans = new ArrayList<>();

        for (int i = 0; i < this.mTodoEventByProcessusBeans.size(); i++) {

            TodoEventByProcessusBean tById = this.mTodoEventByProcessusBeans.valueAt(i);
            if (tById != null && tById.getTodoEventByTypeRecordBeans() != null) {

                for (int j = 0; j < tById.getTodoEventByTypeRecordBeans().size(); j++) {

                    TodoEventByTypeRecordBean tByCtrb = tById.getTodoEventByTypeRecordBeans().valueAt(j);
                    if(tByCtrb != null) {
                        List<TodoEventOnElementBean> tByOc      = tByCtrb.getTodoEventOnElementBeans();
                        List<TodoEventOnMealsBean>   tByOtm     = tByCtrb.getTodoEventOnMealsBeans();
                        List<TodoEventOnSurfaceBean> tByOts     = tByCtrb.getTodoEventOnSurfaceBeans();
                        List<TodoEventOnTypeRecordBean> tByOtr  = tByCtrb.getTodoEventOnTypeRecordBeans();
                        List<TodoEventOnZoneBean> tByZ          = tByCtrb.getTodoEventOnZoneBeans();

                        if(tByOc != null && !tByOc.isEmpty()) {
                            todoEventBeans.addAll(tByOc);
                        }
                        if(tByOtm != null && !tByOtm.isEmpty()) {
                            todoEventBeans.addAll(tByOtm);
                        }
                        if(tByOts != null && !tByOts.isEmpty()) {
                            todoEventBeans.addAll(tByOts);
                        }
                        if(tByOtr != null && !tByOtr.isEmpty()) {
                            todoEventBeans.addAll(tByOtr);
                        }
                        if(tByZ != null && !tByZ.isEmpty()) {
                            todoEventBeans.addAll(tByZ);
                        }

                    }
                }
            }
        }
        return todoEventBeans;
    }

    public void minusTodoEventNumber() {

        if(this.mTodoEventNumber > 0) {
            this.mTodoEventNumber--;
        }
    }
}
