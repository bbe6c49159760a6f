/*
 * Synchronisation form for anomaly sheets that transfers only the server id and uuid:
 * fillSynchronized delegates to the base fill, and newInstance yields an empty AnomalySheet.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.anomalysheet;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.AbstractDataForm;

public class AnomalySheetForm extends AbstractDataForm<AnomalySheet> {

    @Override
    protected AnomalySheet newInstance() throws PlatformException {
        return new AnomalySheet();
    }

    @Override
    public void fillSynchronized(AnomalySheet t) throws PlatformException {
        super.fill(t);
    }
}
