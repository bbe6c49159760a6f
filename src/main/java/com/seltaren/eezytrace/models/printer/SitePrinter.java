/*
 * Persists the assignment of a printer, identified by serial number and printer type, to a Site.
 * It has the same shape as SectionPrinter but is keyed by site. The site is a required foreign key
 * that ORMLite refreshes automatically on load, so a loaded row carries a populated Site rather
 * than only its id.
 */
package com.seltaren.eezytrace.models.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SitePrinter.TABLE_NAME)
public class SitePrinter extends AbstractAuditedEntity {
    public final static String TABLE_NAME = "site_printer";

    public final static String SITE_FIELD = "site";
    public static final String SITE_JOIN_COLUMN = "site_id";

    public static final String PRINTER_SN_FIELD = "printerSn";
    public static final String PRINTER_SN_COLUMN = "printer_sn";

    public static final String PRINTER_TYPE_FIELD = "printerType";
    public static final String PRINTER_TYPE_COLUMN = "printer_type";

    /**
     * The index on site_id serves lookups of the printers for one site. Auto-refresh adds a query
     * for the Site each time a row is loaded.
     */
    @DatabaseField(foreign = true, columnName = SITE_JOIN_COLUMN,
            canBeNull = false,
            foreignAutoRefresh = true,
            indexName = "site_printer_site_idx")
    private Site site;

    /**
     * Serial number and printer type are both declared not nullable and must be set before saving.
     */
    @DatabaseField(canBeNull = false,
            columnName = PRINTER_SN_COLUMN,
            dataType = DataType.STRING)
    private String printerSn;


    /**
     * Stored as the EnumPrinter constant name, so renaming a constant breaks matching of stored
     * rows.
     */
    @DatabaseField(canBeNull = false,
            columnName = PRINTER_TYPE_COLUMN,
            dataType = DataType.ENUM_STRING)
    private EnumPrinter printerType;

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public String getPrinterSn() {
        return printerSn;
    }

    public void setPrinterSn(String printerSn) {
        this.printerSn = printerSn;
    }

    public EnumPrinter getPrinterType() {
        return printerType;
    }

    public void setPrinterType(EnumPrinter printerType) {
        this.printerType = printerType;
    }
}
