/*
 * Ties the SEARCHABLE element format to an element search screen shown before recording, in the
 * PRE_RECORD phase. Besides its own format, it also accepts the LIST and CONVIVES formats, so
 * controls of those formats can be handled by the same search screen.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementSearchFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Element provider implementation for the {@link EnumFormat#SEARCHABLE} format
 */
public class SearchableControlFormatProvider extends AbstractElementControlFormatProvider {

    /**
     * Constructor
     */
    public SearchableControlFormatProvider() {
        super(EnumFormat.SEARCHABLE);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Adds LIST and CONVIVES to the parent's match; a null format matches neither of the added
        // checks.
        return super.isComptatibleFormat(format)
                || EnumFormat.LIST == format
                || EnumFormat.CONVIVES == format;
    }


    @Override
    public EnumPhaseTypeControl getPhaseTypeControl() {
        // Reports PRE_RECORD rather than CONTROL, so this search runs before the record's
        // controls.
        return EnumPhaseTypeControl.PRE_RECORD;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return ElementSearchFragment.class;
    }
}
