/*
 * Represents a link between a profile and a right by the two ids instead of the entities. fill
 * reduces the linked Profile and Right to their ids. update turns the stored ids back into
 * entities through the profile and right DAOs, then sets them on the entity the base update
 * returns.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.core.RightDAO;
import com.seltaren.eezytrace.models.core.ProfileRight;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class ProfileRightBean extends AbstractAuditedBean<ProfileRight> {

    private Long profile;
    private Long right;

    @Override
    public void fill(ProfileRight profileRight) {
        // Copies id and active straight into the inherited fields instead of calling the base
        // fill. Both linked entities must be non-null, or getId throws.
        this.id = profileRight.getId();
        this.right = profileRight.getRight().getId();
        this.profile = profileRight.getProfile().getId();
        this.active = profileRight.isActive();
    }

    @Override
    public ProfileRight update(ProfileRight profileRight) throws PlatformException {
    	profileRight = super.update(profileRight);
        // Each id is resolved with its DAO's findById on every update, so the entity receives
        // whatever that lookup returns for the stored id.
        profileRight.setProfile(ProfileDAO.getInstance().findById(this.profile));
        profileRight.setRight(RightDAO.getInstance().findById(this.right));
        return profileRight;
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
