/*
 * Ties the BARCODE_KDC element format to a scanner screen used before recording. Unlike the
 * element providers used during the control itself, it reports the PRE_RECORD phase. Its
 * compatibility check adds nothing to the parent's.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.element;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementScannerKDCFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;

/**
 * Element provider implementation for the {@link EnumFormat#BARCODE_KDC} format
 */
public class BarcodeKdcControlFormatProvider extends AbstractElementControlFormatProvider {

    /**
     * Constructor
     */
    public BarcodeKdcControlFormatProvider() {
        // BARCODE_KDC is handed to the parent as this provider's format.
        super(EnumFormat.BARCODE_KDC);
    }


    @Override
    public boolean isComptatibleFormat(EnumFormat format) {
        // Defers entirely to the parent, so no other format is treated as compatible here.
        return super.isComptatibleFormat(format);
    }

    @Override
    public EnumPhaseTypeControl getPhaseTypeControl() {
        // The scanner runs in the PRE_RECORD phase, not CONTROL.
        return EnumPhaseTypeControl.PRE_RECORD;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        // Names the scanner screen class; the caller creates the screen from it.
        return ElementScannerKDCFragment.class;
    }
}
