/*
 * Acknowledges, counts and pages through tablet alerts, returning view beans for the UI. Each
 * reactive method builds a Single or Observable that does its DAO work on the io scheduler and
 * delivers on the Android main thread; countTabletAlertActive is the one synchronous call. The
 * count methods use the injected mTabletAlertDAO, while acknowledging and paging go through
 * TabletAlertDAO.getInstance().
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.alert.TabletAlertDAO;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.alert.TabletAlert;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.old.TabletAlertViewBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TabletAlertService {
    @Inject
    TabletAlertDAO mTabletAlertDAO;

    @Inject
    public TabletAlertService() {
    }

    /**
     * tabletAlertViewBean.create() runs right away on the caller's thread, not at subscription.
     * Setting the flag, stamping the date from TimeHelper.getCurrentLocalDate() and the DAO write
     * happen on each subscription. The same view bean passed in is refilled from the saved model
     * and emitted, so any holder of it sees the change, and a failed write becomes onError.
     */
    public Single<TabletAlertViewBean> acknowledgeTabletAlert(final TabletAlertViewBean tabletAlertViewBean) {
        final TabletAlert tabletAlert = tabletAlertViewBean.create();
        return Single.create(new SingleOnSubscribe<TabletAlertViewBean>() {
            @Override
            public void subscribe(SingleEmitter<TabletAlertViewBean> e) throws Exception {
                tabletAlert.setAcknowledged(true);
                tabletAlert.setAcknowledgedDate(TimeHelper.getCurrentLocalDate());
                TabletAlertDAO.getInstance().createOrUpdate(tabletAlert);
                tabletAlertViewBean.fill(tabletAlert);
                e.onSuccess(tabletAlertViewBean);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits the DAO count as a single Long. Any exception from the DAO is routed to the subscriber
     * as onError by Single.create.
     */
    public Single<Long> countTabletAlertToAcknowledge() {
        return Single.create(new SingleOnSubscribe<Long>() {
            @Override
            public void subscribe(SingleEmitter<Long> emitter) throws Exception {
                emitter.onSuccess(mTabletAlertDAO.countAllToAcknowledge(false));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Runs the DAO count on the caller's thread.
     */
    public long countTabletAlertActive() throws DatabaseException {
        return mTabletAlertDAO.countAll();
    }

    /**
     * Builds a QueryCondition carrying offset, limit and sort by edited date. For example, offset
     * 20 and limit 10 asks for up to ten alerts after the first twenty. Emits one bean per alert,
     * then completes; a null or empty list just completes.
     */
    public Observable<TabletAlertViewBean> loadTabletAlert(final Long offset, final long limit) {

        return Observable.create(new ObservableOnSubscribe<TabletAlertViewBean>() {
            @Override
            public void subscribe(ObservableEmitter<TabletAlertViewBean> e) throws Exception {
                QueryCondition queryCondition = new QueryCondition();
                queryCondition.setOffset(offset);
                queryCondition.setLimit(limit);
                queryCondition.setSortByEditedDate(true);
                List<TabletAlert> tablets = TabletAlertDAO.getInstance().find(queryCondition);
                if (tablets != null && !tablets.isEmpty()) {
                    for (TabletAlert alert : tablets) {
                        e.onNext(BeanHelper.toBean(alert, TabletAlertViewBean.class));
                    }

                }
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
