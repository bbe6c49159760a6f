/*
 * Converts an anomaly sheet into a bean of plain values plus a list of anomaly reason ids, and
 * applies such a bean back to a sheet. update copies the scalar fields over unconditionally. It
 * then makes sure a sheet-reason link exists for each listed reason id. To find which links are
 * already saved, it looks up the stored sheet by this bean's uuid.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.anomalyReason.AnomalyReasonDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetReasonDAO;
import com.seltaren.eezytrace.models.anomalyReason.AnomalyReason;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnomalySheetBean extends AbstractDataBean<AnomalySheet> {

	private Date creationDate;
	private Date endDate;
	private Boolean toRecover;
	private String observation;
	private String otherReason;
	/**
	 * Starts empty at construction; fill only appends to it and never clears it.
	 */
	private List<Long> anomalyReasons = new ArrayList<Long>();
	
	@Override
	public void fill(AnomalySheet entity) throws PlatformException {
		super.fill(entity);

		creationDate = entity.getCreationDate();
		endDate = entity.getEndDate();
		observation = entity.getObservation();
		toRecover = entity.isToRecover();
		otherReason = entity.getOtherReason();

		if(entity.getAnomalySheetReasons()!=null){
			for(AnomalySheetReason anomalyReason : entity.getAnomalySheetReasons()){
				// Each sheet reason must reference a reason. The plain id is kept here, not the
				// server id, and update looks it up with findById to match.
				Long idReason = anomalyReason.getAnomalyReason().getId();
				anomalyReasons.add(idReason);	
			}
		}
	}

	@Override
	public AnomalySheet update(AnomalySheet entity)	throws PlatformException {
		entity = super.update(entity);
		// These setters run even when the bean value is null, so a null in the bean clears the
		// entity field.
		entity.setCreationDate(creationDate);
		entity.setEndDate(endDate);
		entity.setObservation(observation);
		entity.setToRecover(toRecover);
		entity.setOtherReason(otherReason);

		if(anomalyReasons!=null){
			for(Long idReason : anomalyReasons){
				AnomalyReason anomalyReason = AnomalyReasonDAO.getInstance().findById(idReason);
						
				// Existing links are searched on the stored sheet found by uuid, not on the entity
				// passed in. A new link is added only when none exists for that sheet and reason
				// pair. Reasons absent from the list keep their links, because nothing is removed
				// here.
				AnomalySheet anomalySheet = AnomalySheetDAO.getInstance().findByUuid(this.uuid);
				AnomalySheetReason asre = AnomalySheetReasonDAO.getInstance().findBy(anomalySheet, anomalyReason);
				
				if(asre == null){
					asre = new AnomalySheetReason();
					asre.setAnomalyReason(anomalyReason);
					asre.setAnomalySheet(entity);
					entity.getAnomalySheetReasons().add(asre);
				}	
			}
		}
		return entity;
	}

	@Override
	protected AnomalySheet newInstance() throws PlatformException {
		return new AnomalySheet();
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

	public Boolean getToRecover() {
		return toRecover;
	}

	public void setToRecover(Boolean toRecover) {
		this.toRecover = toRecover;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getOtherReason() {
		return otherReason;
	}

	public void setOtherReason(String otherReason) {
		this.otherReason = otherReason;
	}

	public List<Long> getAnomalyReasons() {
		return anomalyReasons;
	}

	public void setAnomalyReasons(List<Long> anomalyReasons) {
		this.anomalyReasons = anomalyReasons;
	}

}
