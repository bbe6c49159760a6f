/*
 * Turns a control response into a flat bean and back. fill copies the typed answer values and
 * replaces each linked entity with its id. It wraps the control element, file and record response
 * in their own beans. update writes the values back, looks the ids up through the matching DAOs,
 * and updates or creates the nested objects. Which catalogue link is restored is chosen by
 * elementType, which is stored as the enum constant's name. Links whose bean field is null are
 * left as they are on the entity.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.service.server.bean.data.core.FileBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementBean;

import java.util.Date;

public class ControlResponseBean extends AbstractDataBean<ControlResponse> {

	/**
	 * One field per answer form. fill copies all five, and update writes all five back, nulls
	 * included.
	 */
	private String jsonResponse;
	private String textResponse;
	private Date dateResponse;
	private Float numResponse;
	private Boolean boolResponse;
		/**
		 * Optional links held as ids; a null id means update leaves the entity's link untouched.
		 */
		private Long surface;
		private Long section;
	private Integer typeResponse;
	/**
	 * Nested beans rather than ids, so the file, control element and record response can be
	 * created when the entity lacks them.
	 */
	private FileBean file;
	private ControlElementBean controlElement;
	private Long ingredientResponse;
	private RecordBean recordResponse;
	private Long filter;
	/**
	 * Name of an EnumElementList constant. update parses it back with valueOf, which throws
	 * IllegalArgumentException for a name that is not a constant.
	 */
	private String elementType;
	/**
	 * Only tested for null in update; the lookup itself reads the per-type field, such as
	 * feedstock or zone.
	 */
	private Long element;
	private Long feedstock;
	private Long meals;
	private Long zone;
	private Long residual;
	private Long frequence;
	private Long thing;
	private Long recipe;
	private Long supplier;
    private Long instance;

	/**
	 * Leaves every field null. update treats that as nothing to set for the optional links, but it
	 * still resolves typeResponse unconditionally.
	 */
	public ControlResponseBean() {
		super();
	}

	public ControlResponseBean(ControlResponse entity) throws PlatformException {
		super(entity);
	}

	@Override
	public void fill(ControlResponse entity) throws PlatformException {
		super.fill(entity);

		jsonResponse = entity.getJsonResponse();
		textResponse = entity.getTextResponse();
		dateResponse = entity.getDateResponse();
		numResponse = entity.getNumResponse();
		boolResponse = entity.getBoolResponse();

		// The entity must carry a type response, since its id is read without a check.
		typeResponse = entity.getTypeResponse().getId();
		if(entity.getSurface()!=null){
			this.surface = entity.getSurface().getIdOnServer();
		}
		if(entity.getControlElement()!=null){
			// Filled in place rather than through a constructor; the record response at the end is
			// built the same way.
			this.controlElement = new ControlElementBean();
			this.controlElement.fill(entity.getControlElement());
		}
		if(entity.getSection()!=null){
			this.section = entity.getSection().getId();
		}
		if(entity.getFile()!=null){
			this.file = new FileBean(entity.getFile());
		}
		if(entity.getIngredientResponse()!=null){
			this.ingredientResponse = entity.getIngredientResponse().getIdOnServer();
		}
		if(entity.getFilter() != null){
			this.filter = entity.getFilter().getId();
		}
		if(entity.getElementType() != null){
			// name() stores the constant's exact spelling, which valueOf in update needs; for
			// example, ZONE_MOBILE round-trips to the same constant.
			this.elementType = entity.getElementType().name();
		}
		if(entity.getFeedstock() != null){
			this.feedstock = entity.getFeedstock().getIdOnServer();
		}
		if(entity.getMeals() != null){
			this.meals = entity.getMeals().getIdOnServer();
		}
		if(entity.getZone() != null){
			this.zone = entity.getZone().getIdOnServer();
		}
		if(entity.getResidual() != null){
			this.residual = entity.getResidual().getIdOnServer();
		}
		if(entity.getFrequence() != null){
			this.frequence = entity.getFrequence().getIdOnServer();
		}
		if(entity.getThing() != null){
			this.thing = entity.getThing().getIdOnServer();
		}
		if(entity.getRecipe() != null){
			this.recipe = entity.getRecipe().getIdOnServer();
		}
		if(entity.getSupplier() != null){
			this.supplier = entity.getSupplier().getIdOnServer();
		}
		if(entity.getElement() != null){
			this.element = entity.getElement().getIdOnServer();
		}
        if(entity.getInstance() != null){
            this.instance = entity.getInstance().getIdOnServer();
        }
		// Filled last, so every id field above is already set if building the nested record bean
		// fails.
		if(entity.getRecordResponse()!=null){
			this.recordResponse = new RecordBean();
			this.recordResponse.fill(entity.getRecordResponse());
		}
	}

	@Override
	public ControlResponse update(ControlResponse entity) throws PlatformException {
		entity = super.update(entity);

		// Scalar answers are copied as they stand, so a null in the bean clears the entity's
		// value.
		entity.setJsonResponse(jsonResponse);
		entity.setTextResponse(textResponse);
		entity.setDateResponse(dateResponse);
		entity.setNumResponse(numResponse);
		entity.setBoolResponse(boolResponse);

		// Resolved on every update with no null guard, unlike the optional links below.
		entity.setTypeResponse(TypeResponseDAO.getInstance().findById(typeResponse));
		if(surface != null){
			entity.setSurface(SurfaceDAO.getInstance().findById(surface));
		}
		if(section != null){
			entity.setSection(SectionDAO.getInstance().findById(section));
		}
		if(controlElement != null){
			// An existing control element is updated in place so the same object stays linked;
			// only when the response has none is a new one created from the bean. The file below
			// follows the same rule.
			ControlElement ctrlElement = entity.getControlElement();
			if (ctrlElement != null) {
				ctrlElement = this.controlElement.update(ctrlElement);
			} else {
				ctrlElement = this.controlElement.create();
			}
			entity.setControlElement(ctrlElement);
		}
		if(file != null){
			File ff = entity.getFile();
			if (ff != null) {
				ff = this.file.update(ff);
			} else {
				ff = this.file.create();
			}
			entity.setFile(ff);
		}
		if(ingredientResponse != null){
			entity.setIngredientResponse(IngredientDAO.getInstance().findById(ingredientResponse));
		}
		if(filter != null){
			entity.setFilter(FilterDAO.getInstance().findById(filter));
		}
		if(elementType != null){
			// The type is set first; at most one catalogue link is then restored from it.
			EnumElementList elementListType = EnumElementList.valueOf(elementType);
			entity.setElementType(elementListType);

			if(element != null){	
				// Each case reads its own id field. For example, elementType ZONE_STOCKAGE with
				// zone 7 sets the zone found by id 7. The three zone kinds share one link, and any
				// other constant falls to default and changes nothing.
				switch(elementListType){
					case FEEDSTOCK :	entity.setFeedstock(FeedstockDAO.getInstance().findById(feedstock));
										break;

					case MEALS	:		entity.setMeals(MealsDAO.getInstance().findById(meals));
										break;

					case ZONE_STANDARD :
					case ZONE_STOCKAGE :
					case ZONE_MOBILE :	entity.setZone(ZoneDAO.getInstance().findById(zone));
										break;
										
					case RESIDUAL :		entity.setResidual(ResidualDAO.getInstance().findById(residual));
										break;

					case FREQUENCE :	entity.setFrequence(FrequenceDAO.getInstance().findById(frequence));
										break;

					case THING :		entity.setThing(ThingDAO.getInstance().findById(thing));
										break;

					case RECIPE :		entity.setRecipe(RecipeDAO.getInstance().findById(recipe));
										break;

					case SUPPLIER :		entity.setSupplier(SupplierDAO.getInstance().findById(supplier));
										break;
										
					default	:	break;
				}
			}
		}
		if(ingredientResponse != null){
			entity.setIngredientResponse(IngredientDAO.getInstance().findById(ingredientResponse));
		}
		if(recordResponse != null){
			// The record response is updated in place only when its uuid matches the bean's;
			// otherwise a new record is created from the bean and replaces the link.
			if(entity.getRecordResponse() != null && entity.getRecordResponse().getUuid().compareTo(recordResponse.getUuid()) == 0){
				this.recordResponse.update(entity.getRecordResponse());
			} else {
				entity.setRecordResponse(this.recordResponse.create());
			}
		}
        // Resolved last and independently of elementType.
        if(instance != null){
            entity.setInstance(InstanceDAO.getInstance().findById(instance));
        }
		return entity;
	}

	@Override
	protected ControlResponse newInstance() throws PlatformException {
		return new ControlResponse();
	}

	public String getTextResponse() {
		return textResponse;
	}

	public void setTextResponse(String textResponse) {
		this.textResponse = textResponse;
	}

	public Date getDateResponse() {
		return dateResponse;
	}

	public void setDateResponse(Date dateResponse) {
		this.dateResponse = dateResponse;
	}

	public Float getNumResponse() {
		return numResponse;
	}

	public void setNumResponse(Float numResponse) {
		this.numResponse = numResponse;
	}

	public Boolean getBoolResponse() {
		return boolResponse;
	}

	public void setBoolResponse(Boolean boolResponse) {
		this.boolResponse = boolResponse;
	}

	public Long getSurface() {
		return surface;
	}

	public void setSurface(Long surface) {
		this.surface = surface;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Integer getTypeResponse() {
		return typeResponse;
	}

	public void setTypeResponse(Integer typeResponse) {
		this.typeResponse = typeResponse;
	}

	public FileBean getFile() {
		return file;
	}

	public void setFile(FileBean file) {
		this.file = file;
	}

	public ControlElementBean getControlElement() {
		return controlElement;
	}

	public void setControlElement(ControlElementBean controlElement) {
		this.controlElement = controlElement;
	}

	public Long getIngredientResponse() {
		return ingredientResponse;
	}

	public void setIngredientResponse(Long ingredientResponse) {
		this.ingredientResponse = ingredientResponse;
	}

	public RecordBean getRecordResponse() {
		return recordResponse;
	}

	public void setRecordResponse(RecordBean recordResponse) {
		this.recordResponse = recordResponse;
	}

	public Long getFilter() {
		return filter;
	}

	public void setFilter(Long filter) {
		this.filter = filter;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public Long getElement() {
		return element;
	}

	public void setElement(Long element) {
		this.element = element;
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

	public Long getZone() {
		return zone;
	}

	public void setZone(Long zone) {
		this.zone = zone;
	}

	public Long getResidual() {
		return residual;
	}

	public void setResidual(Long residual) {
		this.residual = residual;
	}

	public Long getFrequence() {
		return frequence;
	}

	public void setFrequence(Long frequence) {
		this.frequence = frequence;
	}

	public Long getThing() {
		return thing;
	}

	public void setThing(Long thing) {
		this.thing = thing;
	}

	public Long getRecipe() {
		return recipe;
	}

	public void setRecipe(Long recipe) {
		this.recipe = recipe;
	}

	public Long getSupplier() {
		return supplier;
	}

	public void setSupplier(Long supplier) {
		this.supplier = supplier;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}

	public void setJsonResponse(String jsonResponse) {
		this.jsonResponse = jsonResponse;
	}

    public Long getInstance() {
        return instance;
    }

    public void setInstance(Long instance) {
        this.instance = instance;
    }
}
