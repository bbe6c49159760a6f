package com.seltaren.eezytrace.beans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByProcessusBean;
import com.seltaren.eezytrace.models.common.Processus;

public class ProcessusBean extends AbstractBean<Processus> {

    private Processus mProcessus;

    private Long mOnGoingNumber;

    private TodoEventByProcessusBean mTodoEventByProcessusBean;

    private Long expiredListCount;

    private Long orangeListCount;


    @Override
    public void fill(Processus processus) {
        this.mProcessus = processus;
        mOnGoingNumber = null;
        mTodoEventByProcessusBean = null;
    }

    public Processus getProcessus() {
        return mProcessus;
    }

    /**
     * Unlike fill, changes only the processus and clears none of the values held for the previous
     * one.
     */
    public void setProcessus(Processus processus) {
        this.mProcessus = processus;
    }

    public Long getOnGoingNumber() {
        return mOnGoingNumber;
    }

    public void setOnGoingNumber(Long onGoingNumber) {
        this.mOnGoingNumber = onGoingNumber;
    }

    public TodoEventByProcessusBean getTodoEventByProcessusBean() {
        return mTodoEventByProcessusBean;
    }

    public void setTodoEventByProcessusBean(TodoEventByProcessusBean todoEventByProcessusBean) {
        this.mTodoEventByProcessusBean = todoEventByProcessusBean;
    }

    public Long getExpiredListCount() {
        return expiredListCount;
    }

    public void setExpiredListCount(Long expiredListCount) {
        this.expiredListCount = expiredListCount;
    }

    public Long getOrangeListCount() {
        return orangeListCount;
    }

    public void setOrangeListCount(Long orangeListCount) {
        this.orangeListCount = orangeListCount;
    }

}
