/*
 * Maps a row of core_section to a section that belongs to one required site and may have a work
 * calendar, together with three lazily loaded child collections: section printers, type record
 * printer templates and alert sections. The site and calendar are stored as ids and loaded in full
 * when a section is read. ORMLite fills the collections from child rows that point back to the
 * section.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.alerts.AlertSections;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.models.printer.SectionPrinter;
import com.seltaren.eezytrace.models.printer.TypeRecordPrinterTemplate;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = Section.TABLE_NAME)
public class Section extends AbstractAuditedEntity {
    // Database naming
    public static final String TABLE_NAME = "core_section";
    public static final String LABEL_FIELD_NAME = "label";
    public static final String SITE_ID_FIELD_NAME = "site_id";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String CALENDAR_JOIN_COLUMN = "calendar_id";
    public static final String CALENDAR_FIELD = "calendar";

    /**
     * label has no columnName, so its column is named label, which matches LABEL_FIELD_NAME.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String label;
    /**
     * LONG_STRING lets the description exceed the length limit of a plain string column.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;
    @DatabaseField(canBeNull = false, columnName = SITE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, indexName = "section_site_idx")
    private Site site;
    /**
     * A section may have no calendar, and in that case getCalendar returns null.
     */
    @DatabaseField(canBeNull = true, columnName = CALENDAR_JOIN_COLUMN, foreign = true, foreignAutoRefresh = true)
    private WorkCalendar calendar;
    /**
     * The empty list applies only to objects built in code; when a section is read, ORMLite
     * replaces it with a lazy collection that queries on iteration.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<SectionPrinter> sectionPrinters = new ArrayList<>();

    /**
     * This collection starts null, so on a section built in code getTypeRecordPrinterTemplates
     * returns null rather than an empty collection.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates;

    /**
     * No eager flag is given, so this collection is lazy like the other two.
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<AlertSections> alertSections = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public WorkCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(WorkCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * Get related section printers.
     */
    public Collection<SectionPrinter> getSectionPrinters() {
        return sectionPrinters;
    }

    public void setSectionPrinters(Collection<SectionPrinter> sectionPrinters) {
        this.sectionPrinters = sectionPrinters;
    }

    /**
     * Get related typeRecordPrinterTemplates.
     */
    public Collection<TypeRecordPrinterTemplate> getTypeRecordPrinterTemplates() {
        return typeRecordPrinterTemplates;
    }

    public void setTypeRecordPrinterTemplates(Collection<TypeRecordPrinterTemplate> typeRecordPrinterTemplates) {
        this.typeRecordPrinterTemplates = typeRecordPrinterTemplates;
    }

    /**
     * Get related alertSections.
     *
     * @return alertSections
     */
    public Collection<AlertSections> getAlertSections() {
        return this.alertSections;
    }

    /**
     * Set related alertSections.
     *
     * @param types
     */
    public void setAlertSections(Collection<AlertSections> types) {
        this.alertSections = types;
    }
}
