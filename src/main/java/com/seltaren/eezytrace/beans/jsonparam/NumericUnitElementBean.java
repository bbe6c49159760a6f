/*
 * Carries one allowAddElement flag, false by default, and passes it between Android components as
 * a Parcelable written as a single int.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

public class NumericUnitElementBean implements Parcelable {
    private boolean allowAddElement;

    public NumericUnitElementBean() {
        allowAddElement = false;
    }

    //region GETTER/SETTER
    public boolean isAllowAddElement() {
        return allowAddElement;
    }

    public void setAllowAddElement(boolean allowAddElement) {
        this.allowAddElement = allowAddElement;
    }
    //endregion

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1 and false as 0; the reader treats any value other than 1 as false.
        dest.writeInt(allowAddElement ? 1 : 0);
    }

    public static final Creator<NumericUnitElementBean> CREATOR = new Creator<NumericUnitElementBean>() {
        public NumericUnitElementBean createFromParcel(Parcel in) {
            return new NumericUnitElementBean(in);
        }

        public NumericUnitElementBean[] newArray(int size) {
            return new NumericUnitElementBean[size];
        }
    };

    public NumericUnitElementBean(Parcel in) {
        // Reads the one int written by writeToParcel, so the bean has no other parcel fields to
        // keep in order.
        allowAddElement = in.readInt() == 1;
    }
    //endregion
}
