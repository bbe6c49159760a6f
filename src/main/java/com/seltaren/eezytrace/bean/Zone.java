/*
 * Represents a row of the zone table that belongs to a Site, is typed by a TypeZone, and has
 * optional temperature bounds and a tolerance exposed through the overridden getMinValue,
 * getMaxValue and getTolerance. ORMLite loads site and type with the row and surfaces lazily, and
 * Jackson fills values through private setters. As a Parcelable it carries only the id, label, the
 * three bounds and the type, so site, description and surfaces are absent after unparceling.
 */
package com.seltaren.eezytrace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Table;

@Table(name = Zone.TABLE_NAME)
public class Zone extends BaseActivatedBean implements IElement {
    //Table name
    public static final String TABLE_NAME = "zone";
    //Field names
    public static final String SITE_ID_FIELD_NAME = "site_id";
    public static final String ZONE_TYPE_ID_FIELD_NAME = "zone_type_id";

    /**
     * Zone ids are long, unlike the int ids of TypeZone and User, and are taken from the data
     * rather than generated.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, id = true)
    private long id;
    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String label;
    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;
    @DatabaseField(canBeNull = false, columnName = SITE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Site site;
    /**
     * Bounds and tolerance are boxed Doubles so a missing value stays null. The parcel code turns
     * null into NaN and back.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double temperatureMin = null;
    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double temperatureMax = null;
    @DatabaseField(canBeNull = true, dataType = DataType.DOUBLE_OBJ)
    private Double tolerance = null;
    @DatabaseField(columnName = ZONE_TYPE_ID_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private TypeZone type;
    /**
     * Surfaces are read lazily in ascending id order. Both constructors set an empty list so
     * getSurfaces does not return null before ORMLite assigns its own collection.
     */
    @ForeignCollectionField(eager = false, orderAscending = true, orderColumnName = "id")
    private Collection<Surface> surfaces;

    public Zone() {
        surfaces = new ArrayList<Surface>();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    @JsonIgnore
    public String getLabel() {
        return label;
    }

    @JsonIgnore
    public String getDescription() {
        return description;
    }

    @JsonIgnore
    public Site getSite() {
        return site;
    }

    @Override
    @JsonIgnore
    public Double getMinValue() {
        return temperatureMin;
    }

    @Override
    @JsonIgnore
    public Double getMaxValue() {
        return temperatureMax;
    }

    @JsonIgnore
    public TypeZone getType() {
        return type;
    }

    @JsonIgnore
    public Collection<Surface> getSurfaces() {
        return surfaces;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    @Override
    @JsonIgnore
    public Double getTolerance(){
        return tolerance;
    }

    @JsonProperty
    private void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty
    private void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty
    private void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    @JsonProperty
    private void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    @JsonProperty
    private void setTolerance(Double tolerance){
        this.tolerance = tolerance;
    }

    @JsonProperty
    private void setType(TypeZone type) {
        this.type = type;
    }

    @JsonProperty
    private void setSurfaces(Collection<Surface> surfaces) {
        this.surfaces = surfaces;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Zone) {
            Zone oObj = (Zone) obj;
            result = oObj.getId() == getId();
        }
        return result;
    }

    public static final Parcelable.Creator<Zone> CREATOR = new Parcelable.Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes: id, label, max, min, tolerance, type. Site and
     * description are not in the parcel and stay null.
     */
    public Zone(Parcel in) {
        surfaces = new ArrayList<Surface>();
        id = in.readLong();
        label = in.readString();
        // NaN marks a null value, as written by writeToParcel
        Double tmp = in.readDouble();
        // A value that really was NaN comes back as null here, because NaN also marks null.
        if(!tmp.isNaN()) {
            temperatureMax = tmp;
        }
        tmp = in.readDouble();
        if(!tmp.isNaN()) {
            temperatureMin = tmp;
        }
        tmp = in.readDouble();
        if(!tmp.isNaN()) {
            tolerance = tmp;
        }
        // The TypeZone class loader lets Android rebuild the nested TypeZone. A null type written
        // by writeParcelable reads back as null.
        type = in.readParcelable(TypeZone.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        // Max is written before min, and the constructor reads them in the same order. Swapping
        // either side alone would exchange the two bounds.
        dest.writeDouble(temperatureMax != null ? temperatureMax : Double.NaN);
        dest.writeDouble(temperatureMin != null ? temperatureMin : Double.NaN);
        dest.writeDouble(tolerance != null ? tolerance : Double.NaN);
        dest.writeParcelable(type, flags);
    }
}
