/*
 * An ORMLite-mapped row of core_passwordInfo pairing an externally assigned integer id with a
 * nullable password string, through plain accessors only.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Tablet password of a user, kept as a bcrypt hash. The id is the server's.
 */
@DatabaseTable(tableName = PasswordInfo.TABLE_NAME)
public class PasswordInfo implements IEezyEntity {
    public static final String TABLE_NAME = "core_passwordInfo";

    public static final String ID_FIELD_NAME = "id";
    public static final String PASSWORD_FIELD_NAME = "password";

    /**
     * With id = true and no generatedId, the caller must set the id before inserting; the database
     * never generates it.
     */
    @DatabaseField(id = true, canBeNull = false, columnName = ID_FIELD_NAME, dataType = DataType.INTEGER_OBJ)
    private Integer id;

    /**
     * The column is nullable, so a row can exist without a password. The stored value is exactly
     * what setPassword received; this class does no hashing.
     */
    @DatabaseField(columnName = PASSWORD_FIELD_NAME, dataType = DataType.STRING)
    private String password;

    public PasswordInfo() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
