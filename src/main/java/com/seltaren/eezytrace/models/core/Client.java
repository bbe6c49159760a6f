/*
 * An ORMLite-mapped row of core_client with a required code and name and an optional long-text
 * description. getLabel returns the name.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The client (company) the sites of the tablet belong to.
 */
@DatabaseTable(tableName = Client.TABLE_NAME)
public class Client extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_client";

    public static final String CODE_FIELD_NAME = "code";
    public static final String NAME_FIELD_NAME = "name";
    public static final String DESCRIPTION_FIELD_NAME = "description";

    /**
     * Code and name are canBeNull = false, so both must be set before the row is inserted or
     * updated. The description may stay null.
     */
    @DatabaseField(canBeNull = false, columnName = CODE_FIELD_NAME, dataType = DataType.STRING)
    private String code;

    @DatabaseField(canBeNull = false, columnName = NAME_FIELD_NAME, dataType = DataType.STRING)
    private String name;

    /**
     * LONG_STRING maps to a text column, without the default width ORMLite gives STRING columns.
     */
    @DatabaseField(columnName = DESCRIPTION_FIELD_NAME, dataType = DataType.LONG_STRING)
    private String description;

    public Client() {
        super();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The label of a client is its name.
     */
    public String getLabel() {
        // This returns the name field itself, so it is null whenever the name is unset. There is
        // no setLabel; setName changes both.
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
