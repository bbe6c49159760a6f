/*
 * Maps a ged_topic row that belongs to one Ged and owns a lazily loaded collection of documents
 * ordered by id. getActiveAndDownloadedDocuments walks that collection and returns a new list
 * holding the documents that are both active and downloaded.
 */
package com.seltaren.eezytrace.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.persistence.Table;

@Table( name = GedTopic.TABLE_NAME )
public class GedTopic  implements IEezyBean {

    public static final String TABLE_NAME = "ged_topic";

    public static final String NAME_FIELD_NAME = "name";
    public static final String GED_ID_FIELD_NAME = "ged_id";

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.INTEGER )
    private int id;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String dirname;

    @DatabaseField(canBeNull = true, dataType = DataType.LONG_STRING)
    private String description;

    @DatabaseField(canBeNull = false, columnName = GED_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Ged ged;

    /**
     * With eager set to false, ORMLite fetches the documents from the database when the collection
     * is iterated, not when the topic is loaded.
     */
    @ForeignCollectionField(eager = false, orderAscending = true, orderColumnName = "id")
    private Collection<GedDocument> documents;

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

    public Ged getGed() {
        return ged;
    }

    public List<GedDocument> getActiveAndDownloadedDocuments() {
        List<GedDocument> adDocs = new ArrayList<>();
        // Requires a topic loaded by ORMLite, which fills documents; on a topic built any other
        // way the field is null. When no document matches, the result is an empty list.
        for (GedDocument gedDocument : documents) {
            if (gedDocument.isActive() && gedDocument.isDownloaded()) {
                adDocs.add(gedDocument);
            }
        }
        return adDocs;
    }

}
