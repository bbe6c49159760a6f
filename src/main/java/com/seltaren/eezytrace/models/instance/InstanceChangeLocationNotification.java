/*
 * Persists a record that an Instance moved from a source Site to a target Site, with a timestamp
 * and an active flag. ORMLite maps each field to a column of its own table and loads the
 * referenced instance and sites when a row is read.
 */
package com.seltaren.eezytrace.models.instance;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.core.Site;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = InstanceChangeLocationNotification.TABLE_NAME)
public class InstanceChangeLocationNotification extends AbstractDataEntity {

  public final static String TABLE_NAME = "instance_change_location_notification";

  public final static String ACTIVE_FIELD_NAME = "active";

  public final static String TIMESTAMP_COLUMN = "timestamp";

  public final static String INSTANCE_ID_COLUMN = "instance_id";
  public final static String SOURCE_SITE_ID_COLUMN = "source_site_id";
  public final static String TARGET_SITE_ID_COLUMN = "target_site_id";

  /**
   * Indexed, so queries that filter on the active flag can use the index.
   */
  @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = ACTIVE_FIELD_NAME, index = true)
  protected boolean active;

  /**
   * NOT NULL, and nothing in this class fills it, so setTimestamp must be called before the row is
   * created.
   */
  @DatabaseField(persisterClass = DateSimplePersister.class, canBeNull = false, columnName = TIMESTAMP_COLUMN)
  protected Date timestamp;

  /**
   * All three references are nullable, indexed foreign keys. Each is loaded one level deep,
   * without refreshing the loaded object's own references.
   */
  @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = INSTANCE_ID_COLUMN, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
  private Instance instance;

  /**
   * Source and target are both Site but sit in separate columns, so each side of the move is
   * queried through its own column constant.
   */
  @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = SOURCE_SITE_ID_COLUMN, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
  private Site sourceSite;

  @DatabaseField(canBeNull = true, foreign = true, index = true, columnName = TARGET_SITE_ID_COLUMN, maxForeignAutoRefreshLevel = 1, foreignAutoRefresh = true)
  private Site targetSite;

  public Instance getInstance() {
    return instance;
  }

  public void setInstance(Instance instance) {
    this.instance = instance;
  }

  public Site getSourceSite() {
    return sourceSite;
  }

  public void setSourceSite(Site site) {
    this.sourceSite = site;
  }

  public Site getTargetSite() {
    return targetSite;
  }

  public void setTargetSite(Site site) {
    this.targetSite = site;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }
}
