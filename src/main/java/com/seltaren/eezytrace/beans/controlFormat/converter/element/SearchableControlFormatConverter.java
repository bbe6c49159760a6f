package com.seltaren.eezytrace.beans.controlFormat.converter.element;

import com.seltaren.eezytrace.common.enums.EnumFormat;

public class SearchableControlFormatConverter extends AbstractElementControlFormatConverter {
    /**
     * Constructor
     */
    public SearchableControlFormatConverter() {
        // Binds this converter to the SEARCHABLE format; all behaviour comes from the element base
        // converter.
        super(EnumFormat.SEARCHABLE);
    }

}
