/*
 * Maps an InstanceLocation through the base AbstractDataBean alone and adds no fields; newInstance
 * supplies a new empty InstanceLocation for the base class.
 */
package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.instance.form;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.instance.InstanceLocation;

public class InterTabletInstanceLocationForm extends AbstractDataBean<InstanceLocation> {

	public InterTabletInstanceLocationForm() {}
	
	/**
	 * Used by the event form's fill to wrap each location of an event.
	 */
	public InterTabletInstanceLocationForm(InstanceLocation model) throws PlatformException {
		super(model);
	}
	
	@Override
	protected InstanceLocation newInstance() throws PlatformException {
		return new InstanceLocation();
	}

}
