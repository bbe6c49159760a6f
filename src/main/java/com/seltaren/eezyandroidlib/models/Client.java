/*
 * ORMLite mapping of the core_client table: a required name and an optional code, plus the id and
 * active flag from BaseActivatedBean. The column-name constants let queries name columns without
 * repeating the strings.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The client (company) the sites belong to.
 */
@DatabaseTable(tableName = "core_client")
public class Client extends BaseActivatedBean {

    public static final String NAME_COLUMN = "name";
    public static final String CODE_COLUMN = "code";

    /**
     * canBeNull = false makes the schema refuse a row without a name.
     */
    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = CODE_COLUMN, dataType = DataType.STRING)
    private String code;

    public Client() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
