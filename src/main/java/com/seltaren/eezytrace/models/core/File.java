package com.seltaren.eezytrace.models.core;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.GregorianCalendar;

@DatabaseTable(tableName = File.TABLE_NAME)
public class File extends AbstractDataEntity {

    public static final String TABLE_NAME = "core_file";
    public static final String TABLET_JOIN_COLUMN = "tablet_id";
    public static final String TYPE_COLUMN = "type";
    public static final String MIME_TYPE_COLUMN = "mime_type";
    public static final String PATH_COLUMN = "path";
    public static final String HASH_COLUMN = "hash";
    public static final String UPDATED_COLUMN = "updated";
    public static final String IN_INTERNAL_APP_COLUMN = "in_internal_app";
    public static final String CREATION_DATE_COLUMN = "creationDate";
    public static final String UPDATED_FIELD = "updated";
    public static final String TO_DOWNLOAD_FROM_SERVER_COLUMN = "to_download_from_server";

    public static final String DOWNLOADED_COLUMN = "downloaded";
    public static final String NAME_COLUMN = "name";
    public static final String END_DATE_COLUMN = "endDate";


    /**
     * Only the tablet's id is stored. Without foreignAutoRefresh, a File read from the database
     * holds a Tablet with just its id set until that Tablet is refreshed through its DAO.
     */
    @DatabaseField(canBeNull = false, columnName = TABLET_JOIN_COLUMN, foreign = true)
    protected Tablet tablet;
    /**
     * ENUM_STRING stores the enum constant's name, so renaming an EnumTypeFile constant means
     * existing rows no longer match it.
     */
    @DatabaseField(canBeNull = false, columnName = TYPE_COLUMN, dataType = DataType.ENUM_STRING)
    protected EnumTypeFile type;
    @DatabaseField(canBeNull = false, columnName = HASH_COLUMN, dataType = DataType.STRING)
    protected String hash;
    @DatabaseField(canBeNull = false, columnName = TO_DOWNLOAD_FROM_SERVER_COLUMN, dataType = DataType.BOOLEAN, indexName = "file_to_download_from_server_idx")
    protected boolean toDownloadFromServer = false;
    @DatabaseField(canBeNull = false, columnName = UPDATED_COLUMN, dataType = DataType.BOOLEAN, indexName = "file_updated_idx")
    protected boolean updated = false;
    /**
     * inInternalApp is the only flag that starts true, so a new file counts as internal unless it
     * is set otherwise.
     */
    @DatabaseField(canBeNull = false, columnName = IN_INTERNAL_APP_COLUMN, dataType = DataType.BOOLEAN)
    protected boolean inInternalApp = true;
    /**
     * Set to the current time when the object is constructed; for rows read from the database,
     * ORMLite then replaces it with the stored value.
     */
    @DatabaseField(canBeNull = false, columnName = CREATION_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    protected Date creationDate = new GregorianCalendar().getTime();
    /**
     * endDate is the only date that may be null, and it starts unset.
     */
    @DatabaseField(columnName = END_DATE_COLUMN, persisterClass = DateSimplePersister.class)
    protected Date endDate;
    @DatabaseField(canBeNull = false, dataType = DataType.BOOLEAN, columnName = DOWNLOADED_COLUMN, indexName = "file_downloaded_idx")
    protected boolean downloaded = false;
    @DatabaseField(canBeNull = false, columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name;
    @DatabaseField(canBeNull = false, columnName = MIME_TYPE_COLUMN, dataType = DataType.STRING)
    private String mimeType;
    /**
     * path is nullable while name and mimeType are NOT NULL, so a file needs both before it is
     * inserted.
     */
    @DatabaseField(columnName = PATH_COLUMN, dataType = DataType.STRING)
    private String path;

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public EnumTypeFile getType() {
        return type;
    }

    public void setType(EnumTypeFile type) {
        this.type = type;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public Tablet getTablet() {
        return tablet;
    }

    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isToDownloadFromServer() {
        return toDownloadFromServer;
    }

    public void setToDownloadFromServer(boolean toDownloadFromServer) {
        this.toDownloadFromServer = toDownloadFromServer;
    }

    public boolean isInInternalApp() {
        return inInternalApp;
    }

    public void setInInternalApp(boolean inInternalApp) {
        this.inInternalApp = inInternalApp;
    }
}
