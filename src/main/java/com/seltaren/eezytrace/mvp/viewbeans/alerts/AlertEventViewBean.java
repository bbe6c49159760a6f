/*
 * Builds what is shown for one alert. fill copies the ids, section and acknowledge mode. It then
 * looks up an acknowledgement record by the session's current user, or under mode ONE by anyone.
 * Last, it parses the alert's JSON message list to pick the title and HTML body meant for that
 * user's profile. isAcknowledge reports whether such a record was found, and update writes back
 * only the ids and the acknowledge mode.
 */
package com.seltaren.eezytrace.mvp.viewbeans.alerts;

import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.viewbeans.AbstractViewDataBean;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AlertEventViewBean extends AbstractViewDataBean<AlertEvent> {

    private static final Logger mLogger = Logger.getLogger(AlertEventViewBean.class);

    private String mLabel;

    private String mDescriptionHTML;

    private Date mCreationDate;

    private Date mStartDate;

    private AlertEventUserViewBean mAlertEventUserViewBean;

    private EnumAlertsAcknowledgeMod mEnumAlertsAcknowledgeMod;

    private SectionViewBean mSectionViewBean;

    public AlertEventViewBean() {
        super();
    }

    public AlertEventViewBean(final AlertEvent alertEvent) {
        super(alertEvent);
    }

    @Override
    protected AlertEvent newInstance() {
        return new AlertEvent();
    }

    @Override
    public void fill(final AlertEvent alertDto) {
        super.fill(alertDto);

        Section sectionDto = alertDto.getSection();
        if (sectionDto != null) {
            SectionViewBean sectionViewBean = new SectionViewBean();

            sectionViewBean.fill(sectionDto);
            this.mSectionViewBean = sectionViewBean;
        }

        this.mEnumAlertsAcknowledgeMod = alertDto.getAcknowledgeMod();

        // The session user is turned into a User entity through create, so the search below sees
        // only the fields that bean copies; with no session user the lookup is skipped and no
        // message can match a profile.
        final UserViewBean userViewBean =
                SessionApplication.getInstance().getUserViewBean();
        User user = null;
        if (userViewBean != null) {
            user = userViewBean.create();
        }

        if (user != null) {
            try {
                AlertEventUser alertEventUser =
                        AlertEventUserDAO.getInstance().findByAlertEventAndUser(alertDto, user);
                if (alertEventUser != null) {
                    this.mAlertEventUserViewBean = new AlertEventUserViewBean(alertEventUser);
                }
                else {
                    // Under mode ONE a record from any user counts, so the first one found for
                    // this alert marks it acknowledged for everyone; other modes need the current
                    // user's own record.
                    if (mEnumAlertsAcknowledgeMod != null &&
                            mEnumAlertsAcknowledgeMod == EnumAlertsAcknowledgeMod.ONE) {
                        alertEventUser = AlertEventUserDAO.getInstance().findFirstByAlertEvent(alertDto);
                        if (alertEventUser != null) {
                            this.mAlertEventUserViewBean = new AlertEventUserViewBean(alertEventUser);
                        }
                    }
                }
            }
            catch (final DatabaseException databaseException) {
                // A database failure is only logged; the alert then reads as not acknowledged and
                // fill carries on.
                mLogger.error("Error during search alertEventUser by alertEvent and user.",
                              databaseException);
            }
        }

        this.mCreationDate = alertDto.getCreatedAtTablet();
        this.mStartDate = alertDto.getStartDate();

        final ObjectMapper mapper = new ObjectMapper();
        // Lets a message stored as a single JSON object be read as a one-element array.
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        List<DefaultMessage> messages = null;
        try {
            messages = Arrays
                    .asList(mapper.readValue(alertDto.getMessage(), DefaultMessage[].class));
        } catch (IOException e) {
            // On a parse failure messages stays null, so no message is chosen and label and body
            // keep their prior values, null on a new bean.
            mLogger.error("Error during generate java from json.", new PlatformException(80,
                    "Error during generate java from json.", e));
        }

        // Reflects whether any message examined has no profile id.
        boolean isThereAGenericMessage = false;
        DefaultMessage alertMessage = null;
        if (messages != null && !messages.isEmpty()) {
            for (final DefaultMessage message : messages) {

                // Once true it stays true, so a message without profile id anywhere counts.
                isThereAGenericMessage = isThereAGenericMessage || message.getProfileId() == null;

                // The user's profile id is null when there is no user or profile, and equals(null)
                // is false, so in that case only the generic fallback below can pick a message.
                if (message.getProfileId() != null && message.getProfileId()
                        .equals(user != null && user.getProfile() != null ? user.getProfile().getId() : null)) {
                    alertMessage = message;
                    // no need to turn in the loop since there is an association between profile and message.
                    break;
                }
            }
        }

        // The fallback takes the list's first message, not necessarily the generic one. For
        // messages [A with profile 5, B with none] and a user of profile 7, the loop finds no
        // match, sees B as generic and picks A. isThereAGenericMessage is false whenever messages
        // is null, so isEmpty is never called on null.
        if (isThereAGenericMessage && alertMessage == null && !messages.isEmpty()) {
            alertMessage = messages.get(0);
        }

        if (alertMessage != null) {
            this.mLabel = alertMessage.getTitle();
            this.mDescriptionHTML = alertMessage.getBody();
        }
    }

    @Override
    public AlertEvent update(final AlertEvent returnValue) {
        final AlertEvent updatedAlert = super.update(returnValue);
        updatedAlert.setAcknowledgeMod(this.mEnumAlertsAcknowledgeMod);
        return updatedAlert;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getDescriptionHTML() {
        return mDescriptionHTML;
    }

    public AlertEventUserViewBean getAlertEventUserViewBean() {
        return mAlertEventUserViewBean;
    }

    public void setAlertEventUserViewBean(AlertEventUserViewBean mAlertEventUserViewBean) {
        this.mAlertEventUserViewBean = mAlertEventUserViewBean;
    }

    public boolean isAcknowledge() {
        return mAlertEventUserViewBean != null;
    }

    public SectionViewBean getSectionViewBean() {
        return mSectionViewBean;
    }
}
