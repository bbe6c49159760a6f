/*
 * Maps an AnomalySheet model to a bean of its dates, observation, recovery flag, free-text other
 * reason and reason beans, and writes them back in update. fill loads the sheet's reasons through
 * AnomalySheetReasonDAO rather than reading the model's collection. update merges the reason beans
 * into the entity by uuid, updating matches and creating the rest.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetReasonDAO;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnomalySheetBean extends AbstractDataBean<AnomalySheet> {

  private Date                           creationDate;

  private Date                           endDate;

  private Boolean                        toRecover;

  private String                         observation;

  private String                         otherReason;

  /**
   * Starts empty so fill can append. fill never clears it, so filling the same bean twice would
   * hold each reason twice.
   */
  private List<AnomalySheetReasonBean>   anomalySheetReasons = new ArrayList<AnomalySheetReasonBean>();

  public AnomalySheetBean () {
    super();
  }

  @Override
  public void fill (AnomalySheet data) throws PlatformException {

    super.fill(data);

    this.creationDate = data.getCreationDate();
    this.endDate = data.getEndDate();

    this.observation = data.getObservation();
    this.toRecover = data.isToRecover();
    this.otherReason = data.getOtherReason();

    // The model's reason collection only gates the lookup. The reasons themselves come from
    // findBy(data), so an empty but non-null collection still triggers the query.
    if (data.getAnomalySheetReasons() != null) {

      List<AnomalySheetReason> anomalySheetReasons = AnomalySheetReasonDAO.getInstance().findBy(data);

      for (AnomalySheetReason asr : anomalySheetReasons) {
        AnomalySheetReasonBean asrBean = new AnomalySheetReasonBean();
        asrBean.fill(asr);

        this.anomalySheetReasons.add(asrBean);
      }
    }
  }

  @Override
  public AnomalySheet update (AnomalySheet data) throws PlatformException {

    AnomalySheet entity = super.update(data);

    // Scalars are copied unconditionally, so a null in the bean clears the entity's value; only
    // the reason merge below is guarded.
    entity.setCreationDate(this.creationDate);
    entity.setEndDate(this.endDate);
    entity.setObservation(this.observation);
    entity.setToRecover(this.toRecover);
    entity.setOtherReason(this.otherReason);

    // anomalySheetReasons
    if (anomalySheetReasons != null) {

      for (AnomalySheetReasonBean bean : anomalySheetReasons) {

        boolean existValue = false;

        // The entity's reason collection must be non-null here; reasons without a matching bean
        // are kept.
        for (AnomalySheetReason asr : entity.getAnomalySheetReasons()) {
          if (asr.getUuid().compareTo(bean.getUuid()) == 0) {
            bean.update(asr);
            existValue = true;
            break;
          }
        }

        if (!existValue) {

          AnomalySheetReason asr = bean.create();
          // The new reason gets its sheet before it joins the collection.
          asr.setAnomalySheet(entity);
          entity.getAnomalySheetReasons().add(asr);

        }
      }
    }

    return entity;
  }

  @Override
  protected AnomalySheet newInstance () throws PlatformException {
    return new AnomalySheet();
  }

  public Date getCreationDate () {
    return creationDate;
  }

  public void setCreationDate (Date creationDate) {
    this.creationDate = creationDate;
  }

  public Date getEndDate () {
    return endDate;
  }

  public void setEndDate (Date endDate) {
    this.endDate = endDate;
  }

  public Boolean getToRecover () {
    return toRecover;
  }

  public void setToRecover (Boolean toRecover) {
    this.toRecover = toRecover;
  }

  public String getObservation () {
    return observation;
  }

  public void setObservation (String observation) {
    this.observation = observation;
  }

  public String getOtherReason () {
    return otherReason;
  }

  public void setOtherReason (String otherReason) {
    this.otherReason = otherReason;
  }

  public List<AnomalySheetReasonBean> getAnomalySheetReasons () {
    return anomalySheetReasons;
  }

  public void setAnomalySheetReasons (List<AnomalySheetReasonBean> anomalySheetReasons) {
    this.anomalySheetReasons = anomalySheetReasons;
  }

}
