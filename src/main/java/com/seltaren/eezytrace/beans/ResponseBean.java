/*
 * Carries what is needed to create or edit an answer: whether it is an addition, its type and
 * value, optional widget data and two lists of related entities. Callers build it with one of two
 * constructors, then may attach a control answer, turn off updating or replace the lists.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.common.enums.EnumDataType;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.models.IEezyEntity;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.widget.Widget;
import com.seltaren.eezytrace.models.widget.WidgetComponent;

import java.util.LinkedList;
import java.util.List;

/**
 * Data Bean when the application creates a answer
 */
public class ResponseBean {
    /**
     * Add a new answer or edit.
     */
    private boolean mIsAdd;
    /**
     * Data type of the answer for some custom widgets
     */
    private EnumDataType mEnumDataType;
    /**
     * Answer Type
     */
    private EnumTypeResponse mTypeResponse;
    /**
     * Widget component associated to the data component
     */
    private WidgetComponent mWidgetComponent;
    /**
     * Widget associated to the data component
     */
    private Widget mWidget;
    /**
     * Answer Value
     */
    private Object mValueResponse;
    /**
     * Whether the answer should be updated
     */
    private boolean mUpdateResponse;
    /**
     * Control answer
     */
    private ControlResponse mControlResponse;

    /**
     * Related entities of the parameter
     */
    private List<IEezyEntity> mParamRelatedEntities;
    /**
     * Related entities of the data
     */
    private List<IEezyEntity> mDataRelatedEntities;

    /**
     * Short form for answers without widget data: the data type, widget component and widget stay
     * null. The update flag starts true, the control answer null, and each related-entity list
     * starts as a new empty LinkedList, so the list getters return a non-null list unless a setter
     * stores null.
     */
    public ResponseBean(boolean isAdd,
                        EnumTypeResponse typeResponse,
                        Object valueResponse) {
        this.mIsAdd = isAdd;
        this.mTypeResponse = typeResponse;
        this.mValueResponse = valueResponse;
        this.mUpdateResponse = true;
        this.mControlResponse = null;
        this.mWidgetComponent = null;
        this.mWidget = null;
        this.mParamRelatedEntities = new LinkedList<>();
        this.mDataRelatedEntities = new LinkedList<>();
    }


    /**
     * Full form that also takes the data type, widget component and widget; the other fields get
     * the same defaults as the short form: update true, no control answer and two empty lists.
     */
    public ResponseBean(boolean isAdd,
                        EnumDataType enumDataType,
                        EnumTypeResponse typeResponse,
                        WidgetComponent widgetComponent,
                        Widget widget,
                        Object valueResponse) {
        this.mIsAdd = isAdd;
        this.mEnumDataType = enumDataType;
        this.mTypeResponse = typeResponse;
        this.mWidgetComponent = widgetComponent;
        this.mWidget = widget;
        this.mValueResponse = valueResponse;
        this.mUpdateResponse = true;
        this.mControlResponse = null;
        this.mParamRelatedEntities = new LinkedList<>();
        this.mDataRelatedEntities = new LinkedList<>();
    }

    /**
     * Starts true in both constructors; only setUpdateResponse can turn it off.
     */
    public boolean isUpdateResponse() {
        return mUpdateResponse;
    }

    public void setUpdateResponse(boolean updateResponse) {
        mUpdateResponse = updateResponse;
    }

    /**
     * Lets an answer built as a new one be switched to an edit, or back.
     */
    public void setIsAdd(boolean mIsAdd) {
        this.mIsAdd = mIsAdd;
    }

    public boolean isAdd() {
        return mIsAdd;
    }

    public EnumTypeResponse getTypeResponse() {
        return mTypeResponse;
    }

    public Object getValueResponse() {
        return mValueResponse;
    }

    public ControlResponse getControlResponse() {
        return mControlResponse;
    }

    public void setControlResponse(ControlResponse controlResponse) {
        this.mControlResponse = controlResponse;
    }

    public EnumDataType getEnumDataType() {
        return mEnumDataType;
    }

    public WidgetComponent getWidgetComponent() {
        return mWidgetComponent;
    }

    public Widget getWidget() {
        return mWidget;
    }

    /**
     * Returns the list itself, not a copy, so entities the caller adds to it are held by this
     * bean.
     */
    public List<IEezyEntity> getParamRelatedEntities() {
        return mParamRelatedEntities;
    }

    /**
     * Replaces the list reference; the bean keeps whatever list is passed, including null, and no
     * longer holds the earlier one.
     */
    public void setParamRelatedEntities(List<IEezyEntity> paramRelatedEntities) {
        this.mParamRelatedEntities = paramRelatedEntities;
    }

    /**
     * Like the parameter list, the live list is returned, not a copy.
     */
    public List<IEezyEntity> getDataRelatedEntities() {
        return mDataRelatedEntities;
    }

    public void setDataRelatedEntities(List<IEezyEntity> dataRelatedEntities) {
        this.mDataRelatedEntities = dataRelatedEntities;
    }

}
