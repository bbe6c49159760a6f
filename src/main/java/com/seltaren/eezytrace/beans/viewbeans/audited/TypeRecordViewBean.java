/*
 * Mirrors a TypeRecord for display: fill copies the name, display name and icon, and wraps each of
 * the record's type actions in a TypeActionViewBean. hasPrintTypeActionViewBean scans those
 * wrappers for an active print action at the end of the PRE_SUCCESS phase. The expired and orange
 * counts and the to-do event bean are never read from the entity and are set only through their
 * setters. create relies on the inherited update, so the new TypeRecord gets only id and active.
 */
package com.seltaren.eezytrace.beans.viewbeans.audited;

import com.seltaren.eezytrace.beans.todo.todoEventCache.TodoEventByTypeRecordBean;
import com.seltaren.eezytrace.beans.viewbeans.audited.core.IconViewBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumTypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeAction;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.ArrayList;
import java.util.List;

public class TypeRecordViewBean extends AbstractViewAuditedBean<TypeRecord> {

    private String name;
    private String displayName;
    private IconViewBean icon;
    private Long expiredListCount;
    private Long orangeListCount;

    private List<TypeActionViewBean> mTypeActionViewBeans;
    private TodoEventByTypeRecordBean mTodoEventByTypeRecordBean;

    /**
     * Calls the no-argument parent constructor, so an empty bean starts active with every other
     * field null.
     */
    public TypeRecordViewBean() {
    }

    public TypeRecordViewBean(TypeRecord origin) {
        super(origin);
    }

    @Override
    protected TypeRecord newInstance() {
        return new TypeRecord();
    }

    @Override
    public void fill(TypeRecord origin) {
        super.fill(origin);
        this.name = origin.getName();
        this.displayName = origin.getDisplayName();
        // If the entity has no icon, the field keeps its previous value, which is null on a fresh
        // bean.
        if(origin.getIcon() != null)
        {
            this.icon = new IconViewBean(origin.getIcon());
        }
        // A null or empty action list leaves mTypeActionViewBeans null rather than empty. Readers
        // must allow for that, as getTypeActionViewBeansByPhaseAndMoment does.
        if(origin.getTypeActions() != null && !origin.getTypeActions().isEmpty()) {
            mTypeActionViewBeans = new ArrayList<>();
            for (TypeAction typeAction : origin.getTypeActions()) {
                TypeActionViewBean typeActionViewBean = new TypeActionViewBean(typeAction);
                mTypeActionViewBeans.add(typeActionViewBean);
            }
        }
    }


    /**
     * Returns true at the first matching action of type PRINT. The filter has already dropped
     * inactive actions, and a record with no actions gives false.
     */
    public boolean hasPrintTypeActionViewBean()
    {
        List<TypeActionViewBean> list = getTypeActionViewBeansByPhaseAndMoment(EnumPhaseTypeControl.PRE_SUCCESS, EnumPhaseTypeControl.EnumMoment.END);
        for(TypeActionViewBean typeActionViewBean : list)
        {
            if(typeActionViewBean.getActionType() == EnumTypeAction.PRINT)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list of the active actions whose phase and moment equal the arguments,
     * comparing enums by identity. A null action list yields an empty list.
     */
    private List<TypeActionViewBean> getTypeActionViewBeansByPhaseAndMoment(EnumPhaseTypeControl phase, EnumPhaseTypeControl.EnumMoment moment)
    {
        List<TypeActionViewBean> ret = new ArrayList<>();
        if(mTypeActionViewBeans != null) {
            for (TypeActionViewBean typeActionViewBean : mTypeActionViewBeans) {
                if (typeActionViewBean.getPhase() == phase && typeActionViewBean.getMomentPhase() == moment && typeActionViewBean.isActive()) {
                    ret.add(typeActionViewBean);
                }
            }
        }
        return ret;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public IconViewBean getIcon() {
        return icon;
    }

    public void setIcon(IconViewBean icon) {
        this.icon = icon;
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

    public TodoEventByTypeRecordBean getTodoEventByTypeRecordBean() {
        return mTodoEventByTypeRecordBean;
    }

    public void setTodoEventByTypeRecordBean(TodoEventByTypeRecordBean todoEventByTypeRecordBean) {
        mTodoEventByTypeRecordBean = todoEventByTypeRecordBean;
    }
}
