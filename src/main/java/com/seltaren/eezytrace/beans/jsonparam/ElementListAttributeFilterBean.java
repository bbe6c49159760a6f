/*
 * Holds a list of Long ids under elementAttributes and passes it between Android components as a
 * Parcelable.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ElementListAttributeFilterBean implements Parcelable {
    /**
     * Left null by the no-argument constructor; only the Parcel constructor starts it as an empty
     * list.
     */
    private List<Long> elementAttributes;

    public List<Long> getElementAttributes() {
        return elementAttributes;
    }

    public ElementListAttributeFilterBean() {
    }

    public void setElementAttributes(List<Long> dataTypesToDisplayInList) {
        this.elementAttributes = dataTypesToDisplayInList;
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its type, which is why reading back needs
        // the Long class loader.
        dest.writeList(elementAttributes);
    }

    public static final Creator<ElementListAttributeFilterBean> CREATOR = new Creator<ElementListAttributeFilterBean>() {
        public ElementListAttributeFilterBean createFromParcel(Parcel in) {
            return new ElementListAttributeFilterBean(in);
        }

        public ElementListAttributeFilterBean[] newArray(int size) {
            return new ElementListAttributeFilterBean[size];
        }
    };

    public ElementListAttributeFilterBean(Parcel in) {
        // readList only adds into an existing list, so the list is created first and starts empty.
        elementAttributes = new ArrayList<Long>();
        in.readList(elementAttributes, Long.class.getClassLoader());
    }
    //endregion
}
