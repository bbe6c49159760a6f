/*
 * Turns a stored AlertEvent into an alert-event provider. The provider is chosen by the code type
 * of the event's alert parameter. The JSON message is parsed first, then a notification provider
 * is obtained from TypeNotificationFactory and given the first message. Only then does the switch
 * pick the provider class. For the three reminder code types, the event's JSON result is also
 * parsed and its first element is passed on. The message parse and the notification lookup must
 * succeed before any code type is examined.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ParameterizedMessageAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ReminderCleaDisinAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ReminderTRAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.ReminderZoneMobileAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.provider.TypeAlertEventProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.message.DefaultMessage;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.TypeNotificationFactory;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.provider.TypeNotificationProvider;
import com.seltaren.eezytrace.beans.alerts.alertEvent.type.result.ReminderTRResult;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertNotifications;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Factory to get type of AlertEvent availible in platform.
 */
public class AlertEventTypeFactory extends Factory<TypeAlertEventProvider, AlertEvent> {

    /**
     * Returns null when the event, its alert parameter or its code type is null. Parsing and
     * notification failures are raised as PlatformException.
     */
    @Override
    public  TypeAlertEventProvider getInstanceWithCode(AlertEvent code)
            throws PlatformException {
        List<DefaultMessage> listMessage;
        List<ReminderTRResult> listResultReminderTR;
        Collection<AlertNotifications> listAlertNotifications;

        // Stays null for an unrecognised code type, so callers must handle a null return as well
        // as exceptions.
        TypeAlertEventProvider typeAlertEventProvider = null;
        if (code != null && code.getAlertParam() != null && code.getAlertParam().getCodeType() != null) {
            // Using Jackson to unmarshall JSON
            ObjectMapper mapper = new ObjectMapper();
            // Option ACCEPT_SINGLE_VALUE_AS_ARRAY to accept object which could be an array or a single object alone.
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);

            try {
                // Because single values are accepted as arrays, a message stored as one object,
                // for example {"..."}, becomes a one-element list. Only element 0 is used below,
                // and an empty JSON array leaves no element 0, so get(0) throws
                // IndexOutOfBoundsException.
                listMessage =
                        Arrays.asList(mapper
                                .readValue(code.getMessage(), DefaultMessage[].class));
            }
            catch (IOException e) {
                throw new PlatformException(80,
                        "Error during read JSON message : AlertEvent.",
                        e);
            }


            // The notification provider is built for every non-null code type, even one the switch
            // later ignores, so an unknown type can still fail here.
            listAlertNotifications = code.getAlertParam().getAlertNotifications();
            // Get notifications provider and set message.
            TypeNotificationProvider typeNotificationProvider =
                    new TypeNotificationFactory(code).getInstanceWithCode(listAlertNotifications);
            if(typeNotificationProvider == null){
                //If the notification provider is null because the factory impossible to construct or
                // no current notifications provider for this alert is actived.
                throw new PlatformException(2,
                        "TypeNotificationProvider is null because factory impossible to construct"
                                + " or any alertNotifications is actived.");
            }
            // The same first message is given to the notification provider here and also to the
            // alert-event provider built in the switch.
            typeNotificationProvider.setMessage(listMessage.get(0));
            // The match is on the exact, case-sensitive code string. Each reminder case reads the
            // result JSON only inside its own branch.
            switch (code.getAlertParam().getCodeType()) {
                case "REMINDER.TYPE.RECORD" :
                    try {
                        // The result is parsed as ReminderTRResult in every reminder branch, and
                        // only the first result is kept. An empty result array makes get(0) throw.
                        listResultReminderTR =
                                Arrays.asList(mapper
                                        .readValue(code.getResult(), ReminderTRResult[].class));
                    }
                    catch (IOException e) {
                        throw new PlatformException(80,
                                "Error during read JSON result : ReminderTypeRecord.", e);
                    }
                    typeAlertEventProvider = new ReminderTRAlertEventProvider(typeNotificationProvider,
                            listMessage.get(0), listResultReminderTR.get(0));
                    break;

                case "REMINDER.CLEANING.DISINFECTION" :
                    try {
                        listResultReminderTR =
                                Arrays.asList(mapper
                                        .readValue(code.getResult(), ReminderTRResult[].class));
                    }
                    catch (IOException e) {
                        throw new PlatformException(80,
                                "Error during read JSON result : ReminderTypeRecord.", e);
                    }
                    // Same parsing as the type-record branch; only the provider class differs.
                    typeAlertEventProvider = new ReminderCleaDisinAlertEventProvider(typeNotificationProvider,
                            listMessage.get(0), listResultReminderTR.get(0));
                    break;

                // A parameterized message carries no result, so code.getResult() is not read and
                // the provider holds only the notification provider and message.
                case "PARAMETERIZED.MESSAGE" :
                    typeAlertEventProvider = new ParameterizedMessageAlertEventProvider(typeNotificationProvider,
                            listMessage.get(0));
                    break;

                case "REMINDER.STORAGE.MOBILE" :
                    try {
                        listResultReminderTR =
                                Arrays.asList(mapper
                                        .readValue(code.getResult(), ReminderTRResult[].class));
                    }
                    catch (IOException e) {
                        throw new PlatformException(80,
                                "Error during read JSON result : ReminderTypeRecord.", e);
                    }
                    // Same parsing and first-element rule as the other reminder branches.
                    typeAlertEventProvider = new ReminderZoneMobileAlertEventProvider(typeNotificationProvider,
                            listMessage.get(0), listResultReminderTR.get(0));
                    break;
                // An unmatched code type falls through, leaving the provider null.
                default:

                    break;
            }
        }

        return typeAlertEventProvider;
    }


}
