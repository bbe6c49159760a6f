/*
 * Transfer form for a file that carries only the inherited server id and UUID. fillSynchronized
 * and the inherited fill give the same result.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.File;

/**
 * Класс реализации DTO-сущности "fichier"
 *
 */
public class FileForm extends AbstractDataForm<File> {

    @Override
    protected File newInstance() throws PlatformException {
        return new File();
    }

    @Override
    public void fillSynchronized(File entity) throws PlatformException {
        super.fill(entity);
    }

}
