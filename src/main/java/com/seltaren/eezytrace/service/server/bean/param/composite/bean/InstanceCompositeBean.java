/*
 * Carries instance data types, instance states and the links between instance data types and
 * control type actions, each an empty private list at construction that callers read and replace
 * by reference.
 */
package com.seltaren.eezytrace.service.server.bean.param.composite.bean;

import com.seltaren.eezytrace.service.server.bean.param.bean.instance.InstanceDataTypeBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.instance.InstanceDataTypeTCtrlTypeActionBean;
import com.seltaren.eezytrace.service.server.bean.param.bean.instance.InstanceStateBean;
import com.seltaren.eezytrace.service.server.bean.param.composite.AbstractCompositeBean;

import java.util.ArrayList;
import java.util.List;

public class InstanceCompositeBean extends AbstractCompositeBean {

	private List<InstanceDataTypeBean> instanceDataTypeBeans = new ArrayList<InstanceDataTypeBean>();
	private List<InstanceStateBean> instanceStateBeans = new ArrayList<InstanceStateBean>();
	/**
	 * The field starts with a lowercase i while its accessors are getITypeCtrlTypeActionBeans and
	 * setITypeCtrlTypeActionBeans; under java.beans naming the property is
	 * ITypeCtrlTypeActionBeans, because the first two letters after get are both uppercase.
	 */
	private List<InstanceDataTypeTCtrlTypeActionBean> iTypeCtrlTypeActionBeans = new ArrayList<InstanceDataTypeTCtrlTypeActionBean>();

	public List<InstanceDataTypeBean> getInstanceDataTypeBeans() {
		return instanceDataTypeBeans;
	}

	public void setInstanceDataTypeBeans(List<InstanceDataTypeBean> instanceDataTypeBeans) {
		this.instanceDataTypeBeans = instanceDataTypeBeans;
	}

	public List<InstanceStateBean> getInstanceStateBeans() {
		return instanceStateBeans;
	}

	public void setInstanceStateBeans(List<InstanceStateBean> instanceStateBeans) {
		this.instanceStateBeans = instanceStateBeans;
	}

	public List<InstanceDataTypeTCtrlTypeActionBean> getITypeCtrlTypeActionBeans() {
		return iTypeCtrlTypeActionBeans;
	}

	public void setITypeCtrlTypeActionBeans(List<InstanceDataTypeTCtrlTypeActionBean> iTypeCtrlTypeActionBeans) {
		this.iTypeCtrlTypeActionBeans = iTypeCtrlTypeActionBeans;
	}

}
