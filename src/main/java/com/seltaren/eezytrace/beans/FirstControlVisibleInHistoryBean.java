/*
 * Carries the data for showing one control in history. The constructor copies the creation and end
 * dates, the element list and the control type from a ControlViewBean. The measured values
 * (temperature and unit, date, minutes, boolean, numeric, section, format, child responses and
 * maximum) start null and are filled in later through setters. No method derives one field from
 * another, so callers decide which values to set for the control's format.
 */
package com.seltaren.eezytrace.beans;

import com.seltaren.eezytrace.beans.record.ControlResponseViewBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.Date;
import java.util.LinkedList;

public class FirstControlVisibleInHistoryBean {

    /**
     * Boxed types let null mark a value that was never recorded, where a primitive would read as
     * zero.
     */
    private Float temperature;
    private String temperatureUnit;
    private Date date;
    private Float timeMinutes;
    private Boolean bool;
    private Float numeric;
    private String section;
    private EnumFormat format;
    /**
     * Starts null rather than empty, so readers must handle null until setChildrenResponses is
     * called.
     */
    private LinkedList<ControlResponseViewBean> childrenResponses;
    /**
     * Defaults to false, and only setHasMoreResponses changes it.
     */
    private boolean mHasMoreResponses = false;
    private Double maxValue;
    private Date creationDate;
    private Date endDate;
    private ElementList elementList;
    private TypeControl mTypeControl;

    /**
     * controlViewBean must not be null. Its four values are read once, so replacing them on the
     * source bean later does not update this bean.
     */
    public FirstControlVisibleInHistoryBean(ControlViewBean controlViewBean){
        this.creationDate = controlViewBean.getCreationDate();
        this.endDate = controlViewBean.getEndDate();

        this.elementList = controlViewBean.getElementList();
        this.mTypeControl = controlViewBean.getTypeControl();
    }

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Float getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(Float timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public Boolean getBool() {
        return bool;
    }

    public void setBool(Boolean bool) {
        this.bool = bool;
    }

    public Float getNumeric() {
        return numeric;
    }

    public void setNumeric(Float numeric) {
        this.numeric = numeric;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public EnumFormat getFormat() {
        return format;
    }

    public void setFormat(EnumFormat format) {
        this.format = format;
    }

    public LinkedList<ControlResponseViewBean> getChildrenResponses() {
        return childrenResponses;
    }

    public void setChildrenResponses(LinkedList<ControlResponseViewBean> childrenResponses) {
        this.childrenResponses = childrenResponses;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Returns false for a new bean until setHasMoreResponses sets it.
     */
    public boolean hasMoreResponses() {
        return mHasMoreResponses;
    }

    public void setHasMoreResponses(boolean hasMoreResponses) {
        this.mHasMoreResponses = hasMoreResponses;
    }

    public ElementList getElementList() {
        return elementList;
    }

    public void setElementList(ElementList elementList) {
        this.elementList = elementList;
    }

    public TypeControl getTypeControl() {
        return mTypeControl;
    }

    public void setTypeControl(TypeControl mTypeControl) {
        this.mTypeControl = mTypeControl;
    }
}
