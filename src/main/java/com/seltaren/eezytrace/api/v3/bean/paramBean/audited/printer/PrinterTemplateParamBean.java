/*
 * Moves a printer template's descriptive fields between the bean and the entity. The printer type
 * is carried as an EnumPrinter constant name, while the cut print type stays a typed enum. update
 * runs the inherited update first, then copies every field and marks the template as needing
 * download.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer;

import com.seltaren.eezyprinter.EnumPrintType;
import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;

public class PrinterTemplateParamBean extends AbstractAuditedUpdateParamBean<PrinterTemplate> {
    private String name;
    private String paperFormat;
    private String printerType;
    private String hash;
    private String mimeType;
    private String templateServerFilePath;
    /**
     * Held as the enum itself, unlike printerType, so it is copied in both directions without any
     * name conversion.
     */
    private EnumPrintType cutPrintType;

    @Override
    public void fill(PrinterTemplate printerTemplate) {
        super.fill(printerTemplate);
        this.setName(printerTemplate.getName());
        this.setPaperFormat(printerTemplate.getPaperFormat());
        // name() is called with no null check, so fill expects every template to have a printer
        // type.
        this.setPrinterType(printerTemplate.getPrinterType().name());
        this.setHash(printerTemplate.getHash());
        this.setMimeType(printerTemplate.getMimeType());
        this.setTemplateServerFilePath(printerTemplate.getTemplateServerFilePath());
        this.setCutPrintType(printerTemplate.getCutPrintType());
    }

    @Override
    public PrinterTemplate update(PrinterTemplate printerTemplate) throws PlatformException {
        printerTemplate = super.update(printerTemplate);
        printerTemplate.setName(this.name);
        printerTemplate.setPaperFormat(this.paperFormat);
        // The string must match an EnumPrinter constant exactly. Otherwise valueOf throws
        // IllegalArgumentException.
        printerTemplate.setPrinterType(EnumPrinter.valueOf(this.printerType));
        printerTemplate.setHash(this.hash);
        printerTemplate.setTemplateServerFilePath(this.templateServerFilePath);
        // Every update marks the template not downloaded, whether or not the hash changed, so each
        // received change leads to a fresh fetch of the file.
        printerTemplate.setDownloaded(false);
        printerTemplate.setMimeType(this.mimeType);
        printerTemplate.setCutPrintType(this.cutPrintType);
        return printerTemplate;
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
