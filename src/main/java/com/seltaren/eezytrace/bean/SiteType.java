/*
 * Maps a row of the site_type table: a required integer id, a required label, and an optional
 * description that no accessor here exposes.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

@Table(name = SiteType.TABLE_NAME)
public class SiteType implements IEezyBean{
    public static final String TABLE_NAME = "site_type";

    @DatabaseField(dataType = DataType.INTEGER, canBeNull = false, id = true)
    public int id;

    @DatabaseField(dataType = DataType.STRING, canBeNull = false)
    public String label;

    @DatabaseField(dataType = DataType.LONG_STRING, canBeNull = true)
    private String description;

    public String getLabel(){
        return label;
    }

    public int getId(){
        return id;
    }
}
