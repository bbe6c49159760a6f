/*
 * Converts one Thing model into an envelope: after the base envelope fill, the thing, each of its
 * sections and each of its barcodes become param beans, in that order. The lists start empty, so a
 * thing with null sections or barcodes still yields empty lists, and the getters return these same
 * lists, not copies.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.synchronize;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.barcode.BarcodeParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.thing.ThingSectionParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.thing.ThingSection;

import java.util.ArrayList;
import java.util.List;

public class ThingSynchronizeEnvelopBean extends AbstractEnvelopBean<Thing> {
	private ThingParamBean thing;
	private List<ThingSectionParamBean> thingSections = new ArrayList<ThingSectionParamBean>();
	private List<BarcodeParamBean> barCodes = new ArrayList<BarcodeParamBean>();

	/**
	 * Sections are converted before barcodes, so a failure on a section leaves barCodes untouched
	 * while the sections filled so far remain; repeated calls keep appending.
	 */
	@Override
	public void fill(Thing object) throws PlatformException {
		super.fill(object);
		this.thing = new ThingParamBean();
		this.thing.fill(object);

		// Skipping a null collection avoids a NullPointerException; an empty one would simply not
		// loop.
		if(object.getThingSections() != null && !object.getThingSections().isEmpty()) {
			for (ThingSection section : object.getThingSections()) {
				ThingSectionParamBean sectionParamBean = new ThingSectionParamBean();
				sectionParamBean.fill(section);
				this.thingSections.add(sectionParamBean);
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

	public ThingParamBean getThing() {
		return thing;
	}

	public void setThing(ThingParamBean thing) {
		this.thing = thing;
	}
	
	public List<ThingSectionParamBean> getThingSections() {
		return thingSections;
	}

	public void setThingSections(List<ThingSectionParamBean> thingSections) {
		this.thingSections = thingSections;
	}

	public List<BarcodeParamBean> getBarCodes() {
		return barCodes;
	}

	public void setBarCodes(List<BarcodeParamBean> barCodes) {
		this.barCodes = barCodes;
	}
}
