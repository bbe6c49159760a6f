package com.seltaren.eezytrace.models.core;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Model of an user
 */
@DatabaseTable(tableName = User.TABLE_NAME)
public class User extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_user";
    public static final String PROFILE_ID_FIELD_NAME = "profile_id";
    public static final String FIRSTNAME_FIELD_NAME = "firstName";
    public static final String LASTNAME_FIELD_NAME = "lastName";
    public static final String PASSWORD_TABLET_JOIN_COLUMN = "passwordTablet_id";
    private static final String LOCAL_COLUMN_NAME = "local_id";
    /**
     * Required and indexed under a named index, which suits looking users up by profile.
     */
    @DatabaseField(canBeNull = false, columnName = PROFILE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true,
            indexName = "user_profile_idx")
    private Profile profile;

    /**
     * The password information
     */
    @DatabaseField(canBeNull = true, columnName = PASSWORD_TABLET_JOIN_COLUMN, foreign = true,
            foreignAutoRefresh = true)
    private PasswordInfo passwordTablet;

    /**
     * Without foreignAutoRefresh only the id of this reference is filled on load; other fields
     * stay unset until refreshed.
     */
    @DatabaseField(foreign = true, columnName = LOCAL_COLUMN_NAME)
    private EezyLocal local;

    /**
     * Access to sections list
     */
    @ForeignCollectionField(eager = false, orderColumnName = "id", orderAscending = true)
    private Collection<UserSection> userSections = new ArrayList<>();

    /**
     * Access to user rights
     */
    @ForeignCollectionField(eager = true, orderColumnName = "id", orderAscending = true)
    private Collection<UserRight> userRights;


    /**
     * First name of the user
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String firstName;

    /**
     * Last name of the user
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String lastName;

    /**
     * Creation date of the user
     */
    @DatabaseField(canBeNull = true, persisterClass = DateSimplePersister.class)
    private Date creationDate;

    /**
     * Last modificationdate of the user
     */
    @DatabaseField(canBeNull = true, persisterClass = DateSimplePersister.class)
    private Date lastModifiedDate;

    /**
     * Email of the user
     */
    @DatabaseField(canBeNull = true, dataType = DataType.STRING)
    private String email;
    /**
     * Optional and stored as given; the value is not checked as a URL.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.STRING)
    private String avatarUrl;


    /**
     * Construct a user object
     */
    public User() {
        super();
    }

    /**
     * @return The avatarUrl
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * @return The creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @return The lastModifiedDate
     */
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * @return The firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return The lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return The email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @return The profile
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * @param firstName The firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param lastName The lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param creationDate The creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @param lastModifiedDate The lastModifiedDate to set
     */
    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    /**
     * @param email The email to set
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param avatarUrl The avatarUrl to set
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * @param profile The profile to set
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * @return the userSections
     */
    public Collection<UserSection> getUserSections() {
        return userSections;
    }

    /**
     * @param userSections the userSections to set
     */
    public void setUserSections(Collection<UserSection> userSections) {
        this.userSections = userSections;
    }

    /**
     * @return the userRights
     */
    public Collection<UserRight> getUserRights() {
        return userRights;
    }

    /**
     * @param userRights the userRights to set
     */
    public void setUserRights(Collection<UserRight> userRights) {
        this.userRights = userRights;
    }

    /**
     * @return The passwordTablet
     */
    public PasswordInfo getPasswordTablet() {
        return passwordTablet;
    }

    /**
     * @param passwordTablet The passwordTablet to set
     */
    public void setPasswordTablet(PasswordInfo passwordTablet) {
        this.passwordTablet = passwordTablet;
    }

    public EezyLocal getLocal() {
        return local;
    }

    public void setLocal(EezyLocal local) {
        this.local = local;
    }
}
