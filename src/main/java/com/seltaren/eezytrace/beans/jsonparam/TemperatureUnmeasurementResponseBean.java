package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are ignored. The three string fields map to snake_case keys through the
 * constants below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemperatureUnmeasurementResponseBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unmeasurementReasonKey);
        dest.writeString(this.unmeasurementReasonValue);
        dest.writeString(this.unmeasurementReasonComment);
    }

    /**
     * Each field reads back null if it was null when written.
     */
    public TemperatureUnmeasurementResponseBean(Parcel in) {
        this.unmeasurementReasonKey = in.readString();
        this.unmeasurementReasonValue = in.readString();
        this.unmeasurementReasonComment = in.readString();
    }

    /**
     * All fields start null, so callers must check each one before use.
     */
    public TemperatureUnmeasurementResponseBean() {
        this.unmeasurementReasonKey = null;
        this.unmeasurementReasonValue = null;
        this.unmeasurementReasonComment = null;
    }

    /**
     * These constants are the JSON key names. Renaming them changes the wire format, not just the
     * Java code.
     */
    private static final String UNMEASUREMENT_REASON_KEY = "unmeasurement_reason_key";
    private static final String UNMEASUREMENT_REASON_VALUE = "unmeasurement_reason_value";
    private static final String UNMEASUREMENT_COMMENT = "unmeasurement_reason_comment";

    @JsonProperty(UNMEASUREMENT_REASON_KEY)
    private String unmeasurementReasonKey;

    @JsonProperty(UNMEASUREMENT_REASON_VALUE)
    private String unmeasurementReasonValue;

    @JsonProperty(UNMEASUREMENT_COMMENT)
    private String unmeasurementReasonComment;

    public static final Creator<TemperatureUnmeasurementResponseBean> CREATOR = new Creator<TemperatureUnmeasurementResponseBean>() {
        @Override
        public TemperatureUnmeasurementResponseBean createFromParcel(Parcel in) {
            return new TemperatureUnmeasurementResponseBean(in);
        }

        @Override
        public TemperatureUnmeasurementResponseBean[] newArray(int size) {
            return new TemperatureUnmeasurementResponseBean[size];
        }
    };

    public String getUnmeasurementReasonKey() {
        return unmeasurementReasonKey;
    }

    public void setUnmeasurementReasonKey(String unmeasurementReasonKey) {
        this.unmeasurementReasonKey = unmeasurementReasonKey;
    }

    public String getUnmeasurementReasonValue() {
        return unmeasurementReasonValue;
    }

    public void setUnmeasurementReasonValue(String unmeasurementReasonValue) {
        this.unmeasurementReasonValue = unmeasurementReasonValue;
    }

    public String getUnmeasurementReasonComment() {
        return unmeasurementReasonComment;
    }

    public void setUnmeasurementReasonComment(String unmeasurementReasonComment) {
        this.unmeasurementReasonComment = unmeasurementReasonComment;
    }
}
