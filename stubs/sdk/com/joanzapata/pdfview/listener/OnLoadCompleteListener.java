/*
 * Stand-in for the joanzapata Android PDFView library (not served by any registry): told when the
 * document is open, with its page count.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
