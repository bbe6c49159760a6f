/*
 * Builds a display view of one alert event for an optional user. fill records whether that user
 * has an acknowledgement record for the event, copies the event's tablet creation date, and picks
 * a title from the event's JSON message list based on the user's profile. The no-argument
 * constructor leaves every field unset, so getters return null or false until fill runs. Two beans
 * count as equal when their events have the same tablet id.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.core.User;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class AlertBean {

    private AlertEvent mAlertEvent;
    private String mLabel;
    private AlertEventUser mAlertEventUser;
    private boolean isAcknowledge;
    private Date mCreationDate;

    public AlertBean(){}


    /**
     * pAlertEvent must not be null. Database lookup failures are rethrown as PlatformException
     * with the same code, and JSON parse failures are rethrown with code 80.
     */
    public void fill(final AlertEvent pAlertEvent, final User pUser) throws PlatformException {
        mAlertEvent = pAlertEvent;
        // The flag starts false, and only an existing user record for this event and user turns it
        // true.
        isAcknowledge = false;

        // With no user, no lookup runs, so the bean stays unacknowledged.
        if (pUser != null) {
            try {
                AlertEventUser alertEventUser = AlertEventUserDAO.getInstance().findByAlertEventAndUser(pAlertEvent, pUser);
                if (alertEventUser != null){
                    isAcknowledge = true;
                    mAlertEventUser = alertEventUser;
                }

            } catch (DatabaseException e) {
                throw new PlatformException(e.getCodeException(), e.getMessage(), e);
            }
        }

        mCreationDate = pAlertEvent.getCreatedAtTablet();

        ObjectMapper mapper = new ObjectMapper();
        // Lets a message stored as a single JSON object be read as a one-element array, so both
        // stored shapes are accepted.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        DefaultMessage defaultMessage = null;

        try {
                final List<DefaultMessage> defaultMessages = Arrays.asList(mapper.readValue(pAlertEvent.getMessage(),
                        DefaultMessage[].class));

                // reflects whether any inspected message has no profile
                boolean isSet = false;
                if (!defaultMessages.isEmpty()) {
                    // With profiles [null, 5] and user profile 5, the first pass sets isSet and
                    // the second matches and is chosen. With user profile 7 nothing matches, so
                    // the first message is the fallback. With profiles [3, 4] and user profile 7,
                    // isSet stays false and no message is chosen.
                    for (final DefaultMessage message : defaultMessages) {
                        // Once set it stays set, so after the loop it reflects whether any
                        // message inspected had no profile.
                        isSet = isSet || message.getProfileId() == null;
                        // With no user the comparison is against null, which never matches a
                        // non-null profile id, so only the fallback can apply.
                        if (message.getProfileId() != null
                                && message.getProfileId().equals(pUser != null ? pUser.getProfile().getId() : null)) {
                            defaultMessage = message; //we prefer this one
                            break;
                        }
                    }
                }

                // Fallback to the first message, used only when no profile matched and some
                // message inspected had no profile.
                if(isSet && defaultMessage == null && !defaultMessages.isEmpty()){
                    defaultMessage = defaultMessages.get(0);
                }

        } catch (IOException e) {
            throw new PlatformException(80, "Error during generate java from json.", e);
        }


        // When no message is chosen, mLabel keeps its previous value, which is null on a fresh
        // bean.
        if (defaultMessage != null)
            mLabel = defaultMessage.getTitle();


    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public String getLabel() {
        return mLabel;
    }

    public boolean isAcknowledge() {
        return isAcknowledge;
    }

    public AlertEvent getAlertEvent() {
        return mAlertEvent;
    }

    public AlertEventUser getAlertEventUser() {
        return mAlertEventUser;
    }

    /**
     * Two null tablet ids compare as equal. Both beans must have been filled, because a bean with
     * no event throws NullPointerException here.
     */
    @Override
    public boolean equals(Object o) {

        if (!(o instanceof AlertBean))
            return false;

        AlertBean alertBean = (AlertBean) o;

        return Objects.equals(alertBean.getAlertEvent().getIdOnTablet(),this.getAlertEvent().getIdOnTablet());
    }
}
