/*
 * Defines what each printer service offers callers: printing data or a bitmap to a chosen
 * DeviceInfo, template purge, stopping, copy count, network check and the handle that receives its
 * messages.
 */
package com.seltaren.eezyprinter;

import android.graphics.Bitmap;

import com.seltaren.eezyprinter.epson.DeviceInfo;

public interface IPrinterService {
    void startPrint(DataToPrint dataToPrint, DeviceInfo obj) ;
    boolean checkNetwork();
    void purgeAllTemplate(DeviceInfo printerInfo);
    AbstractPrinterHandle getHandle();
    String getName();
    void setHandle(AbstractPrinterHandle mHandle);
    void startPrintWithImage(Bitmap imageToPrint, String paperSize, DeviceInfo printerObject);
    void stopPrint();
    void setNumberOfCopie(int number);



}
