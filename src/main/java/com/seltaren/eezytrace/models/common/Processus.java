/*
 * Maps one row of "processus", which has a required label, code, color string, position and Icon.
 * The icon is loaded together with the row, and toString gives a short debug form.
 */
package com.seltaren.eezytrace.models.common;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.core.Icon;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "processus")
public class Processus extends AbstractAuditedEntity {
  public static final String TABLE_NAME = "processus";

  public static final String LABEL_FIELD_NAME = "label";
  public static final String DESCRIPTION_FIELD_NAME = "description";
  public static final String CODE_FIELD_NAME = "code";
  public static final String COLOR_FIELD_NAME = "color";
  public static final String POSITION_FIELD_NAME = "position";

  /**
   * ICON_FIELD_NAME is the Java field name and ICON_ID_COLUMN the foreign-key column, so use
   * whichever the query API expects.
   */
  public static final String ICON_FIELD_NAME = "icon";
  public static final String ICON_ID_COLUMN = "icon_id";

  /**
   * label, code, color and position are all non-null columns, so each must be set before insert.
   */
  @DatabaseField(columnName = LABEL_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = false)
  private String label;

  @DatabaseField(columnName = CODE_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = false)
  private String code;

  @DatabaseField(columnName = COLOR_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = false)
  private String color;

  @DatabaseField(columnName = POSITION_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.INTEGER, canBeNull = false)
  private int position;

  /**
   * Auto-refreshed, so the Icon row is loaded together with each Processus. The column is indexed
   * and required.
   */
  @DatabaseField(columnName = ICON_ID_COLUMN, foreign = true, foreignAutoRefresh = true, index = true, canBeNull = false)
  private Icon icon;

  public String getLabel() {
    return label;
  }

  public String getCode() {
    return code;
  }

  public String getColor() {
    return color;
  }

  public Icon getIcon() {
    return icon;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  @Override
  public String toString() {
    // Only id, label and position appear, and a missing id prints as "null".
    return "id : " + id + ", label : " + label + ", position : " + position;
  }
}
