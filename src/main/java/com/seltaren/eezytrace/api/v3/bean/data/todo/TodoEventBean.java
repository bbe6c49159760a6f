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
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Jackson skips these three property names both when writing this bean out and when reading JSON
 * in, so an incoming payload carrying them is not rejected as unknown.
 */
@JsonIgnoreProperties({"todoEventHistorys", "todoEventProfiles", "todoEventRecords"})
public class TodoEventBean extends AbstractDataAuditedBean<TodoEvent>{

	private Long frequence;
	private Long section;
	private Date startDate;
	private Date endDate;
	private Short todoExpected;
	private String codeType;
	private Long typeRecord;
	private Long element;
	private Long zone;
	private Long surface;
	private Long meals;
	private Long site;
    protected Long todo;
    protected int todoDone;

	private boolean active;
	
	private Boolean isDeleted;
	
	@Override
	protected TodoEvent newInstance() throws PlatformException {
		return new TodoEvent();
	}

	@Override
	public void fill(TodoEvent todoEvent) throws PlatformException {
		super.fill(todoEvent);

		// Each link is copied only when present, so an absent relation leaves the matching field
		// null, which create in turn treats as leave-unset.
		Todo t = todoEvent.getTodo();
		if(t != null){
			this.todo = t.getId();
		}
		
		Frequence f = todoEvent.getFrequence();
		if(f != null){
			this.frequence = f.getIdOnServer();
		}
		
		Section s = todoEvent.getSection();
		if(s != null){
			this.section = s.getId();
		}
		
		this.startDate = todoEvent.getStartDate();
		this.endDate = todoEvent.getEndDate();
		// The int count is narrowed to short, so a value above 32767 wraps; for example 40000
		// becomes -25536.
		this.todoExpected = (short) todoEvent.getTodoExpected();
		// getTodoType must be non-null here, and this constant name is exactly what create later
		// feeds to EnumCodeTypeTodo.valueOf.
		this.codeType = todoEvent.getTodoType().name();
		
		TypeRecord tyrec = todoEvent.getTypeRecord();
		if(tyrec != null){
			this.typeRecord = tyrec.getId();
		}
		
		Element e = todoEvent.getElement();
		if(e != null){
			this.element = e.getIdOnServer();
		}
		
		Zone z = todoEvent.getZone();
		if(z != null){
			this.zone = z.getIdOnServer();
		}
		
		Surface sf = todoEvent.getSurface();
		if(sf != null){
			this.surface = sf.getIdOnServer();
		}
		
		Meals m = todoEvent.getMeals();
		if(m != null){
			this.meals = m.getIdOnServer();
		}
		
		Site si = todoEvent.getSite();
		if(si != null){
			this.site = si.getId();
		}

		this.active = todoEvent.isActive();
		this.isDeleted = todoEvent.getDeleted();
	}
	
	@Override
	public TodoEvent create() throws PlatformException {
		TodoEvent todoEvent = super.create();

		if(this.todo != null)
			todoEvent.setTodo(TodoDAO.getInstance().loadById(this.todo));
		
		if(this.frequence != null)
			todoEvent.setFrequence(FrequenceDAO.getInstance().loadByIdOnServer(this.frequence));
		
		if(this.section != null)
			todoEvent.setSection(SectionDAO.getInstance().loadById(this.section));
		
		todoEvent.setStartDate(this.startDate);
		todoEvent.setEndDate(this.endDate);
		todoEvent.setTodoExpected(this.todoExpected);
		// codeType must match a constant name exactly; valueOf throws IllegalArgumentException for
		// any other text and NullPointerException for null, which aborts create.
		todoEvent.setTodoType(EnumCodeTypeTodo.valueOf(this.codeType));

		if(this.typeRecord != null)
			todoEvent.setTypeRecord(TypeRecordDAO.getInstance().loadById(this.typeRecord.intValue()));
		
		if(this.element != null)
			todoEvent.setElement(ElementDAO.getInstance().loadByIdOnServer(this.element));
		
		if(this.zone != null)
			todoEvent.setZone(ZoneDAO.getInstance().loadByIdOnServer(this.zone));
		
		if(this.surface != null)
			todoEvent.setSurface(SurfaceDAO.getInstance().loadByIdOnServer(this.surface.intValue()));
		
		if(this.meals != null)
			todoEvent.setMeals(MealsDAO.getInstance().loadByIdOnServer(this.meals));

		// Site, client, active and deleted are not touched here; update applies them.
		return todoEvent;
	}

	@Override
	public TodoEvent update(TodoEvent todoEvent) throws PlatformException {
		todoEvent = super.update(todoEvent);
		
		// Site and client are set only once: an entity that already has a site keeps it whatever
		// this.site holds. When it has none, this.site must be non-null because intValue is called
		// on it, and the loaded site must exist for getClient.
		if(todoEvent.getSite() == null) {
			Site s = SiteDAO.getInstance().loadById(this.site.intValue());
			todoEvent.setSite(s);
			todoEvent.setClient(s.getClient());
		}
		
		// The bean's active flag reaches entities with no tablet id and entities currently active;
		// an event with a tablet id that is already inactive stays inactive, e.g. idOnTablet set
		// and active false ignores active=true from the bean.
		if(todoEvent.getIdOnTablet() == null || todoEvent.isActive()) {
			todoEvent.setActive(this.active);
		}
		
		// Deleted is copied on every update, replacing whatever the entity held before.
		todoEvent.setDeleted(this.isDeleted);
		
		return todoEvent;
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

	public Boolean getDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
}
