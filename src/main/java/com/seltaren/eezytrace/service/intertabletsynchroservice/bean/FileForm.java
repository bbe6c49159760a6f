/*
 * Synchronisation form for File entities: fillSynchronized copies only the server id and uuid
 * through the base fill, and newInstance yields an empty File.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.File;

public class FileForm extends AbstractDataForm<File> {

    @Override
    protected File newInstance() throws PlatformException {
        return new File();
    }

    @Override
    public void fillSynchronized(File t) throws PlatformException{
       super.fill(t);
    }

}
