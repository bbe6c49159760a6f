/*
 * Converts one Supplier model into an envelope holding a supplier param bean and one barcode param
 * bean per barcode, after the base envelope fill has run; the getters return the envelope's live
 * list.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.supplier.SupplierParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.supplier.Supplier;

import java.util.ArrayList;
import java.util.List;

public class SupplierSynchronizeEnvelopBean extends AbstractEnvelopBean<Supplier>  {

	private SupplierParamBean supplier;
	private List<BarcodeParamBean> barCodes = new ArrayList<BarcodeParamBean>();
	

	/**
	 * Appends to barCodes without clearing it, so a second fill on the same envelope lists the
	 * barcodes twice. An exception from a barcode conversion leaves the earlier ones in place.
	 */
	@Override
	public void fill(Supplier supplier) throws PlatformException {
		super.fill(supplier);
		this.supplier = new SupplierParamBean();
		this.supplier.fill(supplier);

		if (supplier.getBarCodes() != null && !supplier.getBarCodes().isEmpty()) {
			for (BarCode code : supplier.getBarCodes()) {
				BarcodeParamBean bean = new BarcodeParamBean();
				bean.fill(code);
				this.barCodes.add(bean);
			}
		}
	}

	public SupplierParamBean getSupplier() {
		return supplier;
	}

	public void setSupplier(SupplierParamBean supplier) {
		this.supplier = supplier;
	}

	public List<BarcodeParamBean> getBarCodes() {
		return barCodes;
	}

	public void setBarCodes(List<BarcodeParamBean> barCodes) {
		this.barCodes = barCodes;
	}
}
