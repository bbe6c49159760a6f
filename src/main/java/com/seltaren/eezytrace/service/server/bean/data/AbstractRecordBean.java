/*
 * Converts a Record entity into flat values and back, including one nested non-conformity. fill
 * copies text, dates, temperatures and flags, stores the format enum as its name, reduces most
 * linked entities to ids and copies the nested NCInterne into an NCInterneBean. update applies
 * those values to the entity returned by the base update. It resolves ids through DAO singletons,
 * the parent record through its uuid and the format through valueOf. Linked values are looked up
 * only for a non-null id, so an absent id keeps the target's current link.
 */
package com.seltaren.eezytrace.service.server.bean.data;

import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.RecordStateDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.recipe.IngredientDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.record.NCInterneBean;
import com.google.common.collect.Lists;

import java.util.Date;

public abstract class AbstractRecordBean extends AbstractDataBean<Record> {

	private String title; 

	/**
	 * Time zone kept as plain text and copied both ways without parsing.
	 */
	private String timeZone; 

	private String description; 

	/**
	 * Name of an EnumTypeRecordFormat constant. update converts it back with valueOf, so it must
	 * match a constant's name exactly.
	 */
	private String format;

	/** The visa. */
	private Long visa;

	/** The validate by. */
	private Long validateBy;

	/** The site. */
	private Long site;

	/** The section. */
	private Long section;

	/** The tablet. */
	private Long tablet;

	/** The type record. */
	private Long typeRecord;

	/** The state. */
	private Integer state;

	/** The creation Date. */
	private Date creationDate;

	/** The end Date. */
	private Date endDate;

	/** The non-conformity. */
	private NCInterneBean ncInterne;
	
	/**
	 * Copied unchanged between bean and entity; null is carried through as null.
	 */
	private Long controlTime;
	
	private Double startTemperature;
	
	private Double stopTemperature;

	private Long filter; 

	/**
	 * The supplier filter id is resolved through the same FilterDAO.findById as filter.
	 */
	private Long filterSupplier; 
	
	/**
	 * The parent record is referenced by uuid rather than by id. update sets the uuid and also
	 * loads the parent record from it.
	 */
	private String uuidParentRecord; 
	
	/**
	 * Primitive int, so a bean that was never filled carries 0.
	 */
	private int recordCreationVersion; 

	/** The ingredient id */
	private Long ingredient;

	/** The recipe id */
	private Long recipe;

	/** The field controllable */
	private boolean controllable; 
	
	@Override
	public void fill(final Record o) throws PlatformException {
		// Base-class fields are filled first, then this level.
		super.fill(o);

		this.title = o.getTitle(); 
		this.description = o.getDescription(); 
		// Each linked entity is reduced to its id only when present. When it is absent, the bean
		// keeps its previous value for that field.
		if (o.getVisa() != null) {
			this.visa = o.getVisa().getId();
		}
		if (o.getValidateBy() != null) {
			this.validateBy = o.getValidateBy().getId();
		}
		if (o.getFormat() != null) {
			// The enum is stored by name() so it travels as text; update reverses this with
			// valueOf.
			this.format = o.getFormat().name();
		}
		if (o.getSite() != null) {
			this.site = o.getSite().getId();
		}
		if (o.getTablet() != null) {
			this.tablet = o.getTablet().getId();
		}
		if (o.getTypeRecord() != null) {
			this.typeRecord = o.getTypeRecord().getId();
		}
		if (o.getState() != null) {
			this.state = o.getState().getId();
		}
		// Ingredient and recipe are kept by server-side id, unlike the other links, which use
		// getId.
		if (o.getIngredient() != null) {
			this.ingredient = o.getIngredient().getIdOnServer();
		}
		this.creationDate = o.getCreationDate();
		this.endDate = o.getEndDate();
		this.controlTime = o.getControlTime();
		this.startTemperature = o.getStartTemperature();
		this.stopTemperature = o.getStopTemperature();
		if (o.getSection() != null) {
			this.section = o.getSection().getId();
		}
		if (o.getRecipe() != null) {
			this.recipe = o.getRecipe().getIdOnServer();
		} 
		if (o.getFilter() != null) {
			this.filter = o.getFilter().getId();
		}
		if (o.getFilterSupplier() != null) { 
			this.filterSupplier = o.getFilterSupplier().getId(); 
		}
		// A new NCInterneBean is built and filled from the nested entity. When there is no nested
		// entity, the field is left unchanged.
		if (o.getNcInterne() != null) {
			this.ncInterne = new NCInterneBean();
			this.ncInterne.fill(o.getNcInterne());
		}
		this.uuidParentRecord = o.getRecordParentUuid(); 
		this.recordCreationVersion = o.getRecordCreationVersion(); 
		this.controllable = o.isControllable(); 
		this.timeZone = o.getTimeZone(); 
	}

	@Override
	public Record update(final Record o) throws PlatformException {
		// All setters act on the instance returned by the base update, which is also returned.
		Record oo = super.update(o);
		
		oo.setTitle(this.title);
		oo.setDescription(this.description);
		if (this.format != null) {
			// valueOf throws IllegalArgumentException when the text matches no
			// EnumTypeRecordFormat constant, for example a name that differs only in letter case.
			oo.setFormat(EnumTypeRecordFormat.valueOf(this.format));
		}
		if (this.visa != null) {

			oo.setVisa(UserDAO.getInstance().findById(this.visa));
		}
		if (this.validateBy != null) {

			oo.setValidateBy(UserDAO.getInstance().findById(this.validateBy));
		}
		if (this.site != null) {

			oo.setSite(SiteDAO.getInstance().findById(this.site));
		}
		if (this.section != null) {
			oo.setSection(SectionDAO.getInstance().findById(this.section));
		}
		if (this.tablet != null) {

			oo.setTablet(TabletDAO.getInstance().findById(this.tablet));
		}
		if (this.typeRecord != null) {

			oo.setTypeRecord(TypeRecordDAO.getInstance().findById(this.typeRecord));
		}
		if (this.state != null) {

			oo.setState(RecordStateDAO.getInstance().findById(this.state));
		}
		// Dates, control time and temperatures are written even when null, unlike the linked
		// entities above, which are set only for a non-null id.
		oo.setCreationDate(this.creationDate);
		oo.setEndDate(this.endDate);
		oo.setControlTime(this.controlTime);
		oo.setStartTemperature(this.startTemperature);
		oo.setStopTemperature(this.stopTemperature);
		if (this.filter != null) { 
			oo.setFilter(FilterDAO.getInstance().findById(this.filter));
		}
		if (this.filterSupplier != null) { 
			oo.setFilterSupplier(FilterDAO.getInstance().findById(this.filterSupplier));
		} 
		// Both the raw uuid and the parent record looked up from it are set on the entity.
		if (this.uuidParentRecord != null) { 
			oo.setRecordParentUuid(this.uuidParentRecord);
			oo.setRecordParent(RecordDAO.getInstance().findByUuid(this.uuidParentRecord));
		} 
		// The nested non-conformity always ends up as a one-element list. An NCInterne already on
		// the entity is passed to the bean's update. Otherwise a new one is created and linked
		// back to this record with setRecordId before it is wrapped.
		if (this.ncInterne != null) {
			if(oo.getNcInterne() != null) {
				oo.setNcInternes(Lists.newArrayList(this.ncInterne.update(oo.getNcInterne())));
			} else {
				final NCInterne NCINterne = this.ncInterne.create();
				NCINterne.setRecordId(oo);
				oo.setNcInternes(Lists.newArrayList(NCINterne));
			}
		}
		if (this.recipe != null) {
			oo.setRecipe(RecipeDAO.getInstance().findByIdOnServer(this.recipe));
		} 
		if (this.ingredient != null) {
			oo.setIngredient(IngredientDAO.getInstance().findByIdOnServer(this.ingredient));
		}
		// recordCreationVersion and controllable are primitives and are always written, so a bean
		// that was never filled sets 0 and false.
		oo.setRecordCreationVersion(this.recordCreationVersion);
		oo.setControllable(this.controllable); 
		oo.setTimeZone(this.timeZone); 
		return oo; 
	}

	@Override
	protected Record newInstance() throws PlatformException {
		// Supplies a new, empty Record as this bean's entity type.
		return new Record();
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Long getVisa() {
		return visa;
	}

	public void setVisa(final Long visa) {
		this.visa = visa;
	}

	public Long getValidateBy() {
		return validateBy;
	}

	public void setValidateBy(final Long validateBy) {
		this.validateBy = validateBy;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(final Long site) {
		this.site = site;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(final Long section) {
		this.section = section;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(final Long tablet) {
		this.tablet = tablet;
	}

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(final Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	/**
	 * State id as an Integer, resolved through RecordStateDAO in update.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(final Integer state) {
		this.state = state;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Returns the nested bean itself, so changes made to it are applied by the next update.
	 */
	public NCInterneBean getNcInterne() {
		return ncInterne;
	}

	public void setNcInterne(final NCInterneBean ncInterne) {
		this.ncInterne = ncInterne;
	}

	public Long getControlTime() {
		return controlTime;
	}

	public void setControlTime(final Long controlTime) {
		this.controlTime = controlTime;
	}

	public Double getStartTemperature() {
		return startTemperature;
	}

	public void setStartTemperature(final Double startTemperature) {
		this.startTemperature = startTemperature;
	}

	public Double getStopTemperature() {
		return stopTemperature;
	}

	public void setStopTemperature(final Double stopTemperature) {
		this.stopTemperature = stopTemperature;
	}

	public Long getFilter() { 
		return filter;
	}

	public void setFilter(Long filter) { 
		this.filter = filter;
	}

	public Long getFilterSupplier() { 
		return filterSupplier;
	}

	public void setFilterSupplier(Long filterSupplier) { 
		this.filterSupplier = filterSupplier;
	}

	public String getTitle() { 
		return title;
	}

	public void setTitle(String title) { 
		this.title = title;
	}

	public String getDescription() { 
		return description;
	}

	public void setDescription(String description) { 
		this.description = description;
	}

	public String getUuidParentRecord() { 
		return uuidParentRecord;
	}

	public void setUuidParentRecord(String uuidParentRecord) { 
		this.uuidParentRecord = uuidParentRecord;
	}

	public int getRecordCreationVersion() { 
		return recordCreationVersion;
	}

	public void setRecordCreationVersion(int recordCreationVersion) { 
		this.recordCreationVersion = recordCreationVersion;
	}

	public Long getIngredient() {
		return ingredient;
	}

	public void setIngredient(Long ingredient) {
		this.ingredient = ingredient;
	}

	public Long getRecipe() {
		return recipe;
	}

	public void setRecipe(Long recipe) {
		this.recipe = recipe;
	}

	/**
	 * A primitive boolean, false unless fill or the setter has set it.
	 */
	public boolean isControllable() { 
		return controllable;
	}

	public void setControllable(boolean controllable) { 
		this.controllable = controllable;
	}

	public String getTimeZone() { 
		return timeZone;
	}

	public void setTimeZone(String timeZone) { 
		this.timeZone = timeZone;
	}

}
