/*
 * Join row linking one Role to one Permission in core_role_permission, built once through its
 * constructor and read back through two getters.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "core_role_permission")
public class RolePermission extends BaseActivatedBean {

    public static final String ROLE_ID_COLUMN = "role_id";
    public static final String PERMISSION_ID_COLUMN = "permission_id";

    /**
     * foreign = true stores only the related object's id, and without foreignAutoRefresh a loaded
     * role carries just that id.
     */
    @DatabaseField(columnName = ROLE_ID_COLUMN, foreign = true)
    private Role role;

    @DatabaseField(columnName = PERMISSION_ID_COLUMN, foreign = true)
    private Permission permission;

    /**
     * ORMLite builds instances through this no-argument constructor when it reads rows.
     */
    private RolePermission() {
        super();
    }

    public RolePermission(Role role, Permission permission) {
        // Chains to the private constructor so the base bean setup runs first.
        this();
        this.role = role;
        this.permission = permission;
    }

    public Permission getPermission() {
        return permission;
    }

    public Role getRole() {
        return role;
    }
}
