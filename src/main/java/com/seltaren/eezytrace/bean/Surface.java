/*
 * Maps the surface table through ORMLite, is read from JSON by Jackson and passes between Android
 * components as a Parcelable. The zone and frequence are foreign rows refreshed on load. From
 * JSON, name, description and frequence are set through private setters marked for Jackson, while
 * their getters are kept out of serialization. Equality rests on the id alone.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

/**
 * A surface of a zone, cleaned at a given frequence (table "surface").
 */
@Table(name = Surface.TABLE_NAME)
public class Surface extends BaseActivatedBean implements IEezyBean, Parcelable {
    //Table name
    public static final String TABLE_NAME = "surface";
    //Field names
    public static final String ZONE_ID_FIELD_NAME = "zone_id";
    public static final String FREQUENCE_ID_FIELD_NAME = "frequence_id";

    /**
     * The id is assigned rather than generated by the database.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, id = true)
    private long id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;
    @DatabaseField(canBeNull = false, columnName = ZONE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Zone zone;
    @DatabaseField(canBeNull = false, columnName = FREQUENCE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Frequence frequence;

    public Surface() {
    }

    public long getId() {
        return id;
    }

    /**
     * These getters are ignored by Jackson, so a serialized surface carries its id and active flag
     * but not its name, description, zone or frequence.
     */
    @JsonIgnore
    public String getName() {
        return name;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    @JsonIgnore
    public Zone getZone() {
        return zone;
    }

    /**
     * A surface read from a parcel has a null zone until this is called.
     */
    public void setZone(Zone zone) {
        this.zone = zone;
    }

    @JsonIgnore
    public Frequence getFrequence() {
        return frequence;
    }

    /**
     * Private but marked for Jackson, so JSON can set the name while other code cannot.
     */
    @JsonProperty
    private void setName(String name) {
        this.name = name;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty
    private void setFrequence(Frequence frequence) {
        this.frequence = frequence;
    }

    /**
     * Only ids are compared.
     */
    @Override
    public boolean equals(Object obj) {
        // Any other type, and null, gives false.
        boolean result = false;
        if (obj instanceof Surface) {
            result = ((Surface) obj).getId() == getId();
        }
        return result;
    }

    public static final Parcelable.Creator<Surface> CREATOR = new Parcelable.Creator<Surface>() {
        @Override
        public Surface createFromParcel(Parcel in) {
            return new Surface(in);
        }

        @Override
        public Surface[] newArray(int size) {
            return new Surface[size];
        }
    };

    /**
     * The zone and the description are not parcelled.
     */
    public Surface(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them; changing one side alone
        // shifts every later value.
        id = in.readLong();
        name = in.readString();
        active = in.readByte() != 0;
        // The frequence is read with its own class loader, because it is written as a nested
        // Parcelable.
        frequence = in.readParcelable(Frequence.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // The flag is written as one byte, 1 or 0, and is read back as true when nonzero.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeParcelable(frequence, flags);
    }
}
