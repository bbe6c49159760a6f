/*
 * Records, per tablet and service, the date of the last request, stored in
 * core_tablet_last_request. Unlike the other models it implements IEezyBean directly and declares
 * its own id rather than inheriting one.
 */
package com.seltaren.eezyandroidlib.models;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezyandroidlib.enumeration.ServiceTabletLastRequest;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "core_tablet_last_request")
public class TabletLastRequest implements IEezyBean {

    public static final String TABLET_ID_COLUMN = "tablet_id";
    public static final String SERVICE_NAME_COLUMN = "service_name";
    public static final String LAST_REQUEST_DATE_COLUMN = "last_request_date";

    /**
     * id = true without generatedId means ORMLite does not assign the key, so setId must be called
     * before the row is created.
     */
    @DatabaseField(canBeNull = false, id = true, dataType = DataType.LONG_OBJ)
    private Long id;

    /**
     * Reading a row also loads the full Tablet, because of foreignAutoRefresh.
     */
    @DatabaseField(columnName = TABLET_ID_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Tablet tablet;

    /**
     * ENUM_STRING stores the constant's name, so renaming a ServiceTabletLastRequest constant
     * stops existing rows from being read back.
     */
    @DatabaseField(columnName = SERVICE_NAME_COLUMN, canBeNull = false, dataType = DataType.ENUM_STRING)
    private ServiceTabletLastRequest serviceName;

    /**
     * May be null. The value is written and read through DateSimplePersister instead of ORMLite's
     * default date handling.
     */
    @DatabaseField(columnName = LAST_REQUEST_DATE_COLUMN, canBeNull = true, persisterClass = DateSimplePersister.class)
    private Date lastRequestDate;

    @Override
    public Long getId() {
        return id;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    public ServiceTabletLastRequest getServiceName() {
        return serviceName;
    }

    public void setServiceName(ServiceTabletLastRequest serviceName) {
        this.serviceName = serviceName;
    }

    public Date getLastRequestDate() {
        return lastRequestDate;
    }

    public void setLastRequestDate(Date lastRequestDate) {
        this.lastRequestDate = lastRequestDate;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
