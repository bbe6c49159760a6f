/*
 * Carries a user's names, email, avatar, dates, tablet password id, profile id and local id
 * between a User entity and a request bean. fill reads all of them and also sets the inherited
 * active flag. update runs the audited base update, writes the names, email, avatar and dates, and
 * resolves the local id into an entity through EezyLocalDAO. The password and profile ids are read
 * by fill but are not written by update. newInstance returns a blank User.
 */
package com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core;

import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.AbstractAuditedUpdateParamBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.EezyLocalDAO;
import com.seltaren.eezytrace.models.core.User;

import java.util.Date;

public class UserParamBean extends AbstractAuditedUpdateParamBean<User> {

    private String firstName;
    private String lastName;
    private Integer passwordTablet;
    private Date creationDate;
    private Date lastModifiedDate;
    private String email;
	private Long profile;
	private String avatarUrl;
	private Long localId;

	@Override
	public void fill(User obj) {
		super.fill(obj);
		this.firstName = obj.getFirstName();
        this.lastName = obj.getLastName();
        // active is not declared in this class, so it belongs to the audited base class.
        this.active = obj.isActive();
        // A user without a tablet password gets a null id instead of a failed dereference.
        if (obj.getPasswordTablet()!=null) {
            this.passwordTablet = obj.getPasswordTablet().getId();
        } else {
            this.passwordTablet = null;
        }
        this.creationDate = obj.getCreationDate();
        this.lastModifiedDate = obj.getLastModifiedDate();
        this.email = obj.getEmail();
        // The profile must be set, because its id is read without a null check.
        this.profile = obj.getProfile().getId();
        this.avatarUrl = obj.getAvatarUrl();
        // The local is optional, and a user without one maps to a null id.
        this.localId = obj.getLocal() != null ? obj.getLocal().getId() : null;
	}

	@Override
	public User update(User obj) throws PlatformException {
		obj = super.update(obj);

        obj.setFirstName(firstName);
        obj.setLastName(lastName);
        obj.setCreationDate(creationDate);
        obj.setLastModifiedDate(lastModifiedDate);
        obj.setEmail(email);
		obj.setAvatarUrl(avatarUrl);
		// A null local id clears the user's local. Otherwise the local is loaded by id through
		// EezyLocalDAO.
		obj.setLocal(this.localId != null ? EezyLocalDAO.getInstance().findById(this.localId) : null);
		return obj;
	}

	@Override
	protected User newInstance() throws PlatformException {
		return new User();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Integer getPasswordTablet() {
		return passwordTablet;
	}

	public void setPasswordTablet(Integer passwordTablet) {
		this.passwordTablet = passwordTablet;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getProfile() {
		return profile;
	}

	public void setProfile(Long profile) {
		this.profile = profile;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public Long getLocalId() {
		return localId;
	}

	public void setLocalId(Long localId) {
		this.localId = localId;
	}
}
