/*
 * Carries a profile's label and code between a Profile entity and this bean, on top of the audited
 * base bean. fill copies both values after the base class has copied its own fields. update writes
 * them onto the entity that the base update returns. newInstance hands the base class an empty
 * Profile.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ProfileBean extends AbstractAuditedBean<Profile> {

	private String label;

    private String code;

    @Override
    public void fill(Profile profile) throws PlatformException {
        super.fill(profile);
        this.label = profile.getLabel();
        this.code = profile.getCode();
    }

    @Override
    public Profile update(Profile profile) throws PlatformException {
        // The base class returns the entity to work on, so the setters below act on that result
        // rather than on the argument.
        profile = super.update(profile);
        profile.setCode(this.code);
        profile.setLabel(this.label);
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
