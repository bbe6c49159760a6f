package com.seltaren.eezytrace.beans.todo.todoEventCache.typeRecord;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventCustomBean;

public abstract class TodoEventBean extends AbstractBean<TodoEventCustomBean> {

    /**
     * Subclasses assign this in their fill overrides; this class's fill never sets it.
     */
    protected String mLabel;
    /**
     * Copied from getCountTodoEvent, and afterwards it only goes down, through
     * minusTodoEventNumber.
     */
    private long mTodoEventNumber;
    private String mFrequenceLabel;
    private String mFrequenceCode;
    private String mTypeRecordLabel;
    private String mTypeRecordDisplayName;
    private Long mFrequenceId;
    private Long mIdOnTablet;
    private String mIconName;
    private long mTypeRecordId;
    private boolean internalAppIcon;
    private String mIconHash;
    private String mProcessusColor;

    public TodoEventBean(TodoEventCustomBean origin) {
        super(origin);
    }

    @Override
    public void fill(TodoEventCustomBean origin) {
        this.mIdOnTablet = origin.getIdOnTablet();
        this.mFrequenceId = origin.getFrequenceId();
        this.mFrequenceCode = origin.getFrequenceCode();
        this.mFrequenceLabel = origin.getFrequenceLabel();
        this.mTodoEventNumber = origin.getCountTodoEvent();
        this.mTypeRecordLabel = origin.getTypeRecordName();
        this.mTypeRecordDisplayName = origin.getTypeRecordDisplayName();
        this.mTypeRecordId = origin.getTypeRecordId();
        this.mIconName = origin.getIconName();
        this.mIconHash = origin.getIconHash();
        this.internalAppIcon = origin.isInternalAppIcon();
        this.mProcessusColor = origin.getProcessusColor();
    }

    public long getTodoEventNumber() {
        return mTodoEventNumber;
    }

    public Long getFrequenceId() {
        return mFrequenceId;
    }

    public Long getIdOnTablet() {
        return mIdOnTablet;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getTypeRecordLabel() {
        return mTypeRecordLabel;
    }

    public String getTypeRecordDisplayName() {
        return mTypeRecordDisplayName;
    }

    public String getFrequenceCode() {
        return mFrequenceCode;
    }

    public String getFrequenceLabel() {
        return mFrequenceLabel;
    }

    public String getIconName() {
        return mIconName;
    }

    public String getIconHash() {
        return mIconHash;
    }

    public String getProcessusColor() {
        return mProcessusColor;
    }

    public long getTypeRecordId() {
        return mTypeRecordId;
    }

    public boolean isInternalAppIcon() {
        return internalAppIcon;
    }

    /**
     * Decrements the count but stops at zero: 2 becomes 1, 1 becomes 0, and a further call leaves
     * 0.
     */
    public void minusTodoEventNumber() {
        if (mTodoEventNumber > 0)
            mTodoEventNumber--;
    }
}
