/*
 * Carries a profile's label and code between a Profile entity and a request bean. fill copies both
 * out of an entity, and update first runs the audited base update and then writes both back onto
 * the returned entity. newInstance returns an empty Profile for the base class.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Profile;

public class ProfileParamBean extends AbstractAuditedUpdateParamBean<Profile> {

	private String label;
	private String code;
	
	@Override
	public void fill(Profile obj) {
		super.fill(obj);
		this.label = obj.getLabel();
		this.code = obj.getCode();
	}

	@Override
	public Profile update(Profile profile) throws PlatformException {
		profile = super.update(profile);
		
		profile.setCode(code);
		profile.setLabel(label);
		return profile;
	}

	@Override
	protected Profile newInstance() throws PlatformException {
		return new Profile();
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
