/*
 * Maps a dated exception of a work calendar (its name, date range and open flag) to and from the
 * bean. The calendar travels as its id. update looks the calendar up again through
 * WorkCalendarDAO, so the lookup finds only calendars already stored locally.
 */
package com.seltaren.eezytrace.service.server.bean.param.bean.calendar;

import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.calendar.WorkCalendarDAO;
import com.seltaren.eezytrace.models.calendar.WorkCalendarException;
import com.seltaren.eezytrace.service.server.bean.param.AbstractAuditedBean;

import java.util.Date;

/**
 * Mirrors an exception of a work calendar, holding the calendar as its id.
 */
public class WorkCalendarExceptionBean extends AbstractAuditedBean<WorkCalendarException> {
	private Long calendar;
	private String name;
	private Date startDate;
	private Date endDate;
	/**
	 * A primitive, so a bean whose flag was never set writes false.
	 */
	private boolean open;

	@Override
	public void fill(final WorkCalendarException o) throws PlatformException {
		super.fill(o);
		// Null when the exception has no calendar.
		calendar = o.getCalendar() != null ? o.getCalendar().getId() : null;
		name = o.getName();
		startDate = o.getStartDate();
		endDate = o.getEndDate();
		open = o.isOpen();
	}

	@Override
	protected WorkCalendarException newInstance() throws PlatformException {
		return new WorkCalendarException();
	}

	@Override
	public WorkCalendarException update(final WorkCalendarException t) throws PlatformException {
		WorkCalendarException result = super.update(t);
		// A null id clears the entity's calendar rather than keeping the current one.
		result.setCalendar(calendar != null ? WorkCalendarDAO.getInstance().findById(calendar) : null);
		result.setName(name);
		// Dates are written as given, nulls included. Nothing here checks that the start comes
		// before the end.
		result.setStartDate(startDate);
		result.setEndDate(endDate);
		result.setOpen(open);
		return result;
	}

	public Long getCalendar() {
		return calendar;
	}

	public void setCalendar(final Long calendar) {
		this.calendar = calendar;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(final Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(final Date endDate) {
		this.endDate = endDate;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(final boolean open) {
		this.open = open;
	}
}
