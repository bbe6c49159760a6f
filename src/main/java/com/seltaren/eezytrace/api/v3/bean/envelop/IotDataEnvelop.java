/*
 * Wraps a list of IoT data beans for transfer. It extends AbstractBean raw, and its fill does
 * nothing, so the list is populated only through the setter or by adding to the returned list.
 */
package com.seltaren.eezytrace.api.v3.bean.envelop;

import com.seltaren.eezytrace.api.v3.bean.AbstractBean;
import com.seltaren.eezytrace.api.v3.bean.data.iot.IotDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;

import java.util.ArrayList;
import java.util.List;

public class IotDataEnvelop extends AbstractBean {


	/**
	 * Starts empty rather than null. The getter hands out this same list, not a copy.
	 */
	List<IotDataBean> iotDataBeans = new ArrayList<>();


	@Override
	public void fill(Object object) throws PlatformException {
	}

	public List<IotDataBean> getIotDataBeans() {
		return iotDataBeans;
	}

	public void setIotDataBeans(List<IotDataBean> iotDataBeans) {
		this.iotDataBeans = iotDataBeans;
	}
}
