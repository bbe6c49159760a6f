/*
 * Pairs the BARCODE_INTERPRETER format with BarCodeInterpreterFragment as its screen. The rest is
 * inherited from AbstractBarcodeInterpreterProvider: the PRE_RECORD phase, and the first BARCODE
 * response's text returned as TEXT data.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.barcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.BarCodeInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class BarcodeInterpreterControlFormatProvider extends AbstractBarcodeInterpreterProvider {

    /**
     * default constructor
     */
    public BarcodeInterpreterControlFormatProvider() {
        super(EnumFormat.BARCODE_INTERPRETER);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return BarCodeInterpreterFragment.class;
    }

}
