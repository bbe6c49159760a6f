/*
 * Maps one row of "action_corrective": a required label owned by a required Client.
 */
package com.seltaren.eezytrace.models.common;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Client;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "action_corrective")
public class ActionCorrective extends AbstractAuditedEntity {
  public static final String TABLE_NAME = "action_corrective";

  public static final String LABEL_COLUMN = "label";
  @DatabaseField(columnName = LABEL_COLUMN, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = false)
  private String label;

  public static final String CLIENT_JOIN_COLUMN = "client_id";
  /**
   * The reference is not auto-refreshed, so after a load only the client's id is filled in.
   */
  @DatabaseField(columnName = CLIENT_JOIN_COLUMN, foreign = true, canBeNull = false)
  private Client client;

  public String getLabel() {
    return label;
  }

  public Client getClient() {
    return client;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setClient(Client client) {
    this.client = client;
  }
}
