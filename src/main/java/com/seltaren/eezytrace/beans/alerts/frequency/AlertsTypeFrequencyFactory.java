/*
 * Factory keyed by an alert parameter that returns an AlertParamFrequencyProvider for it. Its null
 * check matches the constructor's, so a missing parameter or frequency gives null instead of the
 * constructor's PlatformException.
 */
package com.seltaren.eezytrace.beans.alerts.frequency;

import com.seltaren.eezytrace.beans.Factory;
import com.seltaren.eezytrace.beans.alerts.frequency.provider.AlertParamFrequencyProvider;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.alerts.AlertParam;

/**
 * Builds the frequency of an alert parameter; null when the parameter or its frequency is null.
 */
public class AlertsTypeFrequencyFactory extends Factory<AlertParamFrequencyProvider, AlertParam> {

    @Override
    public AlertParamFrequencyProvider getInstanceWithCode(AlertParam alertParam) throws PlatformException {
        if (alertParam == null || alertParam.getFrequency() == null) {
            return null;
        }
        return new AlertParamFrequencyProvider(alertParam);
    }
}
