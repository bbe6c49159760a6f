/*
 * Persists the assignment of a printer, identified by serial number and printer type, to a
 * Section. The section is a required foreign key that ORMLite refreshes automatically on load. A
 * loaded SectionPrinter therefore carries a fully populated Section rather than one holding only
 * its id.
 */
package com.seltaren.eezytrace.models.printer;

import com.seltaren.eezyprinter.enumPrinter.EnumPrinter;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SectionPrinter.TABLE_NAME)
public class SectionPrinter  extends AbstractAuditedEntity {
    public final static String TABLE_NAME = "section_printer";

    public final static String SECTION_FIELD = "section";
    public static final String SECTION_JOIN_COLUMN = "section_id";

    public static final String PRINTER_SN_FIELD = "printerSn";
    public static final String PRINTER_SN_COLUMN = "printer_sn";

    public static final String PRINTER_TYPE_FIELD = "printerType";
    public static final String PRINTER_TYPE_COLUMN = "printer_type";

    /**
     * The index on section_id serves lookups of the printers for one section. foreignAutoRefresh
     * adds a query for the Section each time a row is loaded.
     */
    @DatabaseField(foreign = true, columnName = SECTION_JOIN_COLUMN,
            canBeNull = false,
            foreignAutoRefresh = true,
            indexName = "section_printer_section_idx")
    private Section section;

    /**
     * Both the serial number and the printer type are declared not nullable, so both must be set
     * before the row is saved.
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

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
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
