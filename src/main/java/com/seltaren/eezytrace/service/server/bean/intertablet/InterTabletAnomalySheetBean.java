/*
 * Transfer bean for an AnomalySheet. fill copies the sheet's dates, observation, recover flag and
 * other reason into this bean. It also turns each AnomalySheetReason into an
 * InterTabletAnomalySheetReasonBean through that bean's own fill. Base fields are handled by
 * AbstractDataBean.fill, which runs first, and newInstance hands the base class a blank
 * AnomalySheet.
 */
package com.seltaren.eezytrace.service.server.bean.intertablet;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterTabletAnomalySheetBean extends AbstractDataBean<AnomalySheet> {

    /**
     * When anomaly sheet has been created.
     */
    private Date creationDate;

    /**
     * When anomaly sheet has been finished.
     */
    private Date endDate;

    private String observation;

    private Boolean toRecover;

    private String otherReason;

    private List<InterTabletAnomalySheetReasonBean> anomalyReasons;

    @Override
    protected AnomalySheet newInstance() throws PlatformException {
        return new AnomalySheet();
    }

    @Override
    public void fill(AnomalySheet anomalySheet) throws PlatformException {
        super.fill(anomalySheet);
        this.creationDate = anomalySheet.getCreationDate();
        this.endDate = anomalySheet.getEndDate();
        this.observation = anomalySheet.getObservation();
        this.toRecover = anomalySheet.isToRecover();
        this.otherReason = anomalySheet.getOtherReason();
        // The reasons list is built only when the sheet has at least one reason. With null or
        // empty reasons the field keeps its current value, which is null on a fresh bean, so
        // readers must accept null rather than an empty list. A sheet with two reasons yields a
        // new list of two beans in the iteration order of getAnomalySheetReasons.
        if (null != anomalySheet.getAnomalySheetReasons() && !anomalySheet.getAnomalySheetReasons().isEmpty()) {
            this.anomalyReasons = new ArrayList<>();
            for (AnomalySheetReason an : anomalySheet.getAnomalySheetReasons()) {
                InterTabletAnomalySheetReasonBean in = new InterTabletAnomalySheetReasonBean();
                // Each reason bean runs its own fill, which also starts with
                // AbstractDataBean.fill.
                in.fill(an);
                this.anomalyReasons.add(in);
            }
        }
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

    public String getObservation() {
        return observation;
    }

    public void setObservation(String observation) {
        this.observation = observation;
    }

    public Boolean getToRecover() {
        return toRecover;
    }

    public void setToRecover(Boolean toRecover) {
        this.toRecover = toRecover;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public List<InterTabletAnomalySheetReasonBean> getAnomalyReasons() {
        return anomalyReasons;
    }

    public void setAnomalyReasons(List<InterTabletAnomalySheetReasonBean> anomalyReasons) {
        this.anomalyReasons = anomalyReasons;
    }
}
