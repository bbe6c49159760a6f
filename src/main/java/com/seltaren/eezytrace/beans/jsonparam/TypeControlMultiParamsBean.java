package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This holds a single flag. Unknown JSON keys are ignored, and Jackson uses the no-argument
 * constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TypeControlMultiParamsBean implements Parcelable {

    /**
     * The only value in the parcel is one int. Only 1 maps to true, and any other value reads as
     * false.
     */
    public TypeControlMultiParamsBean(Parcel in){
        this.allowDeleteResponse = in.readInt() == 1;
    }

    public TypeControlMultiParamsBean(){
        allowDeleteResponse = false;
    }

    @JsonProperty("allowDeleteResponse")
    private boolean allowDeleteResponse;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay the sole write, in step with the Parcel constructor.
        dest.writeInt(this.allowDeleteResponse ? 1 : 0);
    }

    public static final Creator<TypeControlMultiParamsBean> CREATOR = new Creator<TypeControlMultiParamsBean>() {
        @Override
        public TypeControlMultiParamsBean createFromParcel(Parcel in) {
            return new TypeControlMultiParamsBean(in);
        }

        @Override
        public TypeControlMultiParamsBean[] newArray(int size) {
            return new TypeControlMultiParamsBean[size];
        }
    };

    public boolean isAllowDeleteResponse() {
        return allowDeleteResponse;
    }

    public void setAllowDeleteResponse(boolean allowDeleteResponse) {
        this.allowDeleteResponse = allowDeleteResponse;
    }
}
