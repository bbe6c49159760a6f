/*
 * Maps a tablet row with a unique serial number, a required owning site, several timestamps and a
 * revision counter. The site link is the foreign field that Site's tablets collection follows, and
 * loading a tablet also loads its site. Only the site, the last synchronization date and the
 * revision have public setters. The other fields reach the object from JSON through private
 * annotated setters or from the database.
 */
package com.seltaren.eezytrace.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import javax.persistence.Table;

/**
 * The tablets are attached to one and only one site. They are represented by their
 * unique serial number.
 *
 */
@Table(name = Tablet.TABLE_NAME)
public class Tablet extends BaseActivatedBean implements IEezyBean{

    public static final String LAST_SYNCHRONIZATION_DATE_FIELD_NAME = "lastSynchronizationDate";
    public static final String SERIALNUMBER_FIELD_NAME = "serialnumber";
    public static final String SITE_ID_FIELD_NAME = "site_id";
    public static final String TABLE_NAME = "tablet";

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;

    /**
     * Unique in the table, so storing a second tablet with the same serial number fails at the
     * database.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, unique = true)
    private String serialNumber;

    /**
     * Required, so a tablet cannot be stored without a site. The column holds only the site's id.
     */
    @DatabaseField(columnName = SITE_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Site site;

    /**
     * The only required date; the other three date columns accept null.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.DATE)
    private Date creationDate;

    @DatabaseField(canBeNull = true, dataType = DataType.DATE)
    private Date lastUpdateDate;

    @DatabaseField(canBeNull = true, dataType = DataType.DATE)
    private Date lastSynchronizationDate;

    @DatabaseField(canBeNull = true, dataType = DataType.DATE)
    private Date initDate;

    /**
     * Primitive and required, so a revision that was never set is stored as 0.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long currentRevision;

    public int getId(){
        return id;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @JsonIgnore
    public Site getSite() {
        return site;
    }

    @JsonIgnore
    public Date getInitDate() {
        return initDate;
    }

    @JsonIgnore
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    @JsonIgnore
    public Date getLastSynchronizationDate() {
        return lastSynchronizationDate;
    }

    @JsonIgnore
    public Date getCreationDate() {
        return creationDate;
    }

    @JsonProperty
    private void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @JsonProperty
    public void setSite(Site site) {
        this.site = site;
    }

    @JsonProperty
    private void setInitDate(Date initDate) {
        this.initDate = initDate;
    }

    @JsonProperty
    private void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Public, unlike most setters here, so application code can record a synchronization time as
     * well as JSON.
     */
    @JsonProperty
    public void setLastSynchronizationDate(Date lastSynchronizationDate) {
        this.lastSynchronizationDate = lastSynchronizationDate;
    }

    @JsonProperty
    private void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public long getCurrentRevision() {
        return currentRevision;
    }

    public void setCurrentRevision(long currentRevision) {
        this.currentRevision = currentRevision;
    }
}
