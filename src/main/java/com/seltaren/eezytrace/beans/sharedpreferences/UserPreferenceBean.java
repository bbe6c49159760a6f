/*
 * Per-user display preferences that Jackson maps to JSON through the names on the private fields:
 * a user id and two flags for whether an end date is shown on history and on NC. The getters carry
 * @JsonIgnore, so only the field names user_id, end_date_history and end_date_nc describe the
 * JSON.
 */
package com.seltaren.eezytrace.beans.sharedpreferences;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UserPreferenceBean {

    @JsonProperty("user_id")
    private Long mUserId;

    @JsonProperty("end_date_history")
    private boolean mIsDisplayEndDateOnHistory;

    @JsonProperty("end_date_nc")
    private boolean mIsDisplayEndDateOnNC;

    /**
     * No-argument constructor so Jackson can create the bean and then fill its fields.
     */
    public UserPreferenceBean(){}

    public UserPreferenceBean(Long pUserId, boolean pIsDisplayEndDateOnHistory, boolean pIsDisplayEndDateOnNC){
        mUserId = pUserId;
        mIsDisplayEndDateOnHistory = pIsDisplayEndDateOnHistory;
        mIsDisplayEndDateOnNC = pIsDisplayEndDateOnNC;
    }

    @JsonIgnore
    public Long getUserId() {
        return mUserId;
    }

    @JsonIgnore
    public boolean isDisplayEndDateOnHistory() {
        return mIsDisplayEndDateOnHistory;
    }

    @JsonIgnore
    public boolean isDisplayEndDateOnNC() {
        return mIsDisplayEndDateOnNC;
    }

    public void setDisplayEndDateOnHistory(boolean pIsDisplayEndDateOnHistory) {
        mIsDisplayEndDateOnHistory = pIsDisplayEndDateOnHistory;
    }

    public void setDisplayEndDateOnNC(boolean pIsDisplayEndDateOnNC) {
        mIsDisplayEndDateOnNC = pIsDisplayEndDateOnNC;
    }
}
