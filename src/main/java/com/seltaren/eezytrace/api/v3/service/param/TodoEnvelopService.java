package com.seltaren.eezytrace.api.v3.service.param;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventRecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.InitOrUpdateEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.initOrUpdate.child.TodoEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoProfileParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoSectionParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.todo.TodoSiteParamBean;
import com.seltaren.eezytrace.api.v3.service.InitOrUpdateService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.common.enums.auditedEntity.AuditedEntityActionEnum;
import com.seltaren.eezytrace.common.enums.todo.EnumModifyTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.database.dao.core.SiteDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSectionDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoSiteDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Profile;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.Site;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.todo.TodoProfile;
import com.seltaren.eezytrace.models.todo.TodoSection;
import com.seltaren.eezytrace.models.todo.TodoSite;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-envelope state in its maps, which nothing here clears, so reusing one instance for a
 * second envelope keeps the first envelope's entries.
 */
public class TodoEnvelopService extends AbstractParamBeanService<TodoEnvelopBean> {

	HashMap<Long, Set<EnumModifyTodo>> mModifyTodo = new HashMap<>();
	private Map<Long, Todo> todoMap = new HashMap<>();
	/**
	 * Events persisted by this save(), keyed by the bean's server id rather than the entity id;
	 * record handling and the final done-count pass both read it.
	 */
	private Map<Long, TodoEvent> todoEventMap = new HashMap<>();

    public TodoEnvelopService(InitOrUpdateService initOrUpdateService, InitOrUpdateEnvelop initOrUpdateEnvelop) {
		super(initOrUpdateService, initOrUpdateEnvelop.getTodoEnvelopBean());
	}

	@Override
	public void save() throws PlatformException {
		if (data != null) {
			Set<Long> idTodoSet = new HashSet<>();

			if (data.getTodoParamBeans() != null && !data.getTodoParamBeans().isEmpty()) {
				for (TodoParamBean todoParamBean : data.getTodoParamBeans()) {
					Todo todo = TodoDAO.getInstance().findById(todoParamBean.getIdOnServer());
					// CREATE and UPDATE share one path: whether a local row exists decides between
					// create() and update().
					if (todoParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || todoParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (todo == null) {
							todo = todoParamBean.create();
						} else {
							if (todoParamBean.isFrequencyUpdated(todo)) {
								if (this.mModifyTodo.containsKey(todoParamBean.getIdOnServer())) {
									this.mModifyTodo.get(todoParamBean.getIdOnServer()).add(EnumModifyTodo.FREQUENCY);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.FREQUENCY);
									this.mModifyTodo.put(todoParamBean.getIdOnServer(), todoSet);
								}
							}
							if (todoParamBean.isActiveUpdated(todo)) {
								if (this.mModifyTodo.containsKey(todoParamBean.getIdOnServer())) {
									this.mModifyTodo.get(todoParamBean.getIdOnServer()).add(EnumModifyTodo.ACTIVE);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.ACTIVE);
									this.mModifyTodo.put(todoParamBean.getIdOnServer(), todoSet);
								}
							}
							idTodoSet.add(todoParamBean.getIdOnServer());
							todo = todoParamBean.update(todo);
						}
					} else if (todoParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (todo != null) {
							// Checked before setActive(false) so the comparison still sees the
							// stored active state.
							if (todoParamBean.isActiveUpdated(todo)) {
								if (this.mModifyTodo.containsKey(todoParamBean.getIdOnServer())) {
									this.mModifyTodo.get(todoParamBean.getIdOnServer()).add(EnumModifyTodo.ACTIVE);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.ACTIVE);
									this.mModifyTodo.put(todoParamBean.getIdOnServer(), todoSet);
								}
							}
							todo.setActive(false);
						}
					}
					// On DELETE the relations below are left as stored and only the active flag
					// changes before saving.
					if (todo != null) {
						if (todoParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) != 0) {
							// References resolve first through the sibling envelope service's map
							// of entities from this same sync, then through the database;
							// frequence and type record use findById while element, zone, surface
							// and meals use findByIdOnServer.
							Frequence frequence = this.mInitOrUpdateService.getCommonEnvelopService().getFrequences().get(todoParamBean.getFrequence());
							if (frequence == null) {
								frequence = FrequenceDAO.getInstance().findById(todoParamBean.getFrequence());
							}
							todo.setFrequence(frequence);
							if (todoParamBean.getTypeRecord() != null) {
								TypeRecord typeRecord = this.mInitOrUpdateService.getTypeRecordEnvelopService().getTypeRecords().get(todoParamBean.getTypeRecord());
								if (typeRecord == null) {
									typeRecord = TypeRecordDAO.getInstance().findById(todoParamBean.getTypeRecord());
								}
								todo.setTypeRecord(typeRecord);
							} else {
								todo.setTypeRecord(null);
							}
							if (todoParamBean.getElement() != null) {
								Element element = this.mInitOrUpdateService.getElementEnvelopService().getElements().get(todoParamBean.getElement());
								if (element == null) {
									element = ElementDAO.getInstance().findByIdOnServer(todoParamBean.getElement());
								}
								todo.setElement(element);
							} else {
								todo.setElement(null);
							}
							if (todoParamBean.getZone() != null) {
								Zone zone = this.mInitOrUpdateService.getZoneEnvelopService().getZones().get(todoParamBean.getZone());
								if (zone == null) {
									zone = ZoneDAO.getInstance().findByIdOnServer(todoParamBean.getZone());
								}
								todo.setZone(zone);
							} else {
								todo.setZone(null);
							}
							if (todoParamBean.getSurface() != null) {
								Surface surface = this.mInitOrUpdateService.getZoneEnvelopService().getSurfaces().get(todoParamBean.getSurface());
								if (surface == null) {
									surface = SurfaceDAO.getInstance().findByIdOnServer(todoParamBean.getSurface());
								}
								todo.setSurface(surface);
							} else {
								todo.setSurface(null);
							}
							if (todoParamBean.getMeals() != null) {
								Meals meals = this.mInitOrUpdateService.getMealsEnvelopService().getMeals().get(todoParamBean.getMeals());
								if (meals == null) {
									meals = MealsDAO.getInstance().findByIdOnServer(todoParamBean.getMeals());
								}
								todo.setMeals(meals);
							} else {
								todo.setMeals(null);
							}
						}
						// The map entry is written after createOrUpdate, using getId() read at
						// that point.
						TodoDAO.getInstance().createOrUpdate(todo);
						this.todoMap.put(todo.getId(), todo);
					}
				}
			}
			if (data.getTodoProfileParamBeans() != null && !data.getTodoProfileParamBeans().isEmpty()) {
				for (TodoProfileParamBean todoProfileParamBean : data.getTodoProfileParamBeans()) {
					TodoProfile todoProfile = TodoProfileDAO.getInstance().findById(todoProfileParamBean.getIdOnServer());
					if (todoProfileParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || todoProfileParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (todoProfile == null) {
							todoProfile = todoProfileParamBean.create();
							Todo todo = todoMap.get(todoProfileParamBean.getTodo());
							if (todo == null) {
								todo = TodoDAO.getInstance().findById(todoProfileParamBean.getTodo());
							}
							todoProfile.setTodo(todo);
							Profile profile = this.mInitOrUpdateService.getCoreEnvelopService().getProfiles().get(todoProfileParamBean.getProfile());
							if (profile == null) {
								profile = ProfileDAO.getInstance().findById(todoProfileParamBean.getProfile());
							}
							todoProfile.setProfile(profile);
							if (!idTodoSet.isEmpty()) {
								for (Long idTodo : idTodoSet) {
									if (todoProfileParamBean.getTodo().equals(idTodo)) {
										if (this.mModifyTodo.containsKey(todoProfileParamBean.getTodo())) {
											this.mModifyTodo.get(todoProfileParamBean.getTodo()).add(EnumModifyTodo.PROFILE);
										} else {
											Set<EnumModifyTodo> todoSet = new HashSet<>();
											todoSet.add(EnumModifyTodo.PROFILE);
											this.mModifyTodo.put(todoProfileParamBean.getTodo(), todoSet);
										}
									}
								}
							}
						} else {
							if (todoProfileParamBean.isActiveUpdated(todoProfile)) {
								if (this.mModifyTodo.containsKey(todoProfileParamBean.getTodo())) {
									this.mModifyTodo.get(todoProfileParamBean.getTodo()).add(EnumModifyTodo.PROFILE);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.PROFILE);
									this.mModifyTodo.put(todoProfileParamBean.getTodo(), todoSet);
								}
							}
							todoProfile = todoProfileParamBean.update(todoProfile);
						}
					} else if (todoProfileParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (todoProfile != null) {
							if (todoProfileParamBean.isActiveUpdated(todoProfile)) {
								if (this.mModifyTodo.containsKey(todoProfileParamBean.getTodo())) {
									this.mModifyTodo.get(todoProfileParamBean.getTodo()).add(EnumModifyTodo.PROFILE);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.PROFILE);
									this.mModifyTodo.put(todoProfileParamBean.getTodo(), todoSet);
								}
							}
							todoProfile.setActive(false);
						}
					}
					if (todoProfile != null) {
						TodoProfileDAO.getInstance().createOrUpdate(todoProfile);
					}
				}
			}
			// Site links follow the profile-link steps, except that a newly created site link
			// never flags SITE; only active-state changes on existing links do.
			if (data.getTodoSiteParamBeans() != null && !data.getTodoSiteParamBeans().isEmpty()) {
				for (TodoSiteParamBean todoSiteParamBean : data.getTodoSiteParamBeans()) {
					TodoSite todoSite = TodoSiteDAO.getInstance().findById(todoSiteParamBean.getIdOnServer());
					if (todoSiteParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || todoSiteParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (todoSite == null) {
							todoSite = todoSiteParamBean.create();
							Todo todo = todoMap.get(todoSiteParamBean.getTodo());
							if (todo == null) {
								todo = TodoDAO.getInstance().findById(todoSiteParamBean.getTodo());
							}
							todoSite.setTodo(todo);
							Site site = this.mInitOrUpdateService.getCoreEnvelopService().getSites().get(todoSiteParamBean.getSite());
							if (site == null) {
								site = SiteDAO.getInstance().findById(todoSiteParamBean.getSite());
							}
							todoSite.setSite(site);
						} else {
							if (todoSiteParamBean.isActiveUpdated(todoSite)) {
								if (this.mModifyTodo.containsKey(todoSiteParamBean.getTodo())) {
									this.mModifyTodo.get(todoSiteParamBean.getTodo()).add(EnumModifyTodo.SITE);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.SITE);
									this.mModifyTodo.put(todoSiteParamBean.getTodo(), todoSet);
								}
							}
							todoSite = todoSiteParamBean.update(todoSite);
						}
					} else if (todoSiteParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (todoSite != null) {
							if (todoSiteParamBean.isActiveUpdated(todoSite)) {
								if (this.mModifyTodo.containsKey(todoSiteParamBean.getTodo())) {
									this.mModifyTodo.get(todoSiteParamBean.getTodo()).add(EnumModifyTodo.SITE);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.SITE);
									this.mModifyTodo.put(todoSiteParamBean.getTodo(), todoSet);
								}
							}
							todoSite.setActive(false);
						}
					}
					if (todoSite != null) {
						TodoSiteDAO.getInstance().createOrUpdate(todoSite);
					}
				}
			}
			// Section links mirror profile links with SECTION, including the idTodoSet check for
			// new links.
			if (data.getTodoSectionParamBeans() != null && !data.getTodoSectionParamBeans().isEmpty()) {
				for (TodoSectionParamBean todoSectionParamBean : data.getTodoSectionParamBeans()) {
					TodoSection todoSection = TodoSectionDAO.getInstance().findById(todoSectionParamBean.getIdOnServer());
					if (todoSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || todoSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (todoSection == null) {
							todoSection = todoSectionParamBean.create();
							Todo todo = todoMap.get(todoSectionParamBean.getTodo());
							if (todo == null) {
								todo = TodoDAO.getInstance().findById(todoSectionParamBean.getTodo());
							}
							todoSection.setTodo(todo);
							Section section = this.mInitOrUpdateService.getCoreEnvelopService().getSections().get(todoSectionParamBean.getSection());
							if (section == null) {
								section = SectionDAO.getInstance().findById(todoSectionParamBean.getSection());
							}
							todoSection.setSection(section);
							if (!idTodoSet.isEmpty()) {
								for (Long idTodo : idTodoSet) {
									if (todoSectionParamBean.getTodo().equals(idTodo)) {
										if (this.mModifyTodo.containsKey(todoSectionParamBean.getTodo())) {
											this.mModifyTodo.get(todoSectionParamBean.getTodo()).add(EnumModifyTodo.SECTION);
										} else {
											Set<EnumModifyTodo> todoSet = new HashSet<>();
											todoSet.add(EnumModifyTodo.SECTION);
											this.mModifyTodo.put(todoSectionParamBean.getTodo(), todoSet);
										}
									}
								}
							}
						} else {
							if (todoSectionParamBean.isActiveUpdated(todoSection)) {
								if (this.mModifyTodo.containsKey(todoSectionParamBean.getTodo())) {
									this.mModifyTodo.get(todoSectionParamBean.getTodo()).add(EnumModifyTodo.SECTION);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.SECTION);
									this.mModifyTodo.put(todoSectionParamBean.getTodo(), todoSet);
								}
							}
							todoSection = todoSectionParamBean.update(todoSection);
						}
					} else if (todoSectionParamBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (todoSection != null) {
							if (todoSectionParamBean.isActiveUpdated(todoSection)) {
								if (this.mModifyTodo.containsKey(todoSectionParamBean.getTodo())) {
									this.mModifyTodo.get(todoSectionParamBean.getTodo()).add(EnumModifyTodo.SECTION);
								} else {
									Set<EnumModifyTodo> todoSet = new HashSet<>();
									todoSet.add(EnumModifyTodo.SECTION);
									this.mModifyTodo.put(todoSectionParamBean.getTodo(), todoSet);
								}
							}
							todoSection.setActive(false);
						}
					}
					if (todoSection != null) {
						TodoSectionDAO.getInstance().createOrUpdate(todoSection);
					}
				}
			}
			if (data.getTodoEventBeans() != null && !data.getTodoEventBeans().isEmpty()) {
				for (TodoEventBean todoEventBean : data.getTodoEventBeans()) {
					// Events are matched by server id first and by uuid when no row has that
					// server id.
					TodoEvent todoEvent = TodoEventDAO.getInstance().findByIdOnServer(todoEventBean.getIdOnServer());
					if (todoEvent == null) {
						todoEvent = TodoEventDAO.getInstance().findByUuid(todoEventBean.getUuid());
					}
					if (todoEventBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || todoEventBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (todoEvent == null) {
							todoEvent = todoEventBean.create();
							Todo todo = todoMap.get(todoEventBean.getTodo());
							if (todo == null) {
								todo = TodoDAO.getInstance().findById(todoEventBean.getTodo());
							}
							todoEvent.setTodo(todo);
						} else {
							todoEvent = todoEventBean.update(todoEvent);
						}
					} else if (todoEventBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						if (todoEvent != null) {
							todoEvent.setActive(false);
						}
					}
					if (todoEvent != null) {
						TodoEventDAO.getInstance().createOrUpdate(todoEvent);
						// Deleted events go into the map as well, so the recount below also covers
						// them.
						this.todoEventMap.put(todoEventBean.getIdOnServer(), todoEvent);
					}
				}
			}
			if (data.getTodoEventRecordBeans() != null && !data.getTodoEventRecordBeans().isEmpty()) {
				for (TodoEventRecordBean todoEventRecordBean : data.getTodoEventRecordBeans()) {
					TodoEventRecord todoEventRecord = TodoEventRecordDAO.getInstance().findByIdOnServer(todoEventRecordBean.getIdOnServer());
					if (todoEventRecord == null) {
						todoEventRecord = TodoEventRecordDAO.getInstance().findByUuid(todoEventRecordBean.getUuid());
					}
					if (todoEventRecordBean.getAction().compareTo(AuditedEntityActionEnum.CREATE) == 0 || todoEventRecordBean.getAction().compareTo(AuditedEntityActionEnum.UPDATE) == 0) {
						if (todoEventRecord == null) {
							todoEventRecord = todoEventRecordBean.create();
							// The parent event comes from this call's event map first, then from
							// the database by server id.
							TodoEvent todoEvent = todoEventMap.get(todoEventRecordBean.getTodoEvent());
							if (todoEvent == null) {
								todoEvent = TodoEventDAO.getInstance().findByIdOnServer(todoEventRecordBean.getTodoEvent());
							}
							todoEventRecord.setTodoEvent(todoEvent);
							// The record keeps its event's uuid, which is the key countTodoDone()
							// uses further down.
							todoEventRecord.setTodoEventSharedUuid(todoEvent.getUuid());
						} else {
							todoEventRecord = todoEventRecordBean.update(todoEventRecord);
						}
					} else if (todoEventRecordBean.getAction().compareTo(AuditedEntityActionEnum.DELETE) == 0) {
						// deleted records are left as they are
					}
					// A DELETE record that was found is still written back unchanged; only records
					// that match no local row are skipped.
					if (todoEventRecord != null) {
						TodoEventRecordDAO.getInstance().createOrUpdate(todoEventRecord);
					}
				}
				for (TodoEvent todoEvent : this.todoEventMap.values()) {
					// countTodoDone's result is narrowed to int before being stored on the event,
					// which is then saved again.
					todoEvent.setTodoDone((int) TodoEventRecordDAO.getInstance().countTodoDone(todoEvent.getUuid()));
					TodoEventDAO.getInstance().createOrUpdate(todoEvent);
				}
			}
		}
	}

	@Override
	public void executeAfterSave() {
		if (data != null && this.mInitOrUpdateService.getData() != null && !this.mInitOrUpdateService.getData().isInit()) {
			if ((data.getTodoParamBeans() != null && !data.getTodoParamBeans().isEmpty())
					|| (data.getTodoProfileParamBeans() != null && !data.getTodoProfileParamBeans().isEmpty())
					|| (data.getTodoSiteParamBeans() != null && !data.getTodoSiteParamBeans().isEmpty())
					|| (data.getTodoSectionParamBeans() != null && !data.getTodoSectionParamBeans().isEmpty())
					|| (data.getTodoEventBeans() != null && !data.getTodoEventBeans().isEmpty())
					|| (data.getTodoEventRecordBeans() != null && !data.getTodoEventRecordBeans().isEmpty())) {
				EezyTraceApplication.getInstance().stopTodoIntentService();
				EezyTraceApplication.getInstance().startTodoService(this.mModifyTodo);
			}
		}
	}

}
