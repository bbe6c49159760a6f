/*
 * Maps a User entity to editable values: names, email, avatar URL, creation and last-modified
 * dates, a profile id and an optional tablet-password id. fill reads these after the base class,
 * also copies the active flag, and reduces the profile and the password record to ids. update
 * writes them onto the entity the base update returns. It fetches the profile through the profile
 * DAO every time, and the password record through the password-info DAO only when its id is set.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.core;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.PasswordInfoDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

public class UserBean extends AbstractAuditedBean<User> {

    private String firstName;

    private String lastName;

    /**
     * Holds the id of the user's tablet-password record, which update resolves back through the
     * password-info DAO.
     */
    private Integer passwordTablet;

    private Date creationDate;

    private Date lastModifiedDate;

    private String email;

    private Long profile;

    private String avatarUrl;

    @Override
    public void fill(User user) throws PlatformException {
        super.fill(user);
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.active = user.isActive();
        if (user.getPasswordTablet() != null) {
            this.passwordTablet = user.getPasswordTablet().getId();
        } else {
            // Cleared explicitly, so refilling a bean from a user without a tablet password drops
            // any earlier id.
            this.passwordTablet = null;
        }
        this.creationDate = user.getCreationDate();
        this.lastModifiedDate = user.getLastModifiedDate();
        this.email = user.getEmail();
        this.profile = user.getProfile().getId();
        this.avatarUrl = user.getAvatarUrl();
    }

    @Override
    public User update(User user) throws PlatformException {
    	user = super.update(user);
        user.setFirstName(this.firstName);
        user.setLastName(this.lastName);
        // A null id stores no password record on the user; any other id is looked up, so 12
        // becomes findById(12).
        if (this.passwordTablet != null) {
            user.setPasswordTablet(PasswordInfoDAO.getInstance().findById(this.passwordTablet));
        } else {
            user.setPasswordTablet(null);
        }
        // Both dates are copied back from the bean as they are, so the entity gets new values only
        // if a caller set them on the bean first.
        user.setCreationDate(this.creationDate);
        user.setLastModifiedDate(this.lastModifiedDate);
        user.setEmail(this.email);
        // The profile id is resolved unconditionally, unlike the optional password, and fill reads
        // the profile without a null check.
        user.setProfile(ProfileDAO.getInstance().findById(this.profile));
        user.setAvatarUrl(this.avatarUrl);
        return user;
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
}
