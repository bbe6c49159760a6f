/*
 * Maps a row of the core_role table with ORMLite, giving each role a required name and code beside
 * the inherited bean fields.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "core_role")
public class Role extends BaseActivatedBean {

    public static final String ID_COLUMN = "id";
    public static final String NAME_COLUMN = "name";
    public static final String CODE_COLUMN = "code";

    /**
     * NOT NULL columns, so a role cannot be stored until both setters have run.
     */
    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = CODE_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String code;

    @Override
    public boolean equals(Object obj) {
        // A null or non-Role argument fails this test and yields false.
        if (!(obj instanceof Role)) {
            return false;
        } else {
            Role role = (Role) obj;
            // Only the getId() results matter, compared with ==, so name and code are ignored.
            return (role.getId() == this.getId()) ? true : false;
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
