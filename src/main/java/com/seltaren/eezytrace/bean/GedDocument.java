/*
 * Holds the stored metadata of a document file: its name, description, file name and digest, plus
 * an optional topic, type record and zone, read by ORMLite from ged_document. foreignAutoRefresh
 * on the topic, type record and zone makes ORMLite load those rows together with the document. The
 * downloaded and path columns have setters so they can be updated, while datas keeps file bytes in
 * memory only.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import javax.persistence.Table;

/**
 * Document relatif a une rubrique.
 *
 */
@Table( name = GedDocument.TABLE_NAME )
public class GedDocument extends BaseActivatedBean implements IEezyBean {

    public static final String TABLE_NAME = "ged_document";

    /**
     * Column name constants for queries; NAME_FIELD_NAME matches the default column name of the
     * name field.
     */
    public static final String NAME_FIELD_NAME = "name";
    public static final String GED_TOPIC_ID_FIELD_NAME = "ged_topic_id";
    public static final String TYPE_RECORD_ID_FIELD_NAME = "typeRecord_id";
    public static final String ZONE_ID_FIELD_NAME = "zone_id";
    public static final String DOWNLOADED_FIELD_NAME = "downloaded";
    public static final String PATH_FIELD_NAME = "path";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.INTEGER )
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String filename;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String digest;

    /**
     * Nullable, so a document may exist without a topic, a type record or a zone.
     */
    @DatabaseField(canBeNull = true, columnName = GED_TOPIC_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private GedTopic topic;

    @DatabaseField(canBeNull = true, columnName = TYPE_RECORD_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private TypeRecord typeRecord;

    @DatabaseField(canBeNull = true, columnName = ZONE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Zone zone;

    /**
     * Not nullable, so a boolean is always stored; a new object starts at false.
     */
    @DatabaseField(canBeNull = false, columnName = DOWNLOADED_FIELD_NAME, dataType = DataType.BOOLEAN)
    private boolean downloaded;

    @DatabaseField(canBeNull = true, columnName = PATH_FIELD_NAME, dataType = DataType.STRING)
    private String path;

    /**
     * Has no DatabaseField annotation, so it is never persisted and stays null after a load until
     * setDatas is called.
     */
    private byte[] datas;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFilename() {
        return filename;
    }

    public String getDigest() {
        return digest;
    }

    public GedTopic getTopic() {
        return topic;
    }

    public TypeRecord getTypeRecord() { return typeRecord; }

    public void setTypeRecord(TypeRecord typeRecord) { this.typeRecord = typeRecord; }

    public Zone getZone() {
        return zone;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Returns the array itself, so changes the caller makes to it affect this object.
     */
    public byte[] getDatas() {
        return datas;
    }

    public void setDatas(byte[] datas) {
        this.datas = datas;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
