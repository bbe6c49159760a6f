/*
 * Binds a type record to a printer template, optionally narrowed to a site and a section, and
 * stores each reference as its id. fill copies the ids from the entity. update looks each id up
 * through its DAO singleton and sets the result on the entity from the audited base update. Site
 * and section are optional, while the printer template and type record are required.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.printer;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.printer.PrinterTemplateDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class TypeRecordPrinterTemplateBean extends AbstractAuditedBean<TypeRecordPrinterTemplate> {
    private Long site;
    private Long section;
    private Long printerTemplate;
    private Long typeRecord;

    @Override
    public void fill(TypeRecordPrinterTemplate typeRecordPrinterTemplate) throws PlatformException {
        super.fill(typeRecordPrinterTemplate);
        // Only site and section are null-checked, and a null one leaves the bean's id as it was.
        if(typeRecordPrinterTemplate.getSite() != null )
            this.site = typeRecordPrinterTemplate.getSite().getId();
        if(typeRecordPrinterTemplate.getSection() != null)
            this.section = typeRecordPrinterTemplate.getSection().getId();
        // The printer template and type record must be present, because getId is called on them
        // directly.
        this.printerTemplate = typeRecordPrinterTemplate.getPrinterTemplate().getId();
        this.typeRecord = typeRecordPrinterTemplate.getTypeRecord().getId();
    }

    @Override
    public TypeRecordPrinterTemplate update(TypeRecordPrinterTemplate typeRecordPrinterTemplate) throws PlatformException {
        TypeRecordPrinterTemplate typeRecordPrinterTemplate1 = super.update(typeRecordPrinterTemplate);
        if(this.site != null)
            typeRecordPrinterTemplate1.setSite(SiteDAO.getInstance().findById(this.site));
        else
            typeRecordPrinterTemplate1.setSite(null);
        if(this.section != null)
            typeRecordPrinterTemplate1.setSection(SectionDAO.getInstance().findById(this.section));
        else
            typeRecordPrinterTemplate1.setSection(null);
        // These ids are looked up with no null check, so both must be set on the bean before
        // update is called.
        typeRecordPrinterTemplate1.setPrinterTemplate(PrinterTemplateDAO.getInstance().findById(this.printerTemplate));
        typeRecordPrinterTemplate1.setTypeRecord(TypeRecordDAO.getInstance().findById(this.typeRecord));
        return typeRecordPrinterTemplate1;
    }

    @Override
    protected TypeRecordPrinterTemplate newInstance() throws PlatformException {
        return new TypeRecordPrinterTemplate();
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public Long getPrinterTemplate() {
        return printerTemplate;
    }

    public void setPrinterTemplate(Long printerTemplate) {
        this.printerTemplate = printerTemplate;
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
    }
}
