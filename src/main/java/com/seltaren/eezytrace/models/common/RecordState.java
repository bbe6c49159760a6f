/*
 * An ORMLite-mapped lookup row with a required label and an integer id set from outside. Its
 * equals and hashCode look only at the id, so separate loads of one row count as the same object
 * in sets and maps.
 */
package com.seltaren.eezytrace.models.common;

import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * State of a record (the ids of EnumRecordState). The id is fixed by the server and the application's enumerations.
 */
@DatabaseTable(tableName = RecordState.TABLE_NAME)
public class RecordState implements IEezyEntity {

    public static final String TABLE_NAME = "record_state";

    public static final String ID_FIELD_NAME = "id";
    public static final String LABEL_FIELD_NAME = "label";

    /**
     * The id is a plain primary key, not generatedId, so it must be filled in before the row is
     * created.
     */
    @DatabaseField(id = true, canBeNull = false, columnName = ID_FIELD_NAME, dataType = DataType.INTEGER_OBJ)
    private Integer id;

    @DatabaseField(canBeNull = false, columnName = LABEL_FIELD_NAME, dataType = DataType.STRING)
    private String label;

    public RecordState() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Identity is the id only.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RecordState that = (RecordState) obj;
        // Labels play no part: ids 5 and 5 with different labels are equal, and so are two null
        // ids. getClass keeps a subclass instance from equalling a RecordState.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id gives 0, so two null-id states that equals calls equal also hash alike.
        return id != null ? id.hashCode() : 0;
    }
}
