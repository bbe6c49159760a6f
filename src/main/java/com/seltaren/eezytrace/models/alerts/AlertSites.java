/*
 * Maps one link row in alert_sites tying an AlertParam to a Site, with a per-link inhibit flag.
 * AlertParam reads these rows through its alertSites foreign collection.
 */
package com.seltaren.eezytrace.models.alerts;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlertSites.TABLE_NAME)
public class AlertSites extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "alert_sites";

    public static final String SITE_ID_COLUMN_NAME = "site_id";
    public static final String ALERT_PARAM_ID_COLUMN_NAME = "alert_param_id";
    public static final String INHIBIT_COLUMN_NAME = "inhibit";

    /**
     * Saving a row requires both site and alertParam to be set, since both columns are NOT NULL.
     * On read, foreignAutoRefresh loads each referenced object, and this index name resolves to
     * alert_sites_site_id_idx.
     */
    @DatabaseField(canBeNull = false, columnName = SITE_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + SITE_ID_COLUMN_NAME + "_idx")
    private Site site;

    @DatabaseField(canBeNull = false, columnName = ALERT_PARAM_ID_COLUMN_NAME, foreign = true, foreignAutoRefresh = true, indexName = TABLE_NAME + "_" + ALERT_PARAM_ID_COLUMN_NAME + "_idx")
    private AlertParam alertParam;

    /**
     * Not indexed, and stored separately from AlertParam's own inhibit column.
     */
    @DatabaseField(columnName = INHIBIT_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean inhibit;

    public Site getSite() {
        return site;
    }

    public AlertParam getAlertParam() {
        return alertParam;
    }

    public boolean isInhibit() {
        return inhibit;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public void setAlertParam(AlertParam alertParam) {
        this.alertParam = alertParam;
    }

    public void setInhibit(boolean inhibit) {
        this.inhibit = inhibit;
    }
}
