/*
 * Holds an enum reason key and a string value, read from JSON by Jackson and passed between
 * Android components as a Parcelable. Unknown JSON fields are ignored, and both fields may be
 * null. The parcel writes the key as a string and then the value, and the Parcel constructor reads
 * them back in the same order.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.common.enums.EnumUnmeasurmentReason;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableTemperatureUnmeasurementReasonBean implements Parcelable {
    /**
     * Both fields start null; Jackson uses this no-argument constructor to build the bean before
     * filling its fields.
     */
    public AvailableTemperatureUnmeasurementReasonBean() {
        this.unmeasurementReasonKey = null;
        this.unmeasurementReasonValue = null;
    }

    /**
     * Used when the key and value are known up front; neither is checked.
     */
    public AvailableTemperatureUnmeasurementReasonBean(EnumUnmeasurmentReason unmeasurementReasonKey, String unmeasurementReasonValue) {
        this.unmeasurementReasonKey = unmeasurementReasonKey;
        this.unmeasurementReasonValue = unmeasurementReasonValue;
    }

    @JsonProperty("unmeasurementReasonKey")
    private EnumUnmeasurmentReason unmeasurementReasonKey;

    @JsonProperty("unmeasurementReasonValue")
    private String unmeasurementReasonValue;

    // BEGIN Parcelable
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written by enum name, a null key as null; renaming enum constants
        // breaks parcels read back by valueOf.
        dest.writeString(unmeasurementReasonKey == null ? null : unmeasurementReasonKey.name());
        // Written after the key; the Parcel constructor must read the two strings in this same
        // order.
        dest.writeString(unmeasurementReasonValue);
    }

    public static final Parcelable.Creator<AvailableTemperatureUnmeasurementReasonBean> CREATOR = new Parcelable
            .Creator<AvailableTemperatureUnmeasurementReasonBean>() {
        public AvailableTemperatureUnmeasurementReasonBean createFromParcel(Parcel in) {
            return new AvailableTemperatureUnmeasurementReasonBean(in);
        }

        public AvailableTemperatureUnmeasurementReasonBean[] newArray(int size) {
            return new AvailableTemperatureUnmeasurementReasonBean[size];
        }
    };

    public AvailableTemperatureUnmeasurementReasonBean(Parcel in) {
        String key = in.readString();
        // A null string gives back a null key; an unknown name makes valueOf throw
        // IllegalArgumentException.
        unmeasurementReasonKey = key == null ? null : EnumUnmeasurmentReason.valueOf(key);
        unmeasurementReasonValue = in.readString();
    }

    // END Parcelable

    //BEGIN GETTER/SETTER
    public EnumUnmeasurmentReason getUnmeasurmentReasonKey() {
        return unmeasurementReasonKey;
    }

    public void setUnmeasurmentReasonKey(EnumUnmeasurmentReason unmeasurmentReasonKey) {
        this.unmeasurementReasonKey = unmeasurmentReasonKey;
    }

    public String getUnmeasurementReasonValue() {
        return unmeasurementReasonValue;
    }

    public void setUnmeasurementReasonValue(String unmeasurementReasonValue) {
        this.unmeasurementReasonValue = unmeasurementReasonValue;
    }
    //END GETTER/SETTER
}
