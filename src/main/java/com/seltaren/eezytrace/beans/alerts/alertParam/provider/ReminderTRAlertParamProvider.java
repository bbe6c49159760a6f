package com.seltaren.eezytrace.beans.alerts.alertParam.provider;

import android.util.Pair;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.result.ReminderTRResult;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.notificationMessage.DefaultNotificationMessage;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter.ReminderTRParameter;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.todo.TodoService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class ReminderTRAlertParamProvider extends TypeAlertParamWithParameterProvider<DefaultNotificationMessage, ReminderTRParameter> {

    public static final String ALERT_TYPE = "REMINDER.TYPE.RECORD";

    public ReminderTRAlertParamProvider(AlertParamFrequencyProvider frequencyProvider, DefaultNotificationMessage notificationMessage, ReminderTRParameter parameters) {
        super(frequencyProvider, notificationMessage, parameters);
    }

    /**
     * Example: with sections A and B, subscribers P1 and P2, and counts A: P1=3, P2=0 and B: both
     * 0, the call gives one event for A holding only (P1, 3). B produces nothing.
     */
    @Override
    public List<AlertEvent> checkConditions(AlertParam alertParam, Tablet tablet, List<Section> sectionList) throws PlatformException {

        List<AlertEvent> alertEvents = new ArrayList<>();

        // ---------------------------
        // GET TYPE RECORD
        // ---------------------------
        Long typeRecordId = mParameters.getTypeRecordId();
        TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(typeRecordId);

        // A type record id with no matching row stops evaluation with code 120 rather than
        // returning an empty list.
        if(typeRecord == null)
            throw new PlatformException(120, "typeRecordId cannot is null for an AlertParam Type : ReminderTypeRecord");

        // ---------------------------
        // GET SUBSCRIBERS TO NOTIFY (can be NULL if no subscribers)
        // ---------------------------
        List<Profile> profileListNotified = null;
        // Without notifications the list stays null, which makes both branches below false, so the
        // method returns an empty list.
        if (alertParam.getAlertNotifications() != null && !alertParam.getAlertNotifications().isEmpty()) {
            profileListNotified = ProfileDAO.getInstance().findByAlertNotifications(alertParam.getAlertNotifications());
        }

        // ---------------------------
        // CHECK CONDITIONS
        // and create responses :
        // -> List<Pair<Profile, Long>> (Long : todo remaining)
        // ---------------------------
        if (sectionList != null && !sectionList.isEmpty() && profileListNotified != null && !profileListNotified.isEmpty()){ // NOTIFY USER IN ZONE

            for (Section section : sectionList) {
                List<Pair<Profile, Long>> todoRemainingByProfil = new ArrayList<>();
                for (Profile profile : profileListNotified) {
                    // Each count is requested with a list holding just this profile, which gives
                    // one figure per profile instead of one for the whole subscriber list.
                    List<Profile> profilesForNotification = new ArrayList<>();
                    profilesForNotification.add(profile);
                    long todoRemainingCount = TodoService.getInstance().countRemainingTodoByTypeRecord(typeRecord, profilesForNotification, section); // execute it for each profile
                    if (todoRemainingCount > 0) { // if count <= 0 => no conditions
                        todoRemainingByProfil.add(new Pair<Profile, Long>(profile, todoRemainingCount));
                    }
                }

                // ---------------------------
                // CHECK IF TODO REMAINING = 0 => no conditions
                // ---------------------------
                if (!todoRemainingByProfil.isEmpty()) { // if count <= 0 => no conditions
                    alertEvents.add(createAlertEvent(
                            typeRecord,
                            todoRemainingByProfil,
                            alertParam,
                            section,
                            tablet
                    ));
                }
            }
        }  else if (profileListNotified != null && !profileListNotified.isEmpty()){ // ALWAYS NOTIFY USERS (SUB)

            // ---------------------------
            // COUNT = TODO REMAINING
            // ---------------------------
            List<Pair<Profile, Long>> todoRemainingByProfil = new ArrayList<>();
            // This branch runs when sections are null or empty. Counts are taken with a null
            // section, and at most one event is raised, also with a null section.
            for (Profile profile : profileListNotified) {
                List<Profile> profilesForNotification = new ArrayList<>();
                profilesForNotification.add(profile);
                long todoRemainingCount = TodoService.getInstance().countRemainingTodoByTypeRecord(typeRecord, profilesForNotification, null); // execute it for each profile
                if (todoRemainingCount > 0) { // if count <= 0 => no conditions
                    todoRemainingByProfil.add(new Pair<Profile, Long>(profile, todoRemainingCount));
                }
            }

            // ---------------------------
            // CHECK IF TODO REMAINING = 0 => no conditions
            // ---------------------------
            if (!todoRemainingByProfil.isEmpty()) { // if count <= 0 => no conditions
                alertEvents.add(createAlertEvent(
                        typeRecord,
                        todoRemainingByProfil,
                        alertParam,
                        null,
                        tablet
                ));
            }
        }

        return alertEvents;
    }

    @Override
    protected String replaceAlertEventMessageBody(String parameterName, String value) {
        String whatToReplace = "##" + parameterName + "##";
        String messageBody = mNotificationMessage.getBody();
        if (!mNotificationMessage.getBody().toLowerCase().contains(whatToReplace)) { // by default
            return messageBody;
        } else {
            messageBody = messageBody.replace(whatToReplace, value);
        }
        return messageBody;
    }

    /**
     * Method created to avoid to repeat each time construct AlertEvent
     */
    private AlertEvent createAlertEvent(TypeRecord typeRecord, List<Pair<Profile, Long>> todoRemainingByProfil, AlertParam alertParam, Section section, Tablet tablet) throws PlatformException {
        // The two branches differ only in the acknowledge mode. Dates come from the frequency
        // provider for the given section, or for null when the event has no zone. valueOf throws
        // IllegalArgumentException for a configured mode that is not an EnumAlertsAcknowledgeMod
        // name.
        if(mNotificationMessage.getAcknowledgeMod() != null){ // by user or everybody, set by AlertParam configuration
            return new AlertEvent(
                    alertParam,
                    section,
                    mAlertParamFrequencyProvider.getStartDate(section),
                    mAlertParamFrequencyProvider.getEndDate(section),
                    tablet,
                    generateAlertEventMessage(todoRemainingByProfil),
                    generateAlertEventResult(typeRecord, todoRemainingByProfil),
                    EnumAlertsAcknowledgeMod.valueOf(mNotificationMessage.getAcknowledgeMod())
            );
        } else {
            return new AlertEvent(
                    alertParam,
                    section,
                    mAlertParamFrequencyProvider.getStartDate(section),
                    mAlertParamFrequencyProvider.getEndDate(section),
                    tablet,
                    generateAlertEventMessage(todoRemainingByProfil),
                    generateAlertEventResult(typeRecord, todoRemainingByProfil),
                    EnumAlertsAcknowledgeMod.EVERYONE
            );
        }
    }

    /**
     * Generate AlertEventMessage for ReminderTypeRecord with a list of Pair<Profile, Long>.
     * Pair only keep if remaining todos by profile list > 0
     */
    @Override
    protected String generateAlertEventMessage(List<Pair<Profile, Long>> todoRemainingByProfil) throws PlatformException {

        // ---------------------------
        // CREATE DEFAULT MESSAGE for each Pair<Profile, Long> remaining todo
        // ---------------------------
        List<DefaultMessage> messagesReminderTR = new ArrayList<>();
        // Each kept pair gives one message carrying the profile id, the shared title, the same
        // acknowledge mode as the event, and a body filled with that profile's count. So P1 with 3
        // and P2 with 5 give two messages whose bodies show 3 and 5.
        for (Pair<Profile, Long> profileRemainingPair : todoRemainingByProfil) {

            DefaultMessage defaultMessageReminderTypeRecord = new DefaultMessage();
            defaultMessageReminderTypeRecord.setProfileId(profileRemainingPair.first.getId());
            defaultMessageReminderTypeRecord.setTitle(mNotificationMessage.getTitle());
            if(mNotificationMessage.getAcknowledgeMod() != null){ // by user or everybody, set by AlertParam configuration
                // ---------------------------
                // SET A SPECIFIC ACKNOWLEDGE
                // ---------------------------
                defaultMessageReminderTypeRecord.setAcknowledge(EnumAlertsAcknowledgeMod.valueOf(mNotificationMessage.getAcknowledgeMod()));
            } else {
                // ---------------------------
                // SET EVERYONE AS DEFAULT
                // ---------------------------
                defaultMessageReminderTypeRecord.setAcknowledge(EnumAlertsAcknowledgeMod.EVERYONE);
            }
            // The body template is re-read from the notification message for each pair, so
            // substitutions never carry over from one profile to the next.
            defaultMessageReminderTypeRecord.setBody(replaceAlertEventMessageBody(ReminderTRResult.TODO_REMAINING, String.valueOf(profileRemainingPair.second)));
            messagesReminderTR.add(defaultMessageReminderTypeRecord);
        }

        // ---------------------------
        // GENERATE JSON FROM LIST MESSAGE ReminderTR
        // ---------------------------
        ObjectMapper oMapper = new ObjectMapper();
        try {
            // The list is written as a JSON array, and a failure becomes PlatformException code 1.
            return oMapper.writeValueAsString(messagesReminderTR);
        } catch (JsonProcessingException e) {
            throw new PlatformException(1, "Error during generate JSON from AlertEventResultReminderTypeRecord.", e);
        }
    }

    @Override
    protected String generateAlertEventResult(TypeRecord typeRecord, List<Pair<Profile, Long>> todoRemainingByProfil) throws PlatformException {

        // ---------------------------
        // CREATE LIST OF ReminderTRResult AND SET VALUES
        // ---------------------------
        List<ReminderTRResult> reminderTRResults = new ArrayList<>();
        for (Pair<Profile, Long> profileListPair : todoRemainingByProfil) {
            ReminderTRResult reminderTRResult = new ReminderTRResult();
            // Every entry carries the same type record id; only the profile id and the count vary
            // between entries.
            reminderTRResult.setTypeRecordId(typeRecord.getId());
            // The Long count unboxes into the primitive setter. It cannot be null here because
            // only positive counts were added to the list.
            reminderTRResult.setTodoRemaining(profileListPair.second);
            reminderTRResult.setProfileId(profileListPair.first.getId());
            reminderTRResults.add(reminderTRResult);
        }

        // JSON for list result
        try {
            return new ObjectMapper().writeValueAsString(reminderTRResults);
        } catch (JsonProcessingException e) {
            throw new PlatformException(1, "Error during generate JSON from AlertEventResultReminderTypeRecord.", e);
        }
    }
}
