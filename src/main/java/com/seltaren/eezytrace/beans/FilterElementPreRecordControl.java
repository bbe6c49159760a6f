/*
 * Bundles a filter, an element type and one audited entity into a triple. All three are set in the
 * constructor and only read afterwards.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;

public class FilterElementPreRecordControl {
    private Filter mFilter;
    private EnumElementList mElementType;
    private AbstractAuditedDataComponentEntity mElement;

    /**
     * No argument is checked, so a getter returns null whenever the caller passed null for that
     * part.
     */
    public FilterElementPreRecordControl(Filter filter, EnumElementList elementType, AbstractAuditedDataComponentEntity element){
        mFilter = filter;
        mElementType = elementType;
        mElement = element;
    }

    public Filter getFilter() {
        return mFilter;
    }

    public EnumElementList getElementType() {
        return mElementType;
    }

    public AbstractAuditedDataComponentEntity getElement() {
        return mElement;
    }
}
