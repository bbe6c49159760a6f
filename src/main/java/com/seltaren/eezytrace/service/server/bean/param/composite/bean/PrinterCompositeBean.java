/*
 * Bundles four lists of printer beans, for sites, sections, templates and record type templates,
 * in a single object extending AbstractCompositeBean. The constructor gives each list an empty
 * ArrayList, and every getter hands back the stored list itself, so changes a caller makes through
 * a getter are seen by any other holder of this bean.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.printer.PrinterTemplateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.SectionPrinterBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.SitePrinterBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.TypeRecordPrinterTemplateBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class PrinterCompositeBean extends AbstractCompositeBean {

    private List<SitePrinterBean> sitePrinters;
    private List<SectionPrinterBean> sectionPrinters;
    private List<PrinterTemplateBean> printerTemplates;
    private List<TypeRecordPrinterTemplateBean> typeRecordPrinterTemplates;

    /**
     * All four lists start empty rather than null, and stay that way until a setter is passed
     * null.
     */
    public PrinterCompositeBean() {
        sitePrinters = new ArrayList<>();
        sectionPrinters = new ArrayList<>();
        printerTemplates = new ArrayList<>();
        typeRecordPrinterTemplates = new ArrayList<>();
    }

    /**
     * The returned list is the field itself, not a copy, so adding to it edits this bean's
     * contents.
     */
    public List<SitePrinterBean> getSitePrinters() {
        return sitePrinters;
    }

    public void setSitePrinters(List<SitePrinterBean> sitePrinters) {
        this.sitePrinters = sitePrinters;
    }

    public List<SectionPrinterBean> getSectionPrinters() {
        return sectionPrinters;
    }

    public void setSectionPrinters(List<SectionPrinterBean> sectionPrinters) {
        this.sectionPrinters = sectionPrinters;
    }

    public List<PrinterTemplateBean> getPrinterTemplates() {
        return printerTemplates;
    }

    public void setPrinterTemplates(List<PrinterTemplateBean> printerTemplates) {
        this.printerTemplates = printerTemplates;
    }

    public List<TypeRecordPrinterTemplateBean> getTypeRecordPrinterTemplates() {
        return typeRecordPrinterTemplates;
    }

    public void setTypeRecordPrinterTemplates(List<TypeRecordPrinterTemplateBean> typeRecordPrinterTemplates) {
        this.typeRecordPrinterTemplates = typeRecordPrinterTemplates;
    }
}
