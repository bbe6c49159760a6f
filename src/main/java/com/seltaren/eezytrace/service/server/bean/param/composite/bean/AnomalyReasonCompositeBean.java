/*
 * Groups anomaly reasons, their section links and the anomaly reason types into one container,
 * each held as a private list that starts empty. Getters expose the stored lists directly and
 * setters swap in the given reference, so callers share the lists with the bean.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason.AnomalyReasonBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.anomalyReason.AnomalyReasonSectionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.common.TypeAnomalyReasonBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class AnomalyReasonCompositeBean extends AbstractCompositeBean {

	private List<AnomalyReasonBean> anomalyReasons = new ArrayList<AnomalyReasonBean>();

	private List<AnomalyReasonSectionBean> anomalyReasonSections = new ArrayList<AnomalyReasonSectionBean>();

	/**
	 * This is a separate list instance from the one with the same element type in
	 * CommonCompositeBean; filling one leaves the other empty.
	 */
	private List<TypeAnomalyReasonBean> typeAnomalyReasons = new ArrayList<TypeAnomalyReasonBean>();

	public List<AnomalyReasonBean> getAnomalyReasons() {
		return anomalyReasons;
	}

	public void setAnomalyReasons(List<AnomalyReasonBean> anomalyReasons) {
		this.anomalyReasons = anomalyReasons;
	}

	public List<AnomalyReasonSectionBean> getAnomalyReasonSections() {
		return anomalyReasonSections;
	}

	public void setAnomalyReasonSections(List<AnomalyReasonSectionBean> anomalyReasonSections) {
		this.anomalyReasonSections = anomalyReasonSections;
	}

	public List<TypeAnomalyReasonBean> getTypeAnomalyReasons() {
		return typeAnomalyReasons;
	}

	public void setTypeAnomalyReasons(List<TypeAnomalyReasonBean> typeAnomalyReasons) {
		this.typeAnomalyReasons = typeAnomalyReasons;
	}

}
