package com.seltaren.eezytrace.beans.alerts.alertParam.provider;

import android.util.Pair;

import com.seltaren.eezytrace.beans.alerts.alertParam.type.notificationMessage.DefaultNotificationMessage;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class ParameterizedMessageAlertParamProvider extends TypeAlertParamProvider<DefaultNotificationMessage> {

    public static final String ALERT_TYPE = "PARAMETERIZED.MESSAGE";

    public ParameterizedMessageAlertParamProvider(AlertParamFrequencyProvider frequencyProvider, DefaultNotificationMessage notificationMessage) {
        super(frequencyProvider, notificationMessage);
    }

    /**
     * Fires unconditionally. With sections [A, B] it returns two events; with a null or empty list
     * it returns one event whose section is null.
     */
    @Override
    public List<AlertEvent> checkConditions(AlertParam alertParam, Tablet tablet, List<Section> sectionList) throws PlatformException {

        List<AlertEvent> alertEvents = new ArrayList<>();

        // ---------------------------
        // CREATE ALERT EVENT
        // ---------------------------
        if (sectionList != null && !sectionList.isEmpty()) { // ZONE
            for (Section section : sectionList) {
                // Start and end dates come from the frequency provider for this section, so each
                // event can get its own window. An acknowledge mode that is not an
                // EnumAlertsAcknowledgeMod name makes valueOf throw IllegalArgumentException,
                // which is not wrapped in PlatformException.
                alertEvents.add(new AlertEvent(
                        alertParam,
                        section,
                        mAlertParamFrequencyProvider.getStartDate(section),
                        mAlertParamFrequencyProvider.getEndDate(section),
                        tablet,
                        generateAlertEventMessage(null),
                        null, // no result for simple message
                        mNotificationMessage.getAcknowledgeMod() != null
                                ? EnumAlertsAcknowledgeMod.valueOf(mNotificationMessage.getAcknowledgeMod()) // set by configuration
                                : EnumAlertsAcknowledgeMod.EVERYONE
                ));
            }
        } else {  // NO ZONE
            // This is the same event as in the zone branch, but the frequency provider is asked
            // for dates with a null section.
            alertEvents.add(new AlertEvent(
                    alertParam,
                    null,
                    mAlertParamFrequencyProvider.getStartDate(null),
                    mAlertParamFrequencyProvider.getEndDate(null),
                    tablet,
                    generateAlertEventMessage(null),
                    null, // no result for simple message
                    mNotificationMessage.getAcknowledgeMod() != null
                            ? EnumAlertsAcknowledgeMod.valueOf(mNotificationMessage.getAcknowledgeMod()) // set by configuration
                            : EnumAlertsAcknowledgeMod.EVERYONE
            ));
        }

        return alertEvents;

    }

    @Override
    protected String replaceAlertEventMessageBody(String parameterName, String value) {
        return null;
    }

    /**
     * The argument is ignored. The message is the configured notification message serialized as
     * is, with no placeholder substitution.
     */
    @Override
    protected String generateAlertEventMessage(List<Pair<Profile, Long>> todoRemainingByProfile) throws PlatformException {
        ObjectMapper oMapper = new ObjectMapper();
        try {
            // A new ObjectMapper is built on each call, and a serialization failure becomes
            // PlatformException code 1.
            return oMapper.writeValueAsString(mNotificationMessage);
        } catch (JsonProcessingException e) {
            throw new PlatformException(1, "Error during generate JSON from DefaultNotificationMessage.", e);
        }
    }

    @Override
    protected String generateAlertEventResult(TypeRecord typeRecord, List<Pair<Profile, Long>> todoRemainingByProfil) throws PlatformException {
        return null;
    }

}
