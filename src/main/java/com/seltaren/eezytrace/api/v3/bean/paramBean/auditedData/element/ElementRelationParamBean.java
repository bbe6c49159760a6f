package com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.element;

import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.AbstractAuditedDataParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementRelation;

/**
 * Carries both ids and uuids of the two ends so the client can match elements either way.
 */
public class ElementRelationParamBean extends AbstractAuditedDataParamBean<ElementRelation> {

    private static final Logger mLogger = Logger.getLogger(ElementRelationParamBean.class);

    /**
     * The id of source element.
     */
    private Long src;

    /**
     * The uuid of source element.
     */
    private String srcUuid;

    /**
     * The id of destination element.
     */
    private Long dst;

    /**
     * The uuid of destination element.
     */
    private String dstUuid;

    /**
     * The id of the relation type.
     */
    private Long relation;

    /**
     * Only fill is overridden; update is inherited, so src, dst and relation sent by a client are
     * not applied here.
     */
    @Override
    protected ElementRelation newInstance() throws PlatformException {
        return new ElementRelation();
    }

    @Override
    public void fill(ElementRelation entity) {
        super.fill(entity);
        this.relation = entity.getRelation().getId();
        // Reloads both ends by id to read their uuid and server-side id from the stored rows.
        try {
            Element srcSrv = ElementDAO.getInstance().findById(entity.getSrc().getId());
            Element dstSrv = ElementDAO.getInstance().findById(entity.getDst().getId());

            // If findById returns null this throws NullPointerException, which the catch below
            // does not handle.
            this.srcUuid = srcSrv.getUuid();
            this.dstUuid = dstSrv.getUuid();

            // The server-side ids are sent, not the ids on the passed entity.
            this.src = srcSrv.getIdOnServer();
            this.dst = dstSrv.getIdOnServer();
        } catch (DatabaseException e) {
            mLogger.error("Error during search Element by uuid.", new PlatformException(24, e.getMessage()));
        }
    }

    /**
     * @return the src
     */
    public Long getSrc() {
        return src;
    }

    /**
     * @param src the src to set
     */
    public void setSrc(Long src) {
        this.src = src;
    }

    /**
     * @return the dst
     */
    public Long getDst() {
        return dst;
    }

    /**
     * @param dst the dst to set
     */
    public void setDst(Long dst) {
        this.dst = dst;
    }

    /**
     * @return the srcUuid
     */
    public String getSrcUuid() {
        return srcUuid;
    }

    /**
     * @param srcUuid the srcUuid to set
     */
    public void setSrcUuid(String srcUuid) {
        this.srcUuid = srcUuid;
    }

    /**
     * @return the dstUuid
     */
    public String getDstUuid() {
        return dstUuid;
    }

    /**
     * @param dstUuid the dstUuid to set
     */
    public void setDstUuid(String dstUuid) {
        this.dstUuid = dstUuid;
    }

    /**
     * @return the relation
     */
    public Long getRelation() {
        return relation;
    }

    /**
     * @param relation the relation to set
     */
    public void setRelation(Long relation) {
        this.relation = relation;
    }

}
