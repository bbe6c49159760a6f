/*
 * Turns a stored AlertParam into the provider that evaluates it. It parses the notification
 * message JSON, gets a frequency provider from AlertsTypeFrequencyFactory, then picks the provider
 * class by matching the code type against each provider's ALERT_TYPE constant. The three reminder
 * types also parse the parameters JSON into their own parameter bean, while the parameterized
 * message needs none. Parse failures are rethrown as PlatformException code 80. A null AlertParam,
 * a null code type or a code type that matches no case yields null rather than an exception.
 */
package com.seltaren.eezytrace.beans.alerts.alertParam;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.alerts.alertParam.provider.ParameterizedMessageAlertParamProvider;
import com.seltaren.eezytrace.beans.alerts.alertParam.provider.ReminderCleaDisiAlertParamProvider;
import com.seltaren.eezytrace.beans.alerts.alertParam.provider.ReminderTRAlertParamProvider;
import com.seltaren.eezytrace.beans.alerts.alertParam.provider.ReminderZoneMobileAlertParamProvider;
import com.seltaren.eezytrace.beans.alerts.alertParam.provider.TypeAlertParamProvider;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.notificationMessage.DefaultNotificationMessage;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter.ReminderTRParameter;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter.ReminderZoneParameter;
import com.seltaren.eezytrace.beans.alerts.frequency.AlertsTypeFrequencyFactory;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertParam;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class AlertParamTypeFactory extends Factory<TypeAlertParamProvider, AlertParam> {

    @Override
    public TypeAlertParamProvider getInstanceWithCode(AlertParam alertParam) throws PlatformException {

        // The code type is checked first because switching on a null String throws a
        // NullPointerException.
        if (alertParam != null && alertParam.getCodeType() != null) {

            DefaultNotificationMessage notificationMessage = null;
            // The notification message is parsed before the type is known, so malformed message
            // JSON throws even for a code type that no case matches.
            try {
                notificationMessage = new ObjectMapper().readValue(alertParam.getNotificationMessage(), DefaultNotificationMessage.class);
            } catch (IOException e) {
                throw new PlatformException(80, "Error during read JSON notificationMessage : AlertParam.", e);
            }

            AlertParamFrequencyProvider frequencyProvider = null;
            try {
                frequencyProvider = new AlertsTypeFrequencyFactory().getInstanceWithCode(alertParam);
            } catch (PlatformException e) {
                throw new PlatformException(1, "Error during AlertsTypeFrequencyFactory new instance.", e);
            }

            // A null here means the frequency factory built no provider for this AlertParam. Every
            // provider takes its event start and end dates from it, so construction stops with
            // code 2.
            if(frequencyProvider == null)
                throw new PlatformException(2, "AlertParamFrequencyProvider is null because factory impossible to construct or frequence is null.");

            // A String switch compares with equals. The case labels compile only because each
            // ALERT_TYPE is a static final String constant.
            switch (alertParam.getCodeType()) {
                // Cleaning/disinfection reads the same ReminderZoneParameter as the mobile zone
                // reminder, since its provider only subclasses that one.
                case ReminderCleaDisiAlertParamProvider.ALERT_TYPE:
                    ReminderZoneParameter parameterReminderCD = null;
                    try {
                        parameterReminderCD = new ObjectMapper().readValue(alertParam.getParameters(), ReminderZoneParameter.class);
                    } catch (IOException e) {
                        throw new PlatformException(80, "Error during read JSON parameter (alertParam) : ReminderZoneMobile.", e);
                    }
                    return new ReminderCleaDisiAlertParamProvider(frequencyProvider, notificationMessage, parameterReminderCD);
                case ReminderZoneMobileAlertParamProvider.ALERT_TYPE:
                    ReminderZoneParameter parameterReminderZM = null;
                    try {
                        parameterReminderZM = new ObjectMapper().readValue(alertParam.getParameters(), ReminderZoneParameter.class);
                    } catch (IOException e) {
                        throw new PlatformException(80, "Error during read JSON parameter (alertParam) : ReminderZoneMobile.", e);
                    }
                    return new ReminderZoneMobileAlertParamProvider(frequencyProvider, notificationMessage, parameterReminderZM);
                case ReminderTRAlertParamProvider.ALERT_TYPE:
                    ReminderTRParameter parameterReminderTR = null;
                    try {
                        parameterReminderTR = new ObjectMapper().readValue(alertParam.getParameters(), ReminderTRParameter.class);
                    } catch (IOException e) {
                        throw new PlatformException(80, "Error during read JSON parameter (alertParam) : ReminderTypeRecord.", e);
                    }
                    return new ReminderTRAlertParamProvider(frequencyProvider, notificationMessage, parameterReminderTR);
                // No parameter JSON is read for this type; it needs only the notification message
                // and the frequency.
                case ParameterizedMessageAlertParamProvider.ALERT_TYPE:
                    return new ParameterizedMessageAlertParamProvider(frequencyProvider, notificationMessage);
            }
        }
        return null;
    }
}
