/*
 * Persists one entry of a tree of nodes: each node is flagged as folder or not, links to its
 * parent through a self-referencing foreign key, and can optionally point to a Recipe and a
 * TypeRecord. Beside its name, title, path and uuid, it tracks local download state: whether the
 * content is downloaded, where, when, and its hash and MIME type. Section links are loaded eagerly
 * with the node, and equality depends only on the database id.
 */
package com.seltaren.eezytrace.models.ged;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.ged.EnumTypeNode;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = Node.TABLE_NAME)
public class Node extends AbstractAuditedEntity {

    public static final String TABLE_NAME = "core_node";

    public static final String NAME_COLUMN = "name";
    public static final String DOWNLOADED_COLUMN = "downloaded";
    public static final String FOLDER_COLUMN = "folder";
    public static final String TITLE_COLUMN = "title";
    public static final String PATH_COLUMN = "path";
    public static final String UUID_COLUMN = "uuid";
    public static final String RECIPE_COLUMN = "recipe_id";
    public static final String LAST_MODIFIED_COLUMN = "last_modified";
    public static final String DOWNLOAD_PATH_COLUMN = "download_path";
    public static final String PARENT_COLUMN = "parent";
    public static final String DOWNLOAD_DATE_COLUMN = "download_date";
    public static final String PUBLIC_NODE_COLUMN = "public_node";
    public static final String HASH_COLUMN = "hash";
    public static final String MIME_TYPE_COLUMN = "mime_type";
    public static final String TYPE_RECORD_COLUMN = "type_record_id";
    public static final String TYPE_COLUMN = "type";
    public static final String IN_INTERNAL_APP_COLUMN = "in_internal_app";

    @DatabaseField(columnName = Node.NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String name;

    /**
     * downloaded and downloadedPath are independent fields; nothing in this class keeps them
     * consistent, so callers set both.
     */
    @DatabaseField(columnName = Node.DOWNLOADED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN, index = true)
    private boolean downloaded = false;

    @DatabaseField(columnName = Node.DOWNLOAD_PATH_COLUMN, canBeNull = true, dataType = DataType.STRING)
    private String downloadedPath = null;

    @DatabaseField(columnName = Node.FOLDER_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean folder;

    @DatabaseField(columnName = Node.TITLE_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String title;

    @DatabaseField(columnName = Node.PATH_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String path;

    @DatabaseField(columnName = Node.HASH_COLUMN, canBeNull = true, dataType = DataType.STRING)
    private String hash;

    @DatabaseField(columnName = Node.PUBLIC_NODE_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean publicNode = false;

    @DatabaseField(columnName = Node.UUID_COLUMN, canBeNull = false, dataType = DataType.STRING, index = true)
    private String uuid;

    /**
     * lastModified is optional, whereas downloadDate is NOT NULL with no default, so it must be
     * set before a new node is inserted; both go through DateSimplePersister rather than ORMLite's
     * default date handling.
     */
    @DatabaseField(columnName = LAST_MODIFIED_COLUMN, persisterClass = DateSimplePersister.class)
    private Date lastModified;

    @DatabaseField(columnName = DOWNLOAD_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
    private Date downloadDate;

    /**
     * parent may be null; only the parent's id is stored, so a loaded parent carries just its id
     * until refreshed.
     */
    @DatabaseField(columnName = PARENT_COLUMN, foreign = true, index = true)
    private Node parent;

    /**
     * Optional, indexed links; like parent, only the ids are stored.
     */
    @DatabaseField(columnName = RECIPE_COLUMN, foreign = true, index = true)
    private Recipe recipe;

    @DatabaseField(columnName = TYPE_RECORD_COLUMN, foreign = true, index = true)
    private TypeRecord typeRecord;

    @DatabaseField(columnName = MIME_TYPE_COLUMN, dataType = DataType.STRING)
    private String mimeType;

    /**
     * Stored by constant name; the DOCUMENT default set in the constructor satisfies the NOT NULL
     * column for nodes that never set a type.
     */
    @DatabaseField(columnName = TYPE_COLUMN, canBeNull = false, dataType = DataType.ENUM_STRING)
    private EnumTypeNode type;

    /**
     * Eager: ORMLite loads every NodeSection of the node as part of the query, ordered by id,
     * replacing the ArrayList set in the constructor.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "id")
    private Collection<NodeSection> nodeSections;

    /**
     * Defaults to true, unlike the other boolean flags, and is protected rather than private, so
     * subclasses can set it directly.
     */
    @DatabaseField(columnName = IN_INTERNAL_APP_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
    protected boolean inInternalApp = true;

    /**
     * Sets the inherited active flag to true and type to DOCUMENT; the field initialisers have
     * already set downloaded and publicNode to false and inInternalApp to true.
     */
    public Node() {
        super();
        this.active = Boolean.valueOf(true);
        this.type = EnumTypeNode.DOCUMENT;
        this.nodeSections = new ArrayList<NodeSection>();
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getDownloadedPath() {
        return this.downloadedPath;
    }

    public void setDownloadedPath(String downloadedPath) {
        this.downloadedPath = downloadedPath;
    }

    public boolean isFolder() {
        return this.folder;
    }

    public void setFolder(boolean isFolder) {
        this.folder = isFolder;
    }

    public Date getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Node getParent() {
        return this.parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public Date getDownloadDate() {
        return this.downloadDate;
    }

    public void setDownloadDate(Date downloadDate) {
        this.downloadDate = downloadDate;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isPublicNode() {
        return this.publicNode;
    }

    public void setPublicNode(boolean publicNode) {
        this.publicNode = publicNode;
    }

    public TypeRecord getTypeRecord() {
        return this.typeRecord;
    }

    public void setTypeRecord(TypeRecord typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Collection<NodeSection> getNodeSections() {
        return this.nodeSections;
    }

    public void setNodeSections(Collection<NodeSection> nodeSections) {
        this.nodeSections = nodeSections;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Recipe getRecipe() {
        return this.recipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

    public EnumTypeNode getType() {
        return this.type;
    }

    public void setType(EnumTypeNode type) {
        this.type = type;
    }

    public String getHash() {
        return this.hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isInInternalApp() {
        return inInternalApp;
    }

    public void setInInternalApp(boolean inInternalApp) {
        this.inInternalApp = inInternalApp;
    }

    /**
     * The same runtime class is required, so a subclass instance never equals a Node. Ids decide:
     * ids 5 and 5 are equal, 5 and 6 are not, one node with an id and one without are not, and two
     * unsaved nodes with null ids are equal.
     */
    @Override
    public boolean equals (Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Node node = (Node) o;

        // Starts true so that the case where both ids are null falls through as equal.
        boolean isEquals = true;
        if (this.id != null) {
            isEquals = (this.id.equals(node.id));
        } else {
            if (node.id != null) {
                isEquals = false;
            }
        }

        return isEquals;
    }

}
