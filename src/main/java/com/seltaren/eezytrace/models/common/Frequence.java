/*
 * Maps one row of "frequence", adding a required indexed code, a position, a main flag, an
 * optional short label, a client code and a tag to the inherited audited fields. As a Parcelable
 * it carries only the id, label and labelWithoutAccent, which are written and read in the same
 * order. All other fields of an unparceled copy keep their defaults: null strings, position 0 and
 * main false.
 */
package com.seltaren.eezytrace.models.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = Frequence.TABLE_NAME)
public class Frequence extends AbstractAuditedDataComponentEntity implements Parcelable {

  public static final String POSITION_FIELD_NAME = "position";
  public static final String CODE_FIELD_NAME = "code";
  public static final String MAIN_FIELD_NAME = "main";
  public static final String LABEL_SHORT_FIELD_NAME = "label_short";
  public static final String TAG_FIELD_NAME = "tag";

  /**
   * The first constant is the Java field name and the second is the column name, so use whichever
   * the query API expects.
   */
  public static final String CODE_CLIENT_FIELD_NAME = "codeClient";
  public static final String CODE_CLIENT_COLUMN = "code_client";

  public static final String TABLE_NAME = "frequence";

  /**
   * Required and indexed under a fixed index name, because rows are looked up by code.
   */
  @DatabaseField(columnName = CODE_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = false, indexName = "frequence_code_idx")
  private String code;

  /**
   * A primitive int, so a new instance holds 0 until it is set.
   */
  @DatabaseField(columnName = POSITION_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.INTEGER, canBeNull = false)
  private int position;

  /**
   * A primitive boolean, so a new instance is not main until it is set.
   */
  @DatabaseField(columnName = MAIN_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.BOOLEAN, canBeNull = false)
  private boolean main;

  @DatabaseField(columnName = LABEL_SHORT_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = true)
  private String labelShort;

  /**
   * Optional and indexed separately from code.
   */
  @DatabaseField(columnName = CODE_CLIENT_COLUMN, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = true, indexName = "frequence_code_client_idx")
  private String codeClient;

  @DatabaseField(columnName = TAG_FIELD_NAME, dataType = com.j256.ormlite.field.DataType.STRING, canBeNull = true, indexName = "frequence_tag_idx")
  private String tag;

  public Frequence() {

  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  @Override
  public Date getEditedDate() {
    return editedDate;
  }

  @Override
  public void setEditedDate(Date editedDate) {
    this.editedDate = editedDate;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public boolean isMain() {
    return main;
  }

  public void setMain(boolean main) {
    this.main = main;
  }

  public String getLabelShort() {
    return labelShort;
  }

  public void setLabelShort(String labelShort) {
    this.labelShort = labelShort;
  }

  public String getCodeClient() {
    return codeClient;
  }

  public void setCodeClient(String codeClient) {
    this.codeClient = codeClient;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  /* Parcelable implementation */
  public static final Creator<Frequence> CREATOR = new Creator<Frequence>() {
    @Override
    public Frequence createFromParcel(Parcel in) {
      // Delegates to the reading constructor, which reads only what writeToParcel wrote.
      return new Frequence(in);
    }

    @Override
    public Frequence[] newArray(int size) {
      return new Frequence[size];
    }
  };

  /**
   * Reads in the order writeToParcel writes: id, label, then labelWithoutAccent.
   */
  public Frequence(Parcel parcel) {
    Integer i = parcel.readInt();
    // A negative value means the writer had no id, so id keeps its default. For example, an
    // unsaved entry is written as -1 and comes back without an id.
    if (i >= 0) {
      id = i;
    }
    label = parcel.readString();
    labelWithoutAccent = parcel.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A negative id marks a missing one for the reading constructor
    dest.writeInt(id != null ? id.intValue() : -1);
    // These two strings must stay in this order, after the id, to match the constructor.
    dest.writeString(label);
    dest.writeString(labelWithoutAccent);
  }

  @Override
  public int describeContents() {
    // No file descriptors are placed in the parcel, so 0 is returned.
    return 0;
  }
}
