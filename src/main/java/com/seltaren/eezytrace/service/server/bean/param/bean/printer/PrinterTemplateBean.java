/*
 * Carries a printer template's settings as a bean, with the printer type held as its EnumPrinter
 * constant name and the cut print type kept as an enum. fill copies each property off the entity
 * after the audited base fill. update writes them back onto the entity from the base update and
 * always resets two flags. The name, format, hash, MIME type and server file path are plain
 * strings passed through unchanged.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.printer;

import com.seltaren.eezyprinter.EnumPrintType;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class PrinterTemplateBean extends AbstractAuditedBean<PrinterTemplate> {
    private String name;
    private String paperFormat;
    private String printerType;
    private String hash;
    private String mimeType;
    private String templateServerFilePath;
    private EnumPrintType cutPrintType;

    @Override
    public void fill(PrinterTemplate printerTemplate) throws PlatformException {
        super.fill(printerTemplate);
        this.name = printerTemplate.getName();
        this.paperFormat = printerTemplate.getPaperFormat();
        // The entity must have a printer type, because name() is called on it without a null
        // check.
        this.printerType = printerTemplate.getPrinterType().name();
        this.hash = printerTemplate.getHash();
        this.mimeType = printerTemplate.getMimeType();
        this.templateServerFilePath = printerTemplate.getTemplateServerFilePath();
        this.cutPrintType = printerTemplate.getCutPrintType();
    }

    @Override
    public PrinterTemplate update(PrinterTemplate printerTemplate) throws PlatformException {
        PrinterTemplate printerTemplate1 = super.update(printerTemplate);
        printerTemplate1.setName(name);
        printerTemplate1.setPaperFormat(paperFormat);
        // printerType must be the exact name of an EnumPrinter constant. A null or unknown name
        // makes valueOf throw, so the bean cannot be applied without it.
        printerTemplate1.setPrinterType(EnumPrinter.valueOf(printerType));
        printerTemplate1.setHash(hash);
        printerTemplate1.setTemplateServerFilePath(templateServerFilePath);
        // These two flags are not taken from the bean. Every update sets downloaded to false and
        // delete to true, whatever values the entity had.
        printerTemplate1.setDownloaded(false);
        printerTemplate1.setDelete(true);
        printerTemplate1.setMimeType(mimeType);
        printerTemplate1.setCutPrintType(cutPrintType);
        return printerTemplate1;
    }

    @Override
    protected PrinterTemplate newInstance() throws PlatformException {
        return new PrinterTemplate();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaperFormat() {
        return paperFormat;
    }

    public void setPaperFormat(String paperFormat) {
        this.paperFormat = paperFormat;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getTemplateServerFilePath() {
        return templateServerFilePath;
    }

    public void setTemplateServerFilePath(String templateServerFilePath) {
        this.templateServerFilePath = templateServerFilePath;
    }

    public EnumPrintType getCutPrintType() {
        return cutPrintType;
    }

    public void setCutPrintType(EnumPrintType cutPrintType) {
        this.cutPrintType = cutPrintType;
    }
}
