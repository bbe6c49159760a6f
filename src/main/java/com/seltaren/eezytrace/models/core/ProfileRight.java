/*
 * Join entity that links one Profile to one Right in core_profile_right; Profile's eager rights
 * collection is built from these rows.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the profile rights table on database.
 */
@DatabaseTable(tableName = ProfileRight.TABLE_NAME)
public class ProfileRight extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_profile_right";
    public static final String RIGHT_ID_FIELD_NAME = "right_id";
    public static final String PROFILE_ID_FIELD_NAME = "profile_id";


    /**
     * Both links are indexed and nullable. Only the right is auto-refreshed, so after a read the
     * profile field holds just its id.
     */
    @DatabaseField(columnName = RIGHT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, indexName = "profile_right_right_idx")
    private Right right;
    @DatabaseField(columnName = PROFILE_ID_FIELD_NAME, foreign = true, indexName = "profile_right_profile_idx")
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }


    public Right getRight() {
        return right;
    }

    public void setRight(Right right) {
        this.right = right;
    }

}
