/*
 * Maps a tablet row in core_tablet, holding its serial number, its owning site and a revision
 * counter, each with a plain getter and setter.
 */
package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

 @DatabaseTable(tableName = "core_tablet")
 public class Tablet extends BaseActivatedBean{

    public static final String SITE_ID_COLUMN = "site_id";
    public static final String SERIALNUMBER_COLUMN = "serialnumber";

    /**
     * With no columnName given, ORMLite names the column after the field. As a primitive long it
     * starts at 0 until set.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long currentRevision;

    /**
     * Unique and NOT NULL, so two tablets can never be stored with the same serial number.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, unique = true)
    private String serialNumber;

    /**
     * foreignAutoRefresh makes ORMLite load the whole Site row whenever a tablet is read, not just
     * its id.
     */
    @DatabaseField(columnName = SITE_ID_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Site site;


    public String getSerialNumber() {
        return serialNumber;
    }

    public Site getSite() {
        return site;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public long getCurrentRevision() {
        return currentRevision;
    }

    public void setCurrentRevision(long currentRevision) {
        this.currentRevision = currentRevision;
    }
}
