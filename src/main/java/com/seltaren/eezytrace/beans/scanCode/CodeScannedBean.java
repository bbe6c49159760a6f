/*
 * Carries a scanned code's id and label between Android components through Parcelable. The parcel
 * constructor reads the fields in the order writeToParcel writes them. Equality and hashing use
 * only the label, so beans with different ids but the same label count as the same entry in sets
 * and maps.
 */
package com.seltaren.eezytrace.beans.scanCode;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeScannedBean implements Parcelable {

    private Long id;
    private String mLabel;

    public CodeScannedBean() {
    }

    /**
     * pId is unboxed, so it must be non-null.
     */
    public CodeScannedBean(Integer pId, String pLabel) {
        this.id = pId.longValue();
        this.mLabel = pLabel;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String pLabel) {
        this.mLabel = pLabel;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long pId) {
        this.id = pId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes id, so id must be set before parceling. The id-then-label order must
        // match the Parcel constructor.
        dest.writeLong(id);
        dest.writeString(mLabel);
    }

    public static final Parcelable.Creator<CodeScannedBean> CREATOR
            = new Parcelable.Creator<CodeScannedBean>() {
        public CodeScannedBean createFromParcel(Parcel in) {
            return new CodeScannedBean(in);
        }

        public CodeScannedBean[] newArray(int size) {
            return new CodeScannedBean[size];
        }
    };

    /**
     * Reads id and then label, mirroring writeToParcel. Changing one order without the other swaps
     * or corrupts fields.
     */
    public CodeScannedBean(Parcel in){
        this.id = in.readLong();
        this.mLabel= in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CodeScannedBean)) {
            return false;
        }
        CodeScannedBean bean = (CodeScannedBean)obj;
        // The id is ignored. Two null labels are equal.
        return mLabel == null ? bean.getLabel() == null : mLabel.equals(bean.getLabel());
    }

    @Override
    public int hashCode() {
        return mLabel == null ? 0 : mLabel.hashCode();
    }
}
