/*
 * Holds day limits, minute limits and the auto-selected day and minute as nullable Integers, so an
 * unset value stays null rather than zero. It also holds a time-management flag that defaults to
 * false.
 */
package com.seltaren.eezytrace.beans.jsonparam;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CalendarJsonBean {
    private Integer minDayLimit;
    private Integer maxDayLimit;
    private Integer autoSelectDay;
    /**
     * The explicit name keeps the JSON key isTimeManagement. Without it, Jackson would derive the
     * property name timeManagement from the isTimeManagement() getter and the setTimeManagement()
     * setter.
     */
    @JsonProperty("isTimeManagement")
    private boolean isTimeManagement;
    private Integer minMinuteLimit;
    private Integer maxMinuteLimit;
    private Integer autoSelectMinute;

    public Integer getMinDayLimit() {
        return minDayLimit;
    }

    public void setMinDayLimit(Integer minDayLimit) {
        this.minDayLimit = minDayLimit;
    }

    public Integer getMaxDayLimit() {
        return maxDayLimit;
    }

    public void setMaxDayLimit(Integer maxDayLimit) {
        this.maxDayLimit = maxDayLimit;
    }

    public Integer getAutoSelectDay() {
        return autoSelectDay;
    }

    public void setAutoSelectDay(Integer autoSelectDay) {
        this.autoSelectDay = autoSelectDay;
    }

    /**
     * Returns false when the JSON had no isTimeManagement key, because the field is a primitive.
     */
    public boolean isTimeManagement() {
        return isTimeManagement;
    }

    public void setTimeManagement(boolean timeManagement) {
        isTimeManagement = timeManagement;
    }

    public Integer getMinMinuteLimit() {
        return minMinuteLimit;
    }

    public void setMinMinuteLimit(Integer minMinuteLimit) {
        this.minMinuteLimit = minMinuteLimit;
    }

    public Integer getMaxMinuteLimit() {
        return maxMinuteLimit;
    }

    public void setMaxMinuteLimit(Integer maxMinuteLimit) {
        this.maxMinuteLimit = maxMinuteLimit;
    }

    public Integer getAutoSelectMinute() {
        return autoSelectMinute;
    }

    public void setAutoSelectMinute(Integer autoSelectMinute) {
        this.autoSelectMinute = autoSelectMinute;
    }
}
