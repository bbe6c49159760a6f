/*
 * Jackson bean reading two keys of a zone reminder's parameters, type_record_id and frequency_id.
 * Both are boxed, so a missing key reads as null, and other keys are ignored.
 */
package com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Parameters of a zone reminder (mobile storage, cleaning and disinfection): the type of record
 * and the frequency of the to-dos counted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReminderZoneParameter {

    @JsonProperty("type_record_id")
    private Long typeRecordId;

    @JsonProperty("frequency_id")
    private Long frequencyId;

    public ReminderZoneParameter() {
    }

    public Long getTypeRecordId() {
        return typeRecordId;
    }

    public void setTypeRecordId(Long typeRecordId) {
        this.typeRecordId = typeRecordId;
    }

    public Long getFrequencyId() {
        return frequencyId;
    }

    public void setFrequencyId(Long frequencyId) {
        this.frequencyId = frequencyId;
    }
}
