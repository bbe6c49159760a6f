/*
 * Drives the alerts information bar by tracking which of two lists is shown, tablet alerts or
 * alert events, and refreshing three acknowledge counters on the attached view. takeView stores
 * the view and runs start, which recalculates the counters, sets the tab and initialises the
 * matching list fragment. dropView clears the view, and each callback checks for a view before
 * updating it, so results that arrive late are dropped. The tab flag is kept across dropView, so
 * attaching a view again restores the last selected tab. Each count is a one-shot subscription
 * that disposes itself after its result or error.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.alerts.IAlertsInformationBarContract;
import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.TabletAlertService;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import javax.inject.Inject;

public class AlertsInformationBarPresenter extends AbstractPresenter implements IAlertsInformationBarContract.IAlertsInformationBarPresenter {

    private static final Logger mLogger = Logger.getLogger(AlertsInformationBarPresenter.class);

    /**
     * False means the tablet alert list is shown and true means the alert event list, so a new
     * presenter opens on tablet alerts.
     */
    private boolean isAlertEventListDisplay = false;

    private IAlertsInformationBarContract.IAlertsInformationBarView mAlertsListView;

    @Inject
    TabletAlertService mTabletAlertService;
    @Inject
    AlertEventService mAlertEventService;

    @Inject
    public AlertsInformationBarPresenter() {
    }

    @Override
    protected void start() {
        // Counters are requested before the tab is set, and their results may reach the view after
        // changeTab and the fragment setup.
        barCounterAlertCalculate();
        mAlertsListView.changeTab(isAlertEventListDisplay);
        if (isAlertEventListDisplay) {
            mAlertsListView.initAlertEventListFragment();
        } else {
            mAlertsListView.initTabletAlertListFragment();
        }
    }

    /**
     * Starts up to three independent counts, each updating only its own counter on the view. The
     * two alert event counts need the session user, so with no user only the tablet alert counter
     * is refreshed and the event counters keep their previous values.
     */
    private void barCounterAlertCalculate() {

        mTabletAlertService.countTabletAlertToAcknowledge().subscribeWith(new DisposableSingleObserver<Long>() {
            @Override
            public void onSuccess(Long count) {
                if (mAlertsListView != null) {
                    mAlertsListView.refreshCounterTabletAlertToAcknowledge(count);
                }
                // Disposing after the single result ends the subscription. An error is logged
                // wrapped with code 1 and leaves the counter unchanged.
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                mLogger.error("Error during refresh counter old tabletAlert.", new PlatformException(1, "Error during refresh counter old tabletAlert.", e));
                dispose();
            }
        });

        if (SessionApplication.getInstance().getUserViewBean() != null) {
            mAlertEventService.countByProfileWithoutAlertEventUser(SessionApplication.getInstance().getUserViewBean(), SessionApplication.getInstance().getSectionViewBean(), false).subscribeWith(new DisposableSingleObserver<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    if (mAlertsListView != null) {
                        mAlertsListView.refreshCounterAlertEventToAcknowledge(aLong);
                    }
                    dispose();
                }

                @Override
                public void onError(Throwable e) {
                    mLogger.error("Error during refresh counter alertEvent by user/profile.", new PlatformException(1, "Error during refresh counter alertEvent by user/profile.", e));
                    dispose();
                }
            });

            mAlertEventService.countByOtherProfile(SessionApplication.getInstance().getUserViewBean(), false).subscribeWith(new DisposableSingleObserver<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    if (mAlertsListView != null) {
                        mAlertsListView.refreshCounterAlertEventByOtherProfileToAcknowledge(aLong);
                    }
                    dispose();
                }

                @Override
                public void onError(Throwable e) {
                    mLogger.error("Error during refresh counter alertEvent by other user.", new PlatformException(1, "Error during refresh counter alertEvent by other user.", e));
                    dispose();
                }
            });
        }
    }

    @Override
    public void informationBarRecalculate() {
        barCounterAlertCalculate();
    }

    @Override
    public void onClickTabletAlertButton() {
        if (isAlertEventListDisplay) {
            isAlertEventListDisplay = false;
            if (mAlertsListView != null) {
                mAlertsListView.changeTab(isAlertEventListDisplay);
                mAlertsListView.initTabletAlertListFragment();
            }
        }
    }

    @Override
    public void onClickAlertEventButton() {
        if (!isAlertEventListDisplay) {
            isAlertEventListDisplay = true;
            if (mAlertsListView != null) {
                mAlertsListView.changeTab(isAlertEventListDisplay);
                mAlertsListView.initAlertEventListFragment();
            }
        }
    }

    @Override
    public void takeView(IAlertsInformationBarContract.IAlertsInformationBarView view) {
        this.mAlertsListView = view;
        start();
    }

    @Override
    public void dropView() {
        this.mAlertsListView = null;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        return null;
    }
}
