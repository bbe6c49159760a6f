/*
 * Jackson bean holding an alert parameter's message template as three plain strings, with unknown
 * JSON properties ignored.
 */
package com.seltaren.eezytrace.beans.alerts.alertParam.type.notificationMessage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The message configured on an alert parameter (alert_param.notification_message): its title,
 * its body (which may hold ##parameter## placeholders) and who acknowledges it (a name of
 * EnumAlertsAcknowledgeMod). Written with the same names as DefaultMessage, so that a message
 * written from it reads back as one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultNotificationMessage {

    @JsonProperty("title")
    private String title;

    @JsonProperty("body")
    private String body;

    /**
     * Kept as a string here; it becomes an EnumAlertsAcknowledgeMod only when the same key is read
     * into DefaultMessage.
     */
    @JsonProperty("acknowledge")
    private String acknowledgeMod;

    public DefaultNotificationMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getAcknowledgeMod() {
        return acknowledgeMod;
    }

    public void setAcknowledgeMod(String acknowledgeMod) {
        this.acknowledgeMod = acknowledgeMod;
    }
}
