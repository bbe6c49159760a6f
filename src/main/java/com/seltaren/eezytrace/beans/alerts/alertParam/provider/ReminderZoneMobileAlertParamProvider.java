package com.seltaren.eezytrace.beans.alerts.alertParam.provider;

import android.util.Pair;

import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.result.ReminderTRResult;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.notificationMessage.DefaultNotificationMessage;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter.ReminderZoneParameter;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.service.todo.TodoService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReminderZoneMobileAlertParamProvider extends TypeAlertParamWithParameterProvider<DefaultNotificationMessage, ReminderZoneParameter> {

    public static final String ALERT_TYPE = "REMINDER.STORAGE.MOBILE";

    EnumCodeTypeTodo enumCodeTypeTodo = EnumCodeTypeTodo.TODO_ZONE;

    public ReminderZoneMobileAlertParamProvider(AlertParamFrequencyProvider frequencyProvider, DefaultNotificationMessage notificationMessage, ReminderZoneParameter parameters) {
        super(frequencyProvider, notificationMessage, parameters);
    }

    /**
     * Example: with sections A and B, subscribers P1 and P2, A counting P1=0 and P2=2, and B
     * counting 0 for both, the call yields one event for A holding only (P2, 2).
     */
    @Override
    public List<AlertEvent> checkConditions(AlertParam alertParam, Tablet tablet, List<Section> sectionList) throws PlatformException {

        List<AlertEvent> alertEvents = new ArrayList<>();

        // ---------------------------
        // GET TYPE RECORD AND FREQUENCY
        // ---------------------------
        Long typeRecordId = mParameters.getTypeRecordId();
        TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(typeRecordId);

        if(typeRecord == null)
            throw new PlatformException(120, "typeRecordId cannot is null for an AlertParam Type : ReminderZoneMobile");

        Long frequencyId = mParameters.getFrequencyId();
        // Looked up with findByIdOnServer by the frequency id from the parameters, and shared by
        // every count in this call.
        Frequence frequency = FrequenceDAO.getInstance().findByIdOnServer(frequencyId);

        // ---------------------------
        // GET SUBSCRIBERS TO NOTIFY (can be NULL if no subscribers)
        // ---------------------------
        List<Profile> profileListNotified = null;
        if (alertParam.getAlertNotifications() != null && !alertParam.getAlertNotifications().isEmpty()) {
            // Stays null without notifications, so neither branch below runs and the result is an
            // empty list.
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
                    long todoRemainingCount = TodoService.getInstance().countRemainingTodoListFromFrequence(typeRecord, Collections.singletonList(profile), section, frequency, enumCodeTypeTodo); // execute it for each profile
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
            // This branch runs when sections are null or empty. Every count is taken with a null
            // section, and at most one event is raised, with no section.
            for (Profile profile : profileListNotified) {
                long todoRemainingCount = TodoService.getInstance().countRemainingTodoListFromFrequence(typeRecord, Collections.singletonList(profile), null, frequency, enumCodeTypeTodo); // execute it for each profile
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
        if (!messageBody.toLowerCase().contains(whatToReplace)) { // by default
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
        // As for the type record reminder, a null acknowledge mode falls back to EVERYONE.
        return new AlertEvent(
                alertParam,
                section,
                mAlertParamFrequencyProvider.getStartDate(section),
                mAlertParamFrequencyProvider.getEndDate(section),
                tablet,
                generateAlertEventMessage(todoRemainingByProfil),
                generateAlertEventResult(typeRecord, todoRemainingByProfil),
                mNotificationMessage.getAcknowledgeMod() != null
                        ? EnumAlertsAcknowledgeMod.valueOf(mNotificationMessage.getAcknowledgeMod())
                        : EnumAlertsAcknowledgeMod.EVERYONE
        );
    }

    @Override
    protected String generateAlertEventResult(TypeRecord typeRecord, List<Pair<Profile, Long>> todoRemainingByProfil) throws PlatformException {

        // ---------------------------
        // CREATE LIST OF ReminderTRResult AND SET VALUES
        // ---------------------------
        List<ReminderTRResult> reminderTRResults = new ArrayList<>();
        // Builds one result per kept pair, all sharing this type record's id. The list order
        // matches the messages built from the same pairs.
        for (Pair<Profile, Long> profileListPair : todoRemainingByProfil) {
            ReminderTRResult reminderTRResult = new ReminderTRResult();
            reminderTRResult.setTypeRecordId(typeRecord.getId());
            // The Long count unboxes into the primitive setter and is never null here, since only
            // positive counts were collected.
            reminderTRResult.setTodoRemaining(profileListPair.second);
            reminderTRResult.setProfileId(profileListPair.first.getId());
            reminderTRResults.add(reminderTRResult);
        }

        // JSON for list result
        try {
            // Serialized as a JSON array of ReminderTRResult objects; a failure becomes
            // PlatformException code 1.
            return new ObjectMapper().writeValueAsString(reminderTRResults);
        } catch (JsonProcessingException e) {
            throw new PlatformException(1, "Error during generate JSON from AlertEventResultReminderTypeRecord.", e);
        }
    }

    /**
     * Generate AlertEventMessage for ReminderZoneMobil with a list of Pair<Profile, Long>.
     * Pair only keep if remaining todos by profile list > 0
     */
    @Override
    protected String generateAlertEventMessage(List<Pair<Profile, Long>> todoRemainingByProfil) throws PlatformException {

        // ---------------------------
        // CREATE DEFAULT MESSAGE for each Pair<Profile, Long> remaining todo
        // ---------------------------
        List<DefaultMessage> messagesReminderTR = new ArrayList<>();
        // Each kept pair gives one message with that profile's id, the shared title and a body
        // holding its own count. So pairs (P1, 3) and (P2, 5) give two messages showing 3 and 5.
        for (Pair<Profile, Long> profileRemainingPair : todoRemainingByProfil) {

            DefaultMessage defaultMessageReminderTypeRecord = new DefaultMessage();
            defaultMessageReminderTypeRecord.setProfileId(profileRemainingPair.first.getId());
            defaultMessageReminderTypeRecord.setTitle(mNotificationMessage.getTitle());
            // A null acknowledge mode gives EVERYONE; one that is not an enum name throws.
            defaultMessageReminderTypeRecord.setAcknowledge(mNotificationMessage.getAcknowledgeMod() != null
                    ? EnumAlertsAcknowledgeMod.valueOf(mNotificationMessage.getAcknowledgeMod())
                    : EnumAlertsAcknowledgeMod.EVERYONE);
            // The template is re-read for every pair, so one profile's substituted count never
            // carries into the next message.
            defaultMessageReminderTypeRecord.setBody(replaceAlertEventMessageBody(ReminderTRResult.TODO_REMAINING, String.valueOf(profileRemainingPair.second)));
            messagesReminderTR.add(defaultMessageReminderTypeRecord);
        }

        // ---------------------------
        // GENERATE JSON FROM LIST MESSAGE ReminderTR
        // ---------------------------
        ObjectMapper oMapper = new ObjectMapper();
        try {
            // Written as a JSON array; a failure becomes PlatformException code 1 with its own
            // zone-specific text.
            return oMapper.writeValueAsString(messagesReminderTR);
        } catch (JsonProcessingException e) {
            throw new PlatformException(1, "Error during generate JSON from AlertEventResultZone.", e);
        }
    }
}
