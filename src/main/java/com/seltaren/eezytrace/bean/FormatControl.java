/*
 * Maps a row of format_control to an int id, a name and an optional description, and can be sent
 * through an Android Parcel. writeToParcel writes the id, name and description in that order, and
 * the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = FormatControl.TABLE_NAME)
public class FormatControl implements IEezyBean, Parcelable {

    public static final String TABLE_NAME = "format_control";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.INTEGER)
    public int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    public String name;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    /**
     * Gives ORMLite the no-argument constructor it needs to build objects from rows.
     */
    public FormatControl() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FormatControl(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
    }

    /* ----------- Parcelable.Creator------------*/
    public static final Parcelable.Creator<FormatControl> CREATOR =
            new Parcelable.Creator<FormatControl>() {

                @Override
                public FormatControl createFromParcel(Parcel source) {
                    return new FormatControl(source);
                }

                @Override
                public FormatControl[] newArray(int size) {
                    return new FormatControl[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // The description may be null; writeString accepts null and readString returns it as null.
        dest.writeString(description);
    }
}
