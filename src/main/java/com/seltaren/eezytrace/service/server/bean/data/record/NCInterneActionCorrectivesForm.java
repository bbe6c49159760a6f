/*
 * Transfer form for one NCInterneActionCorrectives entity, limited to the inherited server id and
 * UUID, which fillSynchronized copies through the parent fill.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;

/**
 * Класс реализации DTO-сущности "action corrective"
 *
 */
public class NCInterneActionCorrectivesForm extends AbstractDataForm<NCInterneActionCorrectives> {

    @Override
    protected NCInterneActionCorrectives newInstance() throws PlatformException {
        return new NCInterneActionCorrectives();
    }

    @Override
    public void fillSynchronized(NCInterneActionCorrectives entity) throws PlatformException {
        super.fill(entity);
    }
}
