/*
 * Stand-in for the Epson LW-PRINT SDK (not served by any registry): what the app hands a print job,
 * asked page by page (page indexes start at 0): the form (a property-list layout read by
 * LWPrintFormDraw) and the text or image of each content ID in it.
 */
package com.epson.lwprint.sdk;

import android.graphics.Bitmap;

import java.io.InputStream;

public interface LWPrintDataProvider {

    void startOfPrint();

    void endOfPrint();

    void startPage();

    void endPage();

    int getNumberOfPages();

    InputStream getFormDataForPage(int page);

    String getStringContentData(String contentId, int page);

    Bitmap getBitmapContentData(String contentId, int page);
}
