/*
 * Converts an Instance entity to and from a flat, transferable form. fill copies the scalar
 * fields. It wraps each linked meal, thing, residual, feedstock or element in its synchronize
 * envelope, after first reloading that link by id through its DAO. It also replaces the bundle
 * reference with that instance's uuid. update works in the other direction: it resolves each
 * envelope through ElementSynchronizeHelper and the bundle uuid through InstanceDAO, then copies
 * the scalar fields onto the given entity. update reads only what fill or the setters stored in
 * this bean.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.service.intertabletsynchroservice.ElementSynchronizeHelper;

import java.util.Date;

public class InterTabletInstance extends AbstractDataBean<Instance> {

	/**
	 * Each envelope stays null unless fill found the matching link on the source Instance or a
	 * setter supplied one; update skips every null envelope.
	 */
	private MealsSynchronizeEnvelopBean meals;
	private ThingSynchronizeEnvelopBean thing;
	private ResidualSynchronizeEnvelopBean residual;
	private FeedstocksSynchronizeEnvelopBean feedstock; 
	private ElementSynchronizeEnvelopBean element;
	
	private Date creationDate;
	
	private boolean active;
	
	private boolean isBundle;
	
	/**
	 * Holds the bundle instance's uuid, not the entity; update resolves it with
	 * InstanceDAO.findByUuid.
	 */
	private String InstanceBundle;
	
	private String uniqCode;
	
	private String customName;

	public void fill(Instance object) throws PlatformException
	{
		super.fill(object);
		
		// Each link is reloaded by id through its DAO instead of being taken straight from the
		// Instance, and the envelope is filled from the loaded entity.
		if(object.getMeals() !=null)
		{
			meals = new MealsSynchronizeEnvelopBean();
			meals.fill(MealsDAO.getInstance().findById(object.getMeals().getId()));
		}
		
		if(object.getThing() != null)
		{
			thing = new ThingSynchronizeEnvelopBean();
			thing.fill(ThingDAO.getInstance().findById(object.getThing().getId()));
		}
		
		if(object.getResidual() !=null)
		{
			residual = new ResidualSynchronizeEnvelopBean();
			residual.fill(ResidualDAO.getInstance().findById(object.getResidual().getId()));
		}
		
		if(object.getFeedstock() != null){
			feedstock=new FeedstocksSynchronizeEnvelopBean();
			feedstock.fill(FeedstockDAO.getInstance().findById(object.getFeedstock().getId()));
		}
		
		if(object.getElement() != null)
		{
			element = new ElementSynchronizeEnvelopBean();
			element.fill(ElementDAO.getInstance().findById(object.getElement().getId()));
		}
		
		this.creationDate = object.getCreationDate();
		this.active = object.isActive();
		this.isBundle = object.isBundle();
		// With no bundle this field keeps its earlier value, so on a fresh bean it stays null and
		// update leaves the target's bundle untouched.
		if(object.getBundleInstance() != null)
			this.InstanceBundle = object.getBundleInstance().getUuid();
		this.uniqCode = object.getInstanceUniqueCode();
		this.customName = object.getCustomName();
	}

	@Override
	public Instance update(Instance object) throws PlatformException
	{
		// The base class update runs first, and the object it returns is the target for every
		// setter below.
		object = super.update(object);
		
		// A null envelope leaves the target's existing link in place, so update can set links here
		// but never clears them.
		if(residual != null)
		{
			object.setResidual(ElementSynchronizeHelper.synchronizeResidual(residual));
		}
		
		if(meals != null)
		{
			object.setMeals(ElementSynchronizeHelper.synchronizeMeals(meals));
		}
		
		if(thing != null)
		{
			object.setThing(ElementSynchronizeHelper.synchronizeThing(thing));
		}
		
		if(feedstock != null){
			object.setFeedstock(ElementSynchronizeHelper.synchronizeFeedstock(feedstock));
		}
		
		if(element != null)
		{
			object.setElement(ElementSynchronizeHelper.synchronizeElement(element));
		}
		
		if(this.InstanceBundle != null)
		{
			object.setBundleInstance(InstanceDAO.getInstance().findByUuid(InstanceBundle));
		}
		
		// Unlike the links, these scalar fields are always written, so a null creationDate or
		// uniqCode in the bean overwrites the target's value.
		object.setCreationDate(this.creationDate);
		object.setActive(this.active);
		object.setIsBundle(this.isBundle);
		object.setInstanceCodeUnique(this.uniqCode);
		object.setCustomName(this.customName);
		return object;
	}

	@Override
	protected Instance newInstance() throws PlatformException
	{
		return new Instance();
	}

	public FeedstocksSynchronizeEnvelopBean getFeedstock() {
		return feedstock;
	}
	public void setFeedstock(FeedstocksSynchronizeEnvelopBean feedstock) {
		this.feedstock = feedstock;
	}

	public MealsSynchronizeEnvelopBean getMeals() {
		return meals;
	}

	public void setMeals(MealsSynchronizeEnvelopBean meals) {
		this.meals = meals;
	}

	public ResidualSynchronizeEnvelopBean getResidual() {
		return residual;
	}

	public void setResidual(ResidualSynchronizeEnvelopBean residual) {
		this.residual = residual;
	}

	public ThingSynchronizeEnvelopBean getThing()
	{
		return thing;
	}

	public void setThing(ThingSynchronizeEnvelopBean thing)
	{
		this.thing = thing;
	}

	public ElementSynchronizeEnvelopBean getElement()
	{
		return element;
	}

	public void setElement(ElementSynchronizeEnvelopBean element)
	{
		this.element = element;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isBundle()
	{
		return isBundle;
	}

	public void setBundle(boolean isBundle)
	{
		this.isBundle = isBundle;
	}

	/**
	 * Has the same effect as setBundle; both write the isBundle field.
	 */
	public void setIsBundle(boolean isBundle) {
		this.isBundle = isBundle;
	}

	public String getInstanceBundle()
	{
		return InstanceBundle;
	}

	public void setInstanceBundle(String instanceBundle)
	{
		InstanceBundle = instanceBundle;
	}

	public String getUniqCode()
	{
		return uniqCode;
	}

	public void setUniqCode(String uniqCode)
	{
		this.uniqCode = uniqCode;
	}

	public String getCustomName()
	{
		return customName;
	}

	public void setCustomName(String customName)
	{
		this.customName = customName;
	}
}
