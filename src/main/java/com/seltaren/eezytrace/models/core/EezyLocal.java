/*
 * Maps a row of eezy_local to a locale entry that ties a language code, an lcdi string and a local
 * name to a required country. As in the country entity, the *_COLUMN constants name database
 * columns and the *_FIELD constants name Java fields. For the language code the two differ: the
 * field is langCode and the column is language_code.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = EezyLocal.TABLE_NAME)
public class EezyLocal extends AbstractAuditedEntity {

    //databases details
    public static final String TABLE_NAME = "eezy_local";
    public static final String COUNTY_COLUMN = "country_id";
    public static final String LCDI_COLUMN = "lcdi";
    public static final String LOCAL_COLUMN = "local_name";
    public static final String LANGUE_CODE_COLUMN = "language_code";

    public static final String COUNTY_FIELD = "country";
    public static final String LCDI_FIELD = "lcdi";
    public static final String LANGUE_CODE_FIELD = "langCode";


    //Properties
    @DatabaseField(columnName = LOCAL_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String localName;
    @DatabaseField(columnName = LCDI_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String lcdi;
    @DatabaseField(columnName = LANGUE_CODE_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String langCode;

    /**
     * The country is loaded in full each time a locale is read, and EezyCountry's own auto-refresh
     * then loads its flag.
     */
    @DatabaseField(columnName = COUNTY_COLUMN, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private EezyCountry country;

    public EezyLocal() {
    }

    /**
     * Fills only langCode and the inherited id, leaving localName, lcdi and country null.
     */
    public EezyLocal(String langCode, long id) {
        this.langCode = langCode;
        this.id = id;
    }

    public EezyCountry getCountry() {
        return country;
    }

    public void setCountry(EezyCountry country) {
        this.country = country;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getLcdi() {
        return lcdi;
    }

    public void setLcdi(String lcdi) {
        this.lcdi = lcdi;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }
}
