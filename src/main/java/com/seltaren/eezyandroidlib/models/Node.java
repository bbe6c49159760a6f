/*
 * Maps one row of table core_node through ORMLite annotations. Each row is an entry in a tree of
 * folders and files, linked to its parent by a foreign key that points back to the same table, and
 * it also records download state. The no-arg constructor sets the download-related defaults; the
 * other members are plain getter and setter pairs that the ORM reads and writes.
 */
package com.seltaren.eezyandroidlib.models;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The Class Node.
 */
@DatabaseTable(tableName = "core_node")
public class Node extends BaseActivatedBean{


	/** The Constant NAME_COLUMN. */
	public static final String NAME_COLUMN      = "name"; //$NON-NLS-1$

	/** The Constant LAST_MODIFIED_COLUMN. */
	public static final String LAST_MODIFIED_COLUMN    = "last_modified"; //$NON-NLS-1$

	/** The Constant PATH_COLUMN. */
	public static final String PATH_COLUMN = "path"; //$NON-NLS-1$

	/** The Constant UUID_COLUMN. */
	public static final String UUID_COLUMN = "uuid"; //$NON-NLS-1$

	/** The Constant TITLE_COLUMN. */
	public static final String TITLE_COLUMN = "title"; //$NON-NLS-1$

	/** The Constant FOLDER_COLUMN. */
	public static final String FOLDER_COLUMN = "folder"; //$NON-NLS-1$

	/** The Constant PARENT_COLUMN. */
	public static final String PARENT_COLUMN = "parent"; //$NON-NLS-1$

	/**
	 * These column names are public so that query code can use the same strings as the field
	 * annotations.
	 */
	public static final String DOWNLOAD_DATE_COLUMN = "download_date"; //$NON-NLS-1$

	public static final String DOWNLOAD_PATH_COLUMN = "download_path"; //$NON-NLS-1$

	public static final String DOWNLOADED_COLUMN = "downloaded"; //$NON-NLS-1$

	public static final String PUBLIC_NODE_COLUMN = "public_node"; //$NON-NLS-1$


	/**
	 * Stored as a String in a non-null column; it has no default, so it must be set before the row
	 * is stored.
	 */
	@DatabaseField(columnName = UUID_COLUMN, canBeNull = false, dataType = DataType.STRING)
	private String           uuid;

	@DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
	private String           name;

	/**
	 * The column is declared not null, but the constructor leaves this field unset, so callers
	 * must set downloadDate before creating the row, even for a node that has not been downloaded.
	 */
	@DatabaseField(columnName = DOWNLOAD_DATE_COLUMN, canBeNull = false, persisterClass = DateSimplePersister.class)
	private Date  downloadDate;

	@DatabaseField(columnName = DOWNLOADED_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
	private boolean        downloaded;

	/**
	 * The only nullable download column; it stays null until a path is recorded.
	 */
	@DatabaseField(columnName = DOWNLOAD_PATH_COLUMN, canBeNull = true, dataType = DataType.STRING)
	private String           downloadedPath;

	@DatabaseField(columnName = PUBLIC_NODE_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
	private boolean        publicNode;

	@DatabaseField(columnName = LAST_MODIFIED_COLUMN, canBeNull = true, persisterClass = DateSimplePersister.class)
	private Date  lastModified;

	@DatabaseField(columnName = PATH_COLUMN, canBeNull = false, dataType = DataType.STRING)
	private String           path;

	@DatabaseField(columnName = FOLDER_COLUMN, canBeNull = false, dataType = DataType.BOOLEAN)
	private boolean        folder;

	/**
	 * ORMLite stores only the parent's id here; because foreignAutoRefresh is not set, a loaded
	 * parent has just its id filled until it is refreshed. A null parent marks a root node.
	 */
	@DatabaseField(columnName = PARENT_COLUMN, foreign = true, canBeNull = true)
	private Node             parent;


	@DatabaseField(columnName = TITLE_COLUMN, canBeNull = false, dataType = DataType.STRING)
	private String          title;

	/**
	 * ORMLite creates entities through this no-arg constructor. A new node starts not downloaded,
	 * with no download path and not public; folder keeps the Java default of false.
	 */
	public Node() {
		super();
		downloaded = false;
		downloadedPath = null;
		publicNode = false;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public String getDownloadedPath() {
		return downloadedPath;
	}

	/**
	 * The parameter is named downloadPath, but it sets the downloadedPath field, which maps to the
	 * download_path column.
	 */
	public void setDownloadedPath(String downloadPath) {
		this.downloadedPath = downloadPath;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}


	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}

	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}


	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public Date getDownloadDate() {
		return downloadDate;
	}


	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public boolean isPublicNode() {
		return publicNode;
	}


	public void setPublicNode(boolean publicNode) {
		this.publicNode = publicNode;
	}
}
