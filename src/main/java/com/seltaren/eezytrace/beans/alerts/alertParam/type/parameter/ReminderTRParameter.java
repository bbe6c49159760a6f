/*
 * Jackson bean reading the type_record_id key of a reminder's parameters. Other keys are ignored,
 * and a missing key leaves the id null.
 */
package com.seltaren.eezytrace.beans.alerts.alertParam.type.parameter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Parameters of a reminder of a type of record (alert_param.parameters): the type of record whose
 * remaining to-dos are counted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReminderTRParameter {

    @JsonProperty("type_record_id")
    private Long typeRecordId;

    public ReminderTRParameter() {
    }

    public Long getTypeRecordId() {
        return typeRecordId;
    }

    public void setTypeRecordId(Long typeRecordId) {
        this.typeRecordId = typeRecordId;
    }
}
