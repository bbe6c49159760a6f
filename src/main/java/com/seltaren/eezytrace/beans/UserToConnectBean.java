/*
 * Adapts a user into an id, first and last names and an alert-event count; fill copies the id and
 * names, and the count is set separately through its setter.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezyandroidlib.beans.AbstractBean;
import com.seltaren.eezytrace.models.core.User;

public class UserToConnectBean extends AbstractBean<User> {

    // Class level variables
    private Long mId;
    private long mAlertEvents = 0;
    private String mFirstName = "";
    private String mLastName = "";
    private User mUser;

    /**
     * Reads user at once, so a null user throws NullPointerException. Each name is copied only
     * when non-null; otherwise the field keeps its current value, empty on a new bean but the
     * previous user's name on a refilled one, and mAlertEvents is not reset.
     */
    @Override
    public void fill(User user) {
        mUser = user;

        // Fill class level variables
        mId = user.getId();
        if (user.getFirstName() != null)
            mFirstName = user.getFirstName();
        if (user.getLastName() != null)
            mLastName = user.getLastName();
    }

    public long getAlertEvents() {
        return mAlertEvents;
    }

    public void setAlertEvents(long alertEvents) {
        this.mAlertEvents = alertEvents;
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

    public User getUser() {
        return mUser;
    }

}
