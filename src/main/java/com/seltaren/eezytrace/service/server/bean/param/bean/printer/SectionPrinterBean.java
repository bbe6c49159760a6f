/*
 * Maps a section's printer assignment, kept as the section id, the printer serial number and the
 * name of the printer type's EnumPrinter constant. fill reads them off the entity after the base
 * fill. update resolves the section through SectionDAO and turns the type name back into an enum
 * before setting both on the base-updated entity.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class SectionPrinterBean extends AbstractAuditedBean<SectionPrinter> {
    private Long section;
    private String printerSn;
    private String printerType;

    @Override
    public void fill(SectionPrinter sectionPrinter) throws PlatformException {
        super.fill(sectionPrinter);
        // Section and printer type are required on the entity, as both are dereferenced without
        // null checks.
        this.section = sectionPrinter.getSection().getId();
        this.printerSn = sectionPrinter.getPrinterSn();
        this.printerType = sectionPrinter.getPrinterType().name();
    }

    @Override
    public SectionPrinter update(SectionPrinter sectionPrinter) throws PlatformException {
        SectionPrinter sectionPrinter1 = super.update(sectionPrinter);
        sectionPrinter1.setSection(SectionDAO.getInstance().findById(this.section));
        sectionPrinter1.setPrinterSn(this.printerSn);
        // valueOf throws on a null or unmatched printer type name, so update fails before the
        // entity is returned.
        sectionPrinter1.setPrinterType(EnumPrinter.valueOf(this.printerType));
        return sectionPrinter1;
    }

    @Override
    protected SectionPrinter newInstance() throws PlatformException {
        return new SectionPrinter();
    }

    public Long getSection() {
        return section;
    }

    public void setSection(Long section) {
        this.section = section;
    }

    public String getPrinterSn() {
        return printerSn;
    }

    public void setPrinterSn(String printerSn) {
        this.printerSn = printerSn;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }
}
