/*
 * Maps a working day to a bean that keeps its day-of-week value and the local id of its work
 * calendar, and back again. fill reads the calendar's id with getId, and update looks the calendar
 * up with WorkCalendarDAO's findById after the parent's update has run.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.calendar;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.models.calendar.WorkingDay;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

public class WorkingDayBean extends AbstractAuditedBean<WorkingDay> {

	private Short dow;
	private Long calendar;
	
	/*------------------FILL FUNCTION------------------*/
	
	@Override
	public void fill(final WorkingDay o) throws PlatformException {
		super.fill(o);
		// fill needs the working day to have a calendar, since getId is called on it with no null
		// check.
		calendar = o.getCalendar().getId();
		dow = o.getDow();
	}
	
	@Override
	protected WorkingDay newInstance() throws PlatformException {
		return new WorkingDay();
	}
	
	@Override
	public WorkingDay update(final WorkingDay t) throws PlatformException {
		WorkingDay result = super.update(t);
		result.setCalendar(WorkCalendarDAO.getInstance().findById(calendar));
		result.setDow(dow);
		return result;
	}
	
	/*------------------ACCESSORS------------------*/
	
	/**
	 * @return the calendar
	 */
	public Long getCalendar() {
		return calendar;
	}
	/**
	 * @param calendar the calendar to set
	 */
	public void setCalendar(final Long calendar) {
		this.calendar = calendar;
	}
	/**
	 * @return the dow
	 */
	public Short getDow() {
		return dow;
	}
	/**
	 * @param dow the dow to set
	 */
	public void setDow(final Short dow) {
		this.dow = dow;
	}
	
	
}
