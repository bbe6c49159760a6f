/*
 * An ORMLite-mapped row describing one flag image file: its name, its creation date, whether the
 * file has been downloaded, an optional hash and MIME type, and whether the image ships inside the
 * application. Field initialisers give a newly built flag the current time, downloaded false and
 * inInternalApp true. When ORMLite loads a row, it replaces those defaults with the stored values.
 */
package com.seltaren.eezytrace.models.core;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The flag image of a language. The image itself is a file downloaded from the server (downloaded flag) or shipped with
 * the application (inInternalApp).
 */
@DatabaseTable(tableName = EezyFlag.TABLE_NAME)
public class EezyFlag extends AbstractAuditedEntity {
    public static final String TABLE_NAME = "eezy_flag";

    public static final String NAME_COLUMN = "name";
    public static final String CREATION_DATE_COLUMN = "creation_date";
    public static final String DOWNLOADED_COLUMN = "downloaded";
    public static final String HASH_COLUMN = "hash";
    public static final String MIME_TYPE_COLUMN = "mime_type";
    public static final String IN_INTERNAL_APP_COLUMN = "in_internal_app";

    @DatabaseField(canBeNull = false, columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name;

    /**
     * The date is initialised when the Java object is built, not when the row is inserted, so a
     * flag built now and saved later keeps the earlier time. Loaded rows overwrite it with the
     * stored date.
     */
    @DatabaseField(canBeNull = false, columnName = CREATION_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    private Date creationDate = new Date();

    /**
     * It starts false and changes only through setDownloaded; this class never sets it itself.
     */
    @DatabaseField(canBeNull = false, columnName = DOWNLOADED_COLUMN, dataType = DataType.BOOLEAN)
    private boolean downloaded = false;

    /**
     * Hash and MIME type are both nullable, so a flag row can exist with neither recorded.
     */
    @DatabaseField(columnName = HASH_COLUMN, dataType = DataType.STRING)
    private String hash;

    @DatabaseField(columnName = MIME_TYPE_COLUMN, dataType = DataType.STRING)
    private String mimeType;

    /**
     * It defaults to true, so a flag built in code counts as shipped in the application unless
     * setInInternalApp(false) is called.
     */
    @DatabaseField(canBeNull = false, columnName = IN_INTERNAL_APP_COLUMN, dataType = DataType.BOOLEAN)
    private boolean inInternalApp = true;

    /**
     * ORMLite needs this no-argument constructor to build loaded rows, and it runs the field
     * initialisers above before the stored values are applied.
     */
    public EezyFlag() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isInInternalApp() {
        return inInternalApp;
    }

    public void setInInternalApp(boolean inInternalApp) {
        this.inInternalApp = inInternalApp;
    }
}
