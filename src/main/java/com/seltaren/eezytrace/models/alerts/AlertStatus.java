/*
 * Maps one alert_status row recording, for an AlertParam on a given tablet, the last and next run
 * dates plus updated and instantly flags. The tablet, site and client columns are all NOT NULL.
 * The full constructor derives site and client from the tablet so a new row has all three set
 * consistently. The no-argument constructor is the one ORMLite uses when reading rows.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = AlertStatus.TABLE_NAME)
public class AlertStatus extends AbstractDataEntity {

    public static final String TABLE_NAME = "alert_status";

    public static final String ALERT_PARAM_ID_COLUMN_NAME = "alert_param_id";
    public static final String TABLET_ID_COLUMN_NAME = "tablet_id";
    public static final String SITE_ID_COLUMN_NAME = "site_id";
    public static final String CLIENT_ID_COLUMN_NAME = "client_id";
    public static final String LAST_RUN_COLUMN_NAME = "last_run";
    public static final String NEXT_RUN_COLUMN_NAME = "next_run";
    public static final String UPDATED_FIELD = "updated";
    public static final String INSTANTLY_FIELD = "instantly";

    /**
     * maxForeignAutoRefreshLevel = 1 limits auto-refresh to one level, so foreign objects nested
     * inside the loaded AlertParam are not refreshed recursively. The index name resolves to
     * alert_status_alert_param_id_idx.
     */
    @DatabaseField(canBeNull = false, columnName = ALERT_PARAM_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + ALERT_PARAM_ID_COLUMN_NAME + "_idx", maxForeignAutoRefreshLevel = 1)
    private AlertParam alertParam;

    @DatabaseField(columnName = LAST_RUN_COLUMN_NAME, persisterClass = DateSimplePersister.class)
    private Date lastRun;

    @DatabaseField(columnName = NEXT_RUN_COLUMN_NAME, persisterClass = DateSimplePersister.class)
    private Date nextRun;

    /**
     * These three foreign columns carry no explicit index, unlike alert_param_id, updated and
     * instantly.
     */
    @DatabaseField(columnName = TABLET_ID_COLUMN_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Tablet tablet;

    @DatabaseField(columnName = SITE_ID_COLUMN_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Site site;

    @DatabaseField(columnName = CLIENT_ID_COLUMN_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Client client;

    /**
     * Starts false on every new object, including those built by the full constructor, which never
     * sets it.
     */
    @DatabaseField(canBeNull = false, columnName = UPDATED_FIELD, dataType = DataType.BOOLEAN, indexName = TABLE_NAME + "_" + UPDATED_FIELD + "_idx")
    protected boolean updated = false;

    @DatabaseField(canBeNull = false, columnName = INSTANTLY_FIELD, dataType = DataType.BOOLEAN, indexName = TABLE_NAME + "_" + INSTANTLY_FIELD + "_idx")
    protected boolean instantly = false;

    public AlertStatus() {
    }

    /**
     * A null tablet, or a tablet whose getSite() returns null, throws NullPointerException here.
     * Site and client are copied at construction time, so a later change to the tablet's site is
     * not reflected in this row unless setSite and setClient are called.
     */
    public AlertStatus(AlertParam alertParam, Date lastRun, Date nextRun, Tablet tablet, boolean instantly) {
        this();
        this.alertParam = alertParam;
        this.lastRun = lastRun;
        this.nextRun = nextRun;
        this.tablet = tablet;
        this.site = tablet.getSite();
        this.client = this.site.getClient();
        this.instantly = instantly;
    }

    public AlertParam getAlertParam() {
        return alertParam;
    }

    public void setAlertParam(AlertParam alertParam) {
        this.alertParam = alertParam;
    }

    public Date getLastRun() {
        return lastRun;
    }

    public void setLastRun(Date lastRun) {
        this.lastRun = lastRun;
    }

    public Date getNextRun() {
        return nextRun;
    }

    public void setNextRun(Date nextRun) {
        this.nextRun = nextRun;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isInstantly() {
        return instantly;
    }

    /**
     * Only a stored, indexed flag; this class attaches no behaviour to it.
     */
    public void setInstantly(boolean instantly) {
        this.instantly = instantly;
    }
}
