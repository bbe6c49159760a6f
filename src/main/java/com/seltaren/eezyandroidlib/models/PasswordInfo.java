/*
 * ORMLite mapping of the core_password_info table, holding one hash per row, keyed by an id the
 * caller sets rather than one the database generates; Employee points at it through
 * password_info_id.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The password of an employee, as the server sends it: its hash only.
 */
@DatabaseTable(tableName = "core_password_info")
public class PasswordInfo implements IEezyBean {

    public static final String HASH_COLUMN = "hash";

    @DatabaseField(columnName = ID_COLUMN, id = true, dataType = DataType.LONG_OBJ)
    private Long id;

    /**
     * No canBeNull flag, so a row may have no hash.
     */
    @DatabaseField(columnName = HASH_COLUMN, dataType = DataType.STRING)
    private String hash;

    public PasswordInfo() {
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
