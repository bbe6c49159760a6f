/*
 * Transfers an anomaly sheet and its reasons between tablets. fill copies the sheet's dates,
 * observation, recovery flag and other reason, and turns each AnomalySheetReason into an
 * InterTabletAnomalySheetReasonBean. update writes these values onto the entity returned by the
 * base update and rebuilds the reason list from the nested beans.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.anomalysheet;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InterTabletAnomalySheetBean extends AbstractDataBean<AnomalySheet> {

    private Date creationDate;
    private Date endDate;
    private String observation;
    private Boolean toRecover;
    private String otherReason;
    /**
     * Stays null, not empty, when the entity has no reasons; update treats null and empty alike.
     */
    private List<InterTabletAnomalySheetReasonBean> anomalyReasons;


    @Override
    protected AnomalySheet newInstance() throws PlatformException {
        return new AnomalySheet();
    }

    @Override
    public void fill(AnomalySheet t) throws PlatformException {
        super.fill(t);
        this.creationDate = t.getCreationDate();
        this.endDate = t.getEndDate();
        this.observation = t.getObservation();
        this.toRecover = t.isToRecover();
        this.otherReason = t.getOtherReason();
        // A null or empty reason set leaves the field as it was, so a bean reused for a second
        // fill may keep the reasons from the first sheet.
        if(t.getAnomalySheetReasons()!=null && !t.getAnomalySheetReasons().isEmpty()){
            this.anomalyReasons = new ArrayList<>();
            for(AnomalySheetReason asr : t.getAnomalySheetReasons()){
                InterTabletAnomalySheetReasonBean b = new InterTabletAnomalySheetReasonBean();
                b.fill(asr);
                this.anomalyReasons.add(b);
            }
        }
    }

    @Override
    public AnomalySheet update(AnomalySheet t) throws PlatformException {
        // Unlike the product tracking bean, the setters here act on the entity returned by the
        // base update rather than on t.
        AnomalySheet uas = super.update(t);
        uas.setCreationDate(this.creationDate);
        uas.setEndDate(this.endDate);
        uas.setObservation(this.observation);
        // toRecover is written back when the bean carries a value.
        if(this.toRecover != null){
            uas.setToRecover(this.toRecover);
        }
        uas.setOtherReason(this.otherReason);
        // With no reasons in the bean, the entity's list is left alone; with one or more, the
        // whole list is replaced.
        if(this.anomalyReasons != null && !this.anomalyReasons.isEmpty()){
            List<AnomalySheetReason> asrl = new ArrayList<>();
            for(InterTabletAnomalySheetReasonBean asr : this.anomalyReasons){
                // create() is called on each bean, and this method does no lookup of existing
                // reason rows.
                asrl.add(asr.create());
            }
            uas.setAnomalySheetReasons(asrl);
        }
        return uas;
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
