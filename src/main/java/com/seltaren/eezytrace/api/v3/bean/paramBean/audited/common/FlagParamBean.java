/*
 * Carries a flag image's name, creation date, hash and MIME type between an entity and a flat
 * bean. fill copies the base audited fields and then these four values; update applies the base
 * update and writes all four onto its result. The inherited idOnServer, action and active fields
 * are exposed through accessors declared here.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.EezyFlag;

import java.util.Date;

public class FlagParamBean extends AbstractAuditedUpdateParamBean<EezyFlag> {

    private String name;
    private Date creationDate;
    private String hash;
    private String mimeType;

    @Override
    protected EezyFlag newInstance() throws PlatformException {
        return new EezyFlag();
    }

    @Override
    public void fill(EezyFlag entity) {
        super.fill(entity);
        this.name = entity.getName();
        this.creationDate = entity.getCreationDate();
        this.hash = entity.getHash();
        this.mimeType = entity.getMimeType();
    }

    @Override
    public EezyFlag update(EezyFlag flag) throws PlatformException {
        // Unlike the country and locale beans, the values are written to the instance returned by
        // super.update rather than to the argument.
        EezyFlag result = super.update(flag);
        // Each of the four values is copied as it stands, nulls included, with no check or
        // default.
        result.setCreationDate(this.creationDate);
        result.setName(this.name);
        result.setHash(this.hash);
        result.setMimeType(this.mimeType);
        return result;
    }

    @Override
    public Long getIdOnServer() {
        return idOnServer;
    }

    @Override
    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    @Override
    public AuditedEntityActionEnum getAction() {
        return action;
    }

    @Override
    public void setAction(AuditedEntityActionEnum action) {
        this.action = action;
    }

    /**
     * active is inherited and exposed here as a Boolean that can be null.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

}
