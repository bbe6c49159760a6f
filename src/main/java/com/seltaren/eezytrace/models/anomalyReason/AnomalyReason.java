/*
 * Maps one row of the anomaly_reason table through ORMLite annotations: a required label and code,
 * an optional long-text description, an integer ranking, and foreign references to a
 * TypeAnomalyReason and to the owning Client, with audit columns inherited from
 * AbstractAuditedEntity. The public name constants let queries use the same column names the
 * annotations declare. Accessors only store and return values, with no checks.
 */
package com.seltaren.eezytrace.models.anomalyReason;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.common.TypeAnomalyReason;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Anomaly reason entity for storage
 */
@DatabaseTable(tableName = AnomalyReason.TABLE_NAME)
public class AnomalyReason extends AbstractAuditedEntity {

    /**
     * Field names
     */
    public static final String TABLE_NAME = "anomaly_reason";
    /**
     * Label and code columns are declared canBeNull = false, so a table created by ORMLite rejects
     * a row where either is still null at insert.
     */
    public static final String LABEL_FIELD_NAME = "label";
    public static final String CODE_FIELD_NAME = "code";
    /**
     * The type reference is stored as the referenced row's id in this indexed column and may be
     * null; without foreignAutoRefresh, a loaded type holds only its id until refreshed.
     */
    public static final String TYPE_REASON_FIELD_NAME = "typeReason_id";

    /**
     * Join columns
     */
    public static final String CLIENT_JOIN_COLUMN = "client_id";

    /**
     * Label
     */
    @DatabaseField(columnName = LABEL_FIELD_NAME, dataType = DataType.STRING, canBeNull = false)
    private String label;

    /**
     * Code
     */
    @DatabaseField(columnName = CODE_FIELD_NAME, dataType = DataType.STRING, canBeNull = false)
    private String code;

    /**
     * Description
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String description;

    /**
     * Type of anomaly reason
     */
    @DatabaseField(columnName = TYPE_REASON_FIELD_NAME, foreign = true, index = true)
    private TypeAnomalyReason type;

    /**
     * Ranking
     */
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER)
    private int ranking;

    /**
     * Client
     */
    @DatabaseField(columnName = CLIENT_JOIN_COLUMN, canBeNull = false, foreign = true)
    private Client client;


    /**
     * Constructor
     */
    public AnomalyReason() {}

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public TypeAnomalyReason getType() {
        return type;
    }

    /**
     * Ranking is a primitive int, so a reason saved without calling setRanking is stored as 0,
     * never null.
     */
    public int getRanking() {
        return ranking;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(TypeAnomalyReason type) {
        this.type = type;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
