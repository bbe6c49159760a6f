/*
 * Holds an allowNa flag and an array of media strings. It is read from JSON with unknown fields
 * ignored and passed between Android components as a Parcelable, flag first and array second.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckListMediasParamsBean implements Parcelable {
    public CheckListMediasParamsBean() {
        this.allowNa = false;
        // The default array has four slots, all null, until JSON or a setter replaces it.
        this.medias = new String[4];
    }

    @JsonProperty("allowNa")
    private boolean allowNa;

    @JsonProperty("medias")
    private String[] medias;

    // BEGIN Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as an int, 1 for true and 0 for false, because the reader
        // compares it with 1.
        dest.writeInt((allowNa == true) ? 1 : 0);
        dest.writeStringArray(medias);
    }

    public static final Creator<CheckListMediasParamsBean> CREATOR = new Creator<CheckListMediasParamsBean>() {
        public CheckListMediasParamsBean createFromParcel(Parcel in) {
            return new CheckListMediasParamsBean(in);
        }

        public CheckListMediasParamsBean[] newArray(int size) {
            return new CheckListMediasParamsBean[size];
        }
    };

    public CheckListMediasParamsBean(Parcel in) {
        allowNa = (in.readInt() == 1) ? true : false;
        // createStringArray rebuilds the array with the length that was written, or gives null if
        // a null array was written.
        medias = in.createStringArray();
    }
    // END Parcelable

    //BEGIN GETTER/SETTER
    public boolean isAllowNa() {
        return allowNa;
    }

    public void setAllowNa(boolean allowNa) {
        this.allowNa = allowNa;
    }

    public String[] getMedias() {
        return medias;
    }

    public void setMedias(String[] medias) {
        this.medias = medias;
    }
    //END GETTER/SETTER
}
