/*
 * Describes which printer template a type record uses, optionally narrowed to a site or a section.
 * Only fill and newInstance are overridden, so update comes unchanged from the base class. fill
 * stores the linked entities as ids.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;

public class TypeRecordPrinterTemplateParamBean extends AbstractAuditedUpdateParamBean<TypeRecordPrinterTemplate> {
    /**
     * Site and section are optional scopes and can stay null. The template and the type record are
     * always filled by fill.
     */
    private Long site;
    private Long section;
    private Long printerTemplate;
    private Long typeRecord;

    @Override
    public void fill(TypeRecordPrinterTemplate typeRecordPrinterTemplate) {
        super.fill(typeRecordPrinterTemplate);
        // A missing site or section leaves its id null, which is how a mapping with no scope shows
        // up in the bean.
        if (typeRecordPrinterTemplate.getSite() != null) {
            this.setSite(typeRecordPrinterTemplate.getSite().getId());
        }
        if (typeRecordPrinterTemplate.getSection() != null) {
            this.setSection(typeRecordPrinterTemplate.getSection().getId());
        }
        // Unlike site and section, the template and the type record are read without null checks,
        // so fill requires both.
        this.setPrinterTemplate(typeRecordPrinterTemplate.getPrinterTemplate().getId());
        this.setTypeRecord(typeRecordPrinterTemplate.getTypeRecord().getId());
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
