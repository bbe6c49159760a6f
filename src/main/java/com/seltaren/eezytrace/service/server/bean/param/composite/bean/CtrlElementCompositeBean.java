/*
 * Pairs the control element lists with the control elements themselves in one container, both
 * starting as empty private lists that are shared with callers through getters returning the
 * stored list and setters replacing it.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.ctrlElement.ControlElementListBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class CtrlElementCompositeBean extends AbstractCompositeBean {

	private List<ControlElementListBean> controlElementLists = new ArrayList<ControlElementListBean>();

	private List<ControlElementBean> controlElements = new ArrayList<ControlElementBean>();

	
	/**
	 * Returns the live list, so elements added by the caller become part of this bean.
	 */
	public List<ControlElementBean> getControlElements() {
		return controlElements;
	}

	public void setControlElements(List<ControlElementBean> controlElements) {
		this.controlElements = controlElements;
	}

	public List<ControlElementListBean> getControlElementLists() {
		return controlElementLists;
	}

	public void setControlElementLists(List<ControlElementListBean> controlElementLists) {
		this.controlElementLists = controlElementLists;
	}

}
