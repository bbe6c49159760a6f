/*
 * Join entity linking one AnomalySheet to one AnomalyReason; AnomalySheet creates these in
 * addReason and keeps them in its foreign collection.
 */
package com.seltaren.eezytrace.models.record;

import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AnomalySheetReason.TABLE_NAME)
public class AnomalySheetReason extends AbstractDataEntity {

    /**
     * Both foreign columns carry uniqueCombo, so the database rejects a second row for the same
     * sheet and reason pair. Each column also has its own index.
     */
    @DatabaseField(columnName = ANOMALY_SHEET_ID_FIELD_NAME, foreign = true,
            uniqueCombo = true, indexName = TABLE_NAME + "_sheet_idx", canBeNull = false)
    private AnomalySheet anomalySheet;
    @DatabaseField(columnName = ANOMALY_REASON_ID_FIELD_NAME, foreign = true,
            uniqueCombo = true, indexName = TABLE_NAME + "_reason_idx", canBeNull = false)
    private AnomalyReason anomalyReason;


    /**
     * No-arg constructor for ORMLite, which fills both references from the row afterwards. Both
     * references must be set before insert, since their columns are NOT NULL.
     */
    public AnomalySheetReason() {
    }

    public AnomalySheetReason(AnomalySheet anomalySheet, AnomalyReason anomalyReason) {
        this();
        this.anomalySheet = anomalySheet;
        this.anomalyReason = anomalyReason;
    }

    public AnomalySheet getAnomalySheet() {
        return anomalySheet;
    }

    public AnomalyReason getAnomalyReason() {
        return anomalyReason;
    }

    public void setAnomalySheet(AnomalySheet anomalySheet) {
        this.anomalySheet = anomalySheet;
    }

    public void setAnomalyReason(AnomalyReason anomalyReason) {
        this.anomalyReason = anomalyReason;
    }

    public static final String ANOMALY_SHEET_ID_FIELD_NAME = "anomaly_sheet_id";
    public static final String ANOMALY_REASON_ID_FIELD_NAME = "anomaly_reason_id";
    public static final String TABLE_NAME = "anomaly_sheet_reason";

}
