/*
 * Maps one link row in alert_sections tying an AlertParam to a Section, with its own inhibit flag.
 * It is the element type of AlertParam's alertSections foreign collection.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlertSections.TABLE_NAME)
public class AlertSections extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "alert_sections";

    public static final String SECTION_ID_COLUMN_NAME = "section_id";
    public static final String ALERT_PARAM_ID_COLUMN_NAME = "alert_param_id";
    public static final String INHIBIT_COLUMN_NAME = "inhibit";

    /**
     * Both foreign columns are NOT NULL and auto-refreshed, so reading a row also loads the
     * referenced Section and AlertParam. Each column gets an index named from the table and
     * column, e.g. alert_sections_section_id_idx.
     */
    @DatabaseField(canBeNull = false, columnName = SECTION_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + SECTION_ID_COLUMN_NAME + "_idx")
    private Section section;

    @DatabaseField(canBeNull = false, columnName = ALERT_PARAM_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + ALERT_PARAM_ID_COLUMN_NAME + "_idx")
    private AlertParam alertParam;

    /**
     * Unlike AlertParam's inhibit column, this one has no index.
     */
    @DatabaseField(columnName = INHIBIT_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean inhibit;

    public AlertParam getAlertParam() {
        return alertParam;
    }

    public Section getSection() {
        return section;
    }

    public boolean isInhibit() {
        return inhibit;
    }

    public void setAlertParam(AlertParam alertParam) {
        this.alertParam = alertParam;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public void setInhibit(boolean inhibit) {
        this.inhibit = inhibit;
    }
}
