/*
 * Presents a pageable list of tablet alerts and opens an alert's details, acknowledging the alert
 * first when needed. takeView stores the view and resets the list of beans received so far.
 * loadItemsOnScrollAsyncTask streams one page from TabletAlertService into both the view and that
 * list, then reports the next offset for the following call. Every view call is skipped once
 * dropView has cleared the view, so results that arrive after the screen is gone are dropped.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts.old;

import android.annotation.SuppressLint;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.alerts.old.ITabletAlertContract;
import com.seltaren.eezytrace.mvp.service.TabletAlertService;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.old.TabletAlertViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TabletAlertPresenter
        extends AbstractPresenter
        implements ITabletAlertContract.ITabletAlertPresenter {

    // *****************
    // * ATTRIBUTES    *
    // *****************
    private static final Logger mLogger = Logger.getLogger(TabletAlertPresenter.class);

    /**
     * Set through TabletAlertPresenter_MembersInjector rather than the constructor, so it stays
     * null on an instance made with plain new until that injection runs.
     */
    @Inject
    TabletAlertService mTabletAlertService;

    private ITabletAlertContract.ITabletAlertView mTabletAlertView;

    /**
     * Holds every bean delivered since the last takeView while a view was attached; onComplete
     * reads it to choose the next offset.
     */
    private List<TabletAlertViewBean> mTabletAlertViewBeans;

    // *****************
    // * CONSTRUCTOR   *
    // *****************
    @Inject
    public TabletAlertPresenter() {
    }

    // *****************
    // * PRIVATE FUNC  *
    // *****************
    @SuppressLint("CheckResult")
    @Override
    protected void start() {
        // Runs on every takeView, so reattaching a view starts the record of received beans over.
        mTabletAlertViewBeans = new ArrayList<>();
    }

    // *****************
    // * OVERRIDE FUNC *
    // *****************

    @Override
    public void takeView(ITabletAlertContract.ITabletAlertView view) {
        mTabletAlertView = view;
        start();
    }

    @Override
    public void dropView() {
        mTabletAlertView = null;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadItemsOnScrollAsyncTask(Long offset) {
        // Asks for at most Constants.ALERTS_LOAD_LIMIT alerts starting at offset; the observer
        // disposes itself on error or completion.
        mTabletAlertService.loadTabletAlert(offset, Constants.ALERTS_LOAD_LIMIT)
                .subscribeWith(new DisposableObserver<TabletAlertViewBean>() {
                    @Override
                    public void onNext(TabletAlertViewBean tabletAlertViewBean) {
                        // A bean arriving after dropView is neither shown nor recorded, which also
                        // keeps it out of the emptiness check in onComplete.
                        if (mTabletAlertView != null) {
                            mTabletAlertView.addItem(tabletAlertViewBean);
                            mTabletAlertViewBeans.add(tabletAlertViewBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logged; the view gets no offset update on failure, so its offset
                        // stays where it was.
                        mLogger.error("Error during load tabletAlert data.", new PlatformException(1, "Error during load tabletAlert data.", e));
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        Long newOffset;
                        // The list spans all pages loaded since takeView, so -1 is reported only
                        // while no load has delivered an alert; otherwise the offset moves by one
                        // page, e.g. offset 40 with a limit of 20 gives 60.
                        if (mTabletAlertViewBeans.isEmpty()) {
                            newOffset = -1L;
                        } else {
                            newOffset = offset + Constants.ALERTS_LOAD_LIMIT;
                        }
                        if (mTabletAlertView != null) {
                            mTabletAlertView.updateOffset(newOffset);
                        }
                        dispose();
                    }
                });
    }

    @Override
    public void refreshNotification() {

    }

    @SuppressLint("CheckResult")
    @Override
    public void itemSelected(TabletAlertViewBean tabletAlertViewBean) {
        // Acknowledged alerts open at once; others open only after the service acknowledges them,
        // so a failed acknowledgement leaves the details closed.
        if (tabletAlertViewBean.isAcknowledged()) {
            //tablet alert is acknowledged.
            if (mTabletAlertView != null) {
                mTabletAlertView.showDetails(tabletAlertViewBean);
            }
        } else {
            //tablet alert is not acknowledged => acknowledge it before.
            mTabletAlertService.acknowledgeTabletAlert(tabletAlertViewBean)
                    .subscribeWith(new DisposableSingleObserver<TabletAlertViewBean>() {
                        @Override
                        public void onSuccess(TabletAlertViewBean tabletAlertViewBean) {
                            // The bean here shadows the method argument, so the details shown are
                            // the ones the service returned. The counter drops by one and the
                            // notification listener is told; all of this is skipped if the view
                            // was dropped meanwhile.
                            if (mTabletAlertView != null) {
                                //refresh view
                                mTabletAlertView.refreshAdapter();
                                //refresh counter
                                mTabletAlertView.refreshCounter(-1);
                                //refresh notification
                                ServiceNotification.getInstance().notifyListener(true, null);
                                //go to details
                                mTabletAlertView.showDetails(tabletAlertViewBean);
                            }
                            dispose();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mLogger.error("Error during acknowledge tabletAlert.", new PlatformException(1, "Error during acknowledge tabletAlert.", e));
                            dispose();
                        }
                    });
        }
    }

    @Override
    public long getCountTotalElements() {
        long result = 0;
        try {
            // A DatabaseException leaves result at 0, so a failed count is treated like an empty
            // list below.
            result = mTabletAlertService.countTabletAlertActive();
        } catch (DatabaseException e) {
            mLogger.error("Error during count all TabletAlert in TabletAlertPresenter.", e);
        }

        // With no active alerts the view switches to its empty state, and the count is still
        // returned.
        if(result == 0)
        {
            if (mTabletAlertView != null) {
                mTabletAlertView.changeVisibilityNoItem();
            }
        }

        return result;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        return null;
    }
}
