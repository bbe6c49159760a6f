/*
 * Maps a ProductTrackingInfo entity, which carries an optional file reference and a text value, to
 * a bean holding the file's server-side id and that text. fill lets the superclass copy shared
 * fields before reading both values. update runs the superclass step first, then resolves the file
 * id through FileDAO.
 */
package com.seltaren.eezytrace.api.v3.bean.data.productTracking;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingInfo;

/**
 * The bean class representing the {@link ProductTrackingInfo}
 *
 */
public class ProductTrackingInfoBean extends AbstractDataBean<ProductTrackingInfo> {
	
	private Long file;
	private String textValue;
	
	public ProductTrackingInfoBean() {
	}
	
	public ProductTrackingInfoBean(ProductTrackingInfo productTrackingInfo) throws PlatformException {
		super(productTrackingInfo);
	}

	@Override
	public void fill(ProductTrackingInfo entity) throws PlatformException {
		super.fill(entity);
		// A missing file leaves the bean's file id unchanged instead of throwing.
		if (entity.getFile() != null) {
			this.file = entity.getFile().getIdOnServer();
		}
		this.textValue = entity.getTextValue();
	}
	
	@Override
	public ProductTrackingInfo update(ProductTrackingInfo productTrackingInfo) throws PlatformException {
		productTrackingInfo = super.update(productTrackingInfo);
		// A null file id leaves the entity's current file in place, while textValue is always
		// overwritten, even with null.
		if (this.file != null) {
			productTrackingInfo.setFile(FileDAO.getInstance().loadByIdOnServer(this.file));
		}
		productTrackingInfo.setTextValue(this.textValue);
		return productTrackingInfo;
	}

	@Override
	protected ProductTrackingInfo newInstance() throws PlatformException {
		return new ProductTrackingInfo();
	}

	public Long getFile() {
		return file;
	}

	public void setFile(Long file) {
		this.file = file;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
}
