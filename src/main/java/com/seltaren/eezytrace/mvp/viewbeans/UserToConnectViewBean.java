/*
 * Holds a user's id, names, profile label and profile id, and whether a tablet password exists. It
 * also keeps a full UserViewBean built from the same user and an alert flag set from outside. Only
 * fill reads the user, and no update writes back to it.
 */
package com.seltaren.eezytrace.mvp.viewbeans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.core.User;

public class UserToConnectViewBean extends AbstractBean<User> {

    private boolean        mIsAlertEvent;
    private Long mId;
    private String mFirstName;
    private String mLastName;
    private String mProfilLabel;
    private Long mProfilId;
    private boolean mPassword;
    private UserViewBean mUserViewBean;

    /**
     * Names and profile label start empty, so a blank user name leaves an empty string rather than
     * null.
     */
    public UserToConnectViewBean() {
        mIsAlertEvent = false;
        mFirstName = "";
        mLastName = "";
        mProfilLabel = "";
        mPassword = false;
    }

    @Override
    public void fill(final User user) {
        this.mId = user.getId();
        if (user.getFirstName() != null && !user.getFirstName().isEmpty()) {
            this.mFirstName = user.getFirstName();
        }
        if (user.getLastName() != null && !user.getLastName().isEmpty()) {
            this.mLastName = user.getLastName();
        }
        if (user.getProfile() != null) {
            // Unlike the names, the label is copied without a check, so a profile with a null
            // label makes it null; without a profile the profile id stays null.
            this.mProfilLabel = user.getProfile().getLabel();
            this.mProfilId = user.getProfile().getId();
        }
        // Becomes true only when both the tablet password holder and its password are non-null;
        // fill never sets it back to false.
        if (user.getPasswordTablet() != null && user.getPasswordTablet().getPassword() != null) {
            mPassword = true;
        }

        mUserViewBean = new UserViewBean();
        mUserViewBean.fill(user);
    }

    public boolean isAlertEvents() {
        return mIsAlertEvent;
    }

    public Long getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getProfilLabel() {
        return mProfilLabel;
    }

    public Long getProfilId() {
        return mProfilId;
    }

    public boolean isPassword() {
        return mPassword;
    }

    public UserViewBean getUserViewBean() {
        return mUserViewBean;
    }

    public void setAlertEvent(boolean mIsAlertEvent) {
        this.mIsAlertEvent = mIsAlertEvent;
    }
}
