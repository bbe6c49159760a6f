/*
 * Transfer form for an anomaly sheet that carries only the inherited server id and UUID. Both fill
 * and fillSynchronized copy them through the same parent fill.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheet;

/**
 * Класс реализации DTO-сущности "fiche d'anomalie"
 *
 */
public class AnomalySheetForm extends AbstractDataForm<AnomalySheet> {

    @Override
    protected AnomalySheet newInstance() throws PlatformException {
        return new AnomalySheet();
    }

    @Override
    public void fillSynchronized(AnomalySheet entity) throws PlatformException {
        super.fill(entity);
    }
}
