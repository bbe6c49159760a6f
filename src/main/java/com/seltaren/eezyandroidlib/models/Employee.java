/*
 * ORMLite mapping of the core_employee table: the names, the tablet-access flag and a link to the
 * employee's stored password hash, on top of the inherited id and active flag. The password link
 * is stored as the id of a PasswordInfo row in password_info_id.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A person who works on the tablets of a site, and logs in on them when accessTablet is set.
 */
@DatabaseTable(tableName = "core_employee")
public class Employee extends BaseActivatedBean {

    public static final String FIRST_NAME_COLUMN = "first_name";
    public static final String LAST_NAME_COLUMN = "last_name";
    public static final String ACCESS_TABLET_COLUMN = "access_tablet";
    public static final String PASSWORD_INFO_ID_COLUMN = "password_info_id";

    @DatabaseField(columnName = FIRST_NAME_COLUMN, dataType = DataType.STRING)
    private String firstName;

    @DatabaseField(columnName = LAST_NAME_COLUMN, dataType = DataType.STRING)
    private String lastName;

    /**
     * A primitive boolean with canBeNull = false, so a new Employee starts with false.
     */
    @DatabaseField(columnName = ACCESS_TABLET_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean accessTablet;

    /**
     * foreignAutoRefresh makes ORMLite load the whole PasswordInfo row when an employee is read,
     * not just its id; a null column leaves the field null.
     */
    @DatabaseField(columnName = PASSWORD_INFO_ID_COLUMN, foreign = true, foreignAutoRefresh = true)
    private PasswordInfo passwordInfo;

    public Employee() {
        super();
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isAccessTablet() {
        return accessTablet;
    }

    public void setAccessTablet(boolean accessTablet) {
        this.accessTablet = accessTablet;
    }

    public PasswordInfo getPasswordInfo() {
        return passwordInfo;
    }

    public void setPasswordInfo(PasswordInfo passwordInfo) {
        this.passwordInfo = passwordInfo;
    }
}
