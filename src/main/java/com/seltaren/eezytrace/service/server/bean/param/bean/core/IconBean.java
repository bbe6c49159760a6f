/*
 * Maps an icon's name, creation date, hash and mime type to and from the bean. update also clears
 * the entity's downloaded flag when the hash changes, so a changed image is marked for download.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Icon;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

/**
 * Mirrors an icon; its image is downloaded afterwards with the id.
 */
public class IconBean extends AbstractAuditedBean<Icon> {
    private String name;
    private Date creationDate;
    private String hash;
    private String mimeType;

    @Override
    public void fill(Icon icon) throws PlatformException {
        super.fill(icon);
        this.name = icon.getName();
        this.creationDate = icon.getCreationDate();
        this.hash = icon.getHash();
        this.mimeType = icon.getMimeType();
    }

    /**
     * A new or changed image (other hash) has to be downloaded again.
     */
    @Override
    public Icon update(Icon icon) throws PlatformException {
        icon = super.update(icon);
        // The check compares the bean's hash against the hash the entity holds before setHash
        // below. An entity with no hash always has its flag cleared. Equal hashes leave the flag
        // as it was.
        if (icon.getHash() == null || !icon.getHash().equals(hash)) {
            icon.setDownloaded(false);
        }
        icon.setName(name);
        // A null creation date keeps the entity's own.
        if (creationDate != null) {
            icon.setCreationDate(creationDate);
        }
        // The hash is set only after the comparison above. Setting it earlier would make the two
        // hashes always match, so the flag would never be cleared.
        icon.setHash(hash);
        icon.setMimeType(mimeType);
        return icon;
    }

    @Override
    protected Icon newInstance() throws PlatformException {
        return new Icon();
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
