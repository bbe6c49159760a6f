package com.seltaren.eezytrace.service.intertabletsynchroservice.sychroservice;

import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventHistoryBean;
import com.seltaren.eezytrace.api.v3.bean.data.todo.TodoEventProfileBean;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.todo.EnumCodeTypeTodo;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.core.FileDAO;
import com.seltaren.eezytrace.database.dao.core.ProfileDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.intern.TabletSynchroDataDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetDAO;
import com.seltaren.eezytrace.database.dao.record.AnomalySheetReasonDAO;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.ControlResponseDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneActionCorrectiveDAO;
import com.seltaren.eezytrace.database.dao.record.NCInterneDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.database.dao.zone.SurfaceDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.core.Client;
import com.seltaren.eezytrace.models.core.File;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.intern.TabletSynchroData;
import com.seltaren.eezytrace.models.intern.TabletSynchroData.EnumTabletSynchroType;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.record.AnomalySheet;
import com.seltaren.eezytrace.models.record.AnomalySheetReason;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.NCInterne;
import com.seltaren.eezytrace.models.record.NCInterneActionCorrectives;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.todo.Todo;
import com.seltaren.eezytrace.models.todo.TodoEvent;
import com.seltaren.eezytrace.models.todo.TodoEventHistory;
import com.seltaren.eezytrace.models.todo.TodoEventProfile;
import com.seltaren.eezytrace.models.todo.TodoEventRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.models.zone.Surface;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.service.AbstractSynchronizeServiceBean;
import com.seltaren.eezytrace.service.intertabletsynchroservice.InterTabletHelper;
import com.seltaren.eezytrace.service.intertabletsynchroservice.bean.record.InterTabletRecordBean;
import com.seltaren.eezytrace.service.todo.TodoEventService;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Synchronization service bound to one InterTabletRecordBean, which the superclass keeps in the
 * data field used by save().
 */
public class RecordInterTabletService extends AbstractSynchronizeServiceBean<InterTabletRecordBean> {

	/**
	 * The bean passed here becomes the data field; a null bean makes save() do nothing.
	 */
	public RecordInterTabletService(InterTabletRecordBean interTabletDataBean) {
		super(interTabletDataBean);
	}

	@Override
	public void save() throws PlatformException {
		// Without a bean there is nothing to write, and no synchro entry is created either.
		if (data != null) {
			// The uuid is the shared key between tablets: a record seen for the first time is
			// built from the bean, a known one has the bean's values applied to the existing
			// entity.
			Record record = RecordDAO.getInstance().findByUuid(data.getUuid());
			if (record == null) {
				record = data.create();
			} else {
				record = data.update(record);
			}
			RecordDAO.getInstance().createOrUpdate(record);

			if (data.getTodoEventRecordInterTabletBean() != null) {
				TodoEventRecord todoEventRecord = data.getTodoEventRecordInterTabletBean().create();
				TodoEvent todoEvent = TodoEventDAO.getInstance().findByUuid(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getUuid());
				if (todoEvent == null) {
					todoEvent = new TodoEvent();
					todoEvent.setUuid(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getUuid());
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getIdOnServer() != null) {
						todoEvent.setIdOnServer(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getIdOnServer());
					}
					todoEvent.setActive(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().isActive());
					// Client, site and section come from the local session, not from the bean, so
					// the rebuilt event belongs to this tablet's current site.
					Client client = SessionApplication.getInstance().getSite().getClient();
					if (client != null) {
						todoEvent.setClient(client);
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getElementBean() != null) {
						// The element is matched by label only, and the first match is taken; with
						// no match the event is left without an element.
						List<Element> list = ElementDAO.getInstance().findBy(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getElementBean().getLabel());
						if (list != null && !list.isEmpty()) {
							todoEvent.setElement(list.get(0));
						}

					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getEndDate() != null) {
						todoEvent.setEndDate(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getEndDate());
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getFrequence() != null) {
						Frequence frequence = FrequenceDAO.getInstance().findByIdOnServer(
								data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getFrequence());
						if (frequence != null) {
							todoEvent.setFrequence(frequence);
						}
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getMeals() != null) {

						Meals meals = MealsDAO.getInstance().findByIdOnServer(
								data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getMeals());
						if (meals != null) {
							todoEvent.setMeals(meals);
						}
					}
					Section section = SessionApplication.getInstance().getSection();
					if (section != null) {
						todoEvent.setSection(section);
					}
					todoEvent.setSite(SessionApplication.getInstance().getSite());
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getStartDate() != null) {
						todoEvent.setStartDate(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getStartDate());
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getSurface() != null) {
						Surface surface = SurfaceDAO.getInstance().findByIdOnServer(
								data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getSurface());
						if (surface != null) {
							todoEvent.setSurface(surface);
						}
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getZone() != null) {
						Zone zone = ZoneDAO.getInstance().findByIdOnServer(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getZone());
						if (zone != null) {
							todoEvent.setZone(zone);
						}
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTodo() != null) {
						Todo todo = TodoDAO.getInstance().findById(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTodo());
						if (todo != null) {
							todoEvent.setTodo(todo);
						}
					}
					if (data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTypeRecord() != null) {
						TypeRecord typeRecord = TypeRecordDAO.getInstance().findById(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTypeRecord());
						if (typeRecord != null) {
							todoEvent.setTypeRecord(typeRecord);
						}
					}
					todoEvent.setTodoType(EnumCodeTypeTodo.valueOf(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getCodeType()));
					todoEvent.setTodoExpected(data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTodoExpected().shortValue());
					TodoEventDAO.getInstance().createOrUpdate(todoEvent);
				}
				// The client is copied from the event, so for a reused event it is the stored
				// client rather than the session one.
				todoEventRecord.setClient(todoEvent.getClient());
				todoEventRecord.setRecord(record);
				todoEventRecord.setTodoEvent(todoEvent);
				// The shared uuid from the bean is stored on the link as given.
				todoEventRecord.setTodoEventSharedUuid(data.getTodoEventRecordInterTabletBean().getShared_uuid());
				TodoEventRecordDAO.getInstance().createOrUpdate(todoEventRecord);
				// New history entries inherit the event's site and client; known ones are updated
				// in place from the bean.
				for (TodoEventHistoryBean historyBean : data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTodoEventHistorys()) {
					TodoEventHistory todoEventHistory = TodoEventHistoryDAO.getInstance().findByUuid(historyBean.getUuid());
					if (todoEventHistory == null) {
						todoEventHistory = historyBean.create();
						todoEventHistory.setSite(todoEvent.getSite());
						todoEventHistory.setTodoEvent(todoEvent);
						todoEventHistory.setClient(todoEvent.getClient());
					} else {
						historyBean.update(todoEventHistory);
					}
					TodoEventHistoryDAO.getInstance().createOrUpdate(todoEventHistory);
				}
				// Unlike histories, a profile already known by uuid is saved again unchanged; only
				// new ones get event, ids, client and profile set.
				for (TodoEventProfileBean profileBean : data.getTodoEventRecordInterTabletBean().getTodoEventInterTabletBean().getTodoEventProfiles()) {
					TodoEventProfile todoEventProfile = TodoEventProfileDAO.getInstance().findByUuid(profileBean.getUuid());
					if (todoEventProfile == null) {
						todoEventProfile = profileBean.create();
						todoEventProfile.setTodoEvent(todoEvent);
						todoEventProfile.setUuid(profileBean.getUuid());
						if (profileBean.getIdOnServer() != null) {
							todoEventProfile.setIdOnServer(profileBean.getIdOnServer());
						}
						todoEventProfile.setClient(todoEvent.getClient());
						todoEventProfile.setProfile(ProfileDAO.getInstance().findById(profileBean.getProfile()));
					}
					TodoEventProfileDAO.getInstance().createOrUpdate(todoEventProfile);
				}
				todoEvent.setTodoDone((int) TodoEventRecordDAO.getInstance().countTodoDone(todoEvent.getUuid()));
				TodoEventDAO.getInstance().createOrUpdate(todoEvent);
				// record.getTypeRecord() must be non-null here, as its processus is read in the
				// same call.
				TodoEventService.getInstance().todoEventDone(todoEvent, record.getTypeRecord(), record.getTypeRecord().getProcessus());
			}

			/*
			 * SYNCHRONISATION DES DONNEES SUPPLEMENTAIRES DE L'ENREGISTREMENT
			 */
			Collection<Control> controls = record.getControls();
			// Controls come from the record entity built or updated above, and each one is saved
			// before its responses so they can reference it.
			if (controls != null && !controls.isEmpty()) {
				for (Control control : controls) {
					ControlDAO.getInstance().createOrUpdate(control);

					/*
					 * SYNCHRONISATION DES REPONSES AU CONTROL
					 */
					Collection<ControlResponse> controlResponses = control.getResponses();
					if (controlResponses != null && !controlResponses.isEmpty()) {
						for (ControlResponse controlResponse : controlResponses) {
							ControlResponseDAO.getInstance().createOrUpdate(controlResponse);

							/*
							 * ENREGISTREMENT DE LA REPONSE
							 */
							if (controlResponse.getRecordResponse() != null) {
								// The response's own record gets this record as parent before it
								// is saved, and the response is then saved again so it refers to
								// the stored child record.
								controlResponse.getRecordResponse().setRecordParent(record);
								RecordDAO.getInstance().createOrUpdate(controlResponse.getRecordResponse());
								ControlResponseDAO.getInstance().createOrUpdate(controlResponse);
							}

							/*
							 * INTEGRATION DU FICHIER
							 */
							if (controlResponse.getFile() != null) {
								File file = controlResponse.getFile();
								// The file is saved before the response is saved again so the
								// response points to a stored file. Its FILE synchro entry is then
								// passed with the record's tablet and the flag true, while the
								// RECORD entry at the end gets false.
								FileDAO.getInstance().createOrUpdate(file);
								controlResponse.setFile(file);
								ControlResponseDAO.getInstance().createOrUpdate(controlResponse);

								String uuidFile = controlResponse.getFile().getUuid();
								InterTabletHelper.saveInterTabletData(uuidFile, TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuidFile,
										EnumTabletSynchroType.FILE), record.getTablet(), true);
							}
						}
					}
				}
			}
			// The anomaly sheet is built from the bean with create(), not looked up by uuid. It is
			// linked to the record before saving, and each of its reasons is pointed back to the
			// saved sheet.
			if (data.getInterTabletAnomalySheetBean() != null) {
				AnomalySheet anomalySheet = data.getInterTabletAnomalySheetBean().create();
				anomalySheet.setRecord(record);
				AnomalySheetDAO.getInstance().createOrUpdate(anomalySheet);
				for (AnomalySheetReason anomalySheetReason : anomalySheet.getAnomalySheetReasons()) {
					anomalySheetReason.setAnomalySheet(anomalySheet);
					AnomalySheetReasonDAO.getInstance().createOrUpdate(anomalySheetReason);
				}

			}
			/*
			 * SYNCHRONISATION DE La NC INTERNE
			 */
			if (record.getNcInterne() != null) {
				// The internal NC is handled in its own method once the record is saved, because
				// the NC keeps a reference to it.
				synchronizeNcInterne(record);
			}
			String uuid = record.getUuid();
			// Looks up the RECORD synchro entry for this uuid; a first sync has none yet.
			TabletSynchroData tabletData = TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid, EnumTabletSynchroType.RECORD);
			if (tabletData == null) {
				// The created entry is not taken from this call, so it is read back from the DAO
				// on the next line, after creation.
				InterTabletHelper.createInterTablet(uuid, new Date(), EnumTabletSynchroType.RECORD);
			}
			InterTabletHelper.saveInterTabletData(uuid, TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuid, EnumTabletSynchroType.RECORD),
					record.getTablet(), false);
		}

	}

	/**
	 * Saves the record's internal NC, its corrective actions and up to three attached files. Each
	 * file is stored and given a FILE synchro entry for the record's tablet, and the NC is saved
	 * again at the end so it holds the stored file references.
	 */
	private void synchronizeNcInterne(Record record) throws DatabaseException {
		String uuidFile;
		NCInterne ncInterne = record.getNcInterne();
		// The back link to the record is set before the first save, so the NC row refers to the
		// record.
		ncInterne.setRecordId(record);
		NCInterneDAO.getInstance().createOrUpdate(ncInterne);
		// Corrective actions are saved as they are; none of them is linked back to the NC here.
		for (NCInterneActionCorrectives ncInterneCorrectiveAction : ncInterne.getNcInterneActionCorrectives()) {
			NCInterneActionCorrectiveDAO.getInstance().createOrUpdate(ncInterneCorrectiveAction);
		}
		// The three file slots are handled one by one in the same way, and an empty slot is
		// skipped.
		if (ncInterne.getFile1() != null) {
			File file1 = ncInterne.getFile1();
			FileDAO.getInstance().createOrUpdate(file1);
			uuidFile = ncInterne.getFile1().getUuid();
			ncInterne.setFile1(file1);
			InterTabletHelper.saveInterTabletData(uuidFile, TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuidFile, EnumTabletSynchroType.FILE),
					record.getTablet(), true);
		}
		if (ncInterne.getFile2() != null) {
			File file2 = ncInterne.getFile2();
			FileDAO.getInstance().createOrUpdate(file2);
			uuidFile = ncInterne.getFile2().getUuid();
			ncInterne.setFile2(file2);
			InterTabletHelper.saveInterTabletData(uuidFile, TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuidFile, EnumTabletSynchroType.FILE),
					record.getTablet(), true);
		}
		if (ncInterne.getFile3() != null) {
			File file3 = ncInterne.getFile3();
			FileDAO.getInstance().createOrUpdate(file3);
			ncInterne.setFile3(file3);
			uuidFile = ncInterne.getFile3().getUuid();
			InterTabletHelper.saveInterTabletData(uuidFile, TabletSynchroDataDAO.getInstance().getTabletSynchroData(uuidFile, EnumTabletSynchroType.FILE),
					record.getTablet(), true);
		}
		// Second save of the NC, after all three file slots are processed.
		NCInterneDAO.getInstance().createOrUpdate(ncInterne);
	}
}
