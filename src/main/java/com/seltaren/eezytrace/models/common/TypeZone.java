/*
 * An ORMLite-mapped lookup row whose integer id comes from outside and whose label is required.
 * equals and hashCode depend on the id only, so the same row loaded twice compares equal.
 */
package com.seltaren.eezytrace.models.common;

import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Type of a zone (the ids of EnumZoneType). The id is fixed by the server and the application's enumerations.
 */
@DatabaseTable(tableName = TypeZone.TABLE_NAME)
public class TypeZone implements IEezyEntity {

    public static final String TABLE_NAME = "type_zone";

    public static final String ID_FIELD_NAME = "id";
    public static final String LABEL_FIELD_NAME = "label";

    /**
     * This is a primary key without generatedId, so the caller supplies it before the create.
     */
    @DatabaseField(id = true, canBeNull = false, columnName = ID_FIELD_NAME, dataType = DataType.INTEGER_OBJ)
    private Integer id;

    @DatabaseField(canBeNull = false, columnName = LABEL_FIELD_NAME, dataType = DataType.STRING)
    private String label;

    public TypeZone() {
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
        TypeZone that = (TypeZone) obj;
        // Differing labels don't matter: ids 1 and 1 are equal, and two null ids are equal too.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Null maps to 0, matching the null-equals-null rule in equals.
        return id != null ? id.hashCode() : 0;
    }
}
