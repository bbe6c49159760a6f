package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson builds this bean through the no-argument constructor and skips unknown JSON keys, so
 * extra server fields never fail parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemperatureBluetoothParamsBean implements Parcelable {

    /**
     * Reads must follow the exact field order of writeToParcel. Inserting, removing or reordering
     * a field on one side only shifts every later value.
     */
    public TemperatureBluetoothParamsBean(Parcel in){
        // Booleans travel as ints. Only 1 reads back as true; any other value reads as false.
        this.allowDefrosting = in.readInt() == 1;
        this.allowUnmeasurement = in.readInt() == 1;
        this.isBluetooth = in.readInt() == 1;
        this.isBle = in.readInt() == 1;
        this.allowChangeUnit = in.readInt() == 1;
        this.displayHourModule = in.readInt() == 1;
        this.allowAddCommentForUnmeasurement = in.readInt() == 1;
        // readList adds into the given list, so it must exist first
        this.availableTemperatureUnmeasurementReasonBeanList = new ArrayList<AvailableTemperatureUnmeasurementReasonBean>();
        // The list sits between the seventh and eighth ints. Its element type must itself be
        // parcelable or otherwise supported by Parcel.writeValue, or the write fails.
        in.readList(this.availableTemperatureUnmeasurementReasonBeanList, AvailableTemperatureUnmeasurementReasonBean.class.getClassLoader());
        this.isIotMode = in.readInt() == 1;
        this.allowDeleteResponse = in.readInt() == 1;
        this.iotDataDelay = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Every flag starts false, and the list starts empty rather than null, so the getter never
     * returns null until a setter or JSON assigns null.
     */
    public TemperatureBluetoothParamsBean(){
        allowDefrosting = false;
        allowUnmeasurement = false;
        isBluetooth = false;
        isBle = false;
        allowChangeUnit = false;
        displayHourModule = false;
        availableTemperatureUnmeasurementReasonBeanList = new ArrayList<AvailableTemperatureUnmeasurementReasonBean>();
        isIotMode = false;
        allowDeleteResponse = false;
    }

    @JsonProperty("allowDefrosting")
    private boolean allowDefrosting;

    @JsonProperty("isBluetooth")
    private boolean isBluetooth;

    /**
     * The two getter/setter pairs, isIoTMode/setIoTMode and isIotMode/setIotMode, read and write
     * this same field.
     */
    @JsonProperty("isIotMode")
    private boolean isIotMode;

    @JsonProperty("isBle")
    private boolean isBle;

    @JsonProperty("allowChangeUnit")
    private boolean allowChangeUnit;

    @JsonProperty("allowDeleteResponse")
    private boolean allowDeleteResponse;

    @JsonProperty("displayHourModule")
    private boolean displayHourModule;

    @JsonProperty("allowUnmeasurement")
    private boolean allowUnmeasurement;

    @JsonProperty("allowAddCommentForUnmeasurement")
    private boolean allowAddCommentForUnmeasurement;

    /**
     * This is a boxed Long, so it stays null when the JSON omits it. Callers must check for null
     * before unboxing.
     */
    @JsonProperty("iotDataDelay")
    private Long iotDataDelay;

    /**
     * Jackson may replace the default empty list with null if the JSON holds an explicit null.
     */
    @JsonProperty("availableTemperatureUnmeasurementReasonBeanList")
    private List<AvailableTemperatureUnmeasurementReasonBean> availableTemperatureUnmeasurementReasonBeanList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allowDefrosting ? 1 : 0);
        dest.writeInt(this.allowUnmeasurement ? 1 : 0);
        dest.writeInt(this.isBluetooth ? 1 : 0);
        dest.writeInt(this.isBle ? 1 : 0);
        dest.writeInt(this.allowChangeUnit ? 1 : 0);
        dest.writeInt(this.displayHourModule ? 1 : 0);
        dest.writeInt(this.allowAddCommentForUnmeasurement ? 1 : 0);
        dest.writeList(this.availableTemperatureUnmeasurementReasonBeanList);
        dest.writeInt(this.isIotMode ? 1 : 0);
        dest.writeInt(this.allowDeleteResponse ? 1 : 0);
        dest.writeValue(this.iotDataDelay);
    }

    public boolean isAllowDefrosting() {
        return allowDefrosting;
    }

    public void setAllowDefrosting(boolean allowDefrosting) {
        this.allowDefrosting = allowDefrosting;
    }

    public static final Creator<TemperatureBluetoothParamsBean> CREATOR = new Creator<TemperatureBluetoothParamsBean>() {
        @Override
        public TemperatureBluetoothParamsBean createFromParcel(Parcel in) {
            return new TemperatureBluetoothParamsBean(in);
        }

        @Override
        public TemperatureBluetoothParamsBean[] newArray(int size) {
            return new TemperatureBluetoothParamsBean[size];
        }
    };

    public boolean isBle() {
        return isBle;
    }

    public void setBle(boolean ble) {
        isBle = ble;
    }

    public boolean isDisplayHourModule() {
        return displayHourModule;
    }

    public void setDisplayHourModule(boolean displayHourModule) {
        this.displayHourModule = displayHourModule;
    }

    public boolean isBluetooth() {
        return isBluetooth;
    }

    public void setBluetooth(boolean bluetooth) {
        isBluetooth = bluetooth;
    }

    public boolean isAllowChangeUnit() {
        return allowChangeUnit;
    }

    public void setAllowChangeUnit(boolean allowChangeUnit) {
        this.allowChangeUnit = allowChangeUnit;
    }

    public boolean isAllowAddCommentForUnmeasurement() {
        return allowAddCommentForUnmeasurement;
    }

    public void setAllowAddCommentForUnmeasurement(boolean allowAddCommentForUnmeasurement) {
        this.allowAddCommentForUnmeasurement = allowAddCommentForUnmeasurement;
    }

    public List<AvailableTemperatureUnmeasurementReasonBean> getAvailableTemperatureUnmeasurementReasonBeanList() {
        return availableTemperatureUnmeasurementReasonBeanList;
    }

    public void setAvailableTemperatureUnmeasurementReasonBeanList(List<AvailableTemperatureUnmeasurementReasonBean> availableTemperatureUnmeasurementReasonBeanList) {
        this.availableTemperatureUnmeasurementReasonBeanList = availableTemperatureUnmeasurementReasonBeanList;
    }

    public boolean isAllowUnmeasurement() {
        return allowUnmeasurement;
    }

    public void setAllowUnmeasurement(boolean allowUnmeasurement) {
        this.allowUnmeasurement = allowUnmeasurement;
    }

    /**
     * This is an alias of isIotMode(). Both names return the same field.
     */
    public boolean isIoTMode() {
        return isIotMode;
    }

    /**
     * This is an alias of setIotMode(). Both names change the same field.
     */
    public void setIoTMode(boolean mode) {
        this.isIotMode = mode;
    }

    public boolean isAllowDeleteResponse() {
        return allowDeleteResponse;
    }

    public void setAllowDeleteResponse(boolean allowDeleteResponse) {
        this.allowDeleteResponse = allowDeleteResponse;
    }

    public Long getIotDataDelay() {
        return iotDataDelay;
    }

    public void setIotDataDelay(Long iotDataDelay) {
        this.iotDataDelay = iotDataDelay;
    }

    public boolean isIotMode() {
        return isIotMode;
    }

    public void setIotMode(boolean iotMode) {
        isIotMode = iotMode;
    }
}
