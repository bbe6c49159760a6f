/*
 * Bundles three lists of anomaly-reason param beans into one AbstractEnvelopBean subclass, each
 * exposed through a plain getter and setter pair. Each list begins empty and is returned by
 * reference, so callers fill it either by appending to the getter's result or by handing in a
 * whole list through the setter.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.anomalyReason.AnomalyReasonParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.anomalyReason.AnomalyReasonSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.common.TypeAnomalyReasonParamBean;

import java.util.ArrayList;
import java.util.List;

public class AnomalyReasonEnvelopBean extends AbstractEnvelopBean {

	/**
	 * These private fields are initialised when the object is built, so a fresh instance reports
	 * empty lists rather than null.
	 */
	private List<AnomalyReasonParamBean> anomalyReasonParamBeans = new ArrayList<>();
	private List<AnomalyReasonSectionParamBean> anomalyReasonSectionParamBeans = new ArrayList<>();
	private List<TypeAnomalyReasonParamBean> typeAnomalyReasonParamBeans = new ArrayList<>();

	public List<AnomalyReasonParamBean> getAnomalyReasonParamBeans() {
		return anomalyReasonParamBeans;
	}

	/**
	 * Stores the caller's list reference as given, so later changes the caller makes to that list
	 * show through this object.
	 */
	public void setAnomalyReasonParamBeans(
			List<AnomalyReasonParamBean> anomalyReasonParamBeans) {
		this.anomalyReasonParamBeans = anomalyReasonParamBeans;
	}

	public List<AnomalyReasonSectionParamBean> getAnomalyReasonSectionParamBeans() {
		return anomalyReasonSectionParamBeans;
	}

	public void setAnomalyReasonSectionParamBeans(
			List<AnomalyReasonSectionParamBean> anomalyReasonSectionParamBeans) {
		this.anomalyReasonSectionParamBeans = anomalyReasonSectionParamBeans;
	}

	public List<TypeAnomalyReasonParamBean> getTypeAnomalyReasonParamBeans() {
		return typeAnomalyReasonParamBeans;
	}

	public void setTypeAnomalyReasonParamBeans(
			List<TypeAnomalyReasonParamBean> typeAnomalyReasonParamBeans) {
		this.typeAnomalyReasonParamBeans = typeAnomalyReasonParamBeans;
	}

}
