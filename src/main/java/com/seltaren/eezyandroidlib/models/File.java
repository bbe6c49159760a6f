package com.seltaren.eezyandroidlib.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Represente un fichier provenant du serveur.
 */
@DatabaseTable(tableName = "core_file")
public class File extends BaseCreatedOnTabletBean {

    /** The Constant TABLET_JOIN_COLUMN. */
    public static final String TABLET_JOIN_COLUMN = "tablet_id"; //$NON-NLS-1$

    /** The Constant STATE_COLUMN. */
    public static final String STATE_COLUMN = "state"; //$NON-NLS-1$

    /** The Constant NAME_COLUMN. */
    public static final String NAME_COLUMN = "name"; //$NON-NLS-1$

    /** The Constant HASH_COLUMN. */
    public static final String HASH_COLUMN = "hash"; //$NON-NLS-1$

    /** The Constant TYPE_COLUMN. */
    public static final String TYPE_COLUMN = "type"; //$NON-NLS-1$

    /** The Constant DOWNLOADED_COLUMN. */
    public static final String DOWNLOADED_COLUMN = "downloaded"; //$NON-NLS-1$

    /** The Constant UPDATED_COLUMN. */
    public static final String UPDATED_COLUMN = "updated"; //$NON-NLS-1$


    /** The hash. */
    @DatabaseField(columnName = HASH_COLUMN, canBeNull = false, dataType = DataType.STRING)
    protected String             hash;

    /** The name. */
    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String             name;

    /** The type. */
    @DatabaseField(columnName = TYPE_COLUMN, canBeNull = false, dataType = DataType.STRING)
    protected String             type;

    /** The downloaded. */
    @DatabaseField(columnName = DOWNLOADED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    protected boolean          downloaded = false;

    /** The tablet. */
    @DatabaseField(columnName = TABLET_JOIN_COLUMN, canBeNull = false, foreign = true)
    protected Tablet        tablet;

    /** The state. */
    @DatabaseField(columnName = STATE_COLUMN, canBeNull = true, dataType = DataType.STRING)
    protected String             state;

    /** The updated. */
    @DatabaseField(columnName = UPDATED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    protected boolean          updated = false;

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        // Name, hash and type are non-null columns and must be set before the entity is saved.
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the hash.
     * 
     * @return the hash
     */
    public String getHash() {
        return hash;
    }

    /**
     * Sets the hash.
     * 
     * @param hash the new hash
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    /**
     * Gets the type.
     * 
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type.
     * 
     * @param type the new type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Checks if is downloaded.
     * 
     * @return true, if is downloaded
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Sets the downloaded.
     * 
     * @param downloaded the new downloaded
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Gets the tablet.
     * 
     * @return the tablet
     */
    public Tablet getTablet() {
        // The tablet foreign key is required, so the tablet must be set before saving.
        return tablet;
    }

    /**
     * Sets the tablet.
     * 
     * @param tablet the new tablet
     */
    public void setTablet(Tablet tablet) {
        this.tablet = tablet;
    }

    /**
     * Gets the state.
     * 
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the state.
     * 
     * @param state the new state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Checks if is updated.
     * 
     * @return true, if is updated
     */
    public boolean isUpdated() {
        // The updated flag defaults to false, the same as downloaded.
        return updated;
    }

    /**
     * Sets the updated.
     * 
     * @param updated the new updated
     */
    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

}
