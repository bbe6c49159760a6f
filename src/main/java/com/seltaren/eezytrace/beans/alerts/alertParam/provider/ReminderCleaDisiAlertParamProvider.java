package com.seltaren.eezytrace.beans.alerts.alertParam.provider;

import com.seltaren.eezytrace.beans.alerts.alertParam.type.notificationMessage.DefaultNotificationMessage;
import com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter.ReminderZoneParameter;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;

public class ReminderCleaDisiAlertParamProvider extends ReminderZoneMobileAlertParamProvider {

    public static final String ALERT_TYPE = "REMINDER.CLEANING.DISINFECTION";

    public ReminderCleaDisiAlertParamProvider(AlertParamFrequencyProvider frequencyProvider, DefaultNotificationMessage notificationMessage, ReminderZoneParameter parameters) {
        super(frequencyProvider, notificationMessage, parameters);
        // Overrides the field after the superclass constructor has run; checkConditions reads it
        // only later, so the new value is used.
        enumCodeTypeTodo = EnumCodeTypeTodo.TODO_SURFACE; // change todo clea/desi
    }

}
