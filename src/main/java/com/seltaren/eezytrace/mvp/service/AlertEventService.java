/*
 * Reads, counts and acknowledges alert events for a user and section, always across four alert
 * types: parameterized messages plus three reminder kinds, each paired with its object type.
 * Public methods turn view beans into models at call time, then wrap the package-level or private
 * counters and queries in RxJava sources. These run on the io scheduler and deliver on the Android
 * main thread, except acknowledgeAlertEvent, which sets no schedulers. Each query or count reads
 * the current local date when it runs. Acknowledgement writes the user record and, in one case,
 * the event itself within a single database transaction.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.enums.EnumAlertsAcknowledgeMod;
import com.seltaren.eezytrace.common.enums.alerts.EnumAlertType;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.DatabaseManager;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventDAO;
import com.seltaren.eezytrace.database.dao.alerts.AlertEventUserDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.alerts.AlertEvent;
import com.seltaren.eezytrace.models.alerts.AlertEventObjectRelation;
import com.seltaren.eezytrace.models.alerts.AlertEventUser;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventUserViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.j256.ormlite.misc.TransactionManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AlertEventService {

    /**
     * Injected DAO used by the package-level counters and by checkIsAlwaysActiveAndNotExpired; the
     * other methods reach the DAO through AlertEventDAO.getInstance().
     */
    @Inject
    AlertEventDAO mAlertEventDAO;

    @Inject
    public AlertEventService() {
    }

    /**
     * Records that the session's local user, on this tablet and section, acknowledged the event,
     * then returns the same view bean updated. The event is found by its tablet id, and an
     * AlertEventUser stamped with the current local date is created or updated. When the event's
     * acknowledge mode is ONE, the event is also marked inactive and updated, and the bean is
     * refilled from it, so a single acknowledgement deactivates it; in any other mode the event
     * row is left alone. In both cases the bean receives the new AlertEventUserViewBean.
     */
    public Single<AlertEventViewBean> acknowledgeAlertEvent(AlertEventViewBean alertEventViewBean) {

        return Single.create(new SingleOnSubscribe<AlertEventViewBean>() {
            @Override
            public void subscribe(SingleEmitter<AlertEventViewBean> singleEmitter) throws Exception {

                // Both writes share one transaction, so if either throws, neither is kept and the
                // exception reaches the Single as an error instead of onSuccess.
                TransactionManager.callInTransaction(DatabaseManager.getInstance().getHelper().getConnectionSource(), new Callable<AlertEventViewBean>() {
                    @Override
                    public AlertEventViewBean call() throws Exception {
                        AlertEvent alertEvent = AlertEventDAO.getInstance().findById(alertEventViewBean.getIdOnTablet());

                        //create or update alert event user
                        AlertEventUser alertEventUser = new AlertEventUser(alertEvent, SessionApplication.getInstance().getTablet(), SessionApplication.getInstance().getSection(),
                                SessionApplication.getInstance().getUserLocal(), TimeHelper.getCurrentLocalDate());
                        AlertEventUserDAO.getInstance().createOrUpdate(alertEventUser);

                        //update alert event
                        if (alertEvent.getAcknowledgeMod() == EnumAlertsAcknowledgeMod.ONE) {
                            alertEvent.setActive(false);
                            alertEvent.setUpdated(true);
                            AlertEventDAO.getInstance().createOrUpdate(alertEvent);
                            alertEventViewBean.fill(alertEvent);
                        }

                        AlertEventUserViewBean alertEventUserViewBean = new AlertEventUserViewBean(alertEventUser);
                        alertEventViewBean.setAlertEventUserViewBean(alertEventUserViewBean);
                        return alertEventViewBean;
                    }
                });
                // Emits the bean that the transaction mutated; the value returned by the Callable
                // is not used.
                singleEmitter.onSuccess(alertEventViewBean);
            }
        });

    }

    /**
     * Sums the matching alerts over the four alert types for the user's profile and the optional
     * section at the current local date. A null section view bean passes a null section to the
     * DAO. It runs synchronously on the caller's thread, and a DAO failure propagates as
     * DatabaseException. Example: per-type counts 2, 0, 1 and 0 return 3.
     */
    public long countByProfile(UserViewBean userViewBean, SectionViewBean sectionViewBean) throws DatabaseException {

        Section section = sectionViewBean != null ? sectionViewBean.create() : null;
        User user = userViewBean.create();
        Date date = TimeHelper.getCurrentLocalDate();

        // one count per alert type
        long count = AlertEventDAO.getInstance().countByProfile(user, section, EnumAlertType.PARAMETERIZED_MESSAGE, date, null);
        count += AlertEventDAO.getInstance().countByProfile(user, section, EnumAlertType.REMINDER_TYPE_RECORD, date, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
        count += AlertEventDAO.getInstance().countByProfile(user, section, EnumAlertType.REMINDER_STORAGE_MOBILE, date, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
        count += AlertEventDAO.getInstance().countByProfile(user, section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, date, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);

        return count;
    }

    /**
     * Emits one AlertEventViewBean per alert event found for the user and optional section, then
     * completes; with no matches it only completes. Models are built from the view beans when this
     * method is called, but the query runs only on subscription.
     */
    public Observable<AlertEventViewBean> loadAlertEvent(SectionViewBean section, UserViewBean user, final long offset, final long limit) {

        final User finalUser = user.create();
        final Section finalSection = section != null ? section.create() : null;

        Observable<AlertEventViewBean> observable = Observable.create(new ObservableOnSubscribe<AlertEventViewBean>() {

            @Override
            public void subscribe(ObservableEmitter<AlertEventViewBean> observableEmitter) throws Exception {

                // The same offset and limit go to each of the four per-type queries in
                // findByProfile. With limit 20, one page can therefore emit up to 80 events,
                // grouped by type in query order, with edited-date sorting requested within each
                // group.
                QueryCondition queryCondition = new QueryCondition();
                queryCondition.setOffset(offset);
                queryCondition.setLimit(limit);
                queryCondition.setSortByEditedDate(true);

                // A DatabaseException thrown here reaches the emitter as onError.
                List<AlertEvent> alertEvents = findByProfile(finalUser, finalSection, queryCondition);
                if (alertEvents != null && !alertEvents.isEmpty()) {
                    for (AlertEvent alertEvent : alertEvents) {
                        observableEmitter.onNext(BeanHelper.toBean(alertEvent, AlertEventViewBean.class));
                    }
                }
                observableEmitter.onComplete();
            }
        });

        // subscribeOn moves the query onto the io scheduler, and observeOn delivers the beans and
        // completion on the main thread.
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * Concatenates the four per-type result lists in a fixed order: parameterized messages, then
     * type-record, mobile-storage and cleaning-disinfection reminders. All four queries use one
     * captured date, so they are evaluated against the same moment. The list returned by the first
     * DAO call is the one extended and returned, so it must accept addAll.
     */
    private List<AlertEvent> findByProfile(User user, Section section, QueryCondition qc) throws DatabaseException {

        Date currentDate = TimeHelper.getCurrentLocalDate();

        // one query per alert type, results merged into the first list
        List<AlertEvent> alertEvents = AlertEventDAO.getInstance().findByProfile(user, section, EnumAlertType.PARAMETERIZED_MESSAGE, qc, currentDate, null);
        alertEvents.addAll(AlertEventDAO.getInstance().findByProfile(user, section, EnumAlertType.REMINDER_TYPE_RECORD, qc, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD));
        alertEvents.addAll(AlertEventDAO.getInstance().findByProfile(user, section, EnumAlertType.REMINDER_STORAGE_MOBILE, qc, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE));
        alertEvents.addAll(AlertEventDAO.getInstance().findByProfile(user, section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, qc, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION));

        return alertEvents;

    }

    /**
     * Sums the DAO's per-type counts at one captured date. With isAutomaticSynchro false, all four
     * types are added. With it true, each later type is queried only while the running total is
     * still zero, so the result tells only zero from non-zero. Example: counts 0, 3, 5 and 2
     * return 3, not 10, and the last two queries never run.
     */
    long countBySectionWithoutAlertEventUser(Section section, boolean isAutomaticSynchro) throws DatabaseException {
        long count = 0;
        Date currentDate = TimeHelper.getCurrentLocalDate();

        // when optimized, stop counting as soon as one alert type has a result
        count = mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.PARAMETERIZED_MESSAGE, currentDate, null);
        if (!isAutomaticSynchro) {
            count += mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.REMINDER_TYPE_RECORD, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
            count += mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.REMINDER_STORAGE_MOBILE, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
            count += mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
        } else if (count == 0) {
            count += mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.REMINDER_TYPE_RECORD, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
            if (count == 0) {
                count += mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.REMINDER_STORAGE_MOBILE, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
                if (count == 0) {
                    count += mAlertEventDAO.countBySectionWithoutAlertEventUser(section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
                }
            }
        }
        return count;
    }

    /**
     * Uses the same four-type, short-circuit scheme as countBySectionWithoutAlertEventUser,
     * filtered by user and optional section. Because count starts at zero, the first += is a plain
     * assignment. Example with isAutomaticSynchro true: a parameterized-message count of 4 skips
     * all three reminder queries and returns 4.
     */
    long countByProfileWithoutAlertEventUser(User user, Section section, boolean isAutomaticSynchro) throws DatabaseException {

        long count = 0;
        Date currentDate = TimeHelper.getCurrentLocalDate();

        count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.PARAMETERIZED_MESSAGE, currentDate, null);
        if (!isAutomaticSynchro) {
            count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_TYPE_RECORD, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
            count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_STORAGE_MOBILE, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
            count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
        } else if (count == 0) {
            count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_TYPE_RECORD, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
            if (count == 0) {
                count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_STORAGE_MOBILE, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
                if (count == 0) {
                    count += mAlertEventDAO.countByProfileWithoutAlertEventUser(user, section, EnumAlertType.REMINDER_CLEANING_DISINFECTION, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
                }
            }
        }

        return count;
    }

    /**
     * Uses the same four-type scheme keyed by user only, delegating to the DAO's
     * countByOtherProfile. With isAutomaticSynchro true, it stops after the first non-zero type.
     */
    private long countByOtherProfile(User user, boolean isAutomaticSynchro) throws DatabaseException {
        long count = 0;
        Date currentDate = TimeHelper.getCurrentLocalDate();

        count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.PARAMETERIZED_MESSAGE, currentDate, null);
        if (!isAutomaticSynchro) {
            count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.REMINDER_TYPE_RECORD, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
            count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.REMINDER_STORAGE_MOBILE, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
            count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.REMINDER_CLEANING_DISINFECTION, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
        } else if (count == 0) {
            count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.REMINDER_TYPE_RECORD, currentDate, AlertEventObjectRelation.EnumObjectType.TYPE_RECORD);
            if (count == 0) {
                count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.REMINDER_STORAGE_MOBILE, currentDate, AlertEventObjectRelation.EnumObjectType.STORAGE_MOBILE);
                if (count == 0) {
                    count += mAlertEventDAO.countByOtherProfile(user, EnumAlertType.REMINDER_CLEANING_DISINFECTION, currentDate, AlertEventObjectRelation.EnumObjectType.CLEANING_DISINFECTION);
                }
            }
        }

        return count;
    }

    /**
     * Asynchronous wrapper that builds the models eagerly and passes a null section on when the
     * section view bean is null. On subscription it runs the package-level counter on the io
     * scheduler and delivers the Long on the main thread; a DatabaseException becomes onError.
     */
    public Single<Long> countByProfileWithoutAlertEventUser(UserViewBean user, SectionViewBean section, final boolean isAutomaticSynchro) {

        final Section finalSection = section != null ? section.create() : null;
        final User finalUser = user.create();

        Single<Long> single = Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> observableEmitter) throws Exception {
                Long count = countByProfileWithoutAlertEventUser(finalUser, finalSection, isAutomaticSynchro);
                observableEmitter.onSuccess(count);
            }
        });

        return single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * Asynchronous wrapper for the private countByOtherProfile, with the same eager model
     * building, scheduling and error path as countByProfileWithoutAlertEventUser.
     */
    public Single<Long> countByOtherProfile(UserViewBean user, final boolean isAutomaticSynchro) {

        final User finalUser = user.create();

        Single<Long> single = Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> observableEmitter) throws Exception {
                Long count = countByOtherProfile(finalUser, isAutomaticSynchro);
                observableEmitter.onSuccess(count);
            }
        });

        return single
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Checks each given event against the database, then completes; an empty list only completes.
     * The beans become models eagerly on the calling thread. Each lookup reads the current local
     * date again, so a long list may be checked against slightly different times.
     */
    public Observable<Integer> checkIsAlwaysActiveAndNotExpired(List<AlertEventViewBean> alertEventViewBeans) {

        final List<AlertEvent> alertEvents = new ArrayList<>();
        for (AlertEventViewBean viewBean : alertEventViewBeans) {
            alertEvents.add(viewBean.create());
        }

        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {

                for (AlertEvent alertEvent : alertEvents) {
                    AlertEvent a = mAlertEventDAO.findActiveAndNotExpiredByAlertEvent(alertEvent, TimeHelper.getCurrentLocalDate());
                    if (a == null) {
                        // emit every alert that is no longer active or is expired
                        observableEmitter.onNext(alertEvent.getIdOnTablet());
                    }
                }
                observableEmitter.onComplete();
            }
        });

        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

}
