/*
 * An ORMLite-mapped link row between a User and a Section. Both sides are required and separately
 * indexed, so a user's sections or a section's users can be queried.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for the user sections table on database: a section a user may connect to.
 */
@DatabaseTable(tableName = UserSection.TABLE_NAME)
public class UserSection extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_user_section";
    public static final String USER_ID_FIELD_NAME = "user_id";
    public static final String SECTION_ID_FIELD_NAME = "section_id";

    /**
     * ORMLite fills only the user's id on load, since foreignAutoRefresh is off. The user must be
     * refreshed through its DAO before its other fields are read.
     */
    @DatabaseField(canBeNull = false, columnName = USER_ID_FIELD_NAME, foreign = true, indexName = "user_section_user_idx")
    private User user;

    /**
     * foreignAutoRefresh makes ORMLite run an extra query per row to fill the whole Section, so
     * listing a user's links yields complete Section objects. The column is required.
     */
    @DatabaseField(canBeNull = false, columnName = SECTION_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true, indexName = "user_section_section_idx")
    private Section section;

    public UserSection() {
        super();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }
}
