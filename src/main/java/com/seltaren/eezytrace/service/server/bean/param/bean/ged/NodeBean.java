/*
 * Converts a node of a folder tree between its entity and a bean that holds references as ids.
 * fill reduces the parent to its uuid, the type record to its id, the recipe to its server id and
 * the section links to section ids. update writes these back, resolves the references through
 * DAOs, derives the download flag from the dates and reconciles the section links. create runs
 * update on a new Node.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.ged;

import com.seltaren.eezytrace.common.enums.ged.EnumTypeNode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.ged.NodeDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.ged.Node;
import com.seltaren.eezytrace.models.ged.NodeSection;
import com.seltaren.eezytrace.service.server.bean.AbstractBean;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NodeBean extends AbstractBean<Node> {

	private boolean folder;
	private String uuid;
	private Date lastModified;
	private String name;
	private String parent;
	private String path;
	private String title;
	private boolean publicNode;
	private Long typeRecord;
	private Long recipe;
	/**
	 * Left null by fill when the node has no section links; a null list makes update leave all
	 * existing links as they are.
	 */
	private List<Long> sections;
	private String mimeType;

	@Override
	public void fill(Node data) throws PlatformException {
		uuid = data.getUuid();
		name = data.getName();
		title = data.getTitle();
		path = data.getPath();
		folder = data.isFolder();
		lastModified = data.getLastModified();
		publicNode = data.isPublicNode();
		mimeType = data.getMimeType();

		if (data.getParent() != null) {
			parent = data.getParent().getUuid();
		}

		if (data.getTypeRecord() != null) {
			typeRecord = data.getTypeRecord().getId();
		}

		if (data.getRecipe() != null) {
			recipe = data.getRecipe().getIdOnServer();
		}

		if ((data.getNodeSections() != null) && (!data.getNodeSections().isEmpty())) {
			sections = new ArrayList<Long>();
			
			for (NodeSection link : data.getNodeSections()) {
				sections.add(link.getSection().getId());
			}
		}
	};

	@Override
	public Node create() throws PlatformException {
		Node node = update(new Node());
		// Only a newly created node gets its download date, set from the bean's lastModified.
		node.setDownloadDate(this.lastModified);
		return node;
	}

	@Override
	public Node update(Node entity) throws PlatformException {
		entity.setActive(true);
		entity.setUuid(uuid);
		entity.setName(name);
		entity.setTitle(title);
		entity.setPath(path);
		entity.setFolder(folder);
		entity.setPublicNode(publicNode);
		entity.setMimeType(mimeType);		

		Date entityLastModified = entity.getLastModified();
		
		// Folders are always marked downloaded. A file is marked not downloaded only when both
		// dates are known and the stored date is earlier, e.g. stored 10:00 and incoming 11:00
		// gives false. Equal or missing dates leave the flag unchanged, and the old date was read
		// before it is overwritten below.
		if (folder) {
			entity.setDownloaded(true);
		} else if (entityLastModified != null && this.lastModified != null
				&& entityLastModified.before(this.lastModified)) {
			
			entity.setDownloaded(false);
		}

		entity.setLastModified(lastModified);

		if (parent != null && !parent.isEmpty()) {
			Node superNode = NodeDAO.getInstance().findByUuid(parent);
			// An unknown parent uuid leaves the current parent untouched rather than clearing it.
			if (superNode != null) {
				entity.setParent(superNode);
			}
		}
		
		if (typeRecord != null) {
			entity.setTypeRecord(TypeRecordDAO.getInstance().loadById(typeRecord));
			entity.setType(EnumTypeNode.HELP_TYPE_RECORD);
		}
		
		// When both a type record and a recipe are given, the recipe's node type is set last and
		// wins.
		if (recipe != null) {
			entity.setRecipe(RecipeDAO.getInstance().loadByIdOnServer(recipe));
			entity.setType(EnumTypeNode.HELP_RECIPE);
		}

		// Snapshot taken before new links are added, so the deactivation pass below sees only the
		// links that existed on entry.
		List<NodeSection> nodeSections = Lists.newArrayList(entity.getNodeSections());

		if (sections != null && !sections.isEmpty()) {
			for (Long idSection : sections) {

				NodeSection nodeSection = null;
				for (NodeSection link : nodeSections) {
					// Links are matched by compareTo on the section id, so equal Long values match
					// even when they are distinct objects.
					if (link.getSection().getId().compareTo(idSection) == 0) {
						nodeSection = link;
						break;
					}
				}

				if (nodeSection == null) {

					nodeSection = new NodeSection();
					nodeSection.setNode(entity);
					nodeSection.setSection(SectionDAO.getInstance().loadById(idSection));
					entity.getNodeSections().add(nodeSection);
				}

				nodeSection.setActive(true);
			}
		}

		if (entity.getNodeSections() != null && !entity.getNodeSections().isEmpty()) {
			for (NodeSection nodeSection : nodeSections) {
				// A prior link whose section is missing from the list is deactivated, not removed.
				// For example, links to sections 1 and 2 with incoming [2, 3] deactivate 1, keep 2
				// active and add 3.
				if ((sections != null) && !sections.contains(nodeSection.getSection().getId())) {
					nodeSection.setActive(false);
				}
			}
		}

		return entity;
	}

	public boolean isFolder() {
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	public List<Long> getSections() {
		return sections;
	}

	public void setSections(List<Long> sections) {
		this.sections = sections;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public Long getRecipe() {
		return recipe;
	}

	public void setRecipe(Long recipe) {
		this.recipe = recipe;
	}

}
