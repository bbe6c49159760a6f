/*
 * Keeps the in-memory list of alert events behind the alert event list view and mirrors each
 * change onto that view. loadItemsOnScrollAsyncTask loads pages by offset, refreshAlertEventBean
 * inserts or replaces single events, and selecting an unacknowledged event acknowledges it before
 * its details open. A one-permit semaphore serialises refreshAlertEventBean: the permit is taken
 * on entry and released only when the follow-up check completes, fails or is not needed, so a
 * second refresh blocks until the previous check finishes. start, run by takeView, resets the list
 * to empty.
 */
package com.seltaren.eezytrace.mvp.presenter.alerts.alertEvent;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.alerts.alertEvent.IAlertEventContract;
import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.viewbeans.alerts.AlertEventViewBean;
import com.seltaren.eezytrace.service.alerts.ServiceNotification;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;

public class AlertEventPresenter extends AbstractPresenter implements IAlertEventContract.IAlertEventPresenter {

    private static final Logger mLogger = Logger.getLogger(AlertEventPresenter.class);

    @Inject
    AlertEventService mAlertEventService;

    /**
     * This single permit guards refreshAlertEventBean. It is released from the check callbacks
     * rather than inside the method, possibly on another thread, which a Semaphore allows.
     */
    private Semaphore mSemaphore = new Semaphore(1);
    private IAlertEventContract.IAlertEventView mAlertEventView;
    /**
     * replaceItem receives indexes into this list, so it relies on the view keeping items in the
     * same order.
     */
    private List<AlertEventViewBean> mAlertEventViewBeans;

    @Inject
    public AlertEventPresenter() {
    }

    @Override
    protected void start() {
        // Each attach starts from an empty list, discarding items held for a previous view.
        mAlertEventViewBeans = new ArrayList<>();
    }

    @Override
    public void refreshAlertEventBean(AlertEventViewBean newAlertEventBean) {
        try {
            // If interrupted, the error is logged and the method continues without the permit. The
            // release checks test availablePermits, so the count never goes above one.
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            mLogger.error("InterruptedException with semaphore.acquire() in AlertEventPresenter.", new PlatformException(110, "InterruptedException with semaphore.acquire()", e));
        }

        if (newAlertEventBean != null) {
            if (mAlertEventViewBeans == null) {
                mAlertEventViewBeans = new ArrayList<>();
            }

            // list is empty
            if (mAlertEventViewBeans.size() == 0) {
                addAlertEvent(newAlertEventBean);
            } else {
                // Scans the whole list and keeps the last index whose bean equals the new one.
                // Example: in [A, B, C], if both A and C equal the new bean the index ends at 2
                // and C is replaced.
                int indexToReplace = -1;
                for (int i = 0; i < mAlertEventViewBeans.size(); i++) {
                    if (mAlertEventViewBeans.get(i).equals(newAlertEventBean)) {
                        indexToReplace = i;
                    }
                }

                // replace alertEvent
                if (indexToReplace > -1) {
                    // A replacement leaves the total count unchanged; only additions through
                    // addAlertEvent change it.
                    mAlertEventViewBeans.set(indexToReplace, newAlertEventBean);
                    if (mAlertEventView != null) {
                        mAlertEventView.replaceItem(indexToReplace, newAlertEventBean);
                        mAlertEventView.refreshAdapter();
                    }
                } else { // add alertEvent
                    addAlertEvent(newAlertEventBean);
                }
            }
        }

        // Check if all alertEvent in list is always Actif and not expired
        if (mAlertEventViewBeans != null && !mAlertEventViewBeans.isEmpty()) {

            // Runs on every call with a non-empty list, even when the new bean was null. Each
            // emitted id is removed from the list, and the view is sorted only once the check
            // completes.
            mAlertEventService.checkIsAlwaysActiveAndNotExpired(mAlertEventViewBeans).subscribeWith(new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer idOnTablet) {
                    // isRemove records whether the id was in the local list. The view is told to
                    // remove the id either way, but the total shrinks by one only when a local
                    // entry was removed.
                    boolean isRemove = false;
                    Iterator<AlertEventViewBean> itr = mAlertEventViewBeans.iterator();
                    while (itr.hasNext()) {
                        AlertEventViewBean alertEventView = itr.next();
                        if (alertEventView.getIdOnTablet().intValue() == idOnTablet.intValue()) {
                            isRemove = true;
                            itr.remove();
                            // Stops at the first match, so only one entry per emitted id is
                            // removed.
                            break;
                        }
                    }

                    // remove item in list
                    if (mAlertEventView != null) {
                        mAlertEventView.removeItem(idOnTablet);
                        if (isRemove) {
                            mAlertEventView.updateCountTotalElements(-1L);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mLogger.error("Error during check if alertEvent is always active and not expired.", new PlatformException(1, "Error during check if alertEvent is always active and not expired.", e));
                    // Releases only if the permit is still taken, keeping the permit count at one
                    // or below.
                    if (mSemaphore.availablePermits() == 0) {
                        mSemaphore.release();
                    }
                    this.dispose();
                }

                @Override
                public void onComplete() {
                    if (mAlertEventView != null) {
                        mAlertEventView.sortList();
                    }

                    if (mSemaphore.availablePermits() == 0) {
                        mSemaphore.release();
                    }
                    this.dispose();
                }
            });
        } else if (mSemaphore.availablePermits() == 0) {
            // nothing to check, so no callback will release the permit
            mSemaphore.release();
        }
    }

    /**
     * Appends the bean to both the list and the view and grows the displayed total by one. With no
     * view attached only the local list changes.
     */
    private void addAlertEvent(AlertEventViewBean newAlertEventBean) {
        mAlertEventViewBeans.add(newAlertEventBean);
        // add new item in list
        if (mAlertEventView != null) {
            mAlertEventView.addItem(newAlertEventBean);
            mAlertEventView.updateCountTotalElements(1L);
        }
    }

    @Override
    public void takeView(IAlertEventContract.IAlertEventView view) {
        this.mAlertEventView = view;

        start();
    }

    @Override
    public void dropView() {
        this.mAlertEventView = null;
    }

    @Override
    public void loadItemsOnScrollAsyncTask(final Long offset) {
        mAlertEventService.loadAlertEvent(SessionApplication.getInstance().getSectionViewBean(), SessionApplication.getInstance().getUserViewBean(), offset, Constants.ALERTS_LOAD_LIMIT).subscribeWith(new DisposableObserver<AlertEventViewBean>() {

            @Override
            public void onNext(AlertEventViewBean alertEventViewBean) {
                if (mAlertEventView != null) {
                    mAlertEventView.addItem(alertEventViewBean);
                    mAlertEventViewBeans.add(alertEventViewBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                mLogger.error("Error during load alertEvent data.", new PlatformException(1, "Error during load alertEvent data.", e));
                this.dispose();
            }

            @Override
            public void onComplete() {
                // The next offset is offset plus the limit whenever the local list is non-empty,
                // and -1 otherwise. Because the list also holds earlier pages, an empty page still
                // advances the offset. Example: with a limit of 20, offset 40 becomes 60 if
                // anything was loaded before, and a list that was never filled gives -1.
                Long currentOffset = offset;
                Long newOffset = -1L;
                if (!mAlertEventViewBeans.isEmpty()) {
                    newOffset = currentOffset + Constants.ALERTS_LOAD_LIMIT;
                }

                if (mAlertEventView != null) {
                    mAlertEventView.updateOffset(newOffset);
                }
                this.dispose();
            }
        });
    }

    @Override
    public void itemSelected(AlertEventViewBean alertEventViewBean) {
        if (alertEventViewBean.isAcknowledge()) {
            if (mAlertEventView != null) {
                mAlertEventView.showDetails(alertEventViewBean);
            }
        } else {
            mAlertEventService.acknowledgeAlertEvent(alertEventViewBean).subscribeWith(new DisposableSingleObserver<AlertEventViewBean>() {
                @Override
                public void onSuccess(AlertEventViewBean alertEventViewBean) {
                    if (mAlertEventView != null) {
                        mAlertEventView.refreshAdapter();
                        // Lowers the counter by one and notifies ServiceNotification listeners
                        // with the acknowledged bean. All of this is skipped if the view was
                        // dropped in the meantime.
                        mAlertEventView.refreshCounter(-1);
                        ServiceNotification.getInstance().notifyListener(true, alertEventViewBean);
                        mAlertEventView.showDetails(alertEventViewBean);
                    }

                    this.dispose();
                }

                @Override
                public void onError(Throwable e) {
                    mLogger.error("Error during acknowledge alertEvent.", new PlatformException(1, "Error during acknowledge alertEvent.", e));
                    this.dispose();
                }
            });
        }
    }

    @Override
    public long getCountTotalElements() {
        long size = 0;
        try {
            size = mAlertEventService.countByProfile(SessionApplication.getInstance().getUserViewBean(), SessionApplication.getInstance().getSectionViewBean());
        } catch (DatabaseException e) {
            mLogger.error("Error during count all Section in SectionPresenter.", e);
        }

        if (size == 0) {
            if (mAlertEventView != null) {
                mAlertEventView.changeVisibilityNoItem();
            }
        }
        return size;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        return null;
    }

    @Override
    public void refreshNotification() {

    }
}
