/*
 * Adds the parsed parameters of type P to the base provider, so a subclass has its frequency, its
 * message template and its parameters together.
 */
package com.seltaren.eezytrace.beans.alerts.alertParam.provider;

import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;

/**
 * Type of an alert parameter that also has parameters (alert_param.parameters).
 *
 * @param <M> type of the notification message
 * @param <P> type of the parameters
 */
public abstract class TypeAlertParamWithParameterProvider<M, P> extends TypeAlertParamProvider<M> {

    protected P mParameters;

    public TypeAlertParamWithParameterProvider(AlertParamFrequencyProvider frequencyProvider, M notificationMessage, P parameters) {
        super(frequencyProvider, notificationMessage);
        this.mParameters = parameters;
    }
}
