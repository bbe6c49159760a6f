package com.seltaren.eezytrace.beans.alerts.alertEvent.type.result;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReminderTRResult {

    public static final String TYPE_RECORD_ID = "type_record_id";
    @JsonProperty(TYPE_RECORD_ID)
    private Long typeRecordId;

    @JsonProperty("profile_id")
    private Long profileId;

    public static final String TODO_REMAINING = "todo_remaining";
    @JsonProperty(TODO_REMAINING)
    private long todoRemaining;

    public long getTodoRemaining() {
        return todoRemaining;
    }

    public void setTodoRemaining(long todoRemaining) {
        this.todoRemaining = todoRemaining;
    }

    public Long getTypeRecordId() {
        return typeRecordId;
    }

    public void setTypeRecordId(Long typeRecordId) {
        this.typeRecordId = typeRecordId;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }
}
