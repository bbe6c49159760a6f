/*
 * Describes a frequency with a label, a description and a color, mapped with JPA annotations
 * rather than the ORMLite ones used by the other beans. As an IElement it has no numeric bounds,
 * so all three bound getters return null. Only the id and label go into a Parcel, so an object
 * rebuilt from one has a null description and color. Equality and the hash code both rest on the
 * id alone, so they stay consistent with each other.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = Frequence.TABLE_NAME)
public class Frequence implements IElement {

    public static final String TABLE_NAME = "frequence";

    public static final String ID_FIELD_NAME = "id";

    public static final String LABEL_FIELD_NAME = "label";

    public static final String CODE_FIELD_NAME = "code";

    @Column( name = ID_FIELD_NAME )
    @Id
    private long id;

    @Column( name = LABEL_FIELD_NAME )
    @NotNull
    private String label;

    @Column(columnDefinition = "TEXT")
    private String description;

    private String color;

    public Frequence() {
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Double getMaxValue() {
        return null;
    }

    @Override
    public Double getMinValue() {
        return null;
    }

    @Override
    public Double getTolerance() {
        return null;
    }

    /**
     * Reads the id and then the label, the same order writeToParcel uses.
     */
    public Frequence(Parcel in) {
        id = in.readLong();
        label = in.readString();
    }

    /* ----------- Parcelable.Creator------------*/
    public static final Parcelable.Creator<Frequence> CREATOR =
            new Parcelable.Creator<Frequence>() {

                @Override
                public Frequence createFromParcel(Parcel source) {
                    return new Frequence(source);
                }

                @Override
                public Frequence[] newArray(int size) {
                    return new Frequence[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false ;
        if (obj instanceof Frequence) {
            Frequence oObj = (Frequence) obj;
            if ( oObj.getId() == getId() )
                result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high and low halves, the same result as
        // Long.hashCode; id 5 gives 5, and id 2^32 gives 2^32 ^ 1, which the int cast cuts to 1.
        return (int) (id ^ (id >>> 32));
    }
}
