/*
 * Converts a ControlResponse entity to and from a flat, Jackson-serialisable form, carrying each
 * answer value plus the references the answer points at. fill reads an entity: it copies the
 * scalar answers, reduces most related entities to numeric ids, and turns the control element,
 * file, record and widget parts into nested beans. update goes the other way. It writes the
 * scalars back, reloads each referenced entity through its DAO singleton from the stored id, and
 * merges the nested file and record beans into the entity.
 */
package com.seltaren.eezytrace.api.v3.bean.data.record;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.core.FileBean;
import com.seltaren.eezytrace.api.v3.bean.data.widget.WidgetBean;
import com.seltaren.eezytrace.api.v3.bean.data.widget.WidgetComponentBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.DataTypeDAO;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.common.TypeResponseDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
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
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ControlResponseBean extends AbstractDataBean<ControlResponse> {
	/**
	 * Scalar answer fields. update copies all five of these back onto the entity, including null
	 * values, so an absent value clears the entity's value.
	 */
	private String textResponse;
	private String dateResponse;
	private Float numResponse;
	private Boolean boolResponse;
	private Boolean naResponse;
	/**
	 * surface, ingredientResponse, feedstock, meals, zone, residual, frequence, thing, recipe,
	 * supplier, element and instance hold server-side ids (getIdOnServer) and are reloaded with
	 * loadByIdOnServer. section, filter, dataType and typeResponse hold local ids (getId) and are
	 * reloaded with loadById, so the two kinds must not be swapped.
	 */
	private Long surface;
	private Long section;
	private Integer typeResponse;
	private Long dataType;
	/**
	 * Filled in full by fill, but update reads only its idOnServer to look up the existing control
	 * element.
	 */
	private ControlElementParamBean controlElement;
	private FileBean file;
	private Long ingredientResponse;
	private Long filter;
	/**
	 * Name of an EnumElementList constant. In update it selects which one of feedstock, meals,
	 * zone, residual, frequence, thing, recipe or supplier is applied to the entity.
	 */
	private String elementType;
	private Long element;
	private Long feedstock;
	private Long meals;
	private Long zone;
	private Long residual;
	private Long frequence;
	private Long thing;
	private Long recipe;
	private Long supplier;
	private String jsonResponse;
	private Long instance;
	/**
	 * Set by fill when the entity has a widget component or a widget. update does not read them.
	 */
	private WidgetComponentBean widgetComponentBean;
	private WidgetBean widgetBean;
	/**
	 * Nested record. update matches it against the entity's record by uuid.
	 */
	private RecordBean recordResponse;

	@JsonIgnore
	protected final SimpleDateFormat stringToDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public ControlResponseBean() {
	}

	public ControlResponseBean(ControlResponse entity) throws PlatformException {
		super(entity);
	}

	@Override
	public void fill(ControlResponse entity) throws PlatformException {
		// The base class fills its own fields first. Every related entity below is null-checked,
		// so a missing relation simply leaves the matching field null.
		super.fill(entity);

		this.jsonResponse = entity.getJsonResponse();
		this.textResponse = entity.getTextResponse();
		this.dateResponse = entity.getDateResponseAsString();
		this.numResponse = entity.getNumResponse();
		this.boolResponse = entity.getBoolResponse();
		this.naResponse = entity.getNAResponse();
		// There is no null check here, so fill needs the entity to have a type response; a null
		// one throws NullPointerException.
		this.typeResponse = entity.getTypeResponse().getId();

		if (entity.getSurface() != null) {
			this.surface = entity.getSurface().getIdOnServer();
		}
		if (entity.getControlElement() != null) {
			this.controlElement = new ControlElementParamBean();
			this.controlElement.fill(entity.getControlElement());
		}
		if (entity.getSection() != null) {
			this.section = entity.getSection().getId();
		}
		if (entity.getFile() != null) {
			this.file = new FileBean();
			this.file.fill(entity.getFile());
		}
		if (entity.getIngredientResponse() != null) {
			this.ingredientResponse = entity.getIngredientResponse().getIdOnServer();
		}
		if (entity.getFilter() != null) {
			this.filter = entity.getFilter().getId();
		}
		// Stores the constant's name so that EnumElementList.valueOf in update can turn it back
		// into the same constant.
		if (entity.getElementType() != null) {
			this.elementType = entity.getElementType().name();
		}
		// All of these ids are copied whatever elementType says, but update applies only the one
		// that matches elementType.
		if (entity.getFeedstock() != null) {
			this.feedstock = entity.getFeedstock().getIdOnServer();
		}
		if (entity.getMeals() != null) {
			this.meals = entity.getMeals().getIdOnServer();
		}
		if (entity.getZone() != null) {
			this.zone = entity.getZone().getIdOnServer();
		}
		if (entity.getResidual() != null) {
			this.residual = entity.getResidual().getIdOnServer();
		}
		if (entity.getFrequence() != null) {
			this.frequence = entity.getFrequence().getIdOnServer();
		}
		if (entity.getThing() != null) {
			this.thing = entity.getThing().getIdOnServer();
		}
		if (entity.getRecipe() != null) {
			this.recipe = entity.getRecipe().getIdOnServer();
		}
		if (entity.getSupplier() != null) {
			this.supplier = entity.getSupplier().getIdOnServer();
		}
		if (entity.getElement() != null) {
			this.element = entity.getElement().getIdOnServer();
		}
		if (entity.getInstance() != null) {
			this.instance = entity.getInstance().getIdOnServer();
		}

		if (entity.getRecordResponse() != null) {
			recordResponse = new RecordBean();
			recordResponse.fill(entity.getRecordResponse());
		}
		if (entity.getDataType() != null) {
			this.dataType = entity.getDataType().getId();
		}

		if (entity.getWidgetComponent() != null) {
			widgetComponentBean = new WidgetComponentBean();
			widgetComponentBean.fill(entity.getWidgetComponent());
		}
		if (entity.getWidget() != null) {
			widgetBean = new WidgetBean();
			widgetBean.fill(entity.getWidget());
		}
	}

	@Override
	public ControlResponse update(ControlResponse modelT) throws PlatformException {
		// The fields below are written onto the entity returned by the base update. Scalars are
		// always overwritten, while references change only when this bean carries an id for them.
		ControlResponse entity = super.update(modelT);

		entity.setJsonResponse(this.jsonResponse);
		entity.setTextResponse(this.textResponse);
		if (this.dateResponse != null) {
			// Epoch milliseconds as a decimal string are formatted; any other value, such as the
			// string fill copies from the entity, is stored as it is. For example, "0" formats
			// as 1970-01-01 under a UTC default zone, and the result is in the JVM's default time
			// zone.
			String date;
			try {
				date = stringToDateFormat.format(Long.valueOf(this.dateResponse));
			} catch (NumberFormatException e) {
				date = this.dateResponse;
			}
			entity.setDateResponseAsString(date);
		}
		entity.setNumResponse(this.numResponse);
		entity.setBoolResponse(this.boolResponse);
		entity.setNAResponse(this.naResponse);
		// Loaded every time update runs, with no null check, unlike the other references.
		entity.setTypeResponse(TypeResponseDAO.getInstance().loadById(this.typeResponse));

		// A null id leaves the entity's current reference as it is rather than clearing it.
		if (this.surface != null) {
			entity.setSurface(SurfaceDAO.getInstance().loadByIdOnServer(this.surface));
		}
		if (this.section != null) {
			entity.setSection(SectionDAO.getInstance().loadById(this.section));
		}
		if (this.controlElement != null) {
			// Only links an existing control element by its server id; the rest of the nested
			// bean's fields are not written anywhere.
			entity.setControlElement(ControlElementDAO.getInstance().loadByIdOnServer(this.controlElement.getIdOnServer()));
		}
		if (this.file != null) {
			File imageFile = entity.getFile();
			// If the entity already has a file, the bean updates it in place; otherwise the bean
			// creates a new file. A null file bean leaves the entity's file untouched.
			entity.setFile(imageFile != null ? file.update(imageFile) : file.create());
		}
		if (this.ingredientResponse != null) {
			entity.setIngredientResponse(IngredientDAO.getInstance().loadByIdOnServer(this.ingredientResponse));
		}
		if (this.filter != null) {
			entity.setFilter(FilterDAO.getInstance().loadById(this.filter));
		}
		if (this.elementType != null) {
			// valueOf throws IllegalArgumentException when the stored name matches no constant.
			EnumElementList type = EnumElementList.valueOf(this.elementType);
			entity.setElementType(EnumElementList.valueOf(this.elementType));
			// For example, elementType "ZONE_STOCKAGE" with zone 42 loads the zone whose server id
			// is 42, and any feedstock id is ignored. Types without a case here only set the
			// element type.
			switch (type) {
			case FEEDSTOCK:
				if (this.feedstock != null) {
					entity.setFeedstock(FeedstockDAO.getInstance().loadByIdOnServer(this.feedstock));
				}
				break;
			case MEALS:
				if (this.meals != null) {
					entity.setMeals(MealsDAO.getInstance().loadByIdOnServer(this.meals));
				}
				break;
			case ZONE_MOBILE:
			case ZONE_STANDARD:
			case ZONE_STOCKAGE:
				if (this.zone != null) {
					entity.setZone(ZoneDAO.getInstance().loadByIdOnServer(this.zone));
				}
				break;
			case RESIDUAL:
				if (this.residual != null) {
					entity.setResidual(ResidualDAO.getInstance().loadByIdOnServer(this.residual));
				}
				break;
			case FREQUENCE:
				if (this.frequence != null) {
					entity.setFrequence(FrequenceDAO.getInstance().loadByIdOnServer(this.frequence));
				}
				break;
			case THING:
				if (this.thing != null) {
					entity.setThing(ThingDAO.getInstance().loadByIdOnServer(this.thing));
				}
				break;
			case RECIPE:
				if (this.recipe != null) {
					entity.setRecipe(RecipeDAO.getInstance().loadByIdOnServer(this.recipe));
				}
				break;
			case SUPPLIER:
				if (this.supplier != null) {
					entity.setSupplier(SupplierDAO.getInstance().loadByIdOnServer(this.supplier));
				}
				break;
			}
		}

		// Applied outside the switch, so the element reference is set whatever the element type
		// is.
		if (this.element != null) {
			entity.setElement(ElementDAO.getInstance().loadByIdOnServer(this.element));
		}
		if (recordResponse != null) {
			// If the uuids match, the entity's existing record is updated in place.
			if (entity.getRecordResponse() != null && entity.getRecordResponse().getUuid().compareTo(recordResponse.getUuid()) == 0) {
				recordResponse.update(entity.getRecordResponse());
			} else {
				// When there is no record yet or the uuids differ, a new record is created from
				// the bean and replaces the entity's reference.
				entity.setRecordResponse(recordResponse.create());
			}
		}
		if( this.instance != null ) {
			entity.setInstance(InstanceDAO.getInstance().loadByIdOnServer(this.instance));
		}
		if (dataType != null) {
			entity.setDataType(DataTypeDAO.getInstance().loadById(this.dataType));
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

	public String getDateResponse() {
		return dateResponse;
	}

	public void setDateResponse(String dateResponse) {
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

	public ControlElementParamBean getControlElement() {
		return controlElement;
	}

	public void setControlElement(ControlElementParamBean controlElement) {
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

	public Long getDataType() {
		return dataType;
	}

	public void setDataType(Long dataType) {
		this.dataType = dataType;
	}

	public WidgetComponentBean getWidgetComponentBean() {
		return widgetComponentBean;
	}

	public void setWidgetComponentBean(WidgetComponentBean widgetComponentBean) {
		this.widgetComponentBean = widgetComponentBean;
	}

	public WidgetBean getWidgetBean() {
		return widgetBean;
	}

	public void setWidgetBean(WidgetBean widgetBean) {
		this.widgetBean = widgetBean;
	}

	public Boolean getNaResponse() {
		return naResponse;
	}

	public void setNaResponse(Boolean naResponse) {
		this.naResponse = naResponse;
	}

}
