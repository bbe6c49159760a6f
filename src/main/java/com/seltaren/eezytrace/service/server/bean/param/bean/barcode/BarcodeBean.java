/*
 * Carries a barcode between a persisted BarCode entity and a flat form that holds each linked
 * supplier, feedstock, element, meal, residual and thing as a server id. fill reads an entity into
 * the bean and reduces each linked object to its server id. update writes the bean back onto an
 * entity and turns each id into an entity again through the matching DAO's getInstance. Both
 * methods call the parent's version first and then handle the barcode's own fields.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.barcode;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.service.server.bean.AbstractAuditedDataBean;

import java.util.Date;

public class BarcodeBean extends AbstractAuditedDataBean<BarCode> {

	private String barcode;
	private EnumBarCode barcodeType;
	/**
	 * Server id of the linked supplier, as read by getIdOnServer; null means no supplier. The
	 * other Long link fields below follow the same rule for their own entity.
	 */
	private Long supplier;
	private Long feedstock;
	private Long thing;
	private Long element;
	private Long meal;
	private Long residual;
	private EnumElementList elementType;
	private Date updateDate;
	private Date creationDate;

	/*------------------FILL FUNCTION------------------*/

	@Override
	public void fill(final BarCode o) throws PlatformException {
		super.fill(o);

		// Barcode text and type are copied as they are. Each linked object is reduced to its
		// server id, so the bean holds no entity references.
		barcode = o.getBarCode();
		barcodeType = o.getBarCodeType();
		// A link is written only when the entity has one, so fill never clears these ids. On a
		// fresh bean a missing link stays null, but a bean filled twice keeps the id from the
		// first entity if the second lacks that link.
		if (o.getSupplier() != null) {
			this.supplier = o.getSupplier().getIdOnServer();
		}
		if (o.getFeedstock() != null) {
			this.feedstock = o.getFeedstock().getIdOnServer();
		}
		if (o.getElement() != null) {
			this.element = o.getElement().getIdOnServer();
		}
		if (o.getMeals() != null) {
			this.meal = o.getMeals().getIdOnServer();
		}
		if (o.getResidual() != null) {
			this.residual = o.getResidual().getIdOnServer();
		}
		if (o.getThing() != null) {
			this.thing = o.getThing().getIdOnServer();
		}
		elementType = o.getElementType();
		updateDate = o.getUpdateDate();
		creationDate = o.getCreationDate();
	}

	@Override
	protected BarCode newInstance() throws PlatformException {
		return new BarCode();
	}

	@Override
	public BarCode update(final BarCode t) throws PlatformException {
		// The parent's update runs first and returns the entity; the fields below are then set on
		// that same result.
		BarCode r =  super.update(t);
		
		r.setBarCode(barcode);
		r.setBarCodeType(barcodeType);
		// Each link is resolved by its server id, not the local id. For example, supplier 42
		// becomes SupplierDAO's findByIdOnServer(42), while a null id sets the link to null, so
		// clearing an id in the bean removes that link from the entity.
		if (supplier != null) {
			r.setSupplier(SupplierDAO.getInstance().findByIdOnServer(supplier));
		} else {
			r.setSupplier(null);
		}
		if (feedstock != null) {
			r.setFeedstock(FeedstockDAO.getInstance().findByIdOnServer(feedstock));
		} else {
			r.setFeedstock(null);
		}
		if (element != null) {
			r.setElement(ElementDAO.getInstance().findByIdOnServer(element));
		} else {
			r.setElement(null);
		}
		if (meal != null) {
			r.setMeals(MealsDAO.getInstance().findByIdOnServer(meal));
		} else {
			r.setMeals(null);
		}
		if (residual != null) {
			r.setResidual(ResidualDAO.getInstance().findByIdOnServer(residual));
		} else {
			r.setResidual(null);
		}
		if (thing != null) {
			r.setThing(ThingDAO.getInstance().findByIdOnServer(thing));
		} else {
			r.setThing(null);
		}
		// Dates and element type are copied as they stand, null included, rather than being
		// stamped with the current time.
		r.setUpdateDate(updateDate);
		r.setCreationDate(creationDate);
		r.setElementType(elementType);
		
		return r;
	}

	/*------------------ACCESSORS------------------*/

	/**
	 * @return the barcode
	 */
	public String getBarcode() {
		return barcode;
	}

	/**
	 * @param barcode the barcode to set
	 */
	public void setBarcode(final String barcode) {
		this.barcode = barcode;
	}

	/**
	 * @return the barcodeType
	 */
	public EnumBarCode getBarcodeType() {
		return barcodeType;
	}

	/**
	 * @param barcodeType the barcodeType to set
	 */
	public void setBarcodeType(final EnumBarCode barcodeType) {
		this.barcodeType = barcodeType;
	}
	
	/**
	 * @return the updateDate
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(final Date updateDate) {
		this.updateDate = updateDate;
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
	public void setCreationDate(final Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return the elementType
	 */
	public EnumElementList getElementType() {
		return elementType;
	}

	/**
	 * @param elementType the elementType to set
	 */
	public void setElementType(final EnumElementList elementType) {
		this.elementType = elementType;
	}

	/**
	 * @return the supplier
	 */
	public Long getSupplier() {
		return supplier;
	}

	/**
	 * @param supplier the supplier to set
	 */
	public void setSupplier(final Long supplier) {
		this.supplier = supplier;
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
	public void setFeedstock(final Long feedstock) {
		this.feedstock = feedstock;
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
	public void setThing(final Long thing) {
		this.thing = thing;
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
	public void setElement(final Long element) {
		this.element = element;
	}

	/**
	 * @return the meal
	 */
	public Long getMeal() {
		return meal;
	}

	/**
	 * @param meal the meal to set
	 */
	public void setMeal(final Long meal) {
		this.meal = meal;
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
	public void setResidual(final Long residual) {
		this.residual = residual;
	}
	
	
}
