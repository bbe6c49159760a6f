/*
 * Maps a row of eezy_country to an ORMLite entity holding a country's ISO codes, names, numeric
 * and phone codes, and a required link to its flag. The *_COLUMN constants name database columns
 * and the *_FIELD constants name the matching Java fields. ORMLite fills and saves the fields
 * through the no-argument constructor and the plain getters and setters.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = EezyCountry.TABLE_NAME)
public class EezyCountry extends AbstractAuditedEntity {
    //Database details
    public static final String TABLE_NAME = "eezy_country";
    /**
     * ORMLite names each table column after these constants through the columnName attributes
     * below, so changing one changes the schema.
     */
    public static final String ISO3_COLUMN = "iso3";
    public static final String ISO_COLUMN = "iso";
    public static final String NAME_COLUMN = "name";
    public static final String FLAG_NAME_COLUMN = "flag_id";
    public static final String NUMCODE_COLUMN = "numcode";
    public static final String PHONECODE_COLUMN = "phonecode";
    /**
     * Field and column names are the same except for the flag, where the Java field is flag and
     * its column flag_id stores the referenced row's id.
     */
    public static final String FLAG_NAME_FIELD = "flag";
    public static final String ISO_FIELD = "iso";
    public static final String NAME_FIELD = "name";
    public static final String NUMCODE_FIELD = "numcode";
    public static final String NICE_NAME_FIELD = "nicename";
    public static final String ISO3_FIELD = "iso3";
    public static final String PHONECODE_FIELD = "phonecode";
    public static final String NICE_NAME_COLUMN = "nicename";

    //Properties
    @DatabaseField(columnName = ISO_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String iso;
    /**
     * iso and name are NOT NULL, so a country needs both before it is inserted; the other string
     * columns may stay null.
     */
    @DatabaseField(columnName = NAME_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String name;
    @DatabaseField(columnName = NICE_NAME_COLUMN, dataType = DataType.STRING)
    private String nicename;
    @DatabaseField(columnName = NUMCODE_COLUMN, dataType = DataType.STRING)
    private String numcode;
    @DatabaseField(columnName = ISO3_COLUMN, dataType = DataType.STRING)
    private String iso3;
    @DatabaseField(columnName = PHONECODE_COLUMN, dataType = DataType.STRING)
    private String phonecode;

    /**
     * Only the flag's id is stored; foreignAutoRefresh makes ORMLite load the full EezyFlag each
     * time a country is read, at the cost of one extra query per country.
     */
    @DatabaseField(columnName = FLAG_NAME_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private EezyFlag flag;

    public EezyCountry() {
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumcode() {
        return numcode;
    }

    public void setNumcode(String numcode) {
        this.numcode = numcode;
    }

    public String getIso3() {
        return iso3;
    }

    public void setIso3(String iso3) {
        this.iso3 = iso3;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    public EezyFlag getFlag() {
        return flag;
    }

    public void setFlag(EezyFlag flag) {
        this.flag = flag;
    }

    public String getNicename() {
        return nicename;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }
}
