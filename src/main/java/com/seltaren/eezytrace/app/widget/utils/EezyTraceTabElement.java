/*
 * Holds a mutable description of one tab: a tag string, a class object, an integer position and an
 * EnumControlState. The constructor sets all four and each setter replaces one of them.
 */
package com.seltaren.eezytrace.app.widget.utils;

import com.seltaren.eezytrace.common.enums.EnumControlState;

public class EezyTraceTabElement {

    private Class<?> mElementClass;
    private String mTag;
    private int mPosition;
    private EnumControlState enumControlState;


    /**
     * Arguments come in the order tag, class, position, state, which differs from the field order,
     * so callers must pass the tag first and the class second.
     */
    public EezyTraceTabElement(String tag, Class<?> _elementClass, int position, EnumControlState enumControlState) {
        mElementClass = _elementClass;
        mPosition = position;
        mTag = tag;
        this.enumControlState = enumControlState;
    }

    public Class<?> getElementClass() {
        return mElementClass;
    }

    public void setElementClass(Class<?> mElementClass) {
        this.mElementClass = mElementClass;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String mTag) {
        this.mTag = mTag;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public EnumControlState getEnumControlState() {
        return enumControlState;
    }

    public void setEnumControlState(EnumControlState enumControlState) {
        this.enumControlState = enumControlState;
    }
}
