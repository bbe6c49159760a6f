/*
 * Converts between a document node's API payload and the Node model, using the inherited
 * param-bean contract. fill copies a small subset of an existing node: its uuid, its type record
 * id, its recipe's server id and its node type. update writes the bean's fields onto a given node.
 * create makes a new Node with its id set to idOnServer, then runs update and sets the download
 * date. delete only clears the active flag, and equality depends on idOnServer alone.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ged;

import com.seltaren.eezytrace.api.v3.bean.paramBean.AbstractUpdateParamBean;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.enums.ged.EnumTypeNode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.models.ged.Node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class GedParamBean extends AbstractUpdateParamBean<Node> {

    private String uuid;
    private String name;
    private String title;
    private String path;
    private String hash;
    private boolean isFolder;
    private String parent;
    private Date lastModified;
    private boolean publicNode;
    private String mimeType;
    private EnumTypeNode type;
    private Long typeRecord;
    private Long recipe;
    /**
     * Starts as an empty list, not null, so the getter returns an empty list until the setter
     * replaces it. None of fill, update or create in this class reads it.
     */
    private List<GedSectionParamBean> gedSectionParamBeans = new ArrayList<>();

    protected AuditedEntityActionEnum action;
    /**
     * Becomes the Node id in create, and is the only field used by equals and hashCode.
     */
    protected Long idOnServer;
    protected boolean active;

    @Override
    public void fill(Node node) throws DatabaseException {
        this.setUuid(node.getUuid());
        // With no type record, typeRecord keeps its prior value, which is null on a fresh bean.
        if (node.getTypeRecord() != null) {
            this.setTypeRecord(node.getTypeRecord().getId());
        }
        if (node.getRecipe() != null) {
            // The recipe is sent as its server id: the local recipe is loaded by its local id
            // through RecipeDAO, and its idOnServer is kept. This lookup is why fill declares
            // DatabaseException.
            this.setRecipe(RecipeDAO.getInstance().findById(node.getRecipe().getId()).getIdOnServer());
        }
        this.setType(node.getType());
    }

    @Override
    protected Node newInstance() throws PlatformException {
        return new Node();
    }

    @Override
    public Node create() throws PlatformException {
        Node node = new Node();
        // update never touches the id, so it is set here, before the other fields are copied.
        node.setId(idOnServer);

        node = update(node);
        // The download date is set only when the node is created. Later updates leave it as it
        // was.
        node.setDownloadDate(lastModified);
        return node;
    }

    @Override
    public Node update(Node node) throws PlatformException {
        node.setActive(this.active);
        node.setUuid(this.uuid);
        node.setName(this.name);
        node.setTitle(this.title);
        // A null path falls back to the name. For example, name "report.pdf" with path null stores
        // path "report.pdf".
        node.setPath(this.path != null ? this.path : this.name);
        node.setFolder(this.isFolder);
        node.setPublicNode(this.publicNode);
        node.setMimeType(this.mimeType);
        // Folders are always marked downloaded, whatever their hash.
        if (this.isFolder) {
            node.setDownloaded(true);
        } else {
            // For files, downloaded is reset to false when the stored hash is null or differs from
            // the incoming one, ignoring case. Stored "AB12" against incoming "ab12" compares
            // equal, so the existing flag is kept.
            if (node.getHash() == null || node.getHash().compareToIgnoreCase(this.hash) != 0) {
                node.setDownloaded(false);
            }
        }
        // The hash is overwritten only after the comparison above. Done earlier, the comparison
        // would always see equal hashes and never reset downloaded.
        node.setHash(this.hash);
        node.setLastModified(this.lastModified);
        node.setType(this.type);

        return node;
    }

    @Override
    public Node delete(Node node) {
        // A soft delete: only active is cleared, and every other field stays as it was.
        node.setActive(false);
        return node;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isPublicNode() {
        return publicNode;
    }

    public void setPublicNode(boolean publicNode) {
        this.publicNode = publicNode;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getTypeRecord() {
        return typeRecord;
    }

    public void setTypeRecord(Long typeRecord) {
        this.typeRecord = typeRecord;
    }

    public Long getRecipe() {
        return recipe;
    }

    public void setRecipe(Long recipe) {
        this.recipe = recipe;
    }

    public AuditedEntityActionEnum getAction() {
        return action;
    }

    public void setAction(AuditedEntityActionEnum action) {
        this.action = action;
    }

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public EnumTypeNode getType() {
        return type;
    }

    public void setType(EnumTypeNode type) {
        this.type = type;
    }

    public List<GedSectionParamBean> getGedSectionParamBeans() {
        return gedSectionParamBeans;
    }

    public void setGedSectionParamBeans(List<GedSectionParamBean> gedSectionParamBeans) {
        this.gedSectionParamBeans = gedSectionParamBeans;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GedParamBean that = (GedParamBean) o;
        // Only idOnServer is compared, so two beans whose idOnServer values are both null count as
        // equal.
        return Objects.equals(idOnServer, that.idOnServer);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, which keeps the two consistent.
        return Objects.hash(idOnServer);
    }
}
