/*
 * Carries an Instance between the entity and a flat form where each related object is held only as
 * its server id. fill reads an entity and turns meals, thing, residual, feedstock, element and the
 * bundle instance into server ids. It also copies the creation date, the two flags, the unique
 * code and the custom name. update runs the other way. It starts from the object the base update
 * returns, loads each related object back through its DAO and writes the plain values onto it.
 */
package com.seltaren.eezytrace.service.server.bean.data.instance;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class InstanceBean extends AbstractDataBean<Instance> {

	private Long meals;
	
	private Long thing;
	
	private Long residual;
	
	private Long feedstock;
	
	private Long element;
	
	private Date creationDate;
	
	/**
	 * Flag copied from the entity's isBundle; it is separate from the bundle field, which holds
	 * the server id of a linked bundle instance.
	 */
	private boolean isBundle;
	
	private boolean active;
	
	private Long bundle;
	
	/**
	 * Maps to the entity's unique code: it is read with getInstanceUniqueCode and written back
	 * with setInstanceCodeUnique.
	 */
	private String uniqCode;
	
	private String customName;
	
	public InstanceBean() {
		super();
	}
	
	public InstanceBean(Instance entity) throws PlatformException {
		super(entity);
	}
	
	@Override
	public void fill(Instance entity) throws PlatformException {
		super.fill(entity);
		
		// Each relation is copied only when present; a missing relation leaves the field as it
		// was, which is null on a bean not filled before.
		if(entity.getMeals() != null) this.meals = entity.getMeals().getIdOnServer();
		if(entity.getThing() != null) this.thing = entity.getThing().getIdOnServer();
		if(entity.getResidual() != null) this.residual = entity.getResidual().getIdOnServer();
		if(entity.getFeedstock() != null) this.feedstock = entity.getFeedstock().getIdOnServer();
		if(entity.getElement() != null) this.element = entity.getElement().getIdOnServer();
		
		// Plain values are copied as they are, nulls included.
		this.creationDate = entity.getCreationDate();
		this.active = entity.isActive();
		this.isBundle = entity.isBundle();
		
		if(entity.getBundleInstance() != null) this.bundle = entity.getBundleInstance().getIdOnServer();
		
		this.uniqCode = entity.getInstanceUniqueCode();
		this.customName = entity.getCustomName();
	}
	
	@Override
	public Instance update(Instance entity) throws PlatformException {
		Instance object = super.update(entity);

		// A null id skips the setter, so the entity keeps whatever relation it already had; this
		// method can set a relation but cannot clear one.
		if(this.meals != null) object.setMeals(MealsDAO.getInstance().loadByIdOnServer(this.meals));
		if(this.residual != null) object.setResidual(ResidualDAO.getInstance().loadByIdOnServer(this.residual));
		if(this.thing != null) object.setThing(ThingDAO.getInstance().loadByIdOnServer(this.thing));
		if(this.feedstock != null) object.setFeedstock(FeedstockDAO.getInstance().loadByIdOnServer(this.feedstock));
		if(this.element != null) object.setElement(ElementDAO.getInstance().loadByIdOnServer(this.element));
		// The bundle is looked up with findByIdOnServer, while the five relations above use
		// loadByIdOnServer.
		if(this.bundle != null) object.setBundleInstance(InstanceDAO.getInstance().findByIdOnServer(this.bundle));
		
		// These values are always written, so a null creation date, code or name on the bean
		// overwrites the entity's value with null.
		object.setCreationDate(this.creationDate);
		object.setActive(this.active);
		object.setIsBundle(this.isBundle);
		object.setInstanceCodeUnique(this.uniqCode);
		object.setCustomName(this.customName);
		
		return object;
	}
	
	@Override
	protected Instance newInstance() throws PlatformException {
		// Returns a new, empty Instance; it reads no bean state.
		return new Instance();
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

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isBundle() {
		return isBundle;
	}
	
	public void setIsBundle(boolean isBundle) {
		this.isBundle = isBundle;
	}

	public Long getBundle() {
		return bundle;
	}
	
	public void setBundle(Long bundle) {
		this.bundle = bundle;
	}
	
	public String getUniqCode() {
		return uniqCode;
	}
	
	public void setUniqCode(String uniqCode) {
		this.uniqCode = uniqCode;
	}
	
	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

}
