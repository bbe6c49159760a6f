package com.seltaren.eezytrace.service.intertabletsynchroservice.bean.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventRecordBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.List;

public class TodoEventForm extends AbstractDataBean<TodoEvent> {

	/**
	 * Related objects are held as Long ids: frequence, element, zone, surface and meals take the
	 * server id in fill, while section takes the local id.
	 */
	private Long frequence;
	private Long section;
	private Long element;
	private Long zone;
	private Long surface;
	private Long meals;
	/**
	 * fill never sets this field and update never reads it; in the shown methods only setSite
	 * writes it.
	 */
	private Long site;
	private boolean active;
	private Boolean isDeleted;
	private List<TodoEventRecordBean> todoEventRecords;
	/**
	 * Holds history beans despite its name; fill builds it from the entity's histories and update
	 * reconciles it against them.
	 */
	private List<TodoEventHistoryBean> todoEventStatus;
	private List<TodoEventProfileBean> todoEventProfiles;
	/**
	 * Copied from the entity in fill and written back in update; this class does not compute it.
	 */
	private int todoDone;

	@Override
	protected TodoEvent newInstance() throws PlatformException {
		return new TodoEvent();
	}

	@Override
	public void fill(TodoEvent entity) throws PlatformException {
		// The parent copies its own common fields before the links below.
		super.fill(entity);
		// Frequence
		Frequence frequence = entity.getFrequence();
		// A missing link leaves the field unchanged, so on a fresh form it stays null rather than
		// becoming 0.
		if (frequence != null) {
			this.frequence = frequence.getIdOnServer();
		}

		// Section
		Section section = entity.getSection();
		if (section != null) {
			// Section is referenced by its local id, unlike the other links, which use the server
			// id.
			this.section = section.getId();
		}

		// Element
		Element element = entity.getElement();
		if (element != null) {
			this.element = element.getIdOnServer();
		}

		// Zone
		Zone zone = entity.getZone();
		if (zone != null) {
			this.zone = zone.getIdOnServer();
		}

		// Surface
		Surface surface = entity.getSurface();
		if (surface != null) {
			this.surface = surface.getIdOnServer();
		}

		// Meals
		Meals meals = entity.getMeals();
		if (meals != null) {
			this.meals = meals.getIdOnServer();
		}

		this.active = entity.isActive();

		this.todoDone = entity.getTodoDone();

		this.isDeleted = entity.getDeleted();
		
		// TodoEventRecord
		if(entity.getTodoEventRecords() != null && !entity.getTodoEventRecords().isEmpty()) {
			todoEventRecords = new ArrayList<TodoEventRecordBean>();
			for (TodoEventRecord todoEventRecord : entity.getTodoEventRecords()) {
				TodoEventRecordBean tedBean = new TodoEventRecordBean();
				tedBean.fill(todoEventRecord);
				todoEventRecords.add(tedBean);
			}
		}
		// TodoEventProfile
		if(entity.getTodoEventProfiles() != null && !entity.getTodoEventProfiles().isEmpty()) {
			todoEventProfiles = new ArrayList<TodoEventProfileBean>();
			for (TodoEventProfile todoEventProfile : entity.getTodoEventProfiles()) {
				TodoEventProfileBean tedBean = new TodoEventProfileBean();
				tedBean.fill(todoEventProfile);
				todoEventProfiles.add(tedBean);
			}
		}
		
		// TodoEventStatus
		if(entity.getTodoEventHistorys() != null && !entity.getTodoEventHistorys().isEmpty()) {
			todoEventStatus = new ArrayList<TodoEventHistoryBean>();
			for (TodoEventHistory todoEventHistory : entity	.getTodoEventHistorys()) {
				TodoEventHistoryBean tedBean = new TodoEventHistoryBean();
				tedBean.fill(todoEventHistory);
				todoEventStatus.add(tedBean);
			}
		}
	}

	@Override
	public TodoEvent update(TodoEvent entity) throws PlatformException {
		// The parent applies the common fields first, and the entity it returns is the one
		// modified and returned below.
		entity = super.update(entity);
		entity.setTodoDone(todoDone);
		
		// todoEventHistorys
		boolean founded = false;
		if (this.todoEventStatus != null && !this.todoEventStatus.isEmpty()) {
			for (TodoEventHistoryBean todoEventHistoryBean : this.todoEventStatus) {
				founded = false;
				// Linear search by uuid, so the cost is the number of beans times the number of
				// existing children. The entity's list must be non-null whenever the form's list
				// has entries, and each bean uuid must be non-null or compareTo throws.
				for (TodoEventHistory todoEventHistory : entity.getTodoEventHistorys()) {
					if(todoEventHistoryBean.getUuid().compareTo(todoEventHistory.getUuid()) == 0) {
						founded = true;
						// A match copies only the server id onto the existing history; the bean's
						// other values are not applied to it.
						todoEventHistory.setIdOnServer(todoEventHistoryBean.getIdOnServer());
						break;
					}
				}
				// Example: with three beans, two of whose uuids match the two histories an entity
				// holds, those two histories get server ids and one new history is created and
				// appended, leaving the entity with three.
				if(!founded) {
					TodoEventHistory tehNew = todoEventHistoryBean.create();
					entity.getTodoEventHistorys().add(tehNew);
				}
			}
		}
		// todoEventRecords
		if (this.todoEventRecords != null && !this.todoEventRecords.isEmpty()) {
			for (TodoEventRecordBean todoEventRecordBean : this.todoEventRecords) {
				founded = false;
				for (TodoEventRecord todoEventRecord : entity.getTodoEventRecords()) {
					if(todoEventRecordBean.getUuid().compareTo(todoEventRecord.getUuid()) == 0) {
						founded = true;
						todoEventRecord.setIdOnServer(todoEventRecordBean.getIdOnServer());
						break;
					}
				}
				if(!founded) {
					TodoEventRecord terNew = todoEventRecordBean.create();
					entity.getTodoEventRecords().add(terNew);
				}
			}
		}
		// todoEventProfiles
		if (this.todoEventProfiles != null && !this.todoEventProfiles.isEmpty()) {
			for (TodoEventProfileBean todoEventProfileBean : this.todoEventProfiles) {
				founded = false;
				for (TodoEventProfile todoEventProfile : entity.getTodoEventProfiles()) {
					if(todoEventProfileBean.getUuid().compareTo(todoEventProfile.getUuid()) == 0) {
						founded = true;
						todoEventProfile.setIdOnServer(todoEventProfileBean.getIdOnServer());
						break;
					}
				}
				if(!founded) {
					TodoEventProfile terNew = todoEventProfileBean.create();
					entity.getTodoEventProfiles().add(terNew);
				}
			}
		}
		return entity;

	}

	/**
	 * @return the frequence
	 */
	public Long getFrequence() {
		return frequence;
	}

	/**
	 * @param frequence
	 *            the frequence to set
	 */
	public void setFrequence(Long frequence) {
		this.frequence = frequence;
	}

	/**
	 * @return the section
	 */
	public Long getSection() {
		return section;
	}

	/**
	 * @param section
	 *            the section to set
	 */
	public void setSection(Long section) {
		this.section = section;
	}

	/**
	 * @return the element
	 */
	public Long getElement() {
		return element;
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(Long element) {
		this.element = element;
	}

	/**
	 * @return the zone
	 */
	public Long getZone() {
		return zone;
	}

	/**
	 * @param zone
	 *            the zone to set
	 */
	public void setZone(Long zone) {
		this.zone = zone;
	}

	/**
	 * @return the surface
	 */
	public Long getSurface() {
		return surface;
	}

	/**
	 * @param surface
	 *            the surface to set
	 */
	public void setSurface(Long surface) {
		this.surface = surface;
	}

	/**
	 * @return the meals
	 */
	public Long getMeals() {
		return meals;
	}

	/**
	 * @param meals
	 *            the meals to set
	 */
	public void setMeals(Long meals) {
		this.meals = meals;
	}

	/**
	 * @return the site
	 */
	public Long getSite() {
		return site;
	}

	/**
	 * @param site
	 *            the site to set
	 */
	public void setSite(Long site) {
		this.site = site;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Boxed, unlike active, so it can stay null.
	 */
	public Boolean getDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean deleted) {
		isDeleted = deleted;
	}

	public int getTodoDone() {
		return todoDone;
	}

	public void setTodoDone(int todoDone) {
		this.todoDone = todoDone;
	}

	public List<TodoEventHistoryBean> getTodoEventStatus() {
		return todoEventStatus;
	}

	public void setTodoEventStatus(List<TodoEventHistoryBean> todoEventStatus) {
		this.todoEventStatus = todoEventStatus;
	}

	public List<TodoEventProfileBean> getTodoEventProfiles() {
		return todoEventProfiles;
	}

	public void setTodoEventProfiles(List<TodoEventProfileBean> todoEventProfiles) {
		this.todoEventProfiles = todoEventProfiles;
	}

	public List<TodoEventRecordBean> getTodoEventRecords() {
		return todoEventRecords;
	}

	public void setTodoEventRecords(List<TodoEventRecordBean> todoEventRecords) {
		this.todoEventRecords = todoEventRecords;
	}
}
