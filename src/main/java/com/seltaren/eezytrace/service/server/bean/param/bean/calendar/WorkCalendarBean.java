/*
 * Copies a work calendar's name and its two time values to and from the bean, on top of the id and
 * active flag handled by the base. The base's create builds a new WorkCalendar through newInstance
 * and then applies update.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.calendar;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.calendar.WorkCalendar;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

/**
 * Mirrors a work calendar: name, opening and closing times (minutes from midnight).
 */
public class WorkCalendarBean extends AbstractAuditedBean<WorkCalendar> {
	private String name;
	/**
	 * Boxed, so a time missing from the bean stays null on the entity instead of becoming 0.
	 */
	private Integer startTime;
	private Integer endTime;

	@Override
	public void fill(final WorkCalendar o) throws PlatformException {
		super.fill(o);
		name = o.getName();
		startTime = o.getStartTime();
		endTime = o.getEndTime();
	}

	@Override
	protected WorkCalendar newInstance() throws PlatformException {
		return new WorkCalendar();
	}

	@Override
	public WorkCalendar update(final WorkCalendar t) throws PlatformException {
		// After the base sets the active flag, every field overwrites the entity's value, nulls
		// included.
		WorkCalendar result = super.update(t);
		result.setName(name);
		result.setStartTime(startTime);
		result.setEndTime(endTime);
		return result;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Integer getStartTime() {
		return startTime;
	}

	public void setStartTime(final Integer startTime) {
		this.startTime = startTime;
	}

	public Integer getEndTime() {
		return endTime;
	}

	public void setEndTime(final Integer endTime) {
		this.endTime = endTime;
	}
}
