/*
 * Links a section to a printer, identified by its serial number and type. fill takes the section
 * id, the serial and the printer type's constant name. update applies only the serial and the type
 * after the inherited update, so the section id is not written back.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.printer.SectionPrinter;

public class SectionPrinterParamBean extends AbstractAuditedUpdateParamBean<SectionPrinter> {
    private Long section;
    private String printerSn;
    private String printerType;

    @Override
    public void fill(SectionPrinter sectionPrinter) {
        super.fill(sectionPrinter);
        // There is no null check on the section or on the printer type below, so fill expects both
        // to be present.
        this.setSection(sectionPrinter.getSection().getId());
        this.setPrinterSn(sectionPrinter.getPrinterSn());
        this.setPrinterType(sectionPrinter.getPrinterType().name());
    }

    @Override
    public SectionPrinter update(SectionPrinter sectionPrinter) throws PlatformException {
        sectionPrinter = super.update(sectionPrinter);
        sectionPrinter.setPrinterSn(this.printerSn);
        // printerType must be an exact EnumPrinter constant name. A null value or an unknown one
        // makes valueOf throw.
        sectionPrinter.setPrinterType(EnumPrinter.valueOf(this.printerType));
        return sectionPrinter;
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
