/*
 * ORMLite mapping of the core_icon table, one row per icon name. Unlike the server beans, its id
 * is generated locally, and the name is the column the schema keeps unique. downloaded and
 * downloadDate record whether and when the file was fetched.
 */
package com.seltaren.eezyandroidlib.models;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * An icon file the server lists by name; downloaded tells whether the file is on the tablet.
 */
@DatabaseTable(tableName = "core_icon")
public class Icon implements IEezyBean {

    public static final String NAME_COLUMN = "name";
    public static final String DOWNLOADED_COLUMN = "downloaded";
    public static final String DOWNLOAD_DATE_COLUMN = "download_date";

    /**
     * generatedId: the database assigns the id on insert, which is why there is no setter.
     */
    @DatabaseField(columnName = ID_COLUMN, generatedId = true, dataType = DataType.LONG_OBJ)
    private Long id;

    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, unique = true, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = DOWNLOADED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean downloaded;

    /**
     * Stored through DateSimplePersister rather than ORMLite's default date handling; it stays
     * null until set.
     */
    @DatabaseField(columnName = DOWNLOAD_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    private Date downloadDate;

    public Icon() {
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDownloadDate(Date downloadDate) {
        this.downloadDate = downloadDate;
    }
}
