package com.seltaren.eezytrace.mvp.viewbeans.todoevent;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord.TodoEventBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.TypeRecordViewBean;

public class TodoEventViewBean extends AbstractBean<TodoEventBean> {
    private String mLabel;
    private long mTodoEventNumber;
    private TypeRecordViewBean mTypeRecordViewBean;
    private String mIconName;
    private String mProcessusColor;
    private Long mFrequenceId;
    private Long mIdOnTablet;
    private String mFrequenceLabel;
    private String mIconHash;
    private boolean internalAppIcon;

    /**
     * Passes the entity to the AbstractBean constructor; the fields of this class are assigned
     * only in fill.
     */
    public TodoEventViewBean(TodoEventBean entity) {
        super(entity);
    }

    @Override
    public void fill(TodoEventBean entity) {
        this.mIdOnTablet = entity.getIdOnTablet();
        // Stored as a primitive long, while the tablet id and frequence id keep their Long type,
        // so only those two can hold null here.
        this.mTodoEventNumber = entity.getTodoEventNumber();
        // A new TypeRecordViewBean is made on every fill, so a repeated fill replaces the earlier
        // one rather than updating it; the type-record label goes into its name.
        this.mTypeRecordViewBean = new TypeRecordViewBean();
        this.mTypeRecordViewBean.setId(entity.getTypeRecordId());
        this.mTypeRecordViewBean.setName(entity.getTypeRecordLabel());
        this.mTypeRecordViewBean.setDisplayName(entity.getTypeRecordDisplayName());
        this.mLabel = entity.getLabel();
        this.mIconName = entity.getIconName();
        this.mIconHash = entity.getIconHash();
        this.internalAppIcon = entity.isInternalAppIcon();
        this.mProcessusColor = entity.getProcessusColor();
        this.mFrequenceId = entity.getFrequenceId();
        this.mFrequenceLabel = entity.getFrequenceLabel();
    }

    public long getTodoEventNumber() {
        return mTodoEventNumber;
    }

    public String getLabel() {
        return mLabel;
    }

    public TypeRecordViewBean getTypeRecordViewBean() {
        return mTypeRecordViewBean;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getIconHash() {
        return mIconHash;
    }

    public boolean isInternalAppIcon() {
        return internalAppIcon;
    }

    public String getProcessusColor() {
        return mProcessusColor;
    }

    public String getFrequenceLabel() {
        return mFrequenceLabel;
    }

    public Long getFrequenceId() {
        return mFrequenceId;
    }

    public Long getIdOnTablet() {
        return mIdOnTablet;
    }
}
