/*
 * Pushes locally pending data of many kinds to the server through IService, one object per
 * request, and stores each server answer locally by handing it to a matching service bean's
 * saveInTransaction. onHandleIntent checks connectivity and a service-wide exponential backoff,
 * then calls the per-kind synchronize methods in a fixed order, starts follow-up services, stamps
 * the tablet's last synchronization date when anything went through, and reports to an optional
 * ResultReceiver. Each per-kind method reads batches from its DAO, caps how many failures it
 * tolerates, and except synchronizeEvents skips objects whose own backoff key is not ready. The
 * fields backOffKey and hasGlobalError are shared: onHandleIntent sets them before any method
 * runs, and a method that meets a global error starts backoff on backOffKey, sets the flag and
 * returns false. The next run is scheduled by an exact alarm that updateTimeAlarm re-arms from a
 * finally block on Android M and later.
 */
package com.seltaren.eezytrace.service.intent;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;

import com.seltaren.eezyandroidlib.enumeration.EnumConnectionState;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.bean.data.core.TabletDataBean;
import com.seltaren.eezytrace.api.v3.bean.data.events.EventBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceBean;
import com.seltaren.eezytrace.api.v3.bean.data.instance.InstanceEventBean;
import com.seltaren.eezytrace.api.v3.bean.data.productTracking.ProductTrackingRecordBean;
import com.seltaren.eezytrace.api.v3.bean.data.recipe.RecipeProducedBean;
import com.seltaren.eezytrace.api.v3.bean.data.record.RecordBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ElementSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.FeedstocksSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.MealsSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ResidualSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.SupplierSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.envelop.synchronize.ThingSynchronizeEnvelopBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.ctrlElement.ControlElementParamBean;
import com.seltaren.eezytrace.api.v3.bean.paramBean.auditedData.zone.ZoneSynchronizeParamBean;
import com.seltaren.eezytrace.api.v3.service.data.EventsSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.InstanceEventSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.InstanceSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.ProductTrackingSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.RecipeProducedSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.RecordSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.TabletDataSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.CtrlElementSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.ElementSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.FeedstocksSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.MealsSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.ResidualSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.SupplierSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.ThingSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.data.param.ZoneSynchronizeServiceBean;
import com.seltaren.eezytrace.api.v3.service.http.IService;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.BackOffKey;
import com.seltaren.eezytrace.api.v3.service.http.exponentialBackoff.ExponentialBackOffSingleton;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.core.TabletDAO;
import com.seltaren.eezytrace.database.dao.core.TabletDataDAO;
import com.seltaren.eezytrace.database.dao.ctrlElement.ControlElementDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.events.EventDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceEventDAO;
import com.seltaren.eezytrace.database.dao.intern.SynchroParamDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeProducedDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.helper.ConfigHelper;
import com.seltaren.eezytrace.helper.NetworkHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.Tablet;
import com.seltaren.eezytrace.models.core.TabletData;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.events.Event;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.instance.InstanceEvent;
import com.seltaren.eezytrace.models.intern.SynchroParam;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.recipe.RecipeProduced;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.zone.Zone;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Service to synchronize data between the tablet and the server. Pending local data is sent to the server and the server's answer is stored locally.
 */
public class SynchronizerService extends IntentService {

    private static final Logger mLogger = Logger.getLogger(SynchronizerService.class);
    /**
     * Service-wide backoff key, rebuilt at the start of each online run in onHandleIntent. Every
     * synchronize method uses this key, not its per-object key, when it meets a global error, so
     * it must be assigned before any of them is called.
     */
    private BackOffKey backOffKey;

    /**
     * IntentService uses this name for its worker thread; the class needs a public no-argument
     * constructor so the platform can create it from an Intent.
     */
    public SynchronizerService() {
        super("SynchronizerService");
    }

    /**
     * Extra key under which a caller may put a ResultReceiver; when the extra is absent the
     * receiver is null and no result is sent.
     */
    private static final String RECEIVER_EXTRAS = "receiver";
    /**
     * Set by onHandleIntent's catch blocks and by any synchronize method that meets a global
     * error. Read once after all methods have run to decide whether the global backoff can be
     * cleared.
     */
    private boolean hasGlobalError = false;


    /**
     * IntentService calls this on its worker thread, one Intent at a time, so the shared fields
     * are never touched by two runs at once. A run happens only when the connectivity check
     * answers RESPONSE_200 and the global backoff allows a start; in every case the finally block
     * schedules the next run.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Read before the connectivity check so the same receiver can be told SYNCHRO_DONE or
        // SYNCHRO_NOT_NEEDED at the end; a caller that passes no receiver gets no reply.
        ResultReceiver mReceiver = intent.getParcelableExtra(RECEIVER_EXTRAS);
        try {
            // Only RESPONSE_200 leads to a synchronization. UPGRADE_REQUIRED is logged below, and
            // any other state ends the run with no log and no receiver reply, apart from the alarm
            // in finally.
            EnumConnectionState enumConnectionState = NetworkHelper.getInstance().isOnline(true);
            if(enumConnectionState == EnumConnectionState.RESPONSE_200){
                mLogger.debug("************ ************************************************* ****************");
                mLogger.warn("************   SynchronizerService START " + new Date().toString() + "  ************");
                // Built from this class name and the GLOBAL_ERROR type, and handed to canStart
                // and, later, to clear or startExponentialBackOff, so the decision to skip runs
                // can carry over from one run to the next.
                backOffKey = new BackOffKey(SynchronizerService.class.getName(), BackOffKey.ExponentialBackoffKeyType.GLOBAL_ERROR);
                // While a global backoff started by an earlier run is still running, the whole run
                // is skipped: nothing is sent, no follow-up service starts and the receiver gets
                // no reply.
                if(ExponentialBackOffSingleton.getInstance().canStart(backOffKey)) {
                    mLogger.warn("Service IS ok -- start  backoff check is OK-------" + new Date().toString());
                    IService service = ((EezyTraceApplication) this.getApplication()).getService();
                    try {
                        // Both limits come from integer resources and are shared by every kind
                        // except product tracking, which reads its own pair below.
                        int batchSizeObjects = getResources().getInteger(R.integer.synchroRecordBatchSize);
                        int maxErrorObjects = getResources().getInteger(R.integer.synchroRecordMaxSendError);
                        // The field lives on the service instance and can keep a value from an
                        // earlier intent, so it is reset before any method can set it.
                        hasGlobalError = false;
                        boolean isSynchronized = synchronizeMeals(service, batchSizeObjects, maxErrorObjects);
                        // The call comes first in each OR so it runs every time; written as
                        // isSynchronized || synchronizeX(...), short-circuit evaluation would skip
                        // every later kind once one kind had sent something. The result is true
                        // when at least one kind stored a server answer.
                        isSynchronized = synchronizeInstances(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeResidual(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeThing(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeElement(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeCtrlElement(service,batchSizeObjects,maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeSupplier(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeZone(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeFeedstocks(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeRecord(service, batchSizeObjects, maxErrorObjects) || isSynchronized;

                        // Started at this point in the sequence, after records have been pushed
                        // and before recipes produced, tablet data, events and product tracking.
                        startService(new Intent(this, AttendanceSynchronizerService.class));

                        isSynchronized = synchronizeRecipeProduced(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeTabletData(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        isSynchronized = synchronizeEvents(service, batchSizeObjects, maxErrorObjects) || isSynchronized;
                        // Product tracking records use their own batch size and error cap
                        // resources instead of the shared values.
                        isSynchronized = synchronizeProductTrackingRecord(service, getResources().getInteger(R.integer.synchroProductTrackingBatchSize), getResources().getInteger(R.integer.synchroProductTrackingMaxSendError)) || isSynchronized;


                        // Runs after every synchronize method so that server ids stored during
                        // this run are already visible when deciding which SynchroParam rows to
                        // delete. The shared batch size doubles as its page size.
                        analyzeSynchroParam(batchSizeObjects);

                        // These three services are started only when the sequence above finished
                        // without an exception; a thrown exception jumps to the catch blocks and
                        // skips them.
                        startService(new Intent(this, UploadService.class));
                        startService(new Intent(this, TodoAndAlertSynchronizerService.class));
                        startService(new Intent(this, PurgeSynchronizerService.class));

                        // The last synchronization date moves only when at least one object was
                        // stored; a run with nothing pending leaves the date unchanged and replies
                        // RESULT_SYNCHRO_NOT_NEEDED.
                        if(isSynchronized){
                            // The session's Tablet is stamped, saved through
                            // TabletDAO.updateLastSynchronization and then set back on the session
                            // so that later reads of the session see the new date.
                            Tablet tablet = SessionApplication.getInstance().getTablet() ;
                            tablet.setLastSynchronizationDate(new Date());
                            TabletDAO.getInstance().updateLastSynchronization(tablet);
                            SessionApplication.getInstance().setTablet(tablet);
                            if(mReceiver != null) {
                                mReceiver.send(Constants.RESULT_SYNCHRO_DONE, null);
                            }
                        }else{
                            if(mReceiver != null) {
                                mReceiver.send(Constants.RESULT_SYNCHRO_NOT_NEEDED, null);
                            }
                        }
                        // The global backoff is cleared only when no method and no catch below met
                        // a global error, so a single global error keeps later runs delayed even
                        // if other kinds went through.
                        if(!hasGlobalError) {
                            ExponentialBackOffSingleton.getInstance().clear(backOffKey);
                        }
                    } catch (PlatformException ee) {
                        mLogger.error("Error during synchronization.", ee);
                        // Only errors that isGlobalError accepts start the service-wide backoff;
                        // any other failure is only logged and the next run is not delayed.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(ee)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                        }
                    } catch (Exception e) {
                        // Any non-platform exception is wrapped in a PlatformException with code
                        // 75 for the log; the backoff decision still uses the original exception.
                        mLogger.error("Error during synchronization.", new PlatformException(75, "Error during synchronization", e));
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                        }
                    }
                }
            }else if(enumConnectionState == EnumConnectionState.UPGRADE_REQUIRED){
                mLogger.warn("SynchronizerService can't start  ---------  NEED TO UPGRADE APK");
            }
        } finally {
            // setExactAndAllowWhileIdle exists from API 23 onward, so on older versions this
            // service does not re-arm its own alarm. Running from finally means the next run is
            // scheduled after offline checks and exceptions too.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                updateTimeAlarm();
            }
        }
    }

    /**
     * Schedules the next run as an exact one-shot alarm, so it must be re-armed after every run.
     * The delay is read in milliseconds from the site parameters when present, otherwise from the
     * configuration value timeBetweenTwoSynchronization; for example a delay of 600000 sets the
     * alarm ten minutes after the current time.
     */
    public void updateTimeAlarm() {
        EezyTraceApplication eezyTraceApplication = (EezyTraceApplication) getApplication();
        Calendar updateTimeCal = Calendar.getInstance();
        long timeToWaitBetweenTwoSynchronization;

        // Site parameters win only when both the parameters object and its delay value are
        // non-null; a missing delay with present parameters still falls back to the configuration.
        if (SessionApplication.getInstance().getSiteParams() != null && SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization() !=null) {
            timeToWaitBetweenTwoSynchronization = SessionApplication.getInstance().getSiteParams().getTimeBetweenTwoSynchronization();
            updateTimeCal.setTimeInMillis(updateTimeCal.getTimeInMillis() + timeToWaitBetweenTwoSynchronization);
        } else {
            // The configuration value is parsed as an int; a missing or non-numeric value makes
            // parseInt throw, and in that case no alarm is set by this call.
            timeToWaitBetweenTwoSynchronization = Integer.parseInt(ConfigHelper.getInstance().getConfigValue("timeBetweenTwoSynchronization"));
            updateTimeCal.setTimeInMillis(updateTimeCal.getTimeInMillis() + timeToWaitBetweenTwoSynchronization);
        }

        AlarmManager alarmManager = (AlarmManager) SynchronizerService.this.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time, and this variant of the alarm may
        // fire while the device is idle. The pending intent comes from the application, so setting
        // it again replaces the earlier alarm for the same intent.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, updateTimeCal.getTimeInMillis(), eezyTraceApplication.getSynchronizerPendingIntent());

        mLogger.warn("************ SynchronizerService NEXT Time Alarm : " + updateTimeCal.getTime().toString() + " ****************");
        mLogger.debug("************ ************************************************* ****************");
    }

    /**
     * Feedstock
     */
    private boolean synchronizeFeedstocks(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending feedstocks one by one and stores each server answer; returns true when at
        // least one feedstock was stored. It follows the same batch loop as the other param kinds:
        // a per-object backoff key from label and id, a failure count capped by maxErrorObjects,
        // and an early false return on a global error.
        int errorCount = 0;
        boolean isSynchronized = false;
        // The loop ends only when the DAO reports nothing left to send or errorCount exceeds
        // maxErrorObjects. The cap is checked only between batches, so a batch is always walked to
        // its end: with a cap of 3 and a batch of 10 feedstocks all waiting on backoff, errorCount
        // reaches 10 before the loop exits.
        while(FeedstockDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            // Fetches at most batchSizeObjects feedstocks still flagged for synchronization;
            // feedstocks that stay pending are fetched again on the next pass of the while loop.
            List<Feedstock> feedstocks = FeedstockDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Feedstock feedstocktoSync : feedstocks) {
                // The per-object key joins label and id, for example label "Flour" with id 12
                // gives "Flour12", so each feedstock keeps its own backoff state across runs.
                BackOffKey backKey = new BackOffKey(feedstocktoSync.getLabel()+feedstocktoSync.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                // A feedstock whose backoff has not expired is not sent and counts as an error,
                // which also limits how often the while loop can keep fetching the same waiting
                // objects.
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("FeedStock to synchronize : " + feedstocktoSync.getId());
                    try {
                        FeedstocksSynchronizeEnvelopBean postFeedstocks = new FeedstocksSynchronizeEnvelopBean();
                        postFeedstocks.fill(feedstocktoSync);
                        // The request envelope is filled from the local feedstock and the server
                        // replies with an envelope of the same type, which is what gets stored
                        // locally.
                        FeedstocksSynchronizeEnvelopBean est = iService.synchronizeFeedstocks(postFeedstocks);

                        FeedstocksSynchronizeServiceBean synchronizeServiceBean = new FeedstocksSynchronizeServiceBean(est);
                        // The server's reply is written locally in one transaction; an exception
                        // here is handled like a network failure, so the feedstock stays pending
                        // and its backoff advances.
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("FeedStock synchronized : " + feedstocktoSync.getId() + ", " + feedstocktoSync.getIdOnServer());
                        // A success clears this feedstock's backoff so a later edit can be sent
                        // without waiting.
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;

                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of FeedStock : " + feedstocktoSync.getId(), new PlatformException(75, "Problem during the synchronization of FeedStock : " + feedstocktoSync.getId(), e));
                        // On a global error the service-wide key, not the feedstock's key, enters
                        // backoff, and the method returns false even if earlier feedstocks were
                        // stored; onHandleIntent then moves on to the next kind.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            errorCount += 1;
                            // Receives the same label-plus-id string that built backKey, so the
                            // failure is recorded against this feedstock's own backoff entry.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(feedstocktoSync.getLabel()+feedstocktoSync.getId());
                        }
                    }
                }else{
                    // Skipped objects count toward the cap like failures.
                    errorCount += 1;
                }

            }
        }
        return isSynchronized;
    }

    /**
     * Meals
     */
    private boolean synchronizeMeals(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // First kind sent in each run. Sends pending meals one per request, stores each server
        // envelope through MealsSynchronizeServiceBean and returns true when at least one meal was
        // stored; a global error makes it return false at once.
        int errorCount = 0;
        boolean isSynchronized = false;
        // Same stop rule as the other kinds: the count must be positive and errorCount at most
        // maxErrorObjects when a new batch starts; with the cap at 0, the first failure or backoff
        // skip ends the loop after the current batch.
        while(MealsDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Meals> mealsList = MealsDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Meals mealstoSync : mealsList) {
                // Label plus id identifies the meal's own backoff entry, separate from the
                // service-wide backOffKey used for global errors.
                BackOffKey backKey = new BackOffKey(mealstoSync.getLabel()+mealstoSync.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Meals to synchronize : " + mealstoSync.getId());
                    try {
                        MealsSynchronizeEnvelopBean postMeals = new MealsSynchronizeEnvelopBean();
                        postMeals.fill(mealstoSync);
                        MealsSynchronizeEnvelopBean est = iService.synchronizeMeals(postMeals);

                        MealsSynchronizeServiceBean synchronizeServiceBean = new MealsSynchronizeServiceBean(est);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Meals synchronized : " + mealstoSync.getId() + ", " + mealstoSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;

                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of meals : " + mealstoSync.getId(), new PlatformException(75, "Problem during the synchronization of Meals : " + mealstoSync.getId(), e));
                        // A global error puts the whole service in backoff and abandons the
                        // remaining meals of this run.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            // An ordinary failure counts toward the cap and advances this meal's
                            // backoff, keyed by the same label-plus-id string.
                            errorCount += 1;
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(mealstoSync.getLabel()+mealstoSync.getId());
                        }
                    }
                }else{
                    // A meal still in backoff is skipped and counted, so a batch made only of
                    // waiting meals can end the loop.
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }

    /**
     * Residual
     */
    private boolean synchronizeResidual(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending residual objects one per request and stores each server answer through
        // ResidualSynchronizeServiceBean; returns true when at least one was stored and false on a
        // global error.
        int errorCount = 0;
        boolean isSynchronized = false;
        // The while condition is the only exit apart from a global error: nothing left to send, or
        // more than maxErrorObjects failures and skips counted so far.
        while(ResidualDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Residual> residualList = ResidualDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Residual residualToSync : residualList) {
                // Backoff identity is label plus id, as for the other param kinds except supplier.
                BackOffKey backKey = new BackOffKey(residualToSync.getLabel()+residualToSync.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Residual to synchronize : " + residualToSync.getId());
                    try {
                        ResidualSynchronizeEnvelopBean postResidual = new ResidualSynchronizeEnvelopBean();
                        postResidual.fill(residualToSync);
                        ResidualSynchronizeEnvelopBean est = iService.synchronizeResidual(postResidual);

                        ResidualSynchronizeServiceBean synchronizeServiceBean = new ResidualSynchronizeServiceBean(est);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Residual synchronized : " + residualToSync.getId() + ", " + residualToSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of Residual : " + residualToSync.getId(), new PlatformException(75, "Problem during the synchronization of Residual : " + residualToSync.getId(), e));
                        // A global error stops this method with false and puts backOffKey into
                        // backoff; onHandleIntent still calls the following kinds.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            errorCount += 1;
                            // A residual that failed for a non-global reason gets its own backoff
                            // advanced, so canStart may skip it on the next pass or run.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(residualToSync.getLabel()+residualToSync.getId());
                        }
                    }
                }else{
                    // Skips count as errors so that waiting objects cannot keep the loop fetching
                    // forever.
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }

    /**
     * Thing
     */
    private boolean synchronizeThing(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending things one per request and stores each reply through
        // ThingSynchronizeServiceBean. Unlike most kinds, the error count is raised in a single
        // place after the if block, reached after a non-global failure or a backoff skip.
        int errorCount = 0;
        boolean isSynchronized = false;
        // The loop stops once nothing is pending or errorCount passes maxErrorObjects, checked
        // only before each new batch.
        while(ThingDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Thing> thingList = ThingDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Thing thingtoSync : thingList) {
                // Per-thing key from label and id; the same string is used below when a failure
                // advances that thing's backoff.
                BackOffKey backKey = new BackOffKey(thingtoSync.getLabel()+thingtoSync.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Thing to synchronize : " + thingtoSync.getId());
                    try {
                        ThingSynchronizeEnvelopBean postThing = new ThingSynchronizeEnvelopBean();
                        postThing.fill(thingtoSync);
                        ThingSynchronizeEnvelopBean est = iService.synchronizeThing(postThing);

                        ThingSynchronizeServiceBean synchronizeServiceBean = new ThingSynchronizeServiceBean(est);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Thing synchronized : " + thingtoSync.getId() + ", " + thingtoSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                        // Skips the errorCount increment at the end of the loop body, so only
                        // failures and backoff skips are counted.
                        continue;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of Thing : " + thingtoSync.getId(), new PlatformException(75, "Problem during the synchronization of Thing : " + thingtoSync.getId(), e));
                        // Global errors return false at once, leaving errorCount unchanged, since
                        // the method ends here.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            // A non-global failure advances the thing's backoff; execution then
                            // falls through to the shared increment below.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(thingtoSync.getLabel()+thingtoSync.getId());
                        }
                    }
                }
                // Reached after a non-global failure or when canStart refused the thing, so both
                // count toward maxErrorObjects.
                errorCount += 1;
            }
        }
        return isSynchronized;
    }
    /**
     * Element
     */
    private boolean synchronizeElement(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending elements one per request and stores each reply through
        // ElementSynchronizeServiceBean; returns true when one or more were stored, false on a
        // global error.
        int errorCount = 0;
        boolean isSynchronized = false;
        // Ends when nothing is left or errorCount exceeds maxErrorObjects; failures and backoff
        // skips both raise errorCount.
        while(ElementDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Element> elementList = ElementDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Element elementToSync : elementList) {
                // Label plus id gives each element its own backoff entry.
                BackOffKey backKey = new BackOffKey(elementToSync.getLabel()+elementToSync.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Element to synchronize : " + elementToSync.getId());
                    try {
                        ElementSynchronizeEnvelopBean postElement = new ElementSynchronizeEnvelopBean();
                        postElement.fill(elementToSync);
                        ElementSynchronizeEnvelopBean est = iService.synchronizeElement(postElement);

                        ElementSynchronizeServiceBean synchronizeServiceBean = new ElementSynchronizeServiceBean(est);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Element synchronized : " + elementToSync.getId() + ", " + elementToSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of Element : " + elementToSync.getId(), new PlatformException(75, "Problem during the synchronization of Element : " + elementToSync.getId(), e));
                        // A global error halts this kind with false and starts the service-wide
                        // backoff.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            errorCount += 1;
                            // The element's backoff advances under the same label-plus-id string
                            // used to build backKey.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(elementToSync.getLabel()+elementToSync.getId());
                        }
                    }
                }else{
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }
    /**
     * CtrlElement
     */
    private boolean synchronizeCtrlElement(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending control elements one per request; the same ControlElementParamBean type
        // carries both the request and the server's reply, which CtrlElementSynchronizeServiceBean
        // stores. Returns true when at least one was stored.
        int errorCount = 0;
        boolean isSynchronized = false;
        // Stop rule shared with the other kinds: positive pending count and errorCount not above
        // maxErrorObjects at the start of each batch.
        while(ControlElementDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<ControlElement> ctrlElementList = ControlElementDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (ControlElement ctrlElementToSync : ctrlElementList) {

                // Label plus id keeps each control element in its own backoff entry.
                BackOffKey backKey = new BackOffKey(ctrlElementToSync.getLabel()+ctrlElementToSync.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("ControlElement to synchronize : " + ctrlElementToSync.getId());
                    try {
                        ControlElementParamBean postctrlElement = new ControlElementParamBean();
                        postctrlElement.fill(ctrlElementToSync);
                        ControlElementParamBean est = iService.synchronizeCtrlElement(postctrlElement);

                        CtrlElementSynchronizeServiceBean synchronizeServiceBean = new CtrlElementSynchronizeServiceBean(est);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("ControlElement synchronized : " + ctrlElementToSync.getId() + ", " + ctrlElementToSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of ControlElement : " + ctrlElementToSync.getId(), new PlatformException(75, "Problem during the synchronization of ControlElement : " + ctrlElementToSync.getId(), e));
                        // On a global error the method returns false and the service-wide key
                        // enters backoff.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            errorCount += 1;
                            // Advances the control element's backoff with the label-plus-id string
                            // that built backKey.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(ctrlElementToSync.getLabel()+ctrlElementToSync.getId());
                        }
                    }
                }else{
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }
    /**
     * Supplier
     */
    private boolean synchronizeSupplier(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending suppliers one per request and stores each reply through
        // SupplierSynchronizeServiceBean. Like synchronizeThing, it counts errors in one place
        // after the if block and uses continue to skip that count after a success.
        int errorCount = 0;
        boolean isSynchronized = false;
        // Exits when no supplier is pending or errorCount exceeds maxErrorObjects between batches.
        while(SupplierDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Supplier> supplierList = SupplierDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Supplier supplierToSync : supplierList) {
                // Unlike the other param kinds, the key is the label alone, so two suppliers with
                // the same label share one backoff entry: a failure of one delays the other.
                BackOffKey backKey = new BackOffKey(supplierToSync.getLabel(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Supplier to synchronize : " + supplierToSync.getId());
                    try {
                        SupplierSynchronizeEnvelopBean postSupplier = new SupplierSynchronizeEnvelopBean();
                        postSupplier.fill(supplierToSync);
                        SupplierSynchronizeEnvelopBean est = iService.synchronizeSupplier(postSupplier);

                        SupplierSynchronizeServiceBean synchronizeServiceBean = new SupplierSynchronizeServiceBean(est);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Supplier synchronized : " + supplierToSync.getId() + ", " + supplierToSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                        // Jumps past the shared increment below, so a stored supplier is not
                        // counted as an error.
                        continue;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of Supplier : " + supplierToSync.getId(), new PlatformException(75, "Problem during the synchronization of Supplier : " + supplierToSync.getId(), e));
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            // A global error ends this kind with false and places backOffKey into
                            // backoff.
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            // Uses the label alone, matching the key built above.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(supplierToSync.getLabel());

                        }
                    }
                }
                // Reached after a non-global failure or a backoff skip; both count toward
                // maxErrorObjects.
                errorCount += 1;
            }
        }
        return isSynchronized;
    }


    /**
     * Record
     */
    private boolean synchronizeRecord(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        // Sends pending records one per request, but only when the tablet known to this device is
        // stored locally; otherwise it returns false without touching the records. Each reply is
        // stored through RecordSynchronizeServiceBean.
        int errorCount = 0;
        boolean isSynchronized = false;
        SessionApplication sessionApplication = new SessionApplication();
        // The tablet code is read from a new SessionApplication object using the application
        // context, rather than from the shared session instance.
        String tabletSerialNumber = sessionApplication.getTabletCode(getApplicationContext());

        // A null lookup means the local tablet row for this serial number is missing, and the
        // whole record step is skipped for this run.
        if (TabletDAO.getInstance().findBySerialNumber(tabletSerialNumber) != null) {
            // Stop rule: records still pending and errorCount not above maxErrorObjects when a new
            // batch is fetched.
            while (RecordDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
                List<Record> syncRecords = RecordDAO.getInstance().findToSynchronize(batchSizeObjects);
                for (Record record : syncRecords) {
                    // Records are keyed by their uuid instead of label and id.
                    BackOffKey backKey = new BackOffKey(record.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                    if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                        mLogger.debug("Record to synchronize : " + record.getIdOnTablet());
                        try {
                            RecordBean recordBean = new RecordBean();
                            recordBean.fill(record);
                            // The record is converted to a RecordBean for the request, and the
                            // server's RecordBean is the one stored locally.
                            RecordBean rb = iService.synchronizeRecord(recordBean);

                            RecordSynchronizeServiceBean synchronizeServiceBean = new RecordSynchronizeServiceBean(rb);
                            synchronizeServiceBean.saveInTransaction();
                            isSynchronized = true;
                            mLogger.debug("Record synchronized : " + record.getIdOnTablet() + ", " + record.getIdOnServer());
                            ExponentialBackOffSingleton.getInstance().clear(backKey);
                            isSynchronized = true;
                        } catch (Exception e) {
                            mLogger.error("Problem during the synchronization of record : " + record.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of record : " + record.getIdOnTablet(), e));
                            // A global error returns false and puts the whole service in backoff;
                            // later kinds still run in this pass.
                            if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                                ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                                hasGlobalError = true;
                                return false;
                            }else {
                                errorCount += 1;
                                // Advances the record's backoff under its uuid, matching backKey.
                                BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(record.getUuid());
                            }
                        }
                    }else{
                        // Records waiting on backoff are counted so that they cannot keep the loop
                        // going.
                        errorCount += 1;
                    }
                }
            }
        }
        return isSynchronized;
    }

    /**
     * Sends pending product tracking records one per request and stores each reply through
     * ProductTrackingSynchronizeServiceBean. It is called with its own batch size and error cap,
     * read from dedicated resources in onHandleIntent.
     */
    private boolean synchronizeProductTrackingRecord(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        int errorCount = 0;
        boolean isSynchronized = false;
        // Loop exit mirrors the other kinds: no pending records, or errorCount above
        // maxErrorObjects before a new batch.
        while(ProductTrackingRecordDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<ProductTrackingRecord> syncRecords = ProductTrackingRecordDAO.getInstance().findToSynchronize(batchSizeObjects);
            for(ProductTrackingRecord record : syncRecords) {
                // Uuid keys give each tracking record its own backoff entry.
                BackOffKey backKey = new BackOffKey(record.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("ProductTrackingRecord to synchronize : " + record.getIdOnTablet());
                    try {
                        // The request bean is built directly from the model through its
                        // constructor, and the returned bean is what gets stored.
                        ProductTrackingRecordBean recordBean = iService.synchronizeProductTrackingRecord(new ProductTrackingRecordBean(record));
                        ProductTrackingSynchronizeServiceBean synchronizeServiceBean = new ProductTrackingSynchronizeServiceBean(recordBean);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("ProductTracking synchronized : " + record.getIdOnTablet() + ", " + record.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of ProductTracking : " + record.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of ProductTracking : " + record.getIdOnTablet(), e));
                        // A global error starts service-wide backoff and returns false for this
                        // kind.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            errorCount += 1;
                            // Non-global failures advance the record's uuid-keyed backoff and
                            // count toward the cap.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(record.getUuid());
                        }
                    }
                }else{
                    // Counted skip for records still in backoff.
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }

    /**
     * Sends pending produced recipes one per request and stores each reply through
     * RecipeProducedSynchronizeServiceBean; returns true when at least one was stored.
     */
    private boolean synchronizeRecipeProduced(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        int errorCount = 0;
        boolean isSynchronized = false;
        // Ends when nothing is pending or errorCount exceeds maxErrorObjects at the start of a
        // batch.
        while(RecipeProducedDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<RecipeProduced> syncRecords = RecipeProducedDAO.getInstance().findToSynchronize(batchSizeObjects);
            for(RecipeProduced recordToSync : syncRecords) {
                // Uuid-keyed backoff per produced recipe.
                BackOffKey backKey = new BackOffKey(recordToSync.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("RecipeProduced to synchronize : " + recordToSync.getIdOnTablet());
                    try {
                        // The request bean is built from the model by its constructor; the
                        // server's bean is what gets saved.
                        RecipeProducedBean recordBean = iService.synchronizeRecipeProduced(new RecipeProducedBean(recordToSync));
                        RecipeProducedSynchronizeServiceBean synchronizeServiceBean = new RecipeProducedSynchronizeServiceBean(recordBean);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("RecipeProduced synchronized : " + recordToSync.getIdOnTablet() + ", " + recordToSync.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        // Counted before the global check; on a global error the method returns
                        // right after, so the count only matters for non-global failures.
                        errorCount += 1;
                        mLogger.error("Problem during the synchronization of RecipeProduced : " + recordToSync.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of RecipeProduced : " + recordToSync.getIdOnTablet(), e));
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            // A global error returns false and puts backOffKey into backoff.
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            // Advances this produced recipe's backoff under its uuid.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(recordToSync.getUuid());
                        }
                    }
                }else{
                    // Produced recipes still waiting on backoff count toward the cap.
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }

    /**
     * Sends pending events one per request and stores each reply through
     * EventsSynchronizeServiceBean. Unlike every other kind, events have no per-object backoff:
     * each pending event is attempted on every pass, and only errorCount limits repeated failures.
     */
    private boolean synchronizeEvents(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        int errorCount = 0;
        boolean isSynchronized = false;
        // With no per-event backoff, an event that keeps failing and stays pending is fetched
        // again on each pass; the loop then ends once errorCount exceeds maxErrorObjects.
        while(EventDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Event> syncRecords = EventDAO.getInstance().findToSynchronize(batchSizeObjects);
            // The whole batch is tried even after the cap is passed, since the cap is checked only
            // in the while condition: with a batch of 20, a cap of 5 and every event failing,
            // errorCount reaches 20 before the loop exits.
            for(Event recordToSync : syncRecords) {
                mLogger.debug("Event to synchronize : " + recordToSync.getIdOnTablet());
                try {
                    EventBean eventBean = new EventBean();
                    eventBean.fill(recordToSync);
                    // The event is converted to an EventBean for the request; the server's
                    // EventBean is what gets stored.
                    EventBean recordBean = iService.synchronizeEvents(eventBean);
                    EventsSynchronizeServiceBean synchronizeServiceBean = new EventsSynchronizeServiceBean(recordBean);
                    synchronizeServiceBean.saveInTransaction();
                    isSynchronized = true;
                    mLogger.debug("Event synchronized : " + recordToSync.getIdOnTablet() + ", " + recordToSync.getIdOnServer());
                    isSynchronized = true;
                } catch (Exception e) {
                    errorCount += 1;
                    mLogger.error("Problem during the synchronization of RecipeProduced : " + recordToSync.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of Event : " + recordToSync.getIdOnTablet(), e));
                    // A global error starts the service-wide backoff and returns false; non-global
                    // failures are only counted and logged.
                    if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                        ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                        hasGlobalError = true;
                        return false;
                    }
                }
            }
        }
        return isSynchronized;
    }

    /**
     * Sends pending tablet data one item per request and stores each reply through
     * TabletDataSynchronizeServiceBean; returns true when at least one item was stored.
     */
    private boolean synchronizeTabletData(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        int errorCount = 0;
        boolean issychronized = false;
        // Stops when no tablet data is pending or errorCount exceeds maxErrorObjects before a new
        // batch.
        while(TabletDataDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<TabletData> syncRecords = TabletDataDAO.getInstance().findToSynchronize(batchSizeObjects);
            for(TabletData tabletData : syncRecords) {
                // Uuid-keyed backoff per tablet data item.
                BackOffKey backKey = new BackOffKey(tabletData.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("TabletData to synchronize : " + tabletData.getIdOnTablet());
                    try {
                        TabletDataBean recordBean = new TabletDataBean();
                        recordBean.fill(tabletData);
                        // The item is converted to a TabletDataBean for the request; the returned
                        // bean is the one stored.
                        TabletDataBean tabletDataBean = iService.synchronizeTabletData(recordBean);
                        TabletDataSynchronizeServiceBean synchronizeServiceBean = new TabletDataSynchronizeServiceBean(tabletDataBean);
                        synchronizeServiceBean.saveInTransaction();
                        issychronized = true;
                        mLogger.debug("TabletData synchronized : " + tabletData.getIdOnTablet() + ", " + tabletData.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        issychronized = true;
                    } catch (Exception e) {
                        // Counted before the global check; on a global error the method returns
                        // right after.
                        errorCount += 1;
                        mLogger.error("Problem during the synchronization of TabletData : " + tabletData.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of TabletData : " + tabletData.getIdOnTablet(), e));
                        // A global error returns false and starts backoff on the service-wide key.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            // Advances this item's backoff under its uuid.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(tabletData.getUuid());
                        }
                    }
                }else{
                    // Tablet data still in backoff is skipped and counted toward the cap.
                    errorCount += 1;
                }
            }
        }
        return issychronized;
    }



    /**
     * Pages through every SynchroParam row and deletes those whose referenced object now has a
     * positive server id. The paramType selects which DAO loads the object by paramId; types not
     * listed in the switch are left untouched. A failure on one row is logged and the next row is
     * still processed.
     */
    private void analyzeSynchroParam(int paggination) throws PlatformException {
        // The total is read once, before paging, and sets the upper bound for the page offsets.
        long count = SynchroParamDAO.getInstance().countAll();
        long currentPaggination = 0;
        // With 25 rows and a page size of 10, pages start at offsets 0, 10 and 20, after which
        // currentPaggination is 30 and the loop stops.
        while (count > currentPaggination) {
            // Reads one page by offset and size; the int page size is widened to long to match the
            // DAO signature.
            List<SynchroParam> list = SynchroParamDAO.getInstance().findAll(currentPaggination, (long) paggination);
            // An empty page ends the loop early, so a total that no longer matches the table
            // cannot keep the loop running.
            if (list.isEmpty()) {
                break;
            }
            // The offset advances before the rows are handled, so an exception inside the for loop
            // cannot make the same page be read twice.
            currentPaggination += paggination;


            for (SynchroParam synchroParam : list) {
                try {
                    mLogger.debug("SynchroParam : "+synchroParam.getId());
                    // Each case repeats one check: the row is deleted only when the referenced
                    // object's server id is non-null and above zero, so objects never stored by
                    // the server keep their row.
                    switch (synchroParam.getParamType()) {
                        case MEALS:
                            // A null from findById leads to a NullPointerException on the next
                            // line, which the generic catch below logs with code 21 before moving
                            // to the next row.
                            Meals meals = MealsDAO.getInstance().findById(synchroParam.getParamId());
                            if (meals.getIdOnServer() != null && meals.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case RESIDUAL:
                            Residual residual = ResidualDAO.getInstance().findById(synchroParam.getParamId());
                            if (residual.getIdOnServer() != null && residual.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case THING:
                            Thing thing = ThingDAO.getInstance().findById(synchroParam.getParamId());
                            if (thing.getIdOnServer() != null && thing.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case ELEMENT:
                            Element element = ElementDAO.getInstance().findById(synchroParam.getParamId());
                            if (element.getIdOnServer() != null && element.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case FEEDSTOCK:
                            Feedstock feedstock = FeedstockDAO.getInstance().findById(synchroParam.getParamId());
                            if (feedstock.getIdOnServer() != null && feedstock.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case SUPPLIER:
                            Supplier supplier = SupplierDAO.getInstance().findById(synchroParam.getParamId());
                            if (supplier.getIdOnServer() != null && supplier.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case ZONE:
                            Zone zone = ZoneDAO.getInstance().findById(synchroParam.getParamId());
                            if (zone.getIdOnServer() != null && zone.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                        case CONTROL_ELEMENT:
                            ControlElement controlElement = ControlElementDAO.getInstance().findById(synchroParam.getParamId());
                            if (controlElement.getIdOnServer() != null && controlElement.getIdOnServer() > 0) {
                                SynchroParamDAO.getInstance().delete(synchroParam);
                            }
                            break;
                    }
                } catch (PlatformException e) {
                    mLogger.error("Problem during the deletion of synchroParam : " + synchroParam.getId(), e);
                } catch (Exception e) {
                    mLogger.error("Problem during the deletion of synchroParam : " + synchroParam.getId(), new PlatformException(21, "Problem during the deletion of synchroParam : " + synchroParam.getId(), e));
                }
            }
        }
    }

    /**
     * Sends pending zones one per request and stores each reply through
     * ZoneSynchronizeServiceBean; returns true when at least one zone was stored, false on a
     * global error.
     */
    private boolean synchronizeZone(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        int errorCount = 0;
        boolean isSynchronized = false;
        // Ends when no zone is pending or errorCount exceeds maxErrorObjects before a new batch.
        while(ZoneDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Zone> zones = ZoneDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Zone zone : zones) {
                // Label plus id identifies each zone's backoff entry.
                BackOffKey backKey = new BackOffKey(zone.getLabel()+zone.getId(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if(ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Zone to synchronize : " + zone.getId());
                    try {
                        ZoneSynchronizeParamBean zoneParam = new ZoneSynchronizeParamBean();
                        zoneParam.fill(zone);
                        // The same ZoneSynchronizeParamBean type carries both the request and the
                        // server's answer.
                        ZoneSynchronizeParamBean est = iService.synchronizeZone(zoneParam);
                        ZoneSynchronizeServiceBean serviceBean = new ZoneSynchronizeServiceBean(est);
                        serviceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Zone synchronized : " + zone.getId() + ", " + zone.getId());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        mLogger.error("Problem during the synchronization of zone : " + zone.getId(), new PlatformException(75, "Problem during the synchronization of zone : " + zone.getId(), e));
                        // A global error ends this kind with false and starts backoff on the
                        // service-wide key.
                        if(ExponentialBackOffSingleton.getInstance().isGlobalError(e)){
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        }else {
                            errorCount += 1;
                            // Advances the zone's backoff under the same label-plus-id string used
                            // to build backKey.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(zone.getLabel()+zone.getId());
                        }
                    }
                }else{
                    // Zones still in backoff are skipped and counted toward the cap.
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }



    /**
     * Runs two batch loops in order: first pending instances, then pending instance events, each
     * sent one per request and stored through its own service bean. The return value is true when
     * either loop stored something, and a global error in either loop returns false at once.
     */
    private boolean synchronizeInstances(IService iService, int batchSizeObjects, int maxErrorObjects) throws PlatformException {
        int errorCount = 0;
        boolean isSynchronized = false;
        // Loop exit for instances: nothing pending, or errorCount above maxErrorObjects when a new
        // batch would start.
        while(InstanceDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<Instance> syncInstances = InstanceDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (Instance instance : syncInstances) {
                // Uuid-keyed backoff per instance.
                BackOffKey backKey = new BackOffKey(instance.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("Instance to synchronize : " + instance.getIdOnTablet());
                    try {
                        InstanceBean instanceBean = new InstanceBean(instance);
                        InstanceBean rb = iService.synchronizeInstance(instanceBean);

                        InstanceSynchronizeServiceBean synchronizeServiceBean = new InstanceSynchronizeServiceBean(rb);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Instance synchronized : " + instance.getIdOnTablet() + ", " + instance.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        errorCount += 1;
                        mLogger.error("Problem during the synchronization of Instance : " + instance.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of Instance : " + instance.getIdOnTablet(), e));
                        // A global error returns false before the instance events are tried, so
                        // none of them are sent in this run.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        } else {
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(instance.getUuid());
                        }
                    }
                } else {
                    // Instances still waiting on backoff count toward the cap.
                    errorCount += 1;
                }
            }

        }
        // Reset so that failures among instances do not shorten the instance event loop; each loop
        // gets its own maxErrorObjects budget.
        errorCount = 0;
        // Instance events are sent only after the instance loop has finished, and with the same
        // stop rule on count and errorCount.
        while(InstanceEventDAO.getInstance().countToSynchronize() > 0 && errorCount <= maxErrorObjects) {
            List<InstanceEvent> syncInstancesEvent = InstanceEventDAO.getInstance().findToSynchronize(batchSizeObjects);
            for (InstanceEvent instanceEvent : syncInstancesEvent) {
                // Uuid-keyed backoff per instance event.
                BackOffKey backKey = new BackOffKey(instanceEvent.getUuid(), BackOffKey.ExponentialBackoffKeyType.SYNCHRO);
                if (ExponentialBackOffSingleton.getInstance().canStart(backKey)) {
                    mLogger.debug("InstanceEvent to synchronize : " + instanceEvent.getIdOnTablet());
                    try {
                        InstanceEventBean instanceEventBean = new InstanceEventBean(instanceEvent);
                        InstanceEventBean  rb = iService.synchronizeInstanceEvent(instanceEventBean);

                        InstanceEventSynchronizeServiceBean synchronizeServiceBean = new InstanceEventSynchronizeServiceBean(rb);
                        synchronizeServiceBean.saveInTransaction();
                        isSynchronized = true;
                        mLogger.debug("Instance synchronized : " + instanceEvent.getIdOnTablet() + ", " + instanceEvent.getIdOnServer());
                        ExponentialBackOffSingleton.getInstance().clear(backKey);
                        isSynchronized = true;
                    } catch (Exception e) {
                        errorCount += 1;
                        mLogger.error("Problem during the synchronization of Instance Event: " + instanceEvent.getIdOnTablet(), new PlatformException(75, "Problem during the synchronization of Instance : " + instanceEvent.getIdOnTablet(), e));
                        // A global error here also returns false, even when instances were stored
                        // in the first loop.
                        if (ExponentialBackOffSingleton.getInstance().isGlobalError(e)) {
                            ExponentialBackOffSingleton.getInstance().startExponentialBackOff(backOffKey);
                            hasGlobalError = true;
                            return false;
                        } else {
                            // Advances the instance event's backoff under its uuid.
                            BackOffKey.ExponentialBackoffKeyType.SYNCHRO.updateExponentialBackup(instanceEvent.getUuid());
                        }
                    }
                } else {
                    // Instance events still in backoff are skipped and counted toward the cap.
                    errorCount += 1;
                }
            }
        }
        return isSynchronized;
    }
}
