/*
 * Converts an IngredientUsed entity to plain values and back. fill copies the scalar values out of
 * an entity and keeps only the server-side id of its linked Ingredient. update writes the held
 * values onto the entity returned by the base class's update and turns that id back into an
 * Ingredient through IngredientDAO. A bean is filled from one entity, carried or edited as plain
 * values, and then applied to an entity through update.
 */
package com.seltaren.eezytrace.service.server.bean.data;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.models.recipe.IngredientUsed;

import java.util.Date;

public abstract class AbstractIngredientUsedBean extends
		AbstractDataBean<IngredientUsed> {

	/** the name. */
	private String name;

	/** the dlc. */
	private Date dlc;

	/** the quantity. */
	private Double quantity;

	/** the percentage. */
	private Double percentage;
	
	/** the final quantity. */
	private Double quantityFinal;

	/** the ingredient id. */
	private Long ingredient;
	
	/** the batch number. */
	private String batchNumber;
	
	/**
	 * Unit text for the quantities, copied unchanged by both fill and update.
	 */
	private String unit; 

	public AbstractIngredientUsedBean() {
		super();
	}

	public AbstractIngredientUsedBean(final IngredientUsed o)
			throws PlatformException {
		super(o);
	}

	@Override
	public void fill(IngredientUsed o) throws PlatformException {
		// Base-class state is filled first, then the fields of this level.
		super.fill(o);
		this.name = o.getName();
		this.dlc = o.getDlc();
		this.quantity = o.getQuantity();
		this.quantityFinal = o.getQuantityFinal();
		this.percentage = o.getPercentage();
		this.unit = o.getUnit();
		// Only the ingredient's server id is kept. When the entity has no ingredient, the bean's
		// previous id stays as it was and is not reset to null.
		if(o.getIngredient() != null) {
			this.ingredient = o.getIngredient().getIdOnServer();
		}
		this.batchNumber = o.getBatchNumber();
	}

	@Override
	public IngredientUsed update(IngredientUsed o)
			throws PlatformException {
		// The setters below act on the instance returned by the base update, and that instance is
		// also the result.
		final IngredientUsed oo = super.update(o);

		oo.setName(this.name);
		oo.setDlc(this.dlc);
		oo.setQuantity(this.quantity);
		oo.setQuantityFinal(this.quantityFinal);
		oo.setPercentage(this.percentage);
		oo.setUnit(this.unit);
		
		// A null id leaves the entity's current ingredient in place, while the scalar setters
		// above overwrite even with null.
		if(this.ingredient != null) {
			oo.setIngredient(IngredientDAO.getInstance().findByIdOnServer(this.ingredient));
		}
		oo.setBatchNumber(this.batchNumber);
		
		return oo;
	}

	@Override
	protected IngredientUsed newInstance() throws PlatformException {
		return new IngredientUsed();
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Date getDlc() {
		return dlc;
	}

	public void setDlc(final Date dlc) {
		this.dlc = dlc;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(final Double quantity) {
		this.quantity = quantity;
	}

	public Double getPercentage() {
		return percentage;
	}

	public void setPercentage(final Double percentage) {
		this.percentage = percentage;
	}
	
	public Double getQuantityFinal() {
		return quantityFinal;
	}

	public void setQuantityFinal(final Double quantityFinal) {
		this.quantityFinal = quantityFinal;
	}
	
	/**
	 * Returns the server id of the linked ingredient, not the Ingredient itself.
	 */
	public Long getIngredient() {
		return ingredient;
	}

	public void setIngredient(Long ingredient) {
		this.ingredient = ingredient;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
