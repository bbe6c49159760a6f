/*
 * Copies a user's names, profile and tablet-password presence into the audited base bean. update
 * writes back the names and a profile rebuilt from the nested ProfileViewBean. The profile-active
 * and password flags are read in fill and can be changed by setters, but update does not write
 * them onto the user.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezytrace.beans.viewbeans.audited.AbstractViewAuditedBean;
import com.seltaren.eezytrace.models.core.User;

public class UserViewBean extends AbstractViewAuditedBean<User> {

    private String mFirstName;

    private String mLastName;

    private boolean mProfileActive;

    private boolean mPassword = false;

    private ProfileViewBean mProfileViewBean;

    @Override
    protected User newInstance() {
        return new User();
    }

    @Override
    public void fill(final User user) {
        super.fill(user);
        this.mFirstName = user.getFirstName();
        this.mLastName = user.getLastName();
        // With no profile, the nested bean stays null, update leaves the user's profile as it was,
        // and the active flag keeps its prior value, false on a new bean.
        if (user.getProfile() != null) {
            mProfileViewBean = new ProfileViewBean();
            mProfileViewBean.fill(user.getProfile());
            mProfileActive = user.getProfile().isActive();
        }
        if (user.getPasswordTablet() != null) {
            if (user.getPasswordTablet().getPassword() != null) {
                mPassword = true;
            }
        }
    }

    @Override
    public User update(final User user) {
        final User updatedUser = super.update(user);

        updatedUser.setFirstName(this.mFirstName);
        updatedUser.setLastName(this.mLastName);
        if (mProfileViewBean != null) {
            // create builds a new Profile from the nested bean instead of reusing the object read
            // in fill, so only the fields ProfileViewBean copies survive.
            updatedUser.setProfile(mProfileViewBean.create());
        }
        return updatedUser;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public boolean isProfileActive() {
        return mProfileActive;
    }

    public void setProfileActive(boolean mProfileActive) {
        this.mProfileActive = mProfileActive;
    }

    public boolean isPassword() {
        return mPassword;
    }

    public void setPassword(boolean mPassword) {
        this.mPassword = mPassword;
    }

    public ProfileViewBean getProfileViewBean() {
        return mProfileViewBean;
    }
}
