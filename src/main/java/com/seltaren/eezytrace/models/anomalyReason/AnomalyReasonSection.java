/*
 * Join row linking one AnomalyReason to one Section, each stored as an indexed foreign id column.
 * Neither reference is auto-refreshed, so loaded objects carry only their ids, and no uniqueness
 * is declared, so the same pair can be stored more than once.
 */
package com.seltaren.eezytrace.models.anomalyReason;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Section;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link entity between anomaly reason and section.
 */
@DatabaseTable(tableName = AnomalyReasonSection.TABLE_NAME)
public class AnomalyReasonSection extends AbstractAuditedEntity {

    /**
     * Field names
     */
    public static final String TABLE_NAME = "anomaly_reason_section";
    /**
     * These two hold the Java field names, while the two column constants below hold the actual
     * database column names; a query that filters by column must use the latter.
     */
    public static final String ANOMALY_FIELD_NAME = "anomalyReason";
    public static final String SECTION_FIELD_NAME = "section";

    /**
     * Columns definition
     */
    public static final String SECTION_ID_FIELD_NAME = "section_id";
    public static final String ANOMALY_ID_COLUMN = "anomaly_reason_id";

    /**
     * Anomaly reason relation
     */
    @DatabaseField(columnName = ANOMALY_ID_COLUMN, foreign = true, index = true)
    private AnomalyReason anomalyReason;

    /**
     * Section relation
     */
    @DatabaseField(columnName = SECTION_ID_FIELD_NAME, foreign = true, index = true)
    private Section section;

    /**
     * Constructor
     */
    public AnomalyReasonSection() {}

    public AnomalyReason getAnomalyReason() {
        return anomalyReason;
    }

    public void setAnomalyReason(AnomalyReason anomalyReason) {
        this.anomalyReason = anomalyReason;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
