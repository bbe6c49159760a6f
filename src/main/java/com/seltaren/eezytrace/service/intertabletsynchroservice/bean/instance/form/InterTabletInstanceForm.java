/*
 * Carries an Instance's active and bundle flags, its custom name and the server-side ids of five
 * linked objects between tablets. fill reads each linked object's idOnServer only when that object
 * exists. update writes those ids back only onto linked objects the entity already has, and never
 * creates one. The two flags and the custom name are copied both ways without conditions.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.Instance;

public class InterTabletInstanceForm extends AbstractDataBean<Instance> {
	/**
	 * These five ids stay null when the model has no such linked object.
	 */
	private Long feedstock;
	private Long meals;
	private Long residual;
	private Long thing;
	private Long element;
	private boolean active;
	private boolean isBundle;
	private String customName;
	
	@Override
	public void fill(Instance model) throws PlatformException {
		super.fill(model);
		if (model.getMeals() != null) {
			meals = model.getMeals().getIdOnServer();
		}
		if (model.getThing() != null) {
			thing = model.getThing().getIdOnServer();
		}
		if (model.getResidual() != null) {
			residual = model.getResidual().getIdOnServer();
		}
		if (model.getFeedstock() != null) {
			feedstock = model.getFeedstock().getIdOnServer();
		}
		if (model.getElement() != null) {
			element = model.getElement().getIdOnServer();
		}
		active = model.isActive();
		isBundle = model.isBundle();
		customName = model.getCustomName();
	}
	
	@Override
	public Instance update(Instance entity) throws PlatformException {
		Instance result = super.update(entity);
		// Two conditions must hold before an id is written: the form has an id and the entity has
		// the linked object. For example, residual = 42 on an entity with no residual changes
		// nothing.
		if (residual != null) {
			if (result.getResidual() != null) {
				result.getResidual().setIdOnServer(residual);
			}
		}
		if (meals != null) {
			if (result.getMeals() != null) {
				result.getMeals().setIdOnServer(meals);
			}
		}
		if (thing != null) {
			if (result.getThing() != null) {
				result.getThing().setIdOnServer(thing);
			}
		}
		if (feedstock != null) {
			if (result.getFeedstock() != null) {
				result.getFeedstock().setIdOnServer(feedstock);
			}
		}
		if (element != null) {
			if (result.getElement() != null) {
				result.getElement().setIdOnServer(element);
			}
		}
		// Unlike the ids, these three are written even when the form was never filled. In that
		// case they are false, false and null, which clears the entity's custom name.
		result.setActive(active);
		result.setIsBundle(isBundle);
		result.setCustomName(customName);
		return result;
	}

	@Override
	protected Instance newInstance() throws PlatformException {
		return new Instance();
	}

	public Long getFeedstock() {
		return feedstock;
	}

	public void setFeedstock(Long feedstock) {
		this.feedstock = feedstock;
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

	public Long getElement() {
		return element;
	}

	public void setElement(Long element) {
		this.element = element;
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

	public void setBundle(boolean isBundle) {
		this.isBundle = isBundle;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}
	
}
