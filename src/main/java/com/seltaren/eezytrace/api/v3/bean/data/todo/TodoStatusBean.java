package com.seltaren.eezytrace.api.v3.bean.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.todo.TodoStatus;

import java.util.Date;

public class TodoStatusBean extends AbstractDataBean<TodoStatus>{
    private Long todo;
    private Long site;
    private Long tablet;
	private Date lastRun;
	private Date nextRun;
	private boolean active;

	@Override
	protected TodoStatus newInstance() throws PlatformException {
		return new TodoStatus();
	}

	@Override
	public void fill(TodoStatus todoStatus) throws PlatformException {
		super.fill(todoStatus);
		this.todo = todoStatus.getTodo().getId();
		this.site = todoStatus.getSite().getId();
		this.tablet = todoStatus.getTablet().getId();
		// Both branches leave the field equal to the entity's value, which is null when unset;
		// nextRun below works the same way.
		if (todoStatus.getLastRun() != null)
		this.lastRun = todoStatus.getLastRun();
		else
			this.lastRun = null;
		if (todoStatus.getNextRun() != null)
		this.nextRun = todoStatus.getNextRun();
		else
			this.nextRun = null;
		this.active = todoStatus.isActive();
	}


	public Long getTodo() {
		return todo;
	}

	public void setTodo(Long todo) {
		this.todo = todo;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public Long getTablet() {
		return tablet;
	}

	public void setTablet(Long tablet) {
		this.tablet = tablet;
	}

	public Date getLastRun() {
		return lastRun;
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	public Date getNextRun() {
		return nextRun;
	}

	public void setNextRun(Date nextRun) {
		this.nextRun = nextRun;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
