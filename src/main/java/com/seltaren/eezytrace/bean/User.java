/*
 * Maps a row of the user table through ORMLite and takes its values from JSON through private
 * @JsonProperty setters. The getters marked @JsonIgnore keep those values out of written JSON. The
 * profile loads with the row and is required, while email, both dates and the avatar URL may be
 * null. Equality depends on id alone.
 */
package com.seltaren.eezytrace.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = User.TABLE_NAME)
public class User extends BaseActivatedBean implements IEezyBean {
    //Table name
    public static final String TABLE_NAME = "user";
    //Field names
    public static final String LASTNAME_FIELD_NAME = "lastName";
    public static final String FIRSTNAME_FIELD_NAME = "firstName";
    public static final String PROFILE_ID_FIELD_NAME = "profile_id";

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String firstName;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String lastName;
    @DatabaseField(canBeNull = true, dataType = DataType.STRING)
    private String email;
    @DatabaseField(canBeNull = true, dataType = DataType.DATE)
    private Date creationDate;
    @DatabaseField(canBeNull = true, dataType = DataType.DATE)
    private Date lastModifiedDate;
    @DatabaseField(canBeNull = true, dataType = DataType.STRING)
    private String avatarUrl;
    @DatabaseField(columnName = PROFILE_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Profile profile;

    @JsonIgnore
    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Joins first and last name with one space, e.g. "Ana" and "Diaz" give "Ana Diaz". A null part
     * prints as the text null.
     */
    @JsonIgnore
    public String getFullName() {
        return String.format("%s %s", this.firstName, this.lastName);
    }

    @JsonIgnore
    public Date getCreationDate() {
        return creationDate;
    }

    @JsonIgnore
    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    @JsonIgnore
    public String getFirstName() {
        return firstName;
    }

    @JsonIgnore
    public String getLastName() {
        return lastName;
    }

    @JsonIgnore
    public String getEmail() {
        return email;
    }

    @JsonIgnore
    public Profile getProfile() {
        return profile;
    }

    public int getId() {
        return id;
    }

    @JsonProperty
    private void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty
    private void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @JsonProperty
    private void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @JsonProperty
    private void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @JsonProperty
    private void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty
    private void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    @JsonProperty
    private void setProfile(Profile profile) {
        this.profile = profile;
    }

    /**
     * Only ids are compared, so two instances with different names but the same id are equal. Null
     * or other types give false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof User) {
            User oObj = (User) obj;
            result = oObj.getId() == getId();
        }
        return result;
    }

}
