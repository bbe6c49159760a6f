/*
 * Maps the ged table through ORMLite as a bean with getters only, so its fields are filled by the
 * database layer. The id is assigned rather than generated; name, dirname and isHelp are required,
 * and only the description may be null.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

/**
 * A document base (table "ged"), holding topics; a help base (isHelp) is kept apart from the
 * documents of the site.
 */
@Table(name = Ged.TABLE_NAME)
public class Ged implements IEezyBean {

    public static final String TABLE_NAME = "ged";

    /**
     * Column name for queries that filter on the help flag.
     */
    public static final String IS_HELP_FIELD_NAME = "isHelp";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.INTEGER)
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String dirname;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(canBeNull = false, columnName = IS_HELP_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean isHelp;

    /**
     * No-argument constructor through which ORMLite builds rows.
     */
    public Ged() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDirname() {
        return dirname;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHelp() {
        return isHelp;
    }
}
