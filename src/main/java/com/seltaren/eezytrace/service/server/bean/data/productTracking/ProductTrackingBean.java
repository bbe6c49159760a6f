/*
 * Flattens a product tracking into ids, dates and strings. Only fill and newInstance are
 * overridden; no update override exists here, so the stored ids are not resolved back to entities
 * in this class. fill checks that the records are synchronized before it copies any of this
 * class's fields. It throws PlatformException code 75 when the opening record is missing or has no
 * server id, or when a closing record is present without one. Meals and records are referenced by
 * server id; users, client, site, section and tablet are referenced by getId.
 */
package com.seltaren.eezytrace.service.server.bean.data.productTracking;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class ProductTrackingBean extends AbstractDataBean<ProductTracking> {
	/**
	 * Server-side id of the meals, or null when the tracking has none.
	 */
	private Long	meals;
	/**
	 * Server-side id of the opening record; it is never null once fill returns normally.
	 */
	private Long	recordOpen;
	private Date	dateOpen;
	private Long	userOpen;
	/**
	 * Server-side id of the closing record, or null while the tracking has no closing record.
	 */
	private Long	recordClose;
	private Date	dateClose;
	private Long	userClose;
	private Date	dateDlvCalculate;
	private Date	dateDlcSupplier;
	private Date	dateDlvCategory;
	private String	lot;
	private String	state;
	private Double limitRed;
	private Double limitOrange;
	private Long client;
	private Long site;
	private Long section;
	private Long tablet;

	public ProductTrackingBean() {
	}

	public ProductTrackingBean(ProductTracking productTracking) throws PlatformException {
		super(productTracking);
	}

	@Override
	public void fill(ProductTracking productTracking) throws PlatformException {
		// The base class fields are filled first, so they are already set on the bean even if one
		// of the checks below throws.
		super.fill(productTracking);
		// The opening record is mandatory: a null record, or one whose server id is still null,
		// makes fill fail with code 75. A tracking can therefore only be sent after its opening
		// record has been synchronized.
		Record recordOpen = productTracking.getRecordOpen();
		if (recordOpen == null || recordOpen.getIdOnServer() == null) {
			throw new PlatformException(75, "Impossible to synchronize productTracking " + productTracking.getIdOnTablet() + " without recordOpen or not already synchronized");
		}
		// The closing record may be absent, for example when the tracking is still open. A closing
		// record that exists but has no server id is rejected with the same code 75.
		Record recordClose = productTracking.getRecordClose();
		if (recordClose != null && recordClose.getIdOnServer() == null) {
			throw new PlatformException(75, "Impossible to synchronize productTracking " + productTracking.getIdOnTablet() + " without recordClose not already synchronized");
		}
		if (productTracking.getMeals()!=null) this.meals = productTracking.getMeals().getIdOnServer();
		this.recordOpen = recordOpen.getIdOnServer();
		this.dateOpen = productTracking.getDateOpen();
		if (productTracking.getUserOpen() != null) this.userOpen = productTracking.getUserOpen().getId();
		// With no closing record this field is not assigned, so on a fresh bean it stays null.
		if (recordClose != null){
			this.recordClose = recordClose.getIdOnServer();
		}
		// The dates, lot and limits are copied as they are and may be null.
		this.dateClose = productTracking.getDateClose();
		if (productTracking.getUserClose() != null) this.userClose = productTracking.getUserClose().getId();
		this.dateDlvCalculate = productTracking.getDateDlvCalculate();
		this.dateDlcSupplier = productTracking.getDateDlcSupplier();
		this.dateDlvCategory = productTracking.getDateDlvCategory();
		this.lot = productTracking.getLot();
		// The state is stored as its enum constant name. Unlike the optional references, state,
		// client, site and tablet are dereferenced without a null check, so a tracking missing any
		// of them throws NullPointerException instead of error 75.
		this.state = productTracking.getState().name();
		this.limitRed = productTracking.getLimitRed();
		this.limitOrange = productTracking.getLimitOrange();
		this.client = productTracking.getClient().getId();
		this.site = productTracking.getSite().getId();
		// The section is optional and stays null when the tracking has none.
		if (productTracking.getSection()!=null) this.section = productTracking.getSection().getId();
		this.tablet = productTracking.getTablet().getId();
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
	
	public Long getRecordOpen() {
		return recordOpen;
	}

	public void setRecordOpen(Long recordOpen) {
		this.recordOpen = recordOpen;
	}

	public Date getDateOpen() {
		return dateOpen;
	}

	public void setDateOpen(Date dateOpen) {
		this.dateOpen = dateOpen;
	}

	public Long getUserOpen() {
		return userOpen;
	}

	public void setUserOpen(Long userOpen) {
		this.userOpen = userOpen;
	}

	public Long getRecordClose() {
		return recordClose;
	}

	public void setRecordClose(Long recordClose) {
		this.recordClose = recordClose;
	}

	public Date getDateClose() {
		return dateClose;
	}

	public void setDateClose(Date dateClose) {
		this.dateClose = dateClose;
	}

	public Long getUserClose() {
		return userClose;
	}

	public void setUserClose(Long userClose) {
		this.userClose = userClose;
	}

	public Date getDateDlvCalculate() {
		return dateDlvCalculate;
	}

	public void setDateDlvCalculate(Date dateDlvCalculate) {
		this.dateDlvCalculate = dateDlvCalculate;
	}

	public Date getDateDlcSupplier() {
		return dateDlcSupplier;
	}

	public void setDateDlcSupplier(Date dateDlcSupplier) {
		this.dateDlcSupplier = dateDlcSupplier;
	}

	public Date getDateDlvCategory() {
		return dateDlvCategory;
	}

	public void setDateDlvCategory(Date dateDlvCategory) {
		this.dateDlvCategory = dateDlvCategory;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Double getLimitRed() {
		return limitRed;
	}

	public void setLimitRed(Double limitRed) {
		this.limitRed = limitRed;
	}

	public Double getLimitOrange() {
		return limitOrange;
	}

	public void setLimitOrange(Double limitOrange) {
		this.limitOrange = limitOrange;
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
}
