/*
 * Holds a single nullable Long, infosInstanceDataTypeToDisplay, and a list of Long values,
 * dataTypesToDisplayInList. Both are passed between Android components as a Parcelable, the single
 * value first and the list second.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InstanceQrCodeSearchListInterpreterBean implements Parcelable {
    private Long infosInstanceDataTypeToDisplay;
    private List<Long> dataTypesToDisplayInList;

    public Long getInfosInstanceDataTypeToDisplay() {
        return infosInstanceDataTypeToDisplay;
    }

    public void setInfosInstanceDataTypeToDisplay(Long infosInstanceDataTypeToDisplay) {
        this.infosInstanceDataTypeToDisplay = infosInstanceDataTypeToDisplay;
    }

    public List<Long> getDataTypesToDisplayInList() {
        return dataTypesToDisplayInList;
    }

    public void setDataTypesToDisplayInList(List<Long> dataTypesToDisplayInList) {
        this.dataTypesToDisplayInList = dataTypesToDisplayInList;
    }

    public InstanceQrCodeSearchListInterpreterBean() {
        // The list starts empty rather than null, so callers can add to it at once; the single id
        // starts null.
        this.dataTypesToDisplayInList = new ArrayList<Long>();
        this.infosInstanceDataTypeToDisplay = null;
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id as null; the default constructor leaves it
        // null.
        dest.writeValue(infosInstanceDataTypeToDisplay);
        // Each list element is written with its type tag, so the reader passes the Long class
        // loader to decode them.
        dest.writeList(dataTypesToDisplayInList);
    }

    public static final Creator<InstanceQrCodeSearchListInterpreterBean> CREATOR = new Creator<InstanceQrCodeSearchListInterpreterBean>() {
        public InstanceQrCodeSearchListInterpreterBean createFromParcel(Parcel in) {
            return new InstanceQrCodeSearchListInterpreterBean(in);
        }

        public InstanceQrCodeSearchListInterpreterBean[] newArray(int size) {
            return new InstanceQrCodeSearchListInterpreterBean[size];
        }
    };

    public InstanceQrCodeSearchListInterpreterBean(Parcel in) {
        // The cast holds because writeValue wrote a Long or null. Reading must follow write order:
        // value first, then list.
        infosInstanceDataTypeToDisplay = (Long) in.readValue(Long.class.getClassLoader());
        // A fresh list is needed because readList adds into the list it is given.
        dataTypesToDisplayInList = new ArrayList<Long>();
        in.readList(dataTypesToDisplayInList, Long.class.getClassLoader());
    }
    //endregion
}
