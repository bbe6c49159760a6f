/*
 * Empty Jackson bean: any parameters JSON reads into it without error, because every property is
 * unknown and ignored.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.notification.parameter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Parameters of a popup notification (alert_notifications.parameters). The popup uses none of
 * them: the title and body come from the alert event message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PopupParameter {

    public PopupParameter() {
    }
}
