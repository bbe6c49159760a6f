/*
 * Maps a row of core_profile to a profile with a label, a code and two child collections, its
 * rights and its alert notification profiles, each ordered by id ascending. label and code have no
 * columnName, so their columns are named after the fields.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.alerts.AlertNotificationProfiles;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Model for profiles table on database.
 */
@DatabaseTable(tableName = Profile.TABLE_NAME)
public class Profile extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_profile";
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String code;
    /**
     * Eager: loading a profile also loads all its ProfileRight rows, and each of those loads its
     * Right through foreignAutoRefresh.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "id", orderAscending = true)
    private Collection<ProfileRight> profileRights;

    /**
     * Lazy: the collection queries the database only when it is iterated, so the connection must
     * still be open at that time.
     */
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<AlertNotificationProfiles> notificationProfiles;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Rights assigned to the profile.
     */
    public Collection<ProfileRight> getProfileRights() {
        return profileRights;
    }

    public void setProfileRights(Collection<ProfileRight> profileRights) {
        this.profileRights = profileRights;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Collection<AlertNotificationProfiles> getNotificationProfiles() {
        return notificationProfiles;
    }

    public void setNotificationProfiles(Collection<AlertNotificationProfiles> notificationProfiles) {
        this.notificationProfiles = notificationProfiles;
    }
}
