/*
 * Collects four independent lists over AbstractEnvelopBean: site printer, section printer, printer
 * template and type record printer template param beans. Each list starts empty, and each getter
 * returns the list object itself. Code can therefore either add entries to the existing list or
 * swap in a new one with the setter. The class does no cross-checking between the four lists and
 * imposes no ordering on their entries.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.PrinterTemplateParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.SectionPrinterParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.SitePrinterParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer.TypeRecordPrinterTemplateParamBean;

import java.util.ArrayList;
import java.util.List;

public class PrinterEnvelopBean extends AbstractEnvelopBean {
    /**
     * Field initialisers run at construction, so all four getters return non-null lists until a
     * setter is called with null.
     */
    private List<SitePrinterParamBean> sitePrinterParamBeans = new ArrayList<SitePrinterParamBean>();
    private List<SectionPrinterParamBean> sectionPrinterParamBeans = new ArrayList<SectionPrinterParamBean>();
    private List<PrinterTemplateParamBean> printerTemplateParamBeans = new ArrayList<PrinterTemplateParamBean>();
    private List<TypeRecordPrinterTemplateParamBean> typeRecordPrinterTemplateParamBeans = new ArrayList<TypeRecordPrinterTemplateParamBean>();

    public List<SitePrinterParamBean> getSitePrinterParamBeans() {
        return sitePrinterParamBeans;
    }

    public void setSitePrinterParamBeans(List<SitePrinterParamBean> sitePrinterParamBeans) {
        this.sitePrinterParamBeans = sitePrinterParamBeans;
    }

    public List<SectionPrinterParamBean> getSectionPrinterParamBeans() {
        return sectionPrinterParamBeans;
    }

    public void setSectionPrinterParamBeans(List<SectionPrinterParamBean> sectionPrinterParamBeans) {
        this.sectionPrinterParamBeans = sectionPrinterParamBeans;
    }

    public List<PrinterTemplateParamBean> getPrinterTemplateParamBeans() {
        return printerTemplateParamBeans;
    }

    public void setPrinterTemplateParamBeans(List<PrinterTemplateParamBean> printerTemplateParamBeans) {
        this.printerTemplateParamBeans = printerTemplateParamBeans;
    }

    public List<TypeRecordPrinterTemplateParamBean> getTypeRecordPrinterTemplateParamBeans() {
        return typeRecordPrinterTemplateParamBeans;
    }

    /**
     * The assignment keeps the caller's list as is, with no copy taken. Entries the caller adds
     * afterwards therefore appear in this envelope too.
     */
    public void setTypeRecordPrinterTemplateParamBeans(List<TypeRecordPrinterTemplateParamBean> typeRecordPrinterTemplateParamBeans) {
        this.typeRecordPrinterTemplateParamBeans = typeRecordPrinterTemplateParamBeans;
    }
}
