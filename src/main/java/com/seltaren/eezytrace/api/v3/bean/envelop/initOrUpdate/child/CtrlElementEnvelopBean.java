/*
 * Holds two lists, one of control element param beans and one of control element list param beans,
 * inside one AbstractEnvelopBean subclass with a getter and setter for each.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child;

import com.seltaren.eezytrace.api.v3.bean.envelop.AbstractEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.ctrlElement.ControlElementListParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;

import java.util.ArrayList;
import java.util.List;

public class CtrlElementEnvelopBean extends AbstractEnvelopBean {

	/**
	 * Both lists start empty, so a fresh instance returns empty lists from its getters until a
	 * setter stores null.
	 */
	private List<ControlElementParamBean> controlElementParamBeans = new ArrayList<>();
	private List<ControlElementListParamBean> controlElementListParamBeans = new ArrayList<>();

	public List<ControlElementParamBean> getControlElementParamBeans() {
		return controlElementParamBeans;
	}

	/**
	 * Stores the caller's reference directly rather than copying it.
	 */
	public void setControlElementParamBeans(
			List<ControlElementParamBean> controlElementParamBeans) {
		this.controlElementParamBeans = controlElementParamBeans;
	}

	public List<ControlElementListParamBean> getControlElementListParamBeans() {
		return controlElementListParamBeans;
	}

	public void setControlElementListParamBeans(
			List<ControlElementListParamBean> controlElementListParamBeans) {
		this.controlElementListParamBeans = controlElementListParamBeans;
	}

}
