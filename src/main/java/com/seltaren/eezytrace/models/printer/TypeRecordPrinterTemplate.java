/*
 * Persists one link choosing a PrinterTemplate for a TypeRecord, optionally narrowed to a Site and
 * a Section. The type record and template are required, while site and section may be null. All
 * four references are auto-refreshed by ORMLite when the row is loaded. PrinterTemplate reaches
 * these rows through its foreign collection, which matches on the printerTemplate field.
 */
package com.seltaren.eezytrace.models.printer;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TypeRecordPrinterTemplate.TABLE_NAME)
public class TypeRecordPrinterTemplate extends AbstractAuditedEntity {

    public final static String TABLE_NAME = "type_record_printer_template";

    public final static String TYPE_RECORD_FIELD = "typeRecord";
    public static final String TYPE_RECORD_JOIN_COLUMN = "type_record_id";

    public final static String TEMPLATE_FIELD = "printerTemplate";
    public static final String TEMPLATE_JOIN_COLUMN = "printer_template_id";

    public final static String SITE_FIELD = "site";
    public static final String SITE_JOIN_COLUMN = "site_id";

    public final static String SECTION_FIELD_NAME = "section";
    public static final String SECTION_JOIN_COLUMN = "section_id";

    /**
     * typeRecord and printerTemplate share one index name, so ORMLite builds a single index over
     * both columns rather than one per column.
     */
    @DatabaseField(foreign = true,
            columnName = TYPE_RECORD_JOIN_COLUMN,
            canBeNull = false,
            foreignAutoRefresh = true,
            indexName = "type_record_printer_template_template_idx")
    private TypeRecord typeRecord;

    @DatabaseField(foreign = true,
            columnName = TEMPLATE_JOIN_COLUMN,
            canBeNull = false,
            foreignAutoRefresh = true,
            indexName = "type_record_printer_template_template_idx")
    private PrinterTemplate printerTemplate;

    /**
     * No canBeNull setting here or on site, so both columns accept null, and a row may leave
     * either unset.
     */
    @DatabaseField(foreign = true,
            columnName = SECTION_JOIN_COLUMN,
            foreignAutoRefresh = true,
            indexName = "type_record_printer_template_section_idx")
    private Section section;

    @DatabaseField(foreign = true,
            columnName = SITE_JOIN_COLUMN,
            foreignAutoRefresh = true,
            indexName = "type_record_printer_template_site_idx")
    private Site site;

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * ORMLite builds instances through this no-argument constructor when reading rows.
     */
    public TypeRecordPrinterTemplate() {
        super();
    }

    public TypeRecord getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }



    public PrinterTemplate getPrinterTemplate() {
        return printerTemplate;
    }

    public void setPrinterTemplate(PrinterTemplate printerTemplate) {
        this.printerTemplate = printerTemplate;
    }
}
