/*
 * Maps one row of "type_anomaly_reason" as a plain IEezyEntity with an assigned int id and a
 * label. The nested enum gives each of its two constants a fixed int id, and equality and hashing
 * of rows depend on the id alone.
 */
package com.seltaren.eezytrace.models.common;

import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "type_anomaly_reason")
public class TypeAnomalyReason implements IEezyEntity {
    public static final String TABLE_NAME = "type_anomaly_reason";

    /**
     * Each constant's id is fixed at declaration, WITH_CAUTION 1 and REFUSAL 2, and is read
     * through getId.
     */
    public static enum EnumTypeAnomalyReason {
        WITH_CAUTION(1),
        REFUSAL(2);

        private int id;
        EnumTypeAnomalyReason(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * id = true makes this a primary key that the database does not generate, so setId must be
     * called before a row is created.
     */
    @DatabaseField(id = true, canBeNull = false, dataType = com.j256.ormlite.field.DataType.INTEGER)
    private int id;

    @DatabaseField(canBeNull = false, dataType = com.j256.ormlite.field.DataType.STRING)
    private String label;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Equality uses only the id, so two rows with different labels but the same id are equal.
     * hashCode uses the id as well to match.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without throwing.
        if(!(o instanceof TypeAnomalyReason)) {
            return false;
        }

        return ((TypeAnomalyReason) o).getId() == this.getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setId(int id) {
        this.id = id;
    }
}
