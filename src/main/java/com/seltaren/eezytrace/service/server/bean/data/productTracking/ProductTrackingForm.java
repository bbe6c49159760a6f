/*
 * Carries only the closing data of a product tracking: the closing record's uuid, the close date,
 * the closing user's id and the state as text. Each copy in fill is guarded by a null check, so a
 * tracking with no closing data leaves these fields null rather than failing.
 */
package com.seltaren.eezytrace.service.server.bean.data.productTracking;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.productTracking.ProductTracking;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.service.server.bean.data.AbstractDataBean;

import java.util.Date;

public class ProductTrackingForm extends AbstractDataBean<ProductTracking> {

	private String recordClose;
	private Date dateClose;
	private Long userClose;
	private String state;

	@Override
	protected ProductTracking newInstance() throws PlatformException {
		return new ProductTracking();
	}

	@Override
	public void fill(ProductTracking data) throws PlatformException {
		super.fill(data);
		Record rClose = data.getRecordClose();
		if (rClose != null) {
			// The record is identified by uuid here, unlike ProductTrackingBean which uses the
			// server id, so the closing record needs no server id.
			this.recordClose = rClose.getUuid();
		}
		if (data.getDateClose() != null) {
			this.dateClose = data.getDateClose();
		}
		if (data.getUserClose() != null) {
			this.userClose = data.getUserClose().getId();
		}
		if (data.getState() != null) {
			// String.valueOf calls the state's toString. This matches the name() used by
			// ProductTrackingBean only while the state type does not override toString.
			this.state = String.valueOf(data.getState());
		}
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRecordClose() {
		return recordClose;
	}

	public void setRecordClose(String recordClose) {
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
}
