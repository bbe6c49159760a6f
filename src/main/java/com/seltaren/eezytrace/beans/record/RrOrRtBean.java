/*
 * Stores a start temperature with its unit, a start hour and date, a control time, a warning time,
 * a result hour, a finish counter and a finished flag as a plain mutable value object. Nothing
 * here computes, converts or checks these values; callers set and read them through the accessors.
 */
package com.seltaren.eezytrace.beans.record;

import java.util.Date;

public class RrOrRtBean {
    private Float startTemp;
    private String startTempUnit;
    private Long startHour;
    private Date startDate;
    private Long ctrlTime;

    /**
     * This is the only field with a non-null default, so a new bean reads as not finished until
     * setFinished(true) is called. Every other field is a boxed or reference type and stays null
     * until its setter runs, so callers must check for null before unboxing.
     */
    private boolean isFinished = false;
    private Long warningTimeMillis;

    private Float resultHour;
    private Long counterFinish;

    public Float getStartTemp() {
        return startTemp;
    }

    public void setStartTemp(Float startTemp) {
        this.startTemp = startTemp;
    }

    public String getStartTempUnit() {
        return startTempUnit;
    }


    public void setStartTempUnit(String startTempUnit) {
        this.startTempUnit = startTempUnit;
    }

    public Long getStartHour() {
        return startHour;
    }

    public void setStartHour(Long startHour) {
        this.startHour = startHour;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Long getCtrlTime() {
        return ctrlTime;
    }

    public void setCtrlTime(Long ctrlTime) {
        this.ctrlTime = ctrlTime;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public Long getWarningTimeMillis() {
        return warningTimeMillis;
    }

    public void setWarningTimeMillis(Long warningTimeMillis) {
        this.warningTimeMillis = warningTimeMillis;
    }

    public Float getResultHour() {
        return resultHour;
    }

    public void setResultHour( Float resultHour) {
        this.resultHour = resultHour;
    }

    public Long getCounterFinish() {
        return counterFinish;
    }

    public void setCounterFinish(Long counterFinish) {
        this.counterFinish = counterFinish;
    }
}
