package com.seltaren.eezytrace.api.v3.bean.data.instance;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataAuditedBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.instance.Instance;

import java.util.Date;

/**
 * Transfer bean for an Instance: references to other entities are carried as server-side ids, not
 * objects, and are resolved back through the DAOs in update.
 */
public class InstanceBean extends AbstractDataAuditedBean<Instance> {

	private Long meals;
	private Long thing;
	private Long residual;
	private Long feedstock;
	private Long element;
	private Date creationDate;
	private boolean active;
	private boolean isBundle;
	private Long bundle;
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
		// The base class runs first so the audited fields are set before the instance-specific
		// ones.
		super.fill(entity);

		// Each reference is copied only when present, so a missing relation leaves the bean field
		// null rather than failing.
		if(entity.getMeals() != null) {
			this.setMeals(entity.getMeals().getIdOnServer());
		}

		if(entity.getThing() != null) {
			this.setThing(entity.getThing().getIdOnServer());
		}

		if(entity.getResidual() != null) {
			this.setResidual(entity.getResidual().getIdOnServer());
		}

		if(entity.getFeedstock() != null) {
			this.setFeedstock(entity.getFeedstock().getIdOnServer());
		}

		if(entity.getElement() != null) {
			this.setElement(entity.getElement().getIdOnServer());
		}

		this.setCreationDate(entity.getCreationDate());
		this.setActive(entity.isActive());
		// isBundle and bundle are separate: the flag is always copied, while the bundle id is set
		// only when a bundle instance is linked.
		this.setIsBundle(entity.isBundle());

		if(entity.getBundleInstance() != null) {
			this.setBundle(entity.getBundleInstance().getIdOnServer());
		}

		// The entity names this code getInstanceUniqueCode, while the bean calls it uniqCode.
		this.setUniqCode(entity.getInstanceUniqueCode());
		this.setCustomName(entity.getCustomName());
	}

	@Override
	public Instance update(Instance entity) throws PlatformException {
		// The base update may return a different entity object, so the returned value is the one
		// modified and returned here.
		entity = super.update(entity);

		// A null id here leaves the existing relation untouched; it never clears it. Removing a
		// relation therefore cannot be done through this bean.
		if(this.meals != null) {
			entity.setMeals(MealsDAO.getInstance().loadByIdOnServer(this.meals));
		}

		if(this.residual != null) {
			entity.setResidual(ResidualDAO.getInstance().loadByIdOnServer(this.residual));
		}

		if(this.thing != null) {
			entity.setThing(ThingDAO.getInstance().loadByIdOnServer(this.thing));
		}

		if(this.feedstock != null) {
			entity.setFeedstock(FeedstockDAO.getInstance().loadByIdOnServer(this.feedstock));
		}

		if(this.element != null) {
			entity.setElement(ElementDAO.getInstance().loadByIdOnServer(this.element));
		}

		if(this.bundle != null) {
			// The bundle is looked up with findByIdOnServer, while the other references use
			// loadByIdOnServer.
			entity.setBundleInstance(InstanceDAO.getInstance().findByIdOnServer(this.bundle));
		}

		// Scalar fields are always overwritten, including with null, unlike the references above.
		entity.setCreationDate(this.creationDate);
		entity.setActive(this.active);
		entity.setIsBundle(this.isBundle);
		entity.setInstanceCodeUnique(this.uniqCode);
		entity.setCustomName(this.customName);

		return entity;
	}

	@Override
	protected Instance newInstance() throws PlatformException {
		return new Instance();
	}

	/**
	 * @return the feedstock
	 */
	public Long getFeedstock() {
		return feedstock;
	}

	/**
	 * @param feedstock the feedstock to set
	 */
	public void setFeedstock(Long feedstock) {
		this.feedstock = feedstock;
	}

	/**
	 * @return the element
	 */
	public Long getElement() {
		return element;
	}

	/**
	 * @param element the element to set
	 */
	public void setElement(Long element) {
		this.element = element;
	}

	/**
	 * @return the meals
	 */
	public Long getMeals() {
		return meals;
	}

	/**
	 * @param meals the meals to set
	 */
	public void setMeals(Long meals) {
		this.meals = meals;
	}

	/**
	 * @return the residual
	 */
	public Long getResidual() {
		return residual;
	}

	/**
	 * @param residual the residual to set
	 */
	public void setResidual(Long residual) {
		this.residual = residual;
	}

	/**
	 * @return the thing
	 */
	public Long getThing() {
		return thing;
	}

	/**
	 * @param thing the thing to set
	 */
	public void setThing(Long thing) {
		this.thing = thing;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate the creationDate to set
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * @return the isBundle
	 */
	public boolean isBundle() {
		return isBundle;
	}

	/**
	 * @param isBundle the isBundle to set
	 */
	public void setIsBundle(boolean isBundle) {
		this.isBundle = isBundle;
	}

	/**
	 * @return the bundle
	 */
	public Long getBundle() {
		return bundle;
	}

	/**
	 * @param bundle the bundle to set
	 */
	public void setBundle(Long bundle) {
		this.bundle = bundle;
	}

	/**
	 * @return the uniqCode
	 */
	public String getUniqCode() {
		return uniqCode;
	}

	/**
	 * @param uniqCode the uniqCode to set
	 */
	public void setUniqCode(String uniqCode) {
		this.uniqCode = uniqCode;
	}

	/**
	 * @return the customName
	 */
	public String getCustomName() {
		return customName;
	}

	/**
	 * @param customName the customName to set
	 */
	public void setCustomName(String customName) {
		this.customName = customName;
	}

}
