/*
 * Pairs the BARCODE_KEYBOARD_INTERPRETER format with BarCodeKeyboardInterpreterFragment as its
 * screen. AbstractBarcodeInterpreterProvider supplies the rest, reporting the PRE_RECORD phase and
 * mapping the first BARCODE response's text to TEXT data.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.barcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.BarCodeKeyboardInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class BarcodeKeyboardInterpreterControlFormatProvider extends AbstractBarcodeInterpreterProvider {

    /**
     * Constructor
     */
    public BarcodeKeyboardInterpreterControlFormatProvider() {
        super(EnumFormat.BARCODE_KEYBOARD_INTERPRETER);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return BarCodeKeyboardInterpreterFragment.class;
    }

}
