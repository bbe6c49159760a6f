/*
 * Records one timestamped sample as a row of core_tablet_data: the tablet of the current session,
 * the device time zone and, when built from an Android Location, its latitude and longitude. Both
 * constructors read the tablet from the SessionApplication singleton and take the clock at
 * construction time. An instance therefore reflects when, and on which tablet, it was created.
 */
package com.seltaren.eezytrace.models.core;

import android.location.Location;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@DatabaseTable(tableName = TabletData.TABLE_NAME)
public class TabletData extends AbstractDataEntity {
    public static final String TABLE_NAME = "core_tablet_data";
    public static final String TABLET_ID_COLUMN = "tablet_id";
    private static final String TIMEZONE_COLUMN = "timezone";
    private static final String LATITUDE_COLUMN = "latitude";
    private static final String LONGITUDE_COLUMN = "longitude";

    /**
     * Tablet
     */
    @DatabaseField(canBeNull = false, columnName = TabletData.TABLET_ID_COLUMN, foreign = true, foreignAutoRefresh = true)
    private Tablet tablet;

    /**
     * Creation Date
     */
    @DatabaseField(canBeNull = false, persisterClass = DateSimplePersister.class)
    private Date creationDate;

    @DatabaseField(columnName = TIMEZONE_COLUMN)
    private String timeZone;

    /**
     * Boxed Double, so a missing position is stored as NULL and read back as null; the no-argument
     * constructor leaves both coordinates null.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ, columnName = LATITUDE_COLUMN)
    private Double latitude = null;

    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ, columnName = LONGITUDE_COLUMN)
        private Double longitude = null;

    /**
     * Constructor of a tablet data object
     */
    public TabletData() {
        // ORMLite also calls this constructor when reading rows, and the stored tablet, date and
        // zone then overwrite these current values.
        super();
        // If the session holds no tablet, this stays null and saving fails because the column is
        // NOT NULL.
        this.tablet = SessionApplication.getInstance().getTablet();
        this.creationDate = new GregorianCalendar().getTime();
        // Stores the zone ID string, for example "Europe/Paris", not a numeric offset.
        this.timeZone = TimeZone.getDefault().getID();
    }

    /**
     * Constructor of a tablet data object at the given location
     */
    public TabletData(Location _location) {
        super();
        // _location must not be null, and only its two coordinates are copied.
        this.latitude = _location.getLatitude();
        this.longitude = _location.getLongitude();
        this.tablet = SessionApplication.getInstance().getTablet();
        this.creationDate = new GregorianCalendar().getTime();
        this.timeZone = TimeZone.getDefault().getID();
    }

    public Tablet getTablet() { return tablet; }

    public void setTablet(Tablet tablet) { this.tablet = tablet; }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double _latitude) {
        latitude = _latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double _longitude) {
        longitude = _longitude;
    }

}
