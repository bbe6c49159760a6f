/*
 * An element converter for the LIST format that inherits the first-response lookup and label
 * conversion.
 */
package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class ListControlFormatConverter extends AbstractElementControlFormatConverter {

    public ListControlFormatConverter() {
        super(EnumFormat.LIST);
    }

}
