/*
 * Moves an icon's description between the Icon entity and the server form. update compares the
 * incoming hash with the stored one before replacing it, and clears the downloaded flag when they
 * differ, so only changed images are fetched again.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Icon;

import java.util.Date;

/**
 * An icon; its image is downloaded afterwards with the server id.
 */
public class IconParamBean extends AbstractAuditedUpdateParamBean<Icon> {

    private String name;
    private Date creationDate;
    /**
     * Fingerprint of the image, compared in update to tell whether the stored image is still
     * current.
     */
    private String hash;
    private String mimeType;

    public IconParamBean() {
    }

    @Override
    protected Icon newInstance() throws PlatformException {
        // Supplies a new Icon to the generic base class.
        return new Icon();
    }

    @Override
    public void fill(Icon entity) {
        super.fill(entity);
        this.name = entity.getName();
        this.creationDate = entity.getCreationDate();
        this.hash = entity.getHash();
        this.mimeType = entity.getMimeType();
    }

    /**
     * A new or changed image (other hash) has to be downloaded again.
     */
    @Override
    public Icon update(Icon entity) throws PlatformException {
        Icon icon = super.update(entity);
        // Must run before setHash below, which would otherwise make the hashes always equal. A
        // stored hash of null, as on a new icon, always counts as changed. Stored "a" against
        // incoming "b" also clears the flag.
        if (icon.getHash() == null || !icon.getHash().equals(this.hash)) {
            icon.setDownloaded(false);
        }
        icon.setName(this.name);
        // Only a date that is present replaces the stored one.
        if (this.creationDate != null) {
            icon.setCreationDate(this.creationDate);
        }
        // Always written, nulls included.
        icon.setHash(this.hash);
        icon.setMimeType(this.mimeType);
        return icon;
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
