package com.seltaren.eezytrace.api.v3.bean.data.todo;

import com.seltaren.eezytrace.api.v3.bean.data.AbstractDataAuditedBean;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OldTodoEventBean extends AbstractDataAuditedBean<TodoEvent> {

	protected Long todo;

	private Long frequence;

	private Long section;

	private Date startDate;

	private Date endDate;

	/**
	 * Filled through a cast to short, which keeps only the low 16 bits: an expected count of 40000
	 * would arrive as -25536.
	 */
	private Short todoExpected;

	private String codeType;

	private Long typeRecord;

	private Long element;

	private Long zone;

	private Long surface;

	private Long meals;

	private Long site;

	/**
	 * Primitive, so it reads false unless fill or the setter sets it; update may copy that false
	 * onto the entity.
	 */
	private boolean active;

	protected int todoDone;

	protected List<TodoEventHistoryBean> todoEventHistorys = new ArrayList<TodoEventHistoryBean>();

	private List<TodoEventRecordBean> todoEventRecords = new ArrayList<TodoEventRecordBean>();

	protected List<TodoEventProfileBean> todoEventProfiles = new ArrayList<TodoEventProfileBean>();

	/**
	 * Nullable, and passed unchanged to the entity's setDeleted in update.
	 */
	private Boolean isDeleted;

	@Override
	protected TodoEvent newInstance() throws PlatformException {
		return new TodoEvent();
	}

	/**
	 * Related entities become ids only when present, so an absent relation stays null in the bean.
	 * The child beans are appended to the lists, so a second fill on the same bean duplicates
	 * them.
	 */
	@Override
	public void fill(TodoEvent entity) throws PlatformException {
		super.fill(entity);

		Todo todo = entity.getTodo();
		if (todo != null) {
			this.todo = todo.getId();
		}

		Frequence frequence = entity.getFrequence();
		if (frequence != null) {
			this.frequence = frequence.getIdOnServer();
		}

		Section section = entity.getSection();
		if (section != null) {
			this.section = section.getId();
		}

		this.startDate = entity.getStartDate();

		this.endDate = entity.getEndDate();

		this.todoExpected = (short) entity.getTodoExpected();

		this.codeType = entity.getTodoType().name();

		TypeRecord typeRecord = entity.getTypeRecord();
		if (typeRecord != null) {
			this.typeRecord = typeRecord.getId();
		}

		Element element = entity.getElement();
		if (element != null) {
			this.element = element.getIdOnServer();
		}

		Zone zone = entity.getZone();
		if (zone != null) {
			this.zone = zone.getIdOnServer();
		}

		Surface surface = entity.getSurface();
		if (surface != null) {
			this.surface = surface.getIdOnServer();
		}

		Meals meals = entity.getMeals();
		if (meals != null) {
			this.meals = meals.getIdOnServer();
		}

		Site site = entity.getSite();
		if (site != null) {
			this.site = site.getId();
		}

		this.active = entity.isActive();

		this.isDeleted = entity.getDeleted();

		this.todoDone = entity.getTodoDone();

		// Each child entity is filled into its own bean, which then carries the uuid that update
		// later matches on.
		Collection<TodoEventHistory> todoEventHistorys = entity.getTodoEventHistorys();
		if (todoEventHistorys != null && !todoEventHistorys.isEmpty()) {
			for (TodoEventHistory todoEventHistory : todoEventHistorys) {
				TodoEventHistoryBean todoEventHistoryBean = new TodoEventHistoryBean();
				todoEventHistoryBean.fill(todoEventHistory);
				this.todoEventHistorys.add(todoEventHistoryBean);
			}
		}

		Collection<TodoEventRecord> todoEventRecords = entity.getTodoEventRecords();
		if (todoEventRecords != null && !todoEventRecords.isEmpty()) {
			for (TodoEventRecord todoEventRecord : todoEventRecords) {
				TodoEventRecordBean todoEventRecordBean = new TodoEventRecordBean();
				todoEventRecordBean.fill(todoEventRecord);
				this.todoEventRecords.add(todoEventRecordBean);
			}
		}

		Collection<TodoEventProfile> todoEventProfiles = entity.getTodoEventProfiles();
		if (todoEventProfiles != null && !todoEventProfiles.isEmpty()) {
			for (TodoEventProfile todoEventProfile : todoEventProfiles) {
				TodoEventProfileBean todoEventProfileBean = new TodoEventProfileBean();
				todoEventProfileBean.fill(todoEventProfile);
				this.todoEventProfiles.add(todoEventProfileBean);
			}
		}
	}

	@Override
	public TodoEvent create() throws PlatformException {
		TodoEvent todoEvent = super.create();

		if (this.todo != null) {
			todoEvent.setTodo(TodoDAO.getInstance().loadById(todo));
		}

		if (this.frequence != null) {
			todoEvent.setFrequence(FrequenceDAO.getInstance().loadByIdOnServer(frequence));
		}

		if (this.section != null) {
			todoEvent.setSection(SectionDAO.getInstance().loadById(section));
		}

		todoEvent.setStartDate(startDate);

		todoEvent.setEndDate(endDate);

		todoEvent.setTodoExpected(todoExpected);

		// valueOf throws IllegalArgumentException for a name that matches no constant, and
		// NullPointerException when codeType is null, so create needs codeType set.
		todoEvent.setTodoType(EnumCodeTypeTodo.valueOf(codeType));

		if (this.typeRecord != null) {
			// The type record id is narrowed with intValue before lookup, as the surface id is
			// below; a value above the int range would wrap.
			todoEvent.setTypeRecord(TypeRecordDAO.getInstance().loadById(typeRecord.intValue()));
		}

		if (this.element != null) {
			todoEvent.setElement(ElementDAO.getInstance().loadByIdOnServer(element));
		}

		if (this.zone != null) {
			todoEvent.setZone(ZoneDAO.getInstance().loadByIdOnServer(zone));
		}

		if (this.surface != null) {
			todoEvent.setSurface(SurfaceDAO.getInstance().loadByIdOnServer(surface.intValue()));
		}

		if (this.meals != null) {
			todoEvent.setMeals(MealsDAO.getInstance().loadByIdOnServer(meals));
		}

		return todoEvent;
	}

	@Override
	public TodoEvent update(TodoEvent entity) throws PlatformException {
		entity = super.update(entity);

		// A site is only set when the event has none; this requires the bean's site id to be set.
		// The client is then taken from that site.
		if (entity.getSite() == null) {
			Site site = SiteDAO.getInstance().loadById(this.site.intValue());
			entity.setSite(site);
			entity.setClient(site.getClient());
		}

		// Each child collection is replaced only when the bean's list is non-empty, so an empty or
		// null list leaves the entity's children untouched. Existing children whose uuid matches a
		// bean are updated in place, the rest are created and appended, and none are removed.
		if (this.todoEventHistorys != null && !this.todoEventHistorys.isEmpty()) {
			List<TodoEventHistory> todoEventHistorys = new ArrayList<TodoEventHistory>();
			if (entity.getTodoEventHistorys() != null) {
				todoEventHistorys.addAll(entity.getTodoEventHistorys());
			}

			for (TodoEventHistoryBean todoEventHistoryBean : this.todoEventHistorys) {

				boolean exist = false;
				for (TodoEventHistory todoEventHistory : todoEventHistorys) {
					if (todoEventHistoryBean.getUuid().compareTo(todoEventHistory.getUuid()) == 0) {
						todoEventHistoryBean.update(todoEventHistory);
						exist = true;
						break;
					}
				}

				if (!exist) {
					TodoEventHistory todoEventHistory = todoEventHistoryBean.create();
					todoEventHistory.setTodoEvent(entity);
					todoEventHistorys.add(todoEventHistory);
				}
			}

			entity.setTodoEventHistorys(todoEventHistorys);
		}

		if (this.todoEventRecords != null && !this.todoEventRecords.isEmpty()) {
			List<TodoEventRecord> todoEventRecords = new ArrayList<TodoEventRecord>();
			if (entity.getTodoEventRecords() != null) {
				todoEventRecords.addAll(entity.getTodoEventRecords());
			}

			for (TodoEventRecordBean todoEventRecordBean : this.todoEventRecords) {

				boolean exist = false;
				for (TodoEventRecord todoEventRecord : todoEventRecords) {
					if (todoEventRecordBean.getUuid().compareTo(todoEventRecord.getUuid()) == 0) {
						todoEventRecordBean.update(todoEventRecord);
						exist = true;
						break;
					}
				}

				if (!exist) {
					TodoEventRecord todoEventRecord = todoEventRecordBean.create();
					todoEventRecord.setTodoEvent(entity);
					// New records are also stamped with the event's uuid as their shared uuid, as
					// well as being linked to the event.
					todoEventRecord.setTodoEventSharedUuid(entity.getUuid());
					todoEventRecords.add(todoEventRecord);
				}
			}

			entity.setTodoEventRecords(todoEventRecords);
		}

		if (this.todoEventProfiles != null && !this.todoEventProfiles.isEmpty()) {
			List<TodoEventProfile> todoEventProfiles = new ArrayList<TodoEventProfile>();
			if (entity.getTodoEventProfiles() != null) {
				todoEventProfiles.addAll(entity.getTodoEventProfiles());
			}

			for (TodoEventProfileBean todoEventProfileBean : this.todoEventProfiles) {

				boolean exist = false;
				for (TodoEventProfile todoEventProfile : todoEventProfiles) {
					if (todoEventProfileBean.getUuid().compareTo(todoEventProfile.getUuid()) == 0) {
						todoEventProfileBean.update(todoEventProfile);
						exist = true;
						break;
					}
				}

				if (!exist) {
					TodoEventProfile todoEventProfile = todoEventProfileBean.create();
					// New profiles take the event's client, which was set from the site above if
					// the event had none.
					todoEventProfile.setClient(entity.getClient());
					todoEventProfile.setTodoEvent(entity);
					todoEventProfiles.add(todoEventProfile);
				}
			}

			entity.setTodoEventProfiles(todoEventProfiles);
		}

		// Active is only overwritten when the event has no tablet id or is currently active.
		// Example: an inactive event with an idOnTablet stays inactive even when the bean says
		// active, while an active one can be switched off.
		if (entity.getIdOnTablet() == null || entity.isActive()) {
			entity.setActive(active);
		}
		entity.setDeleted(this.isDeleted);
		entity.setTodoDone(todoDone);
		return entity;
	}

	public Long getTodo() {
		return todo;
	}

	public void setTodo(Long todo) {
		this.todo = todo;
	}

	public Long getFrequence() {
		return frequence;
	}

	public void setFrequence(Long frequence) {
		this.frequence = frequence;
	}

	public Long getSection() {
		return section;
	}

	public void setSection(Long section) {
		this.section = section;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Short getTodoExpected() {
		return todoExpected;
	}

	public void setTodoExpected(Short todoExpected) {
		this.todoExpected = todoExpected;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public Long getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(Long typeRecord) {
		this.typeRecord = typeRecord;
	}

	public Long getElement() {
		return element;
	}

	public void setElement(Long element) {
		this.element = element;
	}

	public Long getZone() {
		return zone;
	}

	public void setZone(Long zone) {
		this.zone = zone;
	}

	public Long getSurface() {
		return surface;
	}

	public void setSurface(Long surface) {
		this.surface = surface;
	}

	public Long getMeals() {
		return meals;
	}

	public void setMeals(Long meals) {
		this.meals = meals;
	}

	public Long getSite() {
		return site;
	}

	public void setSite(Long site) {
		this.site = site;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getTodoDone() {
		return todoDone;
	}

	public void setTodoDone(int todoDone) {
		this.todoDone = todoDone;
	}

	public List<TodoEventHistoryBean> getTodoEventHistorys() {
		return todoEventHistorys;
	}

	public void setTodoEventHistorys(List<TodoEventHistoryBean> todoEventHistorys) {
		this.todoEventHistorys = todoEventHistorys;
	}

	public List<TodoEventRecordBean> getTodoEventRecords() {
		return todoEventRecords;
	}

	public void setTodoEventRecords(List<TodoEventRecordBean> todoEventRecords) {
		this.todoEventRecords = todoEventRecords;
	}

	public List<TodoEventProfileBean> getTodoEventProfiles() {
		return todoEventProfiles;
	}

	public void setTodoEventProfiles(List<TodoEventProfileBean> todoEventProfiles) {
		this.todoEventProfiles = todoEventProfiles;
	}

	public Boolean getDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean deleted) {
		this.isDeleted = deleted;
	}
}
