/*
 * Writes the printer part of a sync payload into the local database in a fixed order: site
 * printers, section printers, printer templates, then the links between type records and printer
 * templates. Each bean is matched by its id through its own DAO. A found row is updated from the
 * bean, and otherwise a new entity is created. Either result is saved with createOrUpdate. When
 * the inherited data composite is null, save() does nothing.
 */
package com.seltaren.eezytrace.service.server.service.param;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.printer.SectionPrinterDAO;
import com.seltaren.eezytrace.database.dao.printer.SitePrinterDAO;
import com.seltaren.eezytrace.database.dao.printer.TypeRecordPrinterTemplateDAO;
import com.seltaren.eezytrace.models.printer.PrinterTemplate;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.service.server.bean.param.InitOrUpdateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.PrinterTemplateBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.SectionPrinterBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.SitePrinterBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.printer.TypeRecordPrinterTemplateBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.bean.PrinterCompositeBean;
import com.seltaren.eezytrace.service.server.service.AbstractParamServiceBean;

/**
 * Service for synchronizing Printer data
 *
 */
public class PrinterServiceBean extends AbstractParamServiceBean<PrinterCompositeBean> {

    /**
     * Passes the printer composite and the whole payload to the base class; save() uses the
     * composite through data.
     */
    public PrinterServiceBean(PrinterCompositeBean data, InitOrUpdateBean initOrUpdateBean) {
        super(data, initOrUpdateBean);
    }

    /**
     * Each of the four lists is skipped on its own when null or empty, and the loops always run in
     * the order listed.
     */
    @Override
    public void save() throws PlatformException {
        if (data != null) {

            //Save sitePrinters
            if (data.getSitePrinters() != null && !data.getSitePrinters().isEmpty()) {
                for (SitePrinterBean sitePrinterBean : data.getSitePrinters()) {
                    // Site printers are matched by getId(), so an id absent from the local table
                    // results in a new printer.
                    SitePrinter sitePrinter = SitePrinterDAO.getInstance().findById(sitePrinterBean.getId());
                    if (sitePrinter == null) {
                        sitePrinter = sitePrinterBean.create();
                    } else {
                        sitePrinter = sitePrinterBean.update(sitePrinter);
                    }
                    // Created and updated site printers share this one save call.
                    SitePrinterDAO.getInstance().createOrUpdate(sitePrinter);
                }
            }

            //Save sectionPrinters
            if (data.getSectionPrinters() != null && !data.getSectionPrinters().isEmpty()) {
                for (SectionPrinterBean sectionPrinterBean : data.getSectionPrinters()) {
                    // Section printers use the same id-or-create rule and are saved after every
                    // site printer in the payload.
                    SectionPrinter sectionPrinter = SectionPrinterDAO.getInstance().findById(sectionPrinterBean.getId());
                    if (sectionPrinter == null) {
                        sectionPrinter = sectionPrinterBean.create();
                    } else {
                        sectionPrinter = sectionPrinterBean.update(sectionPrinter);
                    }
                    SectionPrinterDAO.getInstance().createOrUpdate(sectionPrinter);
                }
            }

            //Save printerTemplate
            if (data.getPrinterTemplates() != null && !data.getPrinterTemplates().isEmpty()) {
                for (PrinterTemplateBean printerTemplateBean : data.getPrinterTemplates()) {
                    // Templates are looked up by id; on a miss the bean builds a new template.
                    PrinterTemplate printerTemplate = PrinterTemplateDAO.getInstance().findById(printerTemplateBean.getId());
                    if (printerTemplate == null) {
                        printerTemplate = printerTemplateBean.create();
                    } else {
                        printerTemplate = printerTemplateBean.update(printerTemplate);
                    }
                    // The entity returned by create or update is what gets stored.
                    PrinterTemplateDAO.getInstance().createOrUpdate(printerTemplate);
                }
            }

            //Save typeRecordPrinterTemplate
            if (data.getTypeRecordPrinterTemplates() != null && !data.getTypeRecordPrinterTemplates().isEmpty()) {
                for (TypeRecordPrinterTemplateBean typeRecordPrinterTemplateBean : data.getTypeRecordPrinterTemplates()) {
                    // Link rows between type records and templates are handled last, after all
                    // templates from this payload have been written.
                    TypeRecordPrinterTemplate typeRecordPrinterTemplate = TypeRecordPrinterTemplateDAO.getInstance().findById(typeRecordPrinterTemplateBean.getId());
                    if (typeRecordPrinterTemplate == null) {
                        typeRecordPrinterTemplate = typeRecordPrinterTemplateBean.create();
                    } else {
                        typeRecordPrinterTemplate = typeRecordPrinterTemplateBean.update(typeRecordPrinterTemplate);
                    }
                    // A single createOrUpdate persists both new and updated link rows.
                    TypeRecordPrinterTemplateDAO.getInstance().createOrUpdate(typeRecordPrinterTemplate);
                }
            }

        }
    }
}
