/*
 * Moves a response file between the model and the screen. fill copies a File into the view, and
 * the screens may change its path and storage place. update then writes every field back onto a
 * File, after the base class has handled its own fields. newInstance is the base class's factory
 * for an empty File.
 */
package com.seltaren.eezytrace.beans.record;

import com.seltaren.eezytrace.common.enums.EnumTypeFile;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.Date;

/**
 * View of a file of a response (photo, audio, signature): where its binary stands (path, in the
 * application's storage or not) and its description, so that the file can be rebuilt on save.
 */
public class FileViewBean extends AbstractViewDataBean<File> {

    private Long idOnServer;
    private Tablet tablet;
    private EnumTypeFile type;
    private String name;
    private String mimeType;
    private String hash;
    private String path;
    /**
     * Defaults to true, so a view built with the empty constructor and never filled writes
     * inInternalApp as true on update.
     */
    private boolean internalAppIcon = true;
    private boolean downloaded;
    private boolean toDownloadFromServer;
    private boolean updated;
    private Date creationDate;
    private Date endDate;

    public FileViewBean() {
        super();
    }

    public FileViewBean(File file) {
        super(file);
    }

    @Override
    public void fill(File file) {
        // The base class fills its own fields from the file before the file's own fields are
        // copied.
        super.fill(file);
        this.idOnServer = file.getIdOnServer();
        this.tablet = file.getTablet();
        this.type = file.getType();
        this.name = file.getName();
        this.mimeType = file.getMimeType();
        this.hash = file.getHash();
        this.path = file.getPath();
        this.internalAppIcon = file.isInInternalApp();
        this.downloaded = file.isDownloaded();
        this.toDownloadFromServer = file.isToDownloadFromServer();
        this.updated = file.isUpdated();
        this.creationDate = file.getCreationDate();
        this.endDate = file.getEndDate();
    }

    @Override
    protected File newInstance() throws PlatformException {
        return new File();
    }

    @Override
    public File update(File file) throws PlatformException {
        // The base class update returns the File to write into; every field below is then set on
        // that returned result.
        File result = super.update(file);
        result.setIdOnServer(idOnServer);
        result.setTablet(tablet);
        result.setType(type);
        result.setName(name);
        result.setMimeType(mimeType);
        result.setHash(hash);
        result.setPath(path);
        result.setInInternalApp(internalAppIcon);
        result.setDownloaded(downloaded);
        result.setToDownloadFromServer(toDownloadFromServer);
        result.setUpdated(updated);
        // A null creation date leaves the target's own date in place, while a null end date on the
        // line below clears it. For example, an already dated file written from a view whose
        // creationDate is null keeps its date.
        if (creationDate != null) {
            result.setCreationDate(creationDate);
        }
        result.setEndDate(endDate);
        return result;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * True when the binary stands in the application's internal storage.
     */
    public boolean isInternalAppIcon() {
        return internalAppIcon;
    }

    public void setInternalAppIcon(boolean internalAppIcon) {
        this.internalAppIcon = internalAppIcon;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public EnumTypeFile getType() {
        return type;
    }
}
