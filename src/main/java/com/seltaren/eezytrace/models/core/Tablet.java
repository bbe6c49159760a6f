package com.seltaren.eezytrace.models.core;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Date;

/**
 * Model of a Tablet
 */
@DatabaseTable(tableName = Tablet.TABLE_NAME)
public class Tablet extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "core_tablet";
    public static final String SERIALNUMBER_FIELD_NAME = "serialnumber";
    public static final String SITE_ID_FIELD_NAME = "site_id";
    public static final String LAST_SYNCHRONIZATION_DATE_FIELD_NAME = "lastSynchronizationDate";
    public static final String DEACTIVATION_DATE_COLUMN = "deactivation_date";
    /**
     * Stored as given; nothing in this class computes or checks the value.
     */
    public static final String HMAC_COLUMN = "hmac";
    public static final String ANDROID_ID_COLUMN = "androidId";
    public static final String TIME_STAMP_COLUMN = "time_stamp";
    public static final String DATA_TIME_STAMP_COLUMN = "data_time_stamp";

    @DatabaseField(columnName = HMAC_COLUMN)
    private String hmac;

    /**
     * Site that use the tablet
     */
    @DatabaseField(canBeNull = false, columnName = SITE_ID_FIELD_NAME, foreign = true,
            foreignAutoRefresh = true)
    private Site site;

    /**
     * Serial number of the tablet
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, unique = true)
    private String serialNumber;

    /**
     * init date of the tablet
     */
    @DatabaseField(persisterClass = DateSimplePersister.class)
    private Date initDate;

    /**
     * last update date of the tablet
     */
    @DatabaseField(persisterClass = DateSimplePersister.class)
    private Date lastUpdateDate;

    /**
     * last synchronization date of the tablet
     */
    @DatabaseField(persisterClass = DateSimplePersister.class)
    private Date lastSynchronizationDate;

    /**
     * revision currently on the tablet
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long currentRevision;

    /**
     * Creation date of the tablet
     */
    @DatabaseField(canBeNull = false, persisterClass = DateSimplePersister.class)
    private Date creationDate;

    /**
     * Tablet alerts
     */
    @ForeignCollectionField(orderColumnName = "id")
    private Collection<TabletAlert> tabletAlerts;

    /**
     * Upgrade required for the tablet
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean upgradeRequired = false;

    /**
     * Upgrade required date for the tablet
     */
    @DatabaseField(persisterClass = DateSimplePersister.class)
    private Date upgradeRequiredDate;

    /**
     * Android ID unique for each tablet
     */
    @DatabaseField(columnName = ANDROID_ID_COLUMN)
    private String androidId;

    /**
     * TimeStamp when received data for the last time
     */
    @DatabaseField(columnName = TIME_STAMP_COLUMN, dataType = DataType.LONG)
    private long timeStamp;

    /**
     * dataTimeStamp when received data for the last time
     */
    @DatabaseField(columnName = DATA_TIME_STAMP_COLUMN, dataType = DataType.LONG)
    private long dataTimeStamp;

    /**
     * Deactivation date of the tablet
     */
    @DatabaseField(columnName = DEACTIVATION_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    private Date deactivationDate;

    /**
     * Construct a tablet object
     */
    public Tablet() {
        // Required by ORMLite to build instances when reading rows.
        super();
    }

    /**
     * @return The serialNumber
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @return The site
     */
    public Site getSite() {
        return site;
    }

    /**
     * @return The initDate
     */
    public Date getInitDate() {
        return initDate;
    }

    /**
     * @return The lastUpdateDate
     */
    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * @return The lastSynchronizationDate
     */
    public Date getLastSynchronizationDate() {
        return lastSynchronizationDate;
    }

    /**
     * @return The creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @param serialNumber The serialNumber
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @param site The site
     */
    public void setSite(Site site) {
        this.site = site;
    }

    /**
     * @param initDate The initDate to set
     */
    public void setInitDate(Date initDate) {
        this.initDate = initDate;
    }

    /**
     * @param lastUpdateDate The lastUpdateDate to set
     */
    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * @param lastSynchronizationDate The lastSynchronizationDate to set
     */
    public void setLastSynchronizationDate(Date lastSynchronizationDate) {
        this.lastSynchronizationDate = lastSynchronizationDate;
    }

    /**
     * @param creationDate The creationDate to set
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return The currentRevision
     */
    public long getCurrentRevision() {
        return currentRevision;
    }

    /**
     * @param currentRevision The currentRevision to set
     */
    public void setCurrentRevision(long currentRevision) {
        this.currentRevision = currentRevision;
    }

    /**
     * @return the tabletAlerts
     */
    public Collection<TabletAlert> getTabletAlerts() {
        return tabletAlerts;
    }

    /**
     * @param tabletAlerts the tabletAlerts to set
     */
    public void setTabletAlerts(Collection<TabletAlert> tabletAlerts) {
        this.tabletAlerts = tabletAlerts;
    }

    /**
     * @return the upgradeRequired
     */
    public boolean isUpgradeRequired() {
        return upgradeRequired;
    }

    /**
     * @param upgradeRequired the upgradeRequired to set
     */
    public void setUpgradeRequired(boolean upgradeRequired) {
        this.upgradeRequired = upgradeRequired;
    }

    /**
     * @return the upgradeRequiredDate
     */
    public Date getUpgradeRequiredDate() {
        return upgradeRequiredDate;
    }

    /**
     * @param upgradeRequiredDate the upgradeRequiredDate to set
     */
    public void setUpgradeRequiredDate(Date upgradeRequiredDate) {
        this.upgradeRequiredDate = upgradeRequiredDate;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }

    /**
     * The getter spelling differs from the setter, so tools pairing properties by name will not
     * match them.
     */
    public Date getDesactivationDate() {
        return deactivationDate;
    }

    public void setDeactivationDate(Date deactivationDate) {
        this.deactivationDate = deactivationDate;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDataTimeStamp() { return dataTimeStamp; }

    /**
     * Assigns the field directly; the leading underscore only avoids clashing with the field name.
     */
    public void setDataTimeStamp(long _dataTimeStamp) { dataTimeStamp = _dataTimeStamp; }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
