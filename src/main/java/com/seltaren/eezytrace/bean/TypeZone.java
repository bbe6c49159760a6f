/*
 * Holds a zone type row from the type_zone table and carries it between Android components as a
 * Parcelable, writing id then label and reading them back in that order.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = TypeZone.TABLE_NAME)
public class TypeZone implements IEezyBean, Parcelable {
    //Table name
    public static final String TABLE_NAME = "type_zone";
    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, id = true)
    private int id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;

    private TypeZone() {

    }


    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Two zone types are equal when their ids match, whatever their labels. Null or any other type
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof TypeZone) {
            TypeZone typeObj = (TypeZone) obj;
            result = typeObj.getId() == getId();
        }
        return result;
    }

    public static final Creator<TypeZone> CREATOR = new Creator<TypeZone>() {
        @Override
        public TypeZone createFromParcel(Parcel in) {
            return new TypeZone(in);
        }

        @Override
        public TypeZone[] newArray(int size) {
            return new TypeZone[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes, so changing one side alone would shift every
     * value.
     */
    public TypeZone(Parcel in) {
        id = in.readInt();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
    }

    /**
     * Fixed ids for the named zone types, e.g. STOCKAGE.getId() returns 2.
     */
    public enum EnumTypeZone{
        STANDARD(1),
        STOCKAGE(2);

        private int id;

        EnumTypeZone(int id){
            this.id = id;
        }

        public int getId(){
            return id;
        }
    }
}
