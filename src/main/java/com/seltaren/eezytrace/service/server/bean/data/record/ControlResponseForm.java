/*
 * Transfer form for a control response: the inherited id and UUID, plus a nested file form that is
 * built only when the response has a file, so file stays null otherwise.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.ControlResponse;

public class ControlResponseForm extends AbstractDataForm<ControlResponse> {

    FileForm file;

    @Override
    public void fillSynchronized(ControlResponse entity) throws PlatformException {
        super.fill(entity);

        if (entity.getFile() != null) {
            this.file = new FileForm();
            // For a FileForm, fillSynchronized copies the same id and UUID as fill.
            this.file.fillSynchronized(entity.getFile());
        }
    }

    @Override
    protected ControlResponse newInstance() throws PlatformException {
        return new ControlResponse();
    }

    public FileForm getFile() {
        return file;
    }

    public void setFile(FileForm file) {
        this.file = file;
    }
}
