/*
 * Configures the shared Bluetooth TD service for a TD-2120N. It supplies the model constant, the
 * td2120_57mm raw paper resource, and the folder and file name the resource is copied to.
 */
package com.seltaren.eezyprinter.brother;

import android.content.Context;

import com.brother.ptouch.sdk.PrinterInfo;
import com.seltaren.eezyprinter.R;

public class BrotherTD2120Service extends AbstractBrotherTDxxxxService {
    public BrotherTD2120Service(Context c) {
        super(c);
    }

    @Override
    protected PrinterInfo.Model getPrinterModel() {
        return PrinterInfo.Model.TD_2120N;
    }

    @Override
    protected int getRaw() {
        return R.raw.td2120_57mm;
    }

    @Override
    protected String getCustomPaperFileDirectory() {
        return "/customPaperFileTD2120/";
    }

    @Override
    protected String getFileBin() {
        // Appended to the folder path to form the customPaper file.
        return "/td2120_57mm.bin";
    }

    @Override
    protected String getModelName() {
        return "TD-2120N";
    }

}
