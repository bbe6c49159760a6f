/*
 * Maps a row of the core_permission table through ORMLite annotations. Each permission holds a
 * required name and code on top of the fields inherited from BaseActivatedBean.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "core_permission")
public class Permission extends BaseActivatedBean {


    public static final String ID_COLUMN = "id";
    public static final String NAME_COLUMN = "name";
    public static final String CODE_COLUMN = "code";

    /**
     * Both columns are created NOT NULL, so name and code must be set before the row is inserted.
     */
    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = CODE_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String code;

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also sends null and any other type to false.
        if (!(obj instanceof Permission)) {
            return false;
        } else {
            Permission permission = (Permission) obj;
            // Two permissions compare equal by their getId() results alone, compared with ==, so
            // name and code play no part.
            return (permission.getId() == this.getId()) ? true : false;
        }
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
