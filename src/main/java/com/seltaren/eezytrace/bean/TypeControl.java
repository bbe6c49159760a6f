/*
 * Maps a control type row with a required format, a required parent record type, optional numeric
 * limits, an icon and an obligatory flag. It can also be passed between Android components as a
 * Parcelable. The parcel carries only the id, name, description, format, icon and the three
 * numeric values, written and read in one fixed order. A control rebuilt from a parcel has null
 * typeRecord, iconBytes and creationDate and a false obligatory flag.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import javax.persistence.Table;

@Table(name = TypeControl.TABLE_NAME)
public class TypeControl extends BaseActivatedBean implements IEezyBean, Parcelable{

    public static final String TYPE_RECORD_ID_FIELD_NAME = "typeRecord_id";

    public static final String FORMAT_CONTROL_ID_FIELD_NAME = "format_control_id";

    public static final String TABLE_NAME = "type_control";

    /**
     * Foreign without auto-refresh, so after a database load the format object holds only its id
     * until it is refreshed separately.
     */
    @DatabaseField(canBeNull = false, columnName = FORMAT_CONTROL_ID_FIELD_NAME, foreign = true)
    private FormatControl format;

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    /**
     * A boxed Double, so an absent value stays null instead of becoming 0.0; minValue and
     * tolerance work the same way.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double maxValue = null;

    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double minValue = null;

    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double tolerance = null;

    /**
     * Also not auto-refreshed, so only the record type's id is filled on load.
     * TYPE_RECORD_ID_FIELD_NAME holds its column name.
     */
    @DatabaseField(canBeNull = false, columnName = TYPE_RECORD_ID_FIELD_NAME, foreign = true)
    private TypeRecord typeRecord;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String icon;

    /**
     * Required byte column stored alongside the icon name; it is not written to the parcel.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;

    @DatabaseField(canBeNull = false, dataType = DataType.DATE)
    private Date creationDate;

    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean obligatory;

    /**
     * No-arg constructor used when ORMLite builds an object from a row or Jackson builds one from
     * JSON.
     */
    public TypeControl(){}

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any mismatch would shift every
     * later value into the wrong field.
     */
    public TypeControl(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        // Requires FormatControl to be Parcelable, and its class loader lets the parcel rebuild
        // the nested object.
        format = in.readParcelable(FormatControl.class.getClassLoader());
        icon = in.readString();
        // nullable values are written with writeValue so that null survives the round trip
        maxValue = (Double) in.readValue(Double.class.getClassLoader());
        minValue = (Double) in.readValue(Double.class.getClassLoader());
        tolerance = (Double) in.readValue(Double.class.getClassLoader());
    }

    @JsonIgnore
    public String getName(){
        return name;
    }

    @JsonIgnore
    public String getDescription(){
        return description;
    }

    @JsonIgnore
    public String getIcon() {
        return icon;
    }

    @JsonProperty
    private void setIcon(String iconName){
        this.icon = iconName;
    }

    @JsonIgnore
    public byte[] getIconBytes() {
        return iconBytes;
    }

    @JsonProperty
    private void setIconBytes(byte[] iconB) {
        this.iconBytes = iconB;
    }

    @JsonIgnore
    public Date getCreationDate() {
        return creationDate;
    }
    @JsonIgnore
    public FormatControl getFormat() {
        return format;
    }

    public int getId(){
        return id;
    }

    @JsonIgnore
    public TypeRecord getTypeRecord(){
        return typeRecord;
    };

    @JsonProperty
    public void setTypeRecord(TypeRecord tRecord){
        typeRecord = tRecord;
    };

    @JsonIgnore
    public Double getMaxValue() {
        return maxValue;
    }

    @JsonIgnore
    public Double getMinValue() {
        return minValue;
    }

    @JsonIgnore
    public Double getTolerance() {
        return tolerance;
    }

    @JsonProperty
    private void setFormat(FormatControl format) {
        this.format = format;
    }

    @JsonProperty
    private void setName(String name) {
        this.name = name;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty
    private void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @JsonProperty
    private void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    @JsonProperty
    private void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    @JsonProperty
    private void setTolerance(Double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Zero because the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings may be null here because writeString accepts null. The order below fixes the layout
     * that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeParcelable(format, flags);
        dest.writeString(icon);
        dest.writeValue(maxValue);
        dest.writeValue(minValue);
        dest.writeValue(tolerance);
    }

    /**
     * Android looks up this static field by name to rebuild TypeControl objects, and arrays of
     * them, from a parcel.
     */
    public static final Parcelable.Creator<TypeControl> CREATOR = new Parcelable.Creator<TypeControl>() {
        public TypeControl createFromParcel(Parcel in) {
            return new TypeControl(in);
        }

        public TypeControl[] newArray(int size) {
            return new TypeControl[size];
        }
    };

    /**
     * Is control obligatory or not.
     *
     * @return true if control is obligatory
     */
    public boolean isObligatory() {
        return obligatory;
    }

    /**
     * Set if control is obligatory or not.
     *
     * @param obligatory obligatory
     */
    public void setObligatory(boolean obligatory) {
        this.obligatory = obligatory;
    }
}
