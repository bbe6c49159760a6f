/*
 * Models an anomaly sheet attached to a Record and the anomaly reasons chosen for it. It is
 * persisted through ORMLite, and each chosen reason is stored as an AnomalySheetReason row in a
 * separate join table. A new sheet records its creation time and starts with an empty in-memory
 * reason list. addReason, addAllReasons and removeReason edit that list and match reasons by id,
 * so addReason links a given reason only once. The record must be set before the sheet is stored,
 * because its column is NOT NULL, and the record is left out of JSON.
 */
package com.seltaren.eezytrace.models.record;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = AnomalySheet.TABLE_NAME)
public class AnomalySheet extends AbstractDataEntity {

    /**
     * Holds the join-table rows that point back at this sheet, read in idOnTablet order. The
     * constructor's ArrayList holds them for a sheet that has not been loaded from the database.
     */
    @ForeignCollectionField(orderColumnName = "idOnTablet")
    private Collection<AnomalySheetReason> anomalySheetReasons;
    @DatabaseField(columnName = CREATION_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
    protected Date creationDate;
    @DatabaseField(columnName = END_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    protected Date endDate;
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String observation;
    @DatabaseField(columnName = OTHER_REASON_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String otherReason;
    /**
     * Jackson skips this field, so a sheet built from JSON has no record until setRecord is
     * called. It can't be inserted without one.
     */
    @JsonIgnore
    @DatabaseField(columnName = RECORD_ID_FIELD_NAME, foreign = true, indexName = TABLE_NAME + "_record_idx", canBeNull = false)
    private Record record;
    /**
     * Boxed, so it can hold null as a third state besides true and false. Callers that unbox
     * isToRecover must handle null.
     */
    @DatabaseField(columnName = TO_RECOVER_FIELD_NAME, dataType = DataType.BOOLEAN_OBJ)
    private Boolean toRecover;

    /**
     * ORMLite builds loaded rows through this no-arg constructor and then overwrites creationDate
     * with the stored value. The current time therefore only remains for sheets created in code.
     */
    public AnomalySheet() {
        super();
        this.creationDate = new GregorianCalendar().getTime();
        this.anomalySheetReasons = new ArrayList<AnomalySheetReason>();
    }

    public void setToRecover(Boolean toRecover) {
        this.toRecover = toRecover;
    }

    public Boolean isToRecover() {
        return this.toRecover;
    }

    /**
     * @return the observation
     */
    public String getObservation() {
        return observation;
    }

    /**
     * @param observation the observation to set
     */
    public void setObservation(String observation) {
        this.observation = observation;
    }

    /**
     * @return the otherReason
     */
    public String getOtherReason() {
        return otherReason;
    }

    /**
     * @param otherReason the otherReason to set
     */
    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    /**
     * @return the record
     */
    public Record getRecord() {
        return record;
    }

    /**
     * @param record the record to set
     */
    public void setRecord(Record record) {
        this.record = record;
    }

    /**
     * @return the creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @param creationDate the creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Collection<AnomalySheetReason> getAnomalySheetReasons() {
        return anomalySheetReasons;
    }

    public void setAnomalySheetReasons(Collection<AnomalySheetReason> anomalySheetReasons) {
        this.anomalySheetReasons = anomalySheetReasons;
    }

    /**
     * Scans the list for an entry whose reason id equals the new one and adds a new
     * AnomalySheetReason only when none matches. For example, adding reasons with ids 4, 7 and 4
     * leaves two entries. This matches the unique sheet-and-reason pair that the join table
     * enforces.
     */
    public void addReason(AnomalyReason anomalyReason) {
        boolean reasonFound = false;
        for (AnomalySheetReason it : anomalySheetReasons) {
            if (it.getAnomalyReason().getId().equals(anomalyReason.getId())) {
                reasonFound = true;
                break;
            }
        }
        if (!reasonFound) {
            anomalySheetReasons.add(new AnomalySheetReason(this, anomalyReason));
        }
    }

    /**
     * Calls addReason for each item, so duplicates within the list or against existing entries are
     * dropped, and new reasons are added in input order.
     */
    public void addAllReasons(List<AnomalyReason> reasons) {
        for (AnomalyReason anomalyReason : reasons) {
            addReason(anomalyReason);
        }
    }

    /**
     * Removes only the first entry whose reason id matches. If none matches, the list is left
     * unchanged.
     */
    public void removeReason(AnomalyReason toRemove) {
        AnomalySheetReason anomalySheetReason = null;
        for (AnomalySheetReason anomaly : anomalySheetReasons) {
            if (anomaly.getAnomalyReason().getId().equals(toRemove.getId())) {
                anomalySheetReason = anomaly;
                break;
            }
        }
        if (anomalySheetReason != null) {
            anomalySheetReasons.remove(anomalySheetReason);
        }
    }

    //Column and field names
    public static final String TABLE_NAME = "anomaly_sheet";
    /**
     * These names are used in the annotations above. Changing one renames the table or column that
     * ORMLite maps, so existing databases would no longer match.
     */
    public static final String RECORD_ID_FIELD_NAME = "record_id";
    public static final String OTHER_REASON_FIELD_NAME = "otherReason";
    public static final String TO_RECOVER_FIELD_NAME = "toRecover";
    public static final String CREATION_DATE_FIELD_NAME = "creationDate";
    public static final String CREATION_DATE_COLUMN = "creationDate";
    public static final String END_DATE_FIELD_NAME = "endDate";
    public static final String END_DATE_COLUMN = "endDate";

}
