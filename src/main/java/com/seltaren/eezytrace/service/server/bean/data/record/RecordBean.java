/*
 * Maps a record model to a bean of server ids and nested beans, and back again. fill copies each
 * optional reference as its server-side id, wraps the anomaly sheet and every control in their own
 * beans, and keeps the creation version. update runs the base class first, then resolves those ids
 * with findByIdOnServer, creates or updates the anomaly sheet and merges controls by uuid. update
 * skips null ids and beans, so an absent value never clears what the model already holds.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractRecordBean;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class RecordBean extends AbstractRecordBean  {

	private Long supplier;
	private Long element;
	private Long zone;
	private Long feedstock;
	private Long meals;
	private Long residual;
	private Long thing;
	private AnomalySheetBean anomalySheet;
	private Long frequence;
	/**
	 * A primitive, so both fill and update copy it unconditionally; it is 0 if never set.
	 */
	private int recordCreationVersion;
	/**
	 * Starts empty so fill can append to it; an empty list makes update skip the control merge.
	 */
	private List<ControlBean> controls = new ArrayList<>();
	private Long instance;

	@Override
	public void fill(final Record bean) throws PlatformException {
		super.fill(bean);

		// Each reference is stored by its server id, which is the key that update later passes to
		// findByIdOnServer. A null reference leaves the field as it was.
		if(bean.getSupplier() != null){
			this.supplier = bean.getSupplier().getIdOnServer();
		}

		if(bean.getZone() != null){
			this.zone = bean.getZone().getIdOnServer();
		}

		if(bean.getMeals() != null){
			this.meals = bean.getMeals().getIdOnServer();
		}

		if(bean.getThing() != null){
			this.thing = bean.getThing().getIdOnServer();
		}

		if(bean.getResidual() != null){
			this.residual = bean.getResidual().getIdOnServer();
		}

		if(bean.getFeedstocks() != null){
			this.feedstock = bean.getFeedstocks().getIdOnServer();
		}

		if(bean.getElement() != null){
			this.element = bean.getElement().getIdOnServer();
		}

		if(bean.getFrequence() != null){
			this.frequence = bean.getFrequence().getIdOnServer();
		}

		// The sheet is copied into a nested bean rather than stored as an id, so its own fields
		// travel with the record.
		if(bean.getAnomalySheet() != null){
			this.anomalySheet = new AnomalySheetBean();
			this.anomalySheet.fill(bean.getAnomalySheet());
		}

		if(bean.getInstance() != null){
			this.instance = bean.getInstance().getIdOnServer();
		}

		this.recordCreationVersion = bean.getRecordCreationVersion();

		// Each control becomes a filled ControlBean, in the model's order; a null or empty list
		// adds nothing.
		if(bean.getControls() != null && !bean.getControls().isEmpty()){
			for (final Control info : bean.getControls()) {
				final ControlBean cr = new ControlBean();
				cr.fill(info);
				this.controls.add(cr);
			}
		}
	}


	@Override
	public Record update(final Record model) throws PlatformException {
		// The base class runs first and yields the instance that every later step writes into.
		final Record record = super.update(model);

		if(this.supplier != null){
			record.setSupplier(SupplierDAO.getInstance().findByIdOnServer(this.supplier));
		}

		if(this.zone != null){
			record.setZone(ZoneDAO.getInstance().findByIdOnServer(this.zone));
		}

		if(this.meals != null){
			record.setMeals(MealsDAO.getInstance().findByIdOnServer(this.meals));
		}

		if(this.residual != null){
			record.setResidual(ResidualDAO.getInstance().findByIdOnServer(this.residual));
		}

		if(this.thing != null){
			record.setThing(ThingDAO.getInstance().findByIdOnServer(this.thing));
		}

		if(this.feedstock != null){
			record.setFeedstocks(FeedstockDAO.getInstance().findByIdOnServer(this.feedstock));
		}

		if(this.element != null){
			record.setElement(ElementDAO.getInstance().findByIdOnServer(this.element));
		}

		if(this.frequence != null){
			record.setFrequence(FrequenceDAO.getInstance().findByIdOnServer(this.frequence));
		}


		// The sheet ends up as the only entry in the record's sheet list. An existing sheet is
		// updated and rewrapped; a missing one is created, pointed back at this record and set as
		// a one-element list.
		if(this.anomalySheet != null){
			if(record.getAnomalySheet() != null){
				record.setAnomalySheets(Lists.newArrayList(this.anomalySheet.update(record.getAnomalySheet())));
			}else{
				final AnomalySheet anomalySheet2 = this.anomalySheet.create();
				anomalySheet2.setRecord(record);
				record.setAnomalySheets(Lists.newArrayList(anomalySheet2));
			}
		}

		// Controls are matched by comparing the bean's uuid with the string form of the model's
		// uuid. A match is updated in place; otherwise a new control is created, linked to this
		// record and appended. Unmatched model controls stay, so beans A,B over controls A,C give
		// A updated, C kept and B added.
		if(this.controls != null && !this.controls.isEmpty()){
			for (final ControlBean m : this.controls){
				boolean found = false;
				for (final Control bi : record.getControls()){
					if(m.getUuid().compareTo(bi.getUuid().toString()) == 0){
						m.update(bi);
						found = true;
						break;
					}
				}
				if(!found){
					final Control newMp = m.create();
					newMp.setRecord(record);
					record.getControls().add(newMp);
				}
			}
		}

		if(this.instance != null){
			record.setInstance(InstanceDAO.getInstance().findByIdOnServer(this.instance));
		}

		// The version is written unconditionally, so a bean that never set it writes 0.
		record.setRecordCreationVersion(this.recordCreationVersion);
		return record;
	}

	@Override
	protected Record newInstance() throws PlatformException {
		return new Record();
	}

	public Long getFrequence() {
		return frequence;
	}


	public void setFrequence(final Long frequence) {
		this.frequence = frequence;
	}


	public Long getSupplier() {
		return this.supplier;
	}

	public void setSupplier(final Long supplier) {
		this.supplier = supplier;
	}

	public Long getZone() {
		return this.zone;
	}

	public void setZone(final Long zone) {
		this.zone = zone;
	}

	public Long getFeedstock() {
		return this.feedstock;
	}

	public void setFeedstock(final Long feedstock) {
		this.feedstock = feedstock;
	}

	public Long getElement() {
		return this.element;
	}

	public void setElement(final Long element) {
		this.element = element;
	}

	public Long getMeals() {
		return this.meals;
	}

	public void setMeals(final Long meals) {
		this.meals = meals;
	}

	public Long getResidual() {
		return this.residual;
	}

	public void setResidual(final Long residual) {
		this.residual = residual;
	}

	public Long getThing() {
		return this.thing;
	}

	public void setThing(final Long thing) {
		this.thing = thing;
	}

	public AnomalySheetBean getAnomalySheet() {
		return this.anomalySheet;
	}

	public void setAnomalySheet(final AnomalySheetBean anomalySheet) {
		this.anomalySheet = anomalySheet;
	}

	public List<ControlBean> getControls() {
		return this.controls;
	}

	public void setControls(final List<ControlBean> controls) {
		this.controls = controls;
	}

	@Override
	public int getRecordCreationVersion() {
		return this.recordCreationVersion;
	}

	@Override
	public void setRecordCreationVersion(final int recordCreationVersion) {
		this.recordCreationVersion = recordCreationVersion;
	}


	public Long getInstance() {
		return this.instance;
	}


	public void setInstance(final Long instance) {
		this.instance = instance;
	}

}
