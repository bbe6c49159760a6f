/*
 * An ORMLite-mapped link row between a User and a Right. The two are stored as right_id and
 * user_id, each with its own index, so rows can be found from either side.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the user rights table on database: a right given to a user.
 */
@DatabaseTable(tableName = UserRight.TABLE_NAME)
public class UserRight extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_user_right";
    public static final String RIGHT_ID_FIELD_NAME = "right_id";
    public static final String USER_ID_FIELD_NAME = "user_id";

    /**
     * foreignAutoRefresh makes ORMLite load the whole Right along with each UserRight, so
     * getRight().getCode() works at once. Neither foreign column is marked required.
     */
    @DatabaseField(columnName = RIGHT_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, indexName = "user_right_right_idx")
    private Right right;

    /**
     * Without foreignAutoRefresh, a loaded UserRight holds a User with only its id set.
     */
    @DatabaseField(columnName = USER_ID_FIELD_NAME, foreign = true, indexName = "user_right_user_idx")
    private User user;

    public UserRight() {
        super();
    }

    public Right getRight() {
        return right;
    }

    public void setRight(Right right) {
        this.right = right;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
