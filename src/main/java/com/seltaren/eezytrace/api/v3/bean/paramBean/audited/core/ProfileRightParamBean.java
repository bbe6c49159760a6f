/*
 * Holds the link between a profile and a right as two entity ids, which fill reads out of a
 * ProfileRight. Creating and updating are left to the audited base class, and newInstance returns
 * the empty ProfileRight it uses.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.ProfileRight;

public class ProfileRightParamBean extends AbstractAuditedUpdateParamBean<ProfileRight> {

	private Long right;
	private Long profile;
	
    public ProfileRightParamBean(){
    }

    @Override
    public void fill(ProfileRight obj){
    	super.fill(obj);
    	// The right and the profile must both be set on the entity, because their ids are read
    	// without a null check.
    	this.right = obj.getRight().getId();
    	this.profile = obj.getProfile().getId();
    }

	@Override
	protected ProfileRight newInstance() throws PlatformException {
		return new ProfileRight();
	}

	public Long getProfile() {
		return profile;
	}

	public void setProfile(Long profile) {
		this.profile = profile;
	}

	public Long getRight() {
		return right;
	}

	public void setRight(Long right) {
		this.right = right;
	}
	
}
