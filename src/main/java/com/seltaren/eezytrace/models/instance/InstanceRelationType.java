/*
 * An ORMLite-mapped row of instance_relation_type that adds a single required name column to its
 * audited base.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Type of a relation between two instances.
 */
@DatabaseTable(tableName = InstanceRelationType.TABLE_NAME)
public class InstanceRelationType extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "instance_relation_type";
    public static final String NAME_COLUMN = "name";

    /**
     * Because of canBeNull = false, an insert or update with no name fails in the database.
     */
    @DatabaseField(canBeNull = false, columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name;

    public InstanceRelationType() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
