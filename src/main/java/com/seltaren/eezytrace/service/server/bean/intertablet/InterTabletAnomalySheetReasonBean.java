/*
 * Transfer bean for one AnomalySheetReason. After the base class fills the common fields, fill
 * reduces the reason to the id of its linked anomaly reason and a uuid string.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

public class InterTabletAnomalySheetReasonBean extends AbstractDataBean<AnomalySheetReason> {


    private Long anomalyReasons;

    private String anomalySheetuuid;

    @Override
    protected AnomalySheetReason newInstance() throws PlatformException {
        return new AnomalySheetReason();
    }

    @Override
    public void fill(AnomalySheetReason anomalySheet) throws PlatformException {
        super.fill(anomalySheet);
        // Both fields are set only when an anomaly reason is linked; otherwise they keep their
        // current values. The uuid copied comes from the AnomalySheetReason passed in.
        if (anomalySheet.getAnomalyReason() != null) {
            this.anomalyReasons = anomalySheet.getAnomalyReason().getId();
            this.anomalySheetuuid = anomalySheet.getUuid();
        }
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
