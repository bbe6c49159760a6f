/*
 * Converts a Record to and from a transfer form in which each related entity is held only as its
 * server id. fill copies the server id of every non-null relation, and wraps the anomaly sheet and
 * each control in its own bean. update does the reverse: it loads each non-null id through its
 * DAO's loadByIdOnServer, then merges the controls by uuid. A null id in the bean leaves the
 * entity's current relation as it is, so a bean that carries only some relations still updates
 * cleanly.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractRecordBean;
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
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class RecordBean extends AbstractRecordBean {

	/**
	 * Each of these Long fields holds the related entity's idOnServer, not its local id. Null
	 * means the relation was absent when filled, and update then leaves that relation unchanged.
	 */
	private Long supplier;
	private Long zone;
	private Long meals;
	private Long residual;
	private Long thing;
	private Long feedstock;
	private Long element;
	private Long frequence;
	private AnomalySheetBean anomalySheet;
	private Long instance;
	
	/**
	 * Starts empty rather than null so that fill can append to it. Since fill only appends,
	 * calling fill twice on one bean lists each control twice.
	 */
	private List<ControlBean> controls = new ArrayList<ControlBean>();
	
	public void fill(Record entity) throws PlatformException {
		super.fill(entity);
		
		if (entity.getSupplier() != null) {
			this.supplier = entity.getSupplier().getIdOnServer();
		}
		
		if (entity.getZone() != null) {
			this.zone = entity.getZone().getIdOnServer();
		}
		
		if (entity.getMeals() != null) {
			this.meals = entity.getMeals().getIdOnServer();
		}
		
		if (entity.getThing() != null) {
			this.thing = entity.getThing().getIdOnServer();
		}
		
		if (entity.getResidual() != null) {
			this.residual = entity.getResidual().getIdOnServer();
		}
		
		if (entity.getFeedstocks() != null) {
			this.feedstock = entity.getFeedstocks().getIdOnServer();
		}
		
		if (entity.getElement() != null) {
			this.element = entity.getElement().getIdOnServer();
		}

		if (entity.getFrequence() != null) {
			this.frequence = entity.getFrequence().getIdOnServer();
		}
		
		if (entity.getAnomalySheet() != null) {
			// Unlike the other relations, the anomaly sheet travels as a full nested bean, so its
			// own fields are carried with the record.
			this.anomalySheet = new AnomalySheetBean(); 
			this.anomalySheet.fill(entity.getAnomalySheet());
		}
		
		if (entity.getInstance() != null) {
			this.instance = entity.getInstance().getIdOnServer();
		}
		
		// A null or empty control collection leaves the list as it was; otherwise one bean is
		// appended per control, in the entity's iteration order.
		if (entity.getControls() != null && !entity.getControls().isEmpty()) {
			for (Control control : entity.getControls() ) {
				ControlBean controlBean = new ControlBean();
				controlBean.fill(control);
				this.controls.add(controlBean);
			}
		}
	}
	
	public Record update(Record entity) throws PlatformException {
		// The base update runs first, and the entity it returns is the one modified and returned
		// here.
		entity = super.update(entity);
		
		if (this.supplier != null) {
			entity.setSupplier(SupplierDAO.getInstance().loadByIdOnServer(supplier));
		}
		
		if (this.zone != null) {
			entity.setZone(ZoneDAO.getInstance().loadByIdOnServer(zone));
		}
		
		if (this.meals != null) {
			entity.setMeals(MealsDAO.getInstance().loadByIdOnServer(meals));
		}

		if (this.residual != null) {
			entity.setResidual(ResidualDAO.getInstance().loadByIdOnServer(residual));
		}
		
		if (this.thing != null) {
			entity.setThing(ThingDAO.getInstance().loadByIdOnServer(thing));
		}
		
		if (this.feedstock != null) {
			entity.setFeedstocks(FeedstockDAO.getInstance().loadByIdOnServer(feedstock));
		}
		
		if (this.element != null) {
			entity.setElement(ElementDAO.getInstance().loadByIdOnServer(element));
		}
		
		if (this.frequence != null) {
			entity.setFrequence(FrequenceDAO.getInstance().loadByIdOnServer(frequence));
		}
		
		if (this.instance != null) {
			entity.setInstance(InstanceDAO.getInstance().loadByIdOnServer(instance));
		}
		
		// The entity is read through getAnomalySheet but written through a list setter. Either
		// branch sets the list to exactly one sheet: the existing one updated, or a new one linked
		// back to this record.
		if (this.anomalySheet != null) {
			if (entity.getAnomalySheet() != null) {
				entity.setAnomalySheets(
						Lists.newArrayList(
								anomalySheet.update(entity.getAnomalySheet())));
			}
			else {
				AnomalySheet newAnomalySheet = anomalySheet.create();
				newAnomalySheet.setRecord(entity);
				entity.setAnomalySheets(Lists.newArrayList(newAnomalySheet));
			}
		}
		
		// Works on a copy of the current controls so new ones can be appended freely. The copy
		// then replaces the entity's collection, and controls absent from the bean are kept, never
		// removed.
		List<Control> controls = new ArrayList<Control>();
		if (entity.getControls() != null) {
			controls.addAll(entity.getControls());
		}
		if (this.controls != null && !this.controls.isEmpty()) {
			
			for (ControlBean controlBean : this.controls) {
				boolean exist = false;
				for (Control control : controls) {
					// Matching is by uuid through compareTo. Example: the entity has controls A
					// and B, and the bean has A and C; A is updated, C is created and linked, and
					// the result is A, B, C. Because new controls join the scanned list, a later
					// bean with the same uuid updates that new control.
					if (controlBean.getUuid().compareTo(control.getUuid()) == 0) {
						controlBean.update(control);
						exist = true;
						break;
					}
				}
				if (!exist) {
					Control newControl = controlBean.create();
					newControl.setRecord(entity);
					controls.add(newControl);
				}
			}
		}
		
		entity.setControls(controls);
		
		return entity;
	}
	
	@Override
	protected Record newInstance() throws PlatformException {
		return new Record();
	}
	
	public Long getFrequence() {
		return frequence;
	}

	public void setFrequence(Long frequence) {
		this.frequence = frequence;
	}
	
	public Long getSupplier() {
		return supplier;
	}

	public void setSupplier(Long supplier) {
		this.supplier = supplier;
	}

	public Long getZone() {
		return zone;
	}

	public void setZone(Long zone) {
		this.zone = zone;
	}

	public Long getFeedstock() {
		return feedstock;
	}

	public void setFeedstock(Long feedstock) {
		this.feedstock = feedstock;
	}

	public Long getElement() {
		return element;
	}

	public void setElement(Long element) {
		this.element = element;
	}

	public Long getMeals() {
		return meals;
	}

	public void setMeals(Long meals) {
		this.meals = meals;
	}

	public Long getResidual() {
		return residual;
	}

	public void setResidual(Long residual) {
		this.residual = residual;
	}

	public Long getThing() {
		return thing;
	}

	public void setThing(Long thing) {
		this.thing = thing;
	}

	public AnomalySheetBean getAnomalySheet() {
		return anomalySheet;
	}

	public void setAnomalySheet(AnomalySheetBean anomalySheet) {
		this.anomalySheet = anomalySheet;
	}

	public List<ControlBean> getControls() {
		return controls;
	}

	public void setControls(List<ControlBean> controls) {
		this.controls = controls;
	}

	public Long getInstance() {
		return instance;
	}

	public void setInstance(Long instance) {
		this.instance = instance;
	}
}
