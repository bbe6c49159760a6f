/*
 * Stand-in for the Brother P-touch label printer SDK (not served by any registry): a template stored
 * in a printer (its key, the checksum of the transferred file and its name without extension).
 */
package com.brother.ptouch.sdk;

public class TemplateInfo {

    public int key;
    public int checksum;
    public String fileName;

    public TemplateInfo() {
    }

    TemplateInfo(int key, int checksum, String fileName) {
        this.key = key;
        this.checksum = checksum;
        this.fileName = fileName;
    }
}
