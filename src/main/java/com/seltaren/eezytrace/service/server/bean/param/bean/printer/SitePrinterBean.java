/*
 * Maps a site's printer assignment, held as the site id, the printer serial number and the printer
 * type's EnumPrinter constant name. fill reads them off the entity after the base fill. update
 * looks the site up through SiteDAO and rebuilds the enum from its name.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.models.printer.SitePrinter;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class SitePrinterBean extends AbstractAuditedBean<SitePrinter> {
    private Long site;
    private String printerSn;
    private String printerType;

    @Override
    public void fill(SitePrinter sitePrinter) throws PlatformException {
        super.fill(sitePrinter);
        // The entity's site and printer type must be non-null, because getId and name are called
        // on them directly.
        this.site = sitePrinter.getSite().getId();
        this.printerSn = sitePrinter.getPrinterSn();
        this.printerType = sitePrinter.getPrinterType().name();
    }

    @Override
    public SitePrinter update(SitePrinter sitePrinter) throws PlatformException {
        SitePrinter sitePrinter1 = super.update(sitePrinter);
        sitePrinter1.setSite(SiteDAO.getInstance().findById(this.site));
        sitePrinter1.setPrinterSn(this.printerSn);
        // A printer type name that matches no EnumPrinter constant, or a null one, makes valueOf
        // throw.
        sitePrinter1.setPrinterType(EnumPrinter.valueOf(this.printerType));
        return sitePrinter1;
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
