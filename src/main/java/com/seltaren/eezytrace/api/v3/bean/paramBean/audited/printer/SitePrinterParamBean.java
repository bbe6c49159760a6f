/*
 * Links a site to a printer, identified by its serial number and type. fill takes the site id, the
 * serial and the printer type's constant name. update sets only the serial and the type after the
 * inherited update, and leaves the site id unused.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.printer.SitePrinter;

public class SitePrinterParamBean extends AbstractAuditedUpdateParamBean<SitePrinter> {
    private Long site;
    private String printerSn;
    private String printerType;

    @Override
    public void fill(SitePrinter sitePrinter) {
        super.fill(sitePrinter);
        // The site and the printer type are dereferenced without null checks, so both must be set
        // before fill runs.
        this.setSite(sitePrinter.getSite().getId());
        this.setPrinterSn(sitePrinter.getPrinterSn());
        this.setPrinterType(sitePrinter.getPrinterType().name());
    }

    @Override
    public SitePrinter update(SitePrinter sitePrinter) throws PlatformException {
        sitePrinter = super.update(sitePrinter);
        sitePrinter.setPrinterSn(this.printerSn);
        // valueOf throws for null or for any text that is not an EnumPrinter constant name.
        sitePrinter.setPrinterType(EnumPrinter.valueOf(this.printerType));
        return sitePrinter;
    }

    @Override
    protected SitePrinter newInstance() throws PlatformException {
        return new SitePrinter();
    }

    public Long getSite() {
        return site;
    }

    public void setSite(Long site) {
        this.site = site;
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
