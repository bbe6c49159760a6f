/*
 * Stand-in for the joanzapata Android PDFView library (not served by any registry): told of the
 * page shown, numbered from 1, and the page count.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
