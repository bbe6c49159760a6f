package com.seltaren.eezytrace.service.server.bean.data.core;

import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.File;

import java.util.Date;

/**
 * A file (photo, audio, signature) exchanged with the server (v2 services): its description, the
 * binary itself goes by upload or download with the server id.
 */
public class FileBean extends AbstractDataBean<File> {

    /** Server id of the tablet the file belongs to. */
    private Long tablet;
    private String type;
    private String name;
    private String mimeType;
    private String hash;
    /** Path of the binary on the tablet. */
    private String path;
    /** True when the binary stands in the application's internal storage; null when not given. */
    private Boolean internalAppIcon;
    private Date creationDate;
    private Date endDate;

    public FileBean() {
        super();
    }

    public FileBean(File file) throws PlatformException {
        super(file);
    }

    @Override
    public void fill(File file) throws PlatformException {
        super.fill(file);
        this.tablet = file.getTablet() != null ? file.getTablet().getId() : null;
        this.type = file.getType() != null ? file.getType().name() : null;
        this.name = file.getName();
        this.mimeType = file.getMimeType();
        this.hash = file.getHash();
        this.path = file.getPath();
        this.internalAppIcon = file.isInInternalApp();
        this.creationDate = file.getCreationDate();
        this.endDate = file.getEndDate();
    }

    /**
     * Copies the description onto the file; a value the bean does not carry leaves the file's
     * (its local path in particular). The tablet is set by the caller.
     */
    @Override
    public File update(File file) throws PlatformException {
        File result = super.update(file);
        if (type != null) {
            result.setType(EnumTypeFile.valueOf(type));
        }
        if (name != null) {
            result.setName(name);
        }
        if (mimeType != null) {
            result.setMimeType(mimeType);
        }
        if (hash != null) {
            result.setHash(hash);
        }
        if (path != null) {
            result.setPath(path);
        }
        if (creationDate != null) {
            result.setCreationDate(creationDate);
        }
        if (endDate != null) {
            result.setEndDate(endDate);
        }
        if (internalAppIcon != null) {
            result.setInInternalApp(internalAppIcon);
        }
        return result;
    }

    @Override
    protected File newInstance() throws PlatformException {
        return new File();
    }

    public Long getTablet() {
        return tablet;
    }

    public void setTablet(Long tablet) {
        this.tablet = tablet;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isInternalAppIcon() {
        return internalAppIcon != null && internalAppIcon;
    }

    public void setInternalAppIcon(boolean internalAppIcon) {
        this.internalAppIcon = internalAppIcon;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
