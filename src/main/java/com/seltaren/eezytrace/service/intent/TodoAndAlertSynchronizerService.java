package com.seltaren.eezytrace.service.intent;

import com.seltaren.eezytrace.api.v3.bean.data.ErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.InterceptErrorServerBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertEventUserBean;
import com.seltaren.eezytrace.api.v3.bean.data.alerts.AlertStatusBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.AbstractSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventHistoryEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventProfileEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoEventRecordEnvelop;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.todo.TodoStatusEnvelop;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.alert.TabletAlertParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.audited.core.TabletParamBean;
import com.seltaren.eezytrace.api.v3.service.data.AlertEventSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.AlertEventUserSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.AlertStatusSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.TabletAlertSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.todo.TodoEventHistorySynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.todo.TodoEventProfileSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.todo.TodoEventRecordSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.todo.TodoEventSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.todo.TodoStatusSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertStatusDAO;
import com.seltaren.eezytrace.database.dao.core.EezyErrorDao;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventHistoryDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventProfileDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoEventRecordDAO;
import com.seltaren.eezytrace.database.dao.todo.TodoStatusDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractDataEntity;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.alerts.AlertStatus;
import com.seltaren.eezytrace.models.core.EezyError;
import com.seltaren.eezytrace.models.core.Tablet;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         todo and Alert synchronizer Database entity must be recorded without
 *         blocking because they can come one after the other when the tablet is
 *         online in order to synchronize Database entity. If something wrong
 *         happen, the error is logged and next database entity will be
 *         processed
 * 
 */
public class TodoAndAlertSynchronizerService extends AbstractSynchronizerService {

	/**
	 * logger
	 */
	private static final Logger mLogger = Logger.getLogger(TodoAndAlertSynchronizerService.class);

	/**
	 * The name given here is passed to the parent class as the service name.
	 */
	public TodoAndAlertSynchronizerService() {
		// service name.
		super("TodoAndAlertSynchronizerService");
	}

	@Override
	protected void synchronizeAll() throws PlatformException {
		synchronizeError(service, synchroBatchSize, synchroMaxSendError);
		
		synchronizeAlert(service, synchroBatchSize, synchroMaxSendError);
		synchronizeAlertEvent(service, synchroBatchSize, synchroMaxSendError);
		synchronizeAlertEventUser(service, synchroBatchSize, synchroMaxSendError);
		synchronizeAlertStatus(service, synchroBatchSize, synchroMaxSendError);
		synchronizeEntities("TodoStatus", new TodoStatusEnvelop());
		synchronizeEntities("TodoEvent", new TodoEventEnvelop());
		synchronizeEntities("TodoEventHistory", new TodoEventHistoryEnvelop());
		synchronizeEntities("TodoEventProfile", new TodoEventProfileEnvelop());
		synchronizeEntities("TodoEventRecord", new TodoEventRecordEnvelop());
	}

	@Override
	protected <T extends AbstractDataEntity> long countToSynchronize(AbstractSynchronizeEnvelopBean<T> data) throws DatabaseException {
		if (data instanceof TodoStatusEnvelop) {
			return TodoStatusDAO.getInstance().countToSynchronize();
		} else if (data instanceof TodoEventEnvelop) {
			return TodoEventDAO.getInstance().countToSynchronize();
		} else if (data instanceof TodoEventHistoryEnvelop) {
			return TodoEventHistoryDAO.getInstance().countToSynchronize();
		} else if (data instanceof TodoEventProfileEnvelop) {
			return TodoEventProfileDAO.getInstance().countToSynchronize();
		} else if (data instanceof TodoEventRecordEnvelop) {
			return TodoEventRecordDAO.getInstance().countToSynchronize();
		}
		// Any envelope type not listed here reports nothing to synchronize.
		return 0;
	}

	@Override
	protected <T extends AbstractDataEntity> List<T> getEntityToSynchronize(AbstractSynchronizeEnvelopBean<T> data, int firstResult) throws PlatformException {
		if (data instanceof TodoStatusEnvelop) {
			// firstResult is not used: each call takes the first synchroBatchSize pending rows,
			// which works because rows saved as synchronized leave the pending set.
			return (List<T>) TodoStatusDAO.getInstance().findToSynchronize(synchroBatchSize);
		}
		if (data instanceof TodoEventEnvelop) {
			return (List<T>) TodoEventDAO.getInstance().findToSynchronize(synchroBatchSize);
		}
		if (data instanceof TodoEventHistoryEnvelop) {
			return (List<T>) TodoEventHistoryDAO.getInstance().findToSynchronize(synchroBatchSize);
		}
		if (data instanceof TodoEventProfileEnvelop) {
			return (List<T>) TodoEventProfileDAO.getInstance().findToSynchronize(synchroBatchSize);
		}
		if (data instanceof TodoEventRecordEnvelop) {
			return (List<T>) TodoEventRecordDAO.getInstance().findToSynchronize(synchroBatchSize);
		}
		// An envelope type not listed here yields null rather than an empty list.
		return null;
	}

	@Override
	protected void synchronizeEnvelop(AbstractSynchronizeEnvelopBean data) throws PlatformException {
		// An envelope of a type not listed here is neither sent nor saved.
		if (data instanceof TodoStatusEnvelop) {
			TodoStatusEnvelop toSend = (TodoStatusEnvelop) data;
			// The server reply, not the sent envelope, is saved, so values assigned by the server
			// are stored locally.
			TodoStatusEnvelop received = service.synchronizeTodoStatus(toSend);

			// Save in transaction
			TodoStatusSynchronizeServiceBean bean = new TodoStatusSynchronizeServiceBean(received);
			bean.saveInTransaction();
		} else if (data instanceof TodoEventEnvelop) {
			TodoEventEnvelop toSend = (TodoEventEnvelop) data;
			TodoEventEnvelop received = service.synchronizeTodoEvent(toSend);

			// Save in transaction
			TodoEventSynchronizeServiceBean bean = new TodoEventSynchronizeServiceBean(received);
			bean.saveInTransaction();
		} else if (data instanceof TodoEventHistoryEnvelop) {
			TodoEventHistoryEnvelop toSend = (TodoEventHistoryEnvelop) data;
			TodoEventHistoryEnvelop received = service.synchronizeTodoEventHistory(toSend);

			// Save in transaction
			TodoEventHistorySynchronizeServiceBean bean = new TodoEventHistorySynchronizeServiceBean(received);
			bean.saveInTransaction();
		} else if (data instanceof TodoEventProfileEnvelop) {
			TodoEventProfileEnvelop toSend = (TodoEventProfileEnvelop) data;
			TodoEventProfileEnvelop received = service.synchronizeTodoEventProfile(toSend);

			// Save in transaction
			TodoEventProfileSynchronizeServiceBean bean = new TodoEventProfileSynchronizeServiceBean(received);
			bean.saveInTransaction();
		} else if (data instanceof TodoEventRecordEnvelop) {
			TodoEventRecordEnvelop toSend = (TodoEventRecordEnvelop) data;
			TodoEventRecordEnvelop received = service.synchronizeTodoEventRecord(toSend);

			// Save in transaction
			TodoEventRecordSynchronizeServiceBean bean = new TodoEventRecordSynchronizeServiceBean(received);
			bean.saveInTransaction();
		}
	}

	/**
	 * Send currentypeToSynchro by batch until there are some
	 * 
	 * @param service
	 *            the IService for contacting the server
	 * @param batchSize
	 *            the size of the sent batch
	 * @param maxSendError
	 *            the max send error allowed
	 * @return true if synchronization success
	 * @throws PlatformException
	 *             if a illegal state occur
	 */
	private boolean synchronizeAlert(IService service, int batchSize, int maxSendError) throws PlatformException {
		// if an error occur, increment the counter. Stop the synchronization
		// when it reaches maxSendError.
		int sendErrorCounter;

		boolean hasSynchronize = false;
		sendErrorCounter = 0;
		// The count is read again before every batch, so rows saved as synchronized by the
		// previous batch drop out and the loop ends once nothing is pending or the error budget is
		// spent. With maxSendError 3 the loop may still start a batch after three failures and
		// stops only once the counter reaches 4.
		while (TabletAlertDAO.getInstance().countToSynchronize() > 0 && sendErrorCounter <= maxSendError) {
			// Build and send bean
			List<TabletAlert> toSend = TabletAlertDAO.getInstance().findToSynchronize(batchSize);
			for (TabletAlert tabletAlert : toSend) {
				// The backoff key is built from the tablet id of the alert, while the event, user
				// and status methods key on the uuid; the key passed to canStart, clear and
				// updateExponentialBackup must stay the same for one row.
				BackOffKey backOffKey = new BackOffKey(String.valueOf(tabletAlert.getId()), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
				// An alert still inside its backoff window is skipped without contacting the
				// server, but it counts as a send error, so a batch made only of backed-off rows
				// ends the loop instead of spinning on the same rows.
				if (!ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {
					sendErrorCounter++;
					continue;
				}

				mLogger.debug("Bean to synchronize : " + tabletAlert.getId());

				try {
					// Send to server
					TabletAlertParamBean alertSend = new TabletAlertParamBean();
					alertSend.fill(tabletAlert);
					service.synchronizeAlert(alertSend);

					// Save in transaction
					TabletAlertSynchronizeServiceBean bean = new TabletAlertSynchronizeServiceBean(alertSend);
					// The server reply is not read here; the local save is built from the bean
					// that was sent.
					bean.saveInTransaction();

					// return synchronization success
					hasSynchronize = true;

					mLogger.debug("TabletAlert synchronized : " + tabletAlert.getId());

					// clear error count for the given key.
					ExponentialBackOffSingleton.getInstance().clear(backOffKey);

					// return synchronization success
					hasSynchronize = true;

				} catch (Exception e) {
					mLogger.error("Problem during the synchronization of tabletAlert : " + tabletAlert.getId(),
							new PlatformException(75, "Problem during the synchronization of tabletAlert : " + tabletAlert.getId(), e));

					// check if the error is global in order to stop the service
					if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
						// back off on the service-wide key
						ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);

						// global error, no more synchronization
						hasGlobalError = true;
						return false;
					}

					// operation failed/ increment the error count.
					sendErrorCounter++;

					// forward a error for a given key operation
					BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(String.valueOf(tabletAlert.getId()));
				}

			}
		}
		// True when at least one alert reached the server and was saved locally during this call.
		return hasSynchronize;
	}

	/**
	 * 
	 * Send currentypeToSynchro by batch until there are some
	 * 
	 * @param service
	 *            the IService for contacting the server
	 * @param batchSize
	 *            the size of the sent batch
	 * @param maxSendError
	 *            the max send error allowed
	 * @return true if synchronization success
	 * @throws PlatformException
	 */
	private boolean synchronizeAlertEvent(IService service, int batchSize, int maxSendError) throws PlatformException {
		// if an error occur, increment the counter. Stop the synchronization
		// when it reaches maxSendError.
		int sendErrorCounter;

		boolean hasSynchronize = false;
		sendErrorCounter = 0;
		// Same loop as for alerts, keyed on the event uuid; the reply from the server is what gets
		// saved.
		while (AlertEventDAO.getInstance().countToSynchronize() > 0 && sendErrorCounter <= maxSendError) {
			// Build and send bean
			List<AlertEvent> toSend = AlertEventDAO.getInstance().findToSynchronize(batchSize);
			for (AlertEvent alertEvent : toSend) {
				BackOffKey backOffKey = new BackOffKey(alertEvent.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
				if (!ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {
					sendErrorCounter++;
					continue;
				}

				mLogger.debug("AlertEvent to synchronize : " + alertEvent.getIdOnTablet());

				try {
					// Send to server
					AlertEventBean alertEventSend = new AlertEventBean();
					alertEventSend.fill(alertEvent);
					// The bean returned by the server, not the sent bean, feeds the local save.
					AlertEventBean alertReceived = service.synchronizeAlertEvent(alertEventSend);

					// Save in transaction
					AlertEventSynchronizeServiceBean bean = new AlertEventSynchronizeServiceBean(alertReceived);
					bean.saveInTransaction();

					// return synchronization success
					hasSynchronize = true;

					mLogger.debug("AlertEvent synchronized : " + alertEvent.getIdOnTablet() + ", " + alertEvent.getIdOnServer());

					// clear error count for the given key.
					ExponentialBackOffSingleton.getInstance().clear(backOffKey);

					// return synchronization success
					hasSynchronize = true;

				} catch (Exception e) {
					mLogger.error("Problem during the synchronization of AlertEvent : " + alertEvent.getIdOnTablet(),
							new PlatformException(75, "Problem during the synchronization of AlertEvent : " + alertEvent.getIdOnTablet(), e));

					// check if the error is global in order to stop the service
					if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
						// back off on the service-wide key
						ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);

						// global error, no more synchronization
						hasGlobalError = true;
						return false;
					}

					// operation failed/ increment the error count.
					sendErrorCounter++;

					// forward a error for a given key operation
					BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(alertEvent.getUuid());
				}

			}
		}
		return hasSynchronize;
	}

	/**
	 * Send currentypeToSynchro by batch until there are some
	 * 
	 * @param service
	 *            the IService for contacting the server
	 * @param batchSize
	 *            the size of the sent batch
	 * @param maxSendError
	 *            the max send error allowed
	 * @return true if synchronization success
	 * 
	 * @throws PlatformException
	 */
	private boolean synchronizeAlertEventUser(IService service, int batchSize, int maxSendError) throws PlatformException {
		// if an error occur, increment the counter. Stop the synchronization
		// when it reaches maxSendError.
		int sendErrorCounter;

		boolean hasSynchronize = false;
		sendErrorCounter = 0;
		// Same loop as for alert events, keyed on the user row uuid.
		while (AlertEventUserDAO.getInstance().countToSynchronize() > 0 && sendErrorCounter <= maxSendError) {
			// Build and send bean
			List<AlertEventUser> toSend = AlertEventUserDAO.getInstance().findToSynchronize(batchSize);
			for (AlertEventUser alertEventUser : toSend) {
				BackOffKey backOffKey = new BackOffKey(alertEventUser.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
				if (!ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {
					sendErrorCounter++;
					continue;
				}

				mLogger.debug("AlertEventUser to synchronize : " + alertEventUser.getIdOnTablet());

				try {
					// Send to server
					AlertEventUserBean alertEventUserSend = new AlertEventUserBean();
					alertEventUserSend.fill(alertEventUser);
					// The bean returned by the server feeds the local save, so ids the server
					// assigns reach the tablet.
					AlertEventUserBean alertReceived = service.synchronizeAlertEventUser(alertEventUserSend);

					// Save in transaction
					AlertEventUserSynchronizeServiceBean bean = new AlertEventUserSynchronizeServiceBean(alertReceived);
					bean.saveInTransaction();

					// return synchronization success
					hasSynchronize = true;

					mLogger.debug("AlertEventUser synchronized : " + alertEventUser.getIdOnTablet() + ", " + alertEventUser.getIdOnServer());

					// clear error count for the given key.
					ExponentialBackOffSingleton.getInstance().clear(backOffKey);

					// return synchronization success
					hasSynchronize = true;

				} catch (Exception e) {
					mLogger.error("Problem during the synchronization of AlertEventUser : " + alertEventUser.getIdOnTablet(),
							new PlatformException(75, "Problem during the synchronization of AlertEventUser : " + alertEventUser.getIdOnTablet(), e));

					// check if the error is global in order to stop the service
					if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
						// back off on the service-wide key
						ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);

						// global error, no more synchronization
						hasGlobalError = true;
						return false;
					}

					// operation failed/ increment the error count.
					sendErrorCounter++;

					// forward a error for a given key operation
					BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(alertEventUser.getUuid());
				}

			}
		}
		return hasSynchronize;
	}

	/**
	 * Send currentypeToSynchro by batch until there are some
	 * 
	 * @param service
	 *            the IService for contacting the server
	 * @param batchSize
	 *            the size of the sent batch
	 * @param maxSendError
	 *            the max send error allowed
	 * @return true if synchronization success
	 * @throws PlatformException
	 */
	private boolean synchronizeAlertStatus(IService service, int batchSize, int maxSendError) throws PlatformException {
		// if an error occur, increment the counter. Stop the synchronization
		// when it reaches maxSendError.
		int sendErrorCounter;

		boolean hasSynchronize = false;
		sendErrorCounter = 0;
		// Same loop as for alert events, keyed on the status uuid.
		while (AlertStatusDAO.getInstance().countToSynchronize() > 0 && sendErrorCounter <= maxSendError) {
			// Build and send bean
			List<AlertStatus> toSend = AlertStatusDAO.getInstance().findToSynchronize(batchSize);
			for (AlertStatus alertStatus : toSend) {
				BackOffKey backOffKey = new BackOffKey(alertStatus.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
				if (!ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {
					sendErrorCounter++;
					continue;
				}

				mLogger.debug("AlertStatus to synchronize : " + alertStatus.getIdOnTablet());

				try {
					// Send to server
					AlertStatusBean alertStatusSend = new AlertStatusBean();
					alertStatusSend.fill(alertStatus);
					// The bean returned by the server feeds the local save.
					AlertStatusBean alertReceived = service.synchronizeAlertStatus(alertStatusSend);

					// Save in transaction
					AlertStatusSynchronizeServiceBean bean = new AlertStatusSynchronizeServiceBean(alertReceived);
					bean.saveInTransaction();

					// return synchronization success
					hasSynchronize = true;

					mLogger.debug("AlertStatus synchronized : " + alertStatus.getIdOnTablet() + ", " + alertStatus.getIdOnServer());

					// clear error count for the given key.
					ExponentialBackOffSingleton.getInstance().clear(backOffKey);

					// return synchronization success
					hasSynchronize = true;

				} catch (Exception e) {
					mLogger.error("Problem during the synchronization of AlertStatus : " + alertStatus.getIdOnTablet(),
							new PlatformException(75, "Problem during the synchronization of AlertStatus : " + alertStatus.getIdOnTablet(), e));

					// check if the error is global in order to stop the service
					if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
						// back off on the service-wide key
						ExponentialBackOffSingleton.getInstance().startExponentialBackOff(this.backOffKey);

						// global error, no more synchronization
						hasGlobalError = true;
						return false;
					}

					// operation failed/ increment the error count.
					sendErrorCounter++;

					// forward a error for a given key operation
					BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(alertStatus.getUuid());
				}

			}
		}
		return hasSynchronize;
	}

	/**
	 * Send currentypeToSynchro by batch until there are some
	 * 
	 * @param service
	 *            the IService for contacting the server
	 * @param batchSize
	 *            the size of the sent batch
	 * @param maxSendError
	 *            the max send error allowed
	 * @return true if synchronization success
	 * @throws PlatformException
	 */
	private boolean synchronizeError(IService service, int batchSize, int maxSendError) throws PlatformException {
		
		// The tablet is looked up by the code stored in the session, and its database id is what
		// the error upload is tied to.
		String codeBadge = new SessionApplication().getTabletCode(getApplicationContext());

		// The lookup result is dereferenced below without a check, so a tablet row for this code
		// is expected to exist.
		Tablet forTanlet = TabletDAO.getInstance().findBySerialNumber(codeBadge);
		
		// return synchronization success
		boolean hasSynchronize = false;

		// The loop repeats while any error row remains, a batch can be fetched and null replies
		// stay within maxSendError; rows are removed only when the server answers with a non-null
		// bean and the sent list was not empty.
		while (EezyErrorDao.getInstance().countAll() > 0 && maxSendError >= 0) {
			// Errors are sent as one envelope per batch of at most batchSize rows rather than one
			// request per row.
			List<EezyError> toSend = EezyErrorDao.getInstance().findErrorToSynchronize(batchSize);
			if (toSend == null || toSend.isEmpty()) {
				break;
			}
			List<ErrorServerBean> errorBeans = new ArrayList<ErrorServerBean>();

			for (EezyError item : toSend) {
				ErrorServerBean errorBean = new ErrorServerBean();
				errorBean.fill(item);
				errorBeans.add(errorBean);
			}

			InterceptErrorServerBean bean = new InterceptErrorServerBean();
			bean.setErrors(errorBeans);

			// A null reply leaves the rows in place and sets no success flag.
			TabletParamBean received = service.errorGlobalTablet(bean, forTanlet.getId());

			if(received != null) {
				hasSynchronize = true;
				// The check is on the sent list, so an empty batch deletes nothing.
				if (!bean.getErrors().isEmpty()) {
					// Delete error on db
					EezyErrorDao.getInstance().delete(toSend);
				}
			} else {
				maxSendError--;
			}

		}

		// True when at least one error batch got a non-null reply from the server.
		return hasSynchronize;
	}

}
