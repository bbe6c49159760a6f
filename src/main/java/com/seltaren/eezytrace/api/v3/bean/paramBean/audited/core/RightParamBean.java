/*
 * Maps a Right's label and code to and from a request bean. fill reads them from the entity,
 * update applies the audited base update and then sets them, and newInstance returns a blank Right
 * for the base class.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Right;

public class RightParamBean extends AbstractAuditedUpdateParamBean<Right> {

	private String label;
	private String code;
	
    public RightParamBean(){
    }

    @Override
    public void fill(Right obj){
    	super.fill(obj);
    	this.label = obj.getLabel();
    	this.code = obj.getCode();
    }

	@Override
	public Right update(Right obj) throws PlatformException {
		// The variable is reassigned because the base update returns the entity that the rest of
		// this method edits.
		obj = super.update(obj);

		obj.setLabel(this.label);
		obj.setCode(this.code);
		return obj;
	}

	@Override
	protected Right newInstance() throws PlatformException {
		return new Right();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
}
