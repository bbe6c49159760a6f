/*
 * Transfers one anomaly sheet reason as the id of its AnomalyReason: fill reads the id from the
 * entity, and update looks the reason up again through AnomalyReasonDAO.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.anomalysheet;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;

public class InterTabletAnomalySheetReasonBean extends AbstractDataBean<AnomalySheetReason> {

    private String anomalySheetuuid;
    private Long anomalyReasons;

    @Override
    protected AnomalySheetReason newInstance() throws PlatformException {
        return new AnomalySheetReason();
    }

    @Override
    public void fill(AnomalySheetReason t) throws PlatformException {
        super.fill(t);
        // Both fields are set only when the entity has a reason; anomalySheetuuid then takes the
        // reason entity's own uuid, not a sheet's.
        if(t.getAnomalyReason() != null){
            this.anomalyReasons = t.getAnomalyReason().getId();
            this.anomalySheetuuid = t.getUuid();
        }
    }

    @Override
    public AnomalySheetReason update(AnomalySheetReason t) throws PlatformException {
        AnomalySheetReason anomalySheetReason = super.update(t);
        // The lookup runs on every update and replaces any reason already on the entity, even when
        // anomalyReasons is null.
        anomalySheetReason.setAnomalyReason(AnomalyReasonDAO.getInstance().findById(this.anomalyReasons));
        return anomalySheetReason;
    }

    public String getAnomalySheetuuid() {
        return anomalySheetuuid;
    }

    public void setAnomalySheetuuid(String anomalySheetuuid) {
        this.anomalySheetuuid = anomalySheetuuid;
    }

    public Long getAnomalyReasons() {
        return anomalyReasons;
    }

    public void setAnomalyReasons(Long anomalyReasons) {
        this.anomalyReasons = anomalyReasons;
    }
}
