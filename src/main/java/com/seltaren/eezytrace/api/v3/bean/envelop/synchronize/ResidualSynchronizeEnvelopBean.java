/*
 * Flattens one Residual model into a transfer envelope. The base envelope fill runs first, then
 * the residual itself, each of its sections and each of its barcodes are converted into their
 * param beans. The getters hand out the envelope's own lists, so changes made through them alter
 * the envelope, and the setters swap in whole lists.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.residual.ResidualSectionParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.residual.ResidualSection;

import java.util.ArrayList;
import java.util.List;

public class ResidualSynchronizeEnvelopBean extends AbstractEnvelopBean<Residual>{

	private ResidualParamBean residual;
	/**
	 * Starts as an empty list, so a residual with null or no sections still yields an empty list
	 * rather than null.
	 */
	private List<ResidualSectionParamBean> residualSections = new ArrayList<ResidualSectionParamBean>();
	private List<BarcodeParamBean> barCodes = new ArrayList<BarcodeParamBean>();

	/**
	 * If a section or barcode conversion throws, the beans added before it stay in the lists. A
	 * second call appends again rather than replacing what is there.
	 */
	@Override
	public void fill(Residual object) throws PlatformException {
		super.fill(object);
		this.residual = new ResidualParamBean();
		this.residual.fill(object);

		// The null check keeps a model with no section collection from throwing.
		if(object.getResidualSections() != null && !object.getResidualSections().isEmpty()) {
			for (ResidualSection section : object.getResidualSections()) {
				ResidualSectionParamBean sectionParamBean = new ResidualSectionParamBean();
				sectionParamBean.fill(section);
				this.residualSections .add(sectionParamBean);
			}
		}

		if (object.getBarCodes() != null && !object.getBarCodes().isEmpty()) {
			for (BarCode code : object.getBarCodes()) {
				BarcodeParamBean bean = new BarcodeParamBean();
				bean.fill(code);
				this.barCodes.add(bean);
			}
		}
	}


	public ResidualParamBean getResidual() {
		return residual;
	}

	public void setResidual(ResidualParamBean residual) {
		this.residual = residual;
	}

	public List<ResidualSectionParamBean> getResidualSections() {
		return residualSections;
	}

	public void setResidualSections(List<ResidualSectionParamBean> residualSections) {
		this.residualSections = residualSections;
	}

	public List<BarcodeParamBean> getBarCodes() {
		return barCodes;
	}

	public void setBarCodes(List<BarcodeParamBean> barCodes) {
		this.barCodes = barCodes;
	}
}
