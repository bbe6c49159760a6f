/*
 * Pairs the BARCODE_CAMERA_INTERPRETER format with BarCodeCameraInterpreterFragment as its screen.
 * Everything else comes from AbstractBarcodeInterpreterProvider, which reports the PRE_RECORD
 * phase and takes the text of the first BARCODE response as the TEXT data.
 */
package com.seltaren.eezytrace.beans.controlFormat.provider.barcode;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter.BarCodeCameraInterpreterFragment;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class BarcodeCameraInterpreterControlFormatProvider extends AbstractBarcodeInterpreterProvider {

    /**
     * constructor
     */
    public BarcodeCameraInterpreterControlFormatProvider() {
        super(EnumFormat.BARCODE_CAMERA_INTERPRETER);
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() throws PlatformException {
        return BarCodeCameraInterpreterFragment.class;
    }

}
