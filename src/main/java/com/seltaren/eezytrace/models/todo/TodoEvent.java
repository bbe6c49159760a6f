package com.seltaren.eezytrace.models.todo;

import com.seltaren.eezyandroidlib.database.persister.DateSimplePersister;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = TodoEvent.TABLE_NAME)
public class TodoEvent extends AbstractDataSharedTodoEntity {

	/**
	 * Used in this class only to report date-formatting failures while building the uuid.
	 */
	private static final Logger mLogger = Logger.getLogger(TodoEvent.class);

	public static final String TABLE_NAME = "todo_event";

	public static final String START_DATE_COLUMN_NAME = "start_date";
	public static final String END_DATE_COLUMN_NAME = "end_date";

	public static final String TODO_EXPECTED_COLUMN_NAME = "todo_expected";
	public static final String TODO_DONE_COLUMN_NAME = "todo_done";

	public static final String TODO_TYPE_COLUMN_NAME = "todo_type";
	public static final String TYPE_RECORD_ID_COLUMN_NAME = "type_record_id";
	public static final String ELEMENT_ID_COLUMN_NAME = "element_id";
	public static final String ZONE_ID_COLUMN_NAME = "zone_id";
	public static final String SURFACE_ID_COLUMN_NAME = "surface_id";
	public static final String MEALS_ID_COLUMN_NAME = "meals_id";
	public static final String CLIENT_ID_COLUMN_NAME = "client_id";
	public static final String SITE_ID_COLUMN_NAME = "site_id";

	public static final String SECTION_ID_COLUMN_NAME = "section_id";

	public static final String TODO_ID_COLUMN_NAME = "todo_id";
	public static final String FREQUENCE_ID_COLUMN_NAME = "frequence_id";

	public static final String ACTIVE_COLUMN_NAME = "active";
	public static final String IS_DELETED_COLUMN_NAME = "is_deleted";
	public static final String UPDATED_COLUMN_NAME = "updated";

	/**
	 * Non-null flag that starts false on every new instance; within this class only setUpdated
	 * changes it.
	 */
	@DatabaseField(columnName = UPDATED_COLUMN_NAME, canBeNull = false, index = true, dataType = DataType.BOOLEAN)
	protected boolean updated = false;


	/**
	 * Boxed so the column can hold null as well as true and false; getDeleted returns null for
	 * rows where it was never set.
	 */
	@DatabaseField(columnName = IS_DELETED_COLUMN_NAME, index = true, dataType = DataType.BOOLEAN_OBJ)
	private Boolean isDeleted;

	/**
	 * ORMLite fills these three collections with the child rows that point at this event, ordered
	 * by their idOnTablet column.
	 */
	@ForeignCollectionField(orderColumnName = "idOnTablet")
	private Collection<TodoEventRecord> todoEventRecords;

	@ForeignCollectionField(orderColumnName = "idOnTablet")
	private Collection<TodoEventHistory> todoEventHistorys;

	@ForeignCollectionField(orderColumnName = "idOnTablet")
	private Collection<TodoEventProfile> todoEventProfiles;

	@DatabaseField(foreign = true, columnName = TODO_ID_COLUMN_NAME, canBeNull = false, index = true)
	private Todo todo;

	/**
	 * Auto-refreshed at most one level deep, which stops ORMLite from following further foreign
	 * links inside the Frequence.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = FREQUENCE_ID_COLUMN_NAME, canBeNull = false, index = true)
	private Frequence frequence;

	/**
	 * Optional and not auto-refreshed; when non-null, its id also goes into the uuid.
	 */
	@DatabaseField(foreign = true, columnName = SECTION_ID_COLUMN_NAME, index = true)
	private Section section;

	/**
	 * Both dates are required and indexed and are stored through DateSimplePersister. They also
	 * enter the uuid at day precision.
	 */
	@DatabaseField(persisterClass = DateSimplePersister.class, columnName = START_DATE_COLUMN_NAME, canBeNull = false, index = true)
	private Date startDate;

	@DatabaseField(persisterClass = DateSimplePersister.class, columnName = END_DATE_COLUMN_NAME, canBeNull = false, index = true)
	private Date endDate;

	@DatabaseField(columnName = TODO_EXPECTED_COLUMN_NAME, canBeNull = false, dataType = DataType.INTEGER)
	private int todoExpected;

	@DatabaseField(columnName = TODO_DONE_COLUMN_NAME, canBeNull = false, dataType = DataType.INTEGER)
	private int todoDone;

	@DatabaseField(columnName = TODO_TYPE_COLUMN_NAME, canBeNull = false, dataType = DataType.ENUM_STRING)
	private EnumCodeTypeTodo todoType;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = TYPE_RECORD_ID_COLUMN_NAME, canBeNull = false, index = true)
	private TypeRecord typeRecord;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = ELEMENT_ID_COLUMN_NAME, index = true)
	private Element element;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = ZONE_ID_COLUMN_NAME, index = true)
	private Zone zone;

	/**
	 * Unlike its auto-refreshed neighbours, surface sets no maxForeignAutoRefreshLevel.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = SURFACE_ID_COLUMN_NAME, index = true)
	private Surface surface;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, columnName = MEALS_ID_COLUMN_NAME, index = true)
	private Meals meals;
	
	/**
	 * Site and client are both required. Neither is auto-refreshed, so only their ids are loaded
	 * on read.
	 */
	@DatabaseField(foreign = true, canBeNull = false, columnName = SITE_ID_COLUMN_NAME)
	private Site site;
	
	@DatabaseField(foreign = true, canBeNull = false, columnName = CLIENT_ID_COLUMN_NAME)
	private Client client;

	/**
	 * Set true by the scheduling constructor; a no-arg instance starts false until ORMLite or
	 * setActive sets it.
	 */
	@DatabaseField(dataType = DataType.BOOLEAN, columnName = ACTIVE_COLUMN_NAME, index = true)
	private boolean active;

	/**
	 * No-arg constructor for ORMLite. The superclass leaves idOnServer and uuid null, and the
	 * three child collections get empty lists, so a new instance's collection getters return empty
	 * lists.
	 */
	public TodoEvent() {
		this.todoEventRecords = new ArrayList<>();
		this.todoEventHistorys = new ArrayList<>();
		this.todoEventProfiles = new ArrayList<>();
	}


	
	public TodoEvent (
			Todo todo, TypeRecord typeRecord, Section section, 
			Date startDate, Date endDate, int todoExpected, Tablet tablet) {
		super(todo, tablet.getSite(), typeRecord, section, startDate, endDate);
		this.todo = todo;
		this.frequence = todo.getFrequence();
		this.section = section;
		this.startDate = startDate;
		this.endDate = endDate;
		this.todoExpected = todoExpected;
		this.todoType = todo.getCodeType();

		this.typeRecord = typeRecord;

		this.element = todo.getElement();
		this.zone = todo.getZone();
		this.surface = todo.getSurface();
		this.meals = todo.getMeals();
		
		// site must be assigned before the next line, which reads the client from this.site; a
		// tablet without a site fails there with a NullPointerException.
		this.site = tablet.getSite();
		this.client = site.getClient();
		
		this.active = true;
	}
	
	@Override
	protected String createUUIDShared(Object... args) {

		Todo todo = (Todo) args[0];
		Site site = (Site) args[1];
		TypeRecord typeRecord = (TypeRecord) args[2];
		Section section = (Section) args[3];
		Date startDate = (Date) args[4];
		Date endDate = (Date) args[5];

		String idUnique = null;

		idUnique = site.getId().toString();
		if (section != null) idUnique += "-" + section.getId().toString();
		idUnique += "-" + todo.getId().toString();
		idUnique += "-" + todo.getFrequence().getIdOnServer().toString();
		idUnique += "-" + typeRecord.getId().toString();
		Element element = todo.getElement();
		if (element != null) idUnique += "-" + element.getIdOnServer().toString();
		Zone zone = todo.getZone();
		if (zone != null) idUnique += "-" + zone.getIdOnServer().toString();
		Surface surface = getSurface();
		if (surface != null) idUnique += "-" + surface.getIdOnServer().toString();
		Meals meals = todo.getMeals();
		if (meals != null) idUnique += "-" + meals.getIdOnServer().toString();

		// Both date strings are computed before either is appended. If formatting throws
		// ParseException, the error is logged and the id is returned with neither date part.
		try {

			String startDateString = TimeHelper.getStringDateWithPattern(startDate, "yyyyMMdd");
			String endDateString = TimeHelper.getStringDateWithPattern(endDate, "yyyyMMdd");

			idUnique += "-" + startDateString;
			idUnique += "-" + endDateString;

		} catch (final ParseException e) {
			TodoEvent.mLogger.error("Error during getStringDateWithPattern " + "yyyyMMdd" + ".", new PlatformException(
					1, "Error during getStringDateWithPattern " + "yyyyMMdd" + ".", e));
		}

		return idUnique;
	}

	public Collection<TodoEventRecord> getTodoEventRecords() {
		return todoEventRecords;
	}

	/**
	 * Replaces the collection reference outright; passing null makes the matching getter return
	 * null.
	 */
	public void setTodoEventRecords(Collection<TodoEventRecord> todoEventRecords) {
		this.todoEventRecords = todoEventRecords;
	}

	public Collection<TodoEventHistory> getTodoEventHistorys() {
		return todoEventHistorys;
	}

	public void setTodoEventHistorys(Collection<TodoEventHistory> todoEventHistorys) {
		this.todoEventHistorys = todoEventHistorys;
	}

	public Collection<TodoEventProfile> getTodoEventProfiles() {
		return todoEventProfiles;
	}

	public void setTodoEventProfiles(Collection<TodoEventProfile> todoEventProfiles) {
		this.todoEventProfiles = todoEventProfiles;
	}

	public Todo getTodo() {
		return todo;
	}

	public void setTodo(Todo todo) {
		this.todo = todo;
	}

	public Frequence getFrequence() {
		return frequence;
	}

	public void setFrequence(Frequence frequence) {
		this.frequence = frequence;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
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

	public int getTodoExpected() {
		return todoExpected;
	}

	public void setTodoExpected(int todoExpected) {
		this.todoExpected = todoExpected;
	}

	public int getTodoDone() {
		return todoDone;
	}

	public void setTodoDone(int todoDone) {
		this.todoDone = todoDone;
	}

	public EnumCodeTypeTodo getTodoType() {
		return todoType;
	}

	public void setTodoType(EnumCodeTypeTodo todoType) {
		this.todoType = todoType;
	}

	public TypeRecord getTypeRecord() {
		return typeRecord;
	}

	public void setTypeRecord(TypeRecord typeRecord) {
		this.typeRecord = typeRecord;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Zone getZone() {
		return zone;
	}

	public void setZone(Zone zone) {
		this.zone = zone;
	}

	public Surface getSurface() {
		return surface;
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
	}

	public Meals getMeals() {
		return meals;
	}

	public void setMeals(Meals meals) {
		this.meals = meals;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the boxed flag, so callers must handle null before unboxing.
	 */
	public Boolean getDeleted() {
		return isDeleted;
	}

	public void setDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
