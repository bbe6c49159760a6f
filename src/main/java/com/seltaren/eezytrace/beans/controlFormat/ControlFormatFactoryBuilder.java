/*
 * Creates ControlFormatFactory instances from outside the factory's protected constructor. There
 * are three overloads; context the caller omits is passed as null.
 */
package com.seltaren.eezytrace.beans.controlFormat;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

public class ControlFormatFactoryBuilder {

    public ControlFormatFactoryBuilder() {
    }

    /**
     * Gives a factory with no context, so the context-dependent formats get null.
     */
    public ControlFormatFactory createControlFormatFactory() {
        return new ControlFormatFactory(null, null);
    }

    /**
     * Gives a factory with a TypeControl but no entity, so LIST_SURFACE gets null.
     */
    public ControlFormatFactory createControlFormatFactory(TypeControl typeControl) {
        return new ControlFormatFactory(null, typeControl);
    }

    /**
     * Passes both values through unchanged.
     */
    public ControlFormatFactory createControlFormatFactory(AbstractAuditedDataComponentEntity element, TypeControl typeControl) {
        return new ControlFormatFactory(element, typeControl);
    }
}
