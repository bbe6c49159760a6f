/*
 * Represents a feedstock with optional maximum, minimum and tolerance values, stored by ORMLite,
 * filled from JSON through private setters and passed between Android components as a Parcelable.
 * The getters carry JsonIgnore and the setters carry JsonProperty, so Jackson reads these fields
 * in but does not write them out. writeToParcel and the Parcel constructor must keep the same
 * order: id, label, then the three doubles. A null bound travels as NaN and comes back as null.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = Feedstock.TABLE_NAME)
public class Feedstock extends BaseActivatedBean implements IElement {

    public static final String TABLE_NAME = "feedstock";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.LONG)
    public long id;

    /**
     * The column name comes from IElement.LABEL_FIELD_NAME, so queries can use that constant.
     */
    @DatabaseField(canBeNull = false, columnName = LABEL_FIELD_NAME, dataType = DataType.STRING)
    private String label;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double maxValue = null;

    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double minValue = null;

    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double tolerance = null;

    /**
     * Private, so outside code builds instances only from a Parcel, while ORMLite and Jackson can
     * still create empty ones by reflection.
     */
    private Feedstock() { }

    public Feedstock(Parcel in){
        id = in.readLong();
        label = in.readString();

        // A NaN read back means the value was null when written, so the field keeps its null
        // default; for example a null maxValue is written as NaN and restored as null.
        Double value = in.readDouble();
        if ( !value.isNaN() )
            maxValue = value;

        value = in.readDouble();
        if ( !value.isNaN() )
            minValue = value;

        value = in.readDouble();
        if ( !value.isNaN() )
            tolerance = value;
    }

    @Override
    @JsonIgnore
    public String getLabel() {
        return label;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    @Override
    @JsonIgnore
    public Double getMaxValue() {
        return maxValue;
    }

    @Override
    @JsonIgnore
    public Double getMinValue() {
        return minValue;
    }

    @Override
    @JsonIgnore
    public Double getTolerance() {
        return tolerance;
    }

    @Override
    public long getId() { return id; }

    /**
     * Private setters marked JsonProperty let Jackson fill the fields during deserialization while
     * other code cannot change them.
     */
    @JsonProperty
    private void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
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

    @Override
    public boolean equals(Object obj) {
        boolean result = false ;
        if (obj instanceof Feedstock) {
            Feedstock oObj = (Feedstock) obj;
            // Only ids are compared; label and bounds may differ.
            if ( oObj.getId() == getId() )
                result = true;
        }
        return result;
    }

    /* ----------- Parcelable.Creator------------*/
    public static final Parcelable.Creator<Feedstock> CREATOR =
            new Parcelable.Creator<Feedstock>() {

                @Override
                public Feedstock createFromParcel(Parcel source){
                    return new Feedstock(source);
                }

                @Override
                public Feedstock[] newArray(int size){
                    return new Feedstock[size];
                }
            };

    /* ----------- Parcelable ------------*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        // NaN marks a missing value because writeDouble cannot carry null; the Parcel constructor
        // turns it back into null.
        dest.writeDouble( maxValue != null ? maxValue : Double.NaN );
        dest.writeDouble( minValue != null ? minValue : Double.NaN );
        dest.writeDouble( tolerance != null ? tolerance : Double.NaN );
    }
}
