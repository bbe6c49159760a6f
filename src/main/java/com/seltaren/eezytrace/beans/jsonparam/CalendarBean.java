/*
 * Holds one nullable Integer for the automatic day selection, with a getter and setter.
 */
package com.seltaren.eezytrace.beans.jsonparam;

public class CalendarBean {
    private Integer autoSelectDay;

    public Integer getAutoSelectDay() {
        return autoSelectDay;
    }

    public void setAutoSelectDay(Integer autoSelectDay) {
        this.autoSelectDay = autoSelectDay;
    }
}
