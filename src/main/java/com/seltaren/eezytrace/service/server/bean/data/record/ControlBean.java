/*
 * Extends the control bean with its responses. fill wraps each response of the control in a
 * ControlResponseBean, and update merges those beans back into the control's response list by
 * uuid.
 */
package com.seltaren.eezytrace.service.server.bean.data.record;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.service.server.bean.data.AbstractControlBean;

import java.util.ArrayList;
import java.util.List;

public class ControlBean extends AbstractControlBean {

	/**
	 * Starts empty and is only ever appended to by fill.
	 */
	private List<ControlResponseBean> controlResponses = new ArrayList<ControlResponseBean>();

	@Override
	public void fill(Control entity) throws PlatformException {
		super.fill(entity);
		if(entity.getResponses() != null){
			for (ControlResponse response : entity.getResponses()) {
				ControlResponseBean controlResponseBean= new ControlResponseBean(response);
				this.controlResponses.add(controlResponseBean);
			}
		}
	}

	@Override
	public Control update(Control entity) throws PlatformException {
		entity = super.update(entity);
		if(controlResponses!=null){
			for (ControlResponseBean bean : controlResponses) {
				boolean found = false;
				for (ControlResponse controlResponse : entity.getResponses()) {
					// A matching uuid updates the saved response in place. A bean with no match
					// creates a new response, points it at this control and appends it. Saved
					// responses with no bean are left untouched.
					if(controlResponse.getUuid().compareTo(bean.getUuid())==0){
						bean.update(controlResponse);
						found = true;
						break;
					}
				}
				if(!found){
					ControlResponse response = bean.create(); 
					response.setControl(entity);
					entity.getResponses().add(response);
				}
			}
		}
		return entity;
	}

	public List<ControlResponseBean> getControlResponses() {
		return controlResponses;
	}

	public void setControlResponses(List<ControlResponseBean> controlResponses) {
		this.controlResponses = controlResponses;
	}
}
