/*
 * Maps one EventFieldValue to a flat bean and back. Scalar values (boolean, number, float,
 * strings, both date forms, unit, JSON, position) are copied directly. Each referenced object,
 * such as a file, recipe or supplier, is held as a numeric id. fill reads those ids with
 * getIdOnServer; update resolves each non-null id through its own DAO's findById and sets the
 * result on the entity returned by the parent class. Scalars are written back every time,
 * references only when an id is present.
 */
package com.seltaren.eezytrace.api.v3.bean.data.events;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.events.EventFieldValue;

import java.util.Date;

public class EventFieldValueBean extends AbstractDataBean<EventFieldValue> {

	private Long eventField;

	/**
	 * Primitive, so it cannot hold null: it defaults to false and fill only overwrites it when the
	 * entity holds a non-null Boolean.
	 */
	private boolean valueBoolean;
	
	private Long valueNumber;

	private Float valueFloat;

	private String valueString;
	
	private String valueText;
	
	/**
	 * String form of the date value, kept apart from the Date in valueDateTime.
	 */
	private String valueDate;
	
	private Date valueDateTime;
	
	private String valueUnit;
	
	/**
	 * This and the Long reference fields below hold ids of linked objects; null means no link was
	 * read or sent.
	 */
	private Long valueFile;
	
	private Long valueElement;
	
	private Long valueInstance;
	
	private Long valueFeedstock;
	
	private Long valueIngredient;
	
	private Long valueRecipe;
	
	private Long valueMeals;
	
	private Long valueResidual;
	
	private Long valueThing;
	
	private Long valueSupplier;
	
	private String valueJson;
	
	/**
	 * Primitive int, so a bean that never had it set holds 0.
	 */
	private int position;
	
	public EventFieldValueBean() {
		
	}

	public EventFieldValueBean(EventFieldValue eventFieldValue) throws PlatformException {
		
		super(eventFieldValue);
	}
	
	@Override
	protected EventFieldValue newInstance() throws PlatformException {
		return new EventFieldValue();
	}

	/**
	 * Reads from the entity into the bean; for references only the id crosses over, not the
	 * object.
	 */
	@Override
	public void fill(EventFieldValue eventFieldValue) throws PlatformException {

		super.fill(eventFieldValue);
		
		// Guarded because unboxing a null Boolean into the primitive field would throw a
		// NullPointerException.
		if (eventFieldValue.getValueBoolean() != null) {
			this.valueBoolean = eventFieldValue.getValueBoolean();
		}
		
		// These scalars are copied even when null, so for them the bean mirrors the entity
		// exactly.
		this.valueNumber = eventFieldValue.getValueNumber();
		this.valueFloat  = eventFieldValue.getValueFloat();
		
		this.valueString = eventFieldValue.getValueString();
		this.valueText   = eventFieldValue.getValueText();
		
		
		// The date is read in its string form while valueDateTime keeps the full Date; the two are
		// carried and written back independently.
		this.valueDate = eventFieldValue.getValueDateAsString();
		this.valueDateTime = eventFieldValue.getValueDateTime();
		
		this.valueUnit = eventFieldValue.getValueUnit();
		
		this.valueJson = eventFieldValue.getValueJson();
		
		this.position = eventFieldValue.getPosition();
		
		// Each reference is optional: a missing object leaves the matching id null rather than
		// failing.
		if (eventFieldValue.getValueFile() != null) {
			this.valueFile = eventFieldValue.getValueFile().getIdOnServer();
		}
		
		if (eventFieldValue.getValueInstance() != null) {
			this.valueInstance = eventFieldValue.getValueInstance().getIdOnServer();
		}
		
		if (eventFieldValue.getValueIngredient() != null) {
			this.valueIngredient = eventFieldValue.getValueIngredient().getIdOnServer();
		}
		
		if (eventFieldValue.getValueFeedstock() != null) {
			this.valueFeedstock = eventFieldValue.getValueFeedstock().getIdOnServer();
		}
		
		if (eventFieldValue.getValueMeals() != null) {
			this.valueMeals = eventFieldValue.getValueMeals().getIdOnServer();
		}
		
		if (eventFieldValue.getValueResidual() != null) {
			this.valueResidual = eventFieldValue.getValueResidual().getIdOnServer();
		}
		
		if (eventFieldValue.getValueThing() != null) {
			this.valueThing = eventFieldValue.getValueThing().getIdOnServer();
		}
		
		if (eventFieldValue.getValueRecipe() != null) {
			this.valueRecipe = eventFieldValue.getValueRecipe().getIdOnServer();
		}
		
		if (eventFieldValue.getValueSupplier() != null) {
			this.valueSupplier = eventFieldValue.getValueSupplier().getIdOnServer();
		}
		
		if (eventFieldValue.getValueElement() != null) {
			this.valueElement = eventFieldValue.getValueElement().getIdOnServer();
		}
		
	}

	@Override
	public EventFieldValue update(EventFieldValue eventFieldValue) throws PlatformException {
		
		// The parent class returns the entity this method fills; every setter below acts on that
		// object, which is also the return value.
		EventFieldValue db = super.update(eventFieldValue);
		
		// A null id skips the lookup and keeps whatever object the entity already references, so a
		// reference cannot be cleared through this bean. Each block below follows the same rule,
		// one DAO call per non-null id.
		if (this.valueFile != null) {
			db.setValueFile(FileDAO.getInstance().findById(this.valueFile));
		}
		
		if (this.valueElement != null) {
			db.setValueElement(ElementDAO.getInstance().findById(this.valueElement));
		}
		
		if (this.valueFeedstock != null) {
			db.setValueFeedstock(FeedstockDAO.getInstance().findById(this.valueFeedstock));
		}
		
		if (this.valueIngredient != null) {
			db.setValueIngredient(IngredientDAO.getInstance().findById(this.valueIngredient));
		}
		
		if (this.valueInstance != null) {
			db.setValueInstance(InstanceDAO.getInstance().findById(this.valueInstance));
		}
		
		if (this.valueMeals != null) {
			db.setValueMeals(MealsDAO.getInstance().findById(this.valueMeals));
		}
		
		if (this.valueRecipe != null) {
			db.setValueRecipe(RecipeDAO.getInstance().findById(this.valueRecipe));
		}
		
		if (this.valueResidual != null) {
			db.setValueResidual(ResidualDAO.getInstance().findById(this.valueResidual));
		}
		
		if (this.valueSupplier != null) {
			db.setValueSupplier(SupplierDAO.getInstance().findById(this.valueSupplier));
		}
		
		if (this.valueThing != null) {
			db.setValueThing(ThingDAO.getInstance().findById(this.valueThing));
		}
		
		// Scalars, unlike references, are written unconditionally, so a null sent by the client
		// clears the stored value.
		db.setValueJson(this.valueJson);
		// A stored null boolean comes back as false. Example: the entity holds null, fill leaves
		// the field at false, and update writes false.
		db.setValueBoolean(this.valueBoolean);
		db.setValueNumber(this.valueNumber);
		db.setValueFloat(this.valueFloat);
		db.setValueString(this.valueString);
		db.setValueText(this.valueText);
		db.setValueDateAsString(this.valueDate);
		db.setValueDateTime(this.valueDateTime);
		db.setValueUnit(this.valueUnit);
		// position is copied in fill, so update writes back the position the client returns.
		db.setPosition(this.position);
		
		return db;
	}

	public Long getEventField() {
		return eventField;
	}

	public void setEventField(Long eventField) {
		this.eventField = eventField;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isValueBoolean() {
		return valueBoolean;
	}

	public void setValueBoolean(boolean valueBoolean) {
		this.valueBoolean = valueBoolean;
	}

	public Long getValueNumber() {
		return valueNumber;
	}

	public void setValueNumber(Long valueNumber) {
		this.valueNumber = valueNumber;
	}

	public Float getValueFloat() {
		return valueFloat;
	}

	public void setValueFloat(Float valueFloat) {
		this.valueFloat = valueFloat;
	}

	public String getValueString() {
		return valueString;
	}

	public void setValueString(String valueString) {
		this.valueString = valueString;
	}

	public String getValueText() {
		return valueText;
	}

	public void setValueText(String valueText) {
		this.valueText = valueText;
	}

	public String getValueDate() {
		return valueDate;
	}

	public void setValueDate(String valueDate) {
		this.valueDate = valueDate;
	}

	public Date getValueDateTime() {
		return valueDateTime;
	}

	public void setValueDateTime(Date valueDateTime) {
		this.valueDateTime = valueDateTime;
	}

	public String getValueUnit() {
		return valueUnit;
	}

	public void setValueUnit(String valueUnit) {
		this.valueUnit = valueUnit;
	}

	public Long getValueFile() {
		return valueFile;
	}

	public void setValueFile(Long valueFile) {
		this.valueFile = valueFile;
	}

	public Long getValueInstance() {
		return valueInstance;
	}

	public void setValueInstance(Long valueInstance) {
		this.valueInstance = valueInstance;
	}

	public String getValueJson() {
		return valueJson;
	}

	public void setValueJson(String valueJson) {
		this.valueJson = valueJson;
	}

	public Long getValueIngredient() {
		return valueIngredient;
	}

	public void setValueIngredient(Long valueIngredient) {
		this.valueIngredient = valueIngredient;
	}

	public Long getValueFeedstock() {
		return valueFeedstock;
	}

	public void setValueFeedstock(Long valueFeedstock) {
		this.valueFeedstock = valueFeedstock;
	}

	public Long getValueMeals() {
		return valueMeals;
	}

	public void setValueMeals(Long valueMeals) {
		this.valueMeals = valueMeals;
	}

	public Long getValueResidual() {
		return valueResidual;
	}

	public void setValueResidual(Long valueResidual) {
		this.valueResidual = valueResidual;
	}

	public Long getValueThing() {
		return valueThing;
	}

	public void setValueThing(Long valueThing) {
		this.valueThing = valueThing;
	}

	public Long getValueRecipe() {
		return valueRecipe;
	}

	public void setValueRecipe(Long valueRecipe) {
		this.valueRecipe = valueRecipe;
	}

	public Long getValueSupplier() {
		return valueSupplier;
	}

	public void setValueSupplier(Long valueSupplier) {
		this.valueSupplier = valueSupplier;
	}

	public Long getValueElement() {
		return valueElement;
	}

	public void setValueElement(Long valueElement) {
		this.valueElement = valueElement;
	}    	   	
}
