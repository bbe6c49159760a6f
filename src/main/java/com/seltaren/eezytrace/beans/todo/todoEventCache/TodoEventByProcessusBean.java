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

public class TodoEventByProcessusBean {

    /**
     * Sum of the per-type-record counts taken at construction; after that, only
     * minusTodoEventNumber changes it.
     */
    private long                                                mTodoEventNumber;
    private LongSparseArraySerializable<TodoEventByTypeRecordBean> mTodoEventByTypeRecordBeans;

    /**
     * Package-private, so only classes in this package build it. An empty input gives no groups
     * and a count of zero, while a null list throws on iteration.
     */
    TodoEventByProcessusBean(List<TodoEventCustomBean> todoEventsCustom) {
        mTodoEventByTypeRecordBeans     = new LongSparseArraySerializable<>();
        mTodoEventNumber                = 0;

        LongSparseArray<List<TodoEventCustomBean>> customBeanLongSparseArray = new LongSparseArray<>();

        for(TodoEventCustomBean todoEventCustomBean : todoEventsCustom) {

            // The first bean for a type record id opens a new list, and later beans with the same
            // id are appended, so input order is kept within each group. Example: ids 7, 3, 7 give
            // 3 -> [second bean] and 7 -> [first bean, third bean].
            if(customBeanLongSparseArray.get(todoEventCustomBean.getTypeRecordId()) == null) {
                List<TodoEventCustomBean> customBeanList = new ArrayList<>();
                customBeanList.add(todoEventCustomBean);
                customBeanLongSparseArray.put(todoEventCustomBean.getTypeRecordId(), customBeanList);
            }
            else {
                customBeanLongSparseArray.get(todoEventCustomBean.getTypeRecordId()).add(todoEventCustomBean);
            }
        }

        // Here i is a position in the sorted sparse array, and keyAt(i) supplies the type record
        // id used as the key in the result.
        for(int i = 0; i < customBeanLongSparseArray.size(); i++) {

            List<TodoEventCustomBean> customBeanList = customBeanLongSparseArray.valueAt(i);
            TodoEventByTypeRecordBean tetrB = new TodoEventByTypeRecordBean(customBeanList);
            mTodoEventByTypeRecordBeans.put(customBeanLongSparseArray.keyAt(i), tetrB);
            mTodoEventNumber += tetrB.getTodoEventNumber();
        }

    }

    public long getTodoEventNumber() {
        return mTodoEventNumber;
    }

    public LongSparseArraySerializable<TodoEventByTypeRecordBean> getTodoEventByTypeRecordBeans() {
        return mTodoEventByTypeRecordBeans;
    }

    /**
     * Builds a new list on each call. Groups come in ascending type record id, and within each
     * group the order is element, meals, surface, type record, then zone beans; null or empty
     * sublists are skipped.
     */
    public List<TodoEventBean> getAllTodoEventBeans() {
        List<TodoEventBean> todoEventBeans = new ArrayList<>();

        for(int j = 0; j < this.mTodoEventByTypeRecordBeans.size(); j++) {

            TodoEventByTypeRecordBean tByCtrb = this.mTodoEventByTypeRecordBeans.valueAt(j);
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
        return todoEventBeans;
    }

    /**
     * Stops at zero and leaves the nested groups and their counts unchanged, so after calls the
     * total can differ from the sum of the groups.
     */
    public void minusTodoEventNumber() {
        if(this.mTodoEventNumber > 0) {
            this.mTodoEventNumber--;
        }
    }
}
