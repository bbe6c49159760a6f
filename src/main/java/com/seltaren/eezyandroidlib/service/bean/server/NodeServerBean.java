package com.seltaren.eezyandroidlib.service.bean.server;

import com.seltaren.eezyandroidlib.database.dao.NodeDAO;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezyandroidlib.models.Node;

import java.util.Date;

/**
 * Server form of a node, with the parent referenced by UUID.
 */
public class NodeServerBean extends AbstractServerBean<Node> {

	private String uuid;
	private String name;
	private String parent;
	private String path;
	private boolean folder;
	private String title;
	private Date lastModified;
	private boolean publicNode;

	/**
	 * Default Constructor. A service bean can also be constructed without an
	 * entity model. In this case, properties are filled manually.
	 */
	public NodeServerBean () {
		super();
	}

	/**
	 * Entity Constructor. A service bean Can be constructed with an entity
	 * model. That entity will be used to fill the service bean with its
	 * corresponding data (id, name, etc...).
	 *
	 * @param bean Entity model.
	 * @throws PlatformException
	 */
	public NodeServerBean (Node bean) throws PlatformException {
		super(bean);
	}


	@Override
	public void fill(Node bean) throws PlatformException {
		this.uuid = bean.getUuid();
		this.name = bean.getName();
		this.title = bean.getTitle();
		this.path = bean.getPath();
		this.folder = bean.isFolder();
		this.lastModified = bean.getLastModified();
		this.publicNode = bean.isPublicNode();

		// A root node leaves parent null, so update skips the parent lookup.
		if (bean.getParent() != null) {
			this.parent = bean.getParent().getUuid();
		}
	}

	@Override
	public Node create() throws PlatformException {
		// The download date is set to the server's last-modified time only on create.
		Node bean = update (new Node ());
		bean.setDownloadDate(lastModified);

		return bean;
	}

	@Override
	public Node update(Node bean) throws PlatformException {
		// Update always marks the node active.
		bean.setActive(true);
		bean.setUuid(uuid);
		bean.setName(name);
		bean.setTitle(title);
		bean.setPath(path);
		bean.setFolder(folder);
		bean.setPublicNode(publicNode);

		Date localLastModified = bean.getLastModified();

		// Folders are always marked downloaded; files are reset only when outdated.
		if (folder) {
			// No need to download a folder
			bean.setDownloaded(true);
		} else {
			// If either date is null the downloaded flag is left unchanged; e.g. local 1 Jan and
			// server 2 Jan resets it, equal dates keep it.
			if (localLastModified != null && this.lastModified != null) {
				if (localLastModified.before(this.lastModified)) {
					// The node is outdated, so it must be set as not downloaded
					bean.setDownloaded(false);
				}
			}
		}

		// Must come after the comparison above, which reads the old local value.
		bean.setLastModified(this.lastModified);

		if (this.parent != null && !this.parent.isEmpty()) {
			Node parentNode = NodeDAO.getInstance().findByUuid(this.parent);

			// An unknown parent UUID leaves the existing parent unchanged instead of clearing it.
			if (parentNode != null) {
				bean.setParent (parentNode);
			}
		}

		return bean;
	}

	public boolean isFolder () {
		return this.folder;
	}

	public void setFolder (boolean folder) {
		this.folder = folder;
	}

	public String getUuid () {
		return this.uuid;
	}

	public void setUuid (String uuid) {
		this.uuid = uuid;
	}

	public Date getLastModified () {
		return this.lastModified;
	}

	public void setLastModified (Date lastModified) {
		this.lastModified = lastModified;
	}

	public String getName () {
		return this.name;
	}

	public void setName (String name) {
		this.name = name;
	}

	public String getParent () {
		return this.parent;
	}

	public void setParent (String parent) {
		this.parent = parent;
	}

	public String getPath () {
		return this.path;
	}

	public void setPath (String path) {
		this.path = path;
	}

	public String getTitle () {
		return this.title;
	}

	public void setTitle (String title) {
		this.title = title;
	}

	public boolean isPublicNode() {
		return this.publicNode;
	}

	public void setPublicNode(boolean publicNode) {
		this.publicNode = publicNode;
	}
}
