/*
 * Maps a ProductTracking entity to a bean that refers to its meals, element, client, site, section
 * and tablet by numeric ids and keeps the creation date as a string. fill copies values out of the
 * entity after the superclass has copied its shared fields. update runs the superclass step, then
 * resolves each id back into an entity through the DAO singletons and rewrites the creation date
 * as a day string.
 */
package com.seltaren.eezytrace.api.v3.bean.data.productTracking;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ClientDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The bean class representing the {@link ProductTracking}
 *
 */
public class ProductTrackingBean extends AbstractDataBean<ProductTracking> {

	/**
	 * meals and element hold server-side ids, while client, site, section and tablet hold plain
	 * ids, matching the DAO method used for each in update.
	 */
	private Long meals;
	private String lot;
	private Long client;
	private Long site;
	private Long section;
	private Long tablet;
	private EnumProductTrackingType enumProductTrackingType;
	private String creationDate;
	private Long element;

	/**
	 * Kept out of JSON output by Jackson's JsonIgnore. SimpleDateFormat keeps mutable state, so
	 * this per-instance formatter should not be used from several threads at once.
	 */
	@JsonIgnore
	protected final SimpleDateFormat stringToDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public ProductTrackingBean() {
	}

	public ProductTrackingBean(ProductTracking productTracking) throws PlatformException {
		super(productTracking);
	}

	@Override
	public void fill(ProductTracking entity) throws PlatformException {
		super.fill(entity);
		// Meals and element are copied only when both the reference and its server id exist;
		// otherwise the bean field keeps its previous value.
		if (entity.getMeals() != null && entity.getMeals().getIdOnServer() != null) {
			this.meals = entity.getMeals().getIdOnServer();
		}
		if (entity.getElement() != null && entity.getElement().getIdOnServer() != null) {
			this.element = entity.getElement().getIdOnServer();
		}
		this.lot = entity.getLot();
		// Client, site and tablet are dereferenced without a null check, so an entity missing any
		// of them throws NullPointerException; section alone is optional.
		this.client = entity.getClient().getId();
		this.site = entity.getSite().getId();
		if (entity.getSection() != null) {
			this.section = entity.getSection().getId();
		}
		this.tablet = entity.getTablet().getId();
		this.enumProductTrackingType = entity.getEnumProductTrackingType();
		this.creationDate = entity.getCreationDateAsString();
	}

	@Override
	public ProductTracking update(ProductTracking entity) throws PlatformException {
		// The superclass result is ignored; the passed entity is changed in place and returned.
		super.update(entity);
		// Null meals, element or section ids skip the lookup and leave the entity's current
		// reference, while site, client and tablet are always looked up.
		if (meals != null) {
			entity.setMeals(MealsDAO.getInstance().loadByIdOnServer(this.meals));
		}
		if (element != null) {
			entity.setElement(ElementDAO.getInstance().loadByIdOnServer(this.element));
		}
		entity.setLot(this.lot);
		entity.setSite(SiteDAO.getInstance().loadById(this.site));
		entity.setClient(ClientDAO.getInstance().loadById(this.client));
		if (this.section != null) {
			entity.setSection(SectionDAO.getInstance().loadById(this.section));
		}
		entity.setEnumProductTrackingType(this.enumProductTrackingType);
		// creationDate must be a decimal count of epoch milliseconds; a null or non-numeric string
		// throws NumberFormatException. The value is formatted as yyyy-MM-dd in the JVM default
		// time zone, so "0" becomes 1970-01-01 under UTC but 1969-12-31 in any zone west of UTC.
		entity.setCreationDateAsString(this.stringToDateFormat.format(new Date(Long.valueOf(this.creationDate))));
		entity.setTablet(TabletDAO.getInstance().loadById(this.tablet));
		// uuid is an inherited field, copied onto the entity explicitly after the other fields.
		entity.setUuid(this.uuid);

		return entity;
	}

	@Override
	protected ProductTracking newInstance() throws PlatformException {
		return new ProductTracking();
	}

	public Long getMeals() {
		return meals;
	}

	public void setMeals(Long meals) {
		this.meals = meals;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public Long getClient() {
		return client;
	}

	public void setClient(Long client) {
		this.client = client;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public EnumProductTrackingType getEnumProductTrackingType() {
		return enumProductTrackingType;
	}

	public void setEnumProductTrackingType(EnumProductTrackingType enumProductTrackingType) {
		this.enumProductTrackingType = enumProductTrackingType;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public Long getElement() {
		return element;
	}

	public void setElement(Long element) {
		this.element = element;
	}

}
