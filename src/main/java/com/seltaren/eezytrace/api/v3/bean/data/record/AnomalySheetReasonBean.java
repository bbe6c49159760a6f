/*
 * Carries an AnomalySheetReason as the id of its anomaly reason; fill reads it, and update loads
 * that reason through AnomalyReasonDAO.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;

/**
 * AnomalySheetReason
 */
public class AnomalySheetReasonBean extends AbstractDataBean<AnomalySheetReason> {

  /**
   * Holds the local id from getId, not a server id as the recipe beans do, and update resolves it
   * with loadById.
   */
  private Long anomalyReason;

  /**
   * Protected, so AnomalySheetBean in the same package can create it during fill.
   */
  protected AnomalySheetReasonBean () {
    super();
  }

  @Override
  public void fill (AnomalySheetReason data) throws PlatformException {

    super.fill(data);

    this.anomalyReason = data.getAnomalyReason().getId();

  }

  @Override
  public AnomalySheetReason update (AnomalySheetReason data) throws PlatformException {

    AnomalySheetReason entity = super.update(data);

    // A null id keeps the entity's existing reason.
    if (anomalyReason != null) {
      entity.setAnomalyReason(AnomalyReasonDAO.getInstance().loadById(anomalyReason));
    }

    return entity;
  }

  @Override
  protected AnomalySheetReason newInstance () throws PlatformException {
    return new AnomalySheetReason();
  }

  public Long getAnomalyReason () {
    return anomalyReason;
  }

  public void setAnomalyReason (Long anomalyReason) {
    this.anomalyReason = anomalyReason;
  }
}
