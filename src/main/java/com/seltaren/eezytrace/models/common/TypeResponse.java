/*
 * An ORMLite-mapped lookup row with an externally assigned id and a required label that can also
 * travel between Android components as a Parcelable. writeToParcel writes the id and then the
 * label, the Parcel constructor reads them back in that order, and CREATOR is the hook Android
 * calls to rebuild one. Equality and hashing use the id alone.
 */
package com.seltaren.eezytrace.models.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.seltaren.eezytrace.models.IEezyEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Type of a control response (the ids of EnumTypeResponse). The id is fixed by the server and the application's enumerations.
 */
@DatabaseTable(tableName = TypeResponse.TABLE_NAME)
public class TypeResponse implements IEezyEntity, Parcelable {

    public static final String TABLE_NAME = "type_response";

    public static final String ID_FIELD_NAME = "id";
    public static final String LABEL_FIELD_NAME = "label";

    @DatabaseField(id = true, canBeNull = false, columnName = ID_FIELD_NAME, dataType = DataType.INTEGER_OBJ)
    private Integer id;

    @DatabaseField(canBeNull = false, columnName = LABEL_FIELD_NAME, dataType = DataType.STRING)
    private String label;

    public TypeResponse() {
        super();
    }

    /**
     * The label stays null. Since equals looks only at the id, new TypeResponse(4) equals a loaded
     * row with id 4.
     */
    public TypeResponse(Integer id) {
        super();
        this.id = id;
    }

    /**
     * Reads must follow the write order in writeToParcel: the int id first, then the label string.
     */
    protected TypeResponse(Parcel in) {
        int readId = in.readInt();
        // Integer.MIN_VALUE is the null marker, so an id that really equals Integer.MIN_VALUE also
        // comes back as null.
        this.id = readId != Integer.MIN_VALUE ? readId : null;
        this.label = in.readString();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Identity is the id only.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TypeResponse that = (TypeResponse) obj;
        // Only the ids are compared, so a label-less reference and a fully loaded row with the
        // same id are equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, consistent with equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        // The method returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written as Integer.MIN_VALUE.
        dest.writeInt(id != null ? id : Integer.MIN_VALUE);
        dest.writeString(label);
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to unparcel the class.
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<TypeResponse> CREATOR = new Parcelable.Creator<TypeResponse>() {
        @Override
        public TypeResponse createFromParcel(Parcel source) {
            return new TypeResponse(source);
        }

        @Override
        public TypeResponse[] newArray(int size) {
            return new TypeResponse[size];
        }
    };
}
