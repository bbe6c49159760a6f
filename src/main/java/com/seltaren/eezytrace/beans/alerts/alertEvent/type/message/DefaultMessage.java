/*
 * Jackson bean for one alert event message, carrying a profile id, title, body and acknowledge
 * mode under the JSON names shown. Unknown properties are skipped, so added keys do not break
 * reading.
 */
package com.seltaren.eezytrace.beans.alerts.alertEvent.type.message;

import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A message of an alert event, stored as JSON in alert_event.message (one object or a list, one
 * per profile). A message without profile is for every profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultMessage {

    /**
     * Boxed, so an absent profile_id reads as null rather than 0.
     */
    @JsonProperty("profile_id")
    private Long profileId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("body")
    private String body;

    /** Who acknowledges the alert: everyone, or one user for all. */
    @JsonProperty("acknowledge")
    private EnumAlertsAcknowledgeMod acknowledge;

    /**
     * Jackson builds instances through this no-argument constructor and then the setters.
     */
    public DefaultMessage() {
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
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

    public EnumAlertsAcknowledgeMod getAcknowledge() {
        return acknowledge;
    }

    public void setAcknowledge(EnumAlertsAcknowledgeMod acknowledge) {
        this.acknowledge = acknowledge;
    }
}
