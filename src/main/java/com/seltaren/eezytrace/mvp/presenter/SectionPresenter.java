/*
 * Drives a screen for picking a section. takeView stores the view and runs start, which resets the
 * loaded list and the selection and puts the tablet's client and site names in the title. Pages of
 * active sections then stream from the section service into both the view and a local list, and
 * each page reports the next offset back to the view. A click stores the chosen section; the
 * connect action checks that the tablet is active, saves that section in the session and opens the
 * user screen. Callbacks check the view for null, so results that arrive after dropView are
 * dropped.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.ISectionContract;
import com.seltaren.eezytrace.mvp.service.AlertEventService;
import com.seltaren.eezytrace.mvp.service.SectionService;
import com.seltaren.eezytrace.mvp.service.TabletService;
import com.seltaren.eezytrace.mvp.viewbeans.SectionToConnectViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;

import dagger.Lazy;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter of {@link com.seltaren.eezytrace.mvp.contract.ISectionContract.ISectionView}.
 */
public class SectionPresenter extends AbstractPresenter implements ISectionContract.ISectionPresenter {
    /**
     * Shared by every instance; errors in this class are logged here and are not rethrown to the
     * view.
     */
    private static final Logger mLogger = Logger.getLogger(SectionPresenter.class);

    /**
     * Set by takeView and cleared by dropView; start calls it without a null check, so start must
     * only run after takeView has set it.
     */
    private ISectionContract.ISectionView mSectionView;

    /**
     * The service is fetched only on the first get() call; the factory wraps the provider in
     * DoubleCheck.lazy, so later get() calls return that same instance.
     */
    @Inject
    Lazy<SectionService> mSectionService;

    /**
     * Injected eagerly when the presenter is built, unlike the lazily wrapped section service.
     */
    @Inject
    AlertEventService mAlertEventService;

    /**
     * Holds every section added to the view since the last start, in arrival order;
     * refreshNotification hands this list to the service.
     */
    private List<SectionToConnectViewBean> mSectionToConnectViewBeans;

    /**
     * Section of the last clicked item, or null when none is chosen; start clears it, and so does
     * a successful connect.
     */
    private SectionViewBean mSectionViewBeanSelected;

    /**
     * Constructor.
     */
    @Inject
    public SectionPresenter() {
        // Empty
    }

    /**
     * Runs on every takeView, so attaching a view again starts a fresh list and selection. If the
     * session has no tablet, the title is left as it was.
     */
    @Override
    protected void start() {
        mSectionToConnectViewBeans = new ArrayList<>();
        mSectionViewBeanSelected = null;

        // Get Tablet from SessionData
        TabletViewBean tabletViewBean = SessionApplication.getInstance().getTabletViewBean();
        // Set Client & Site name in the title's section view
        if (tabletViewBean != null) {
            // Only the CLIENT_NAME and SITE_NAME keys are filled here; the view receives the whole
            // map in one setTitle call.
            HashMap<EnumInformationTablet, String> titleMap = new HashMap<>();
            titleMap.put(EnumInformationTablet.CLIENT_NAME, tabletViewBean.getClientName());
            titleMap.put(EnumInformationTablet.SITE_NAME, tabletViewBean.getSiteName());
            mSectionView.setTitle(titleMap);
        }
    }

    /**
     * The view must be stored before start runs, because start calls setTitle on it.
     */
    @Override
    public void takeView(final ISectionContract.ISectionView view) {
        this.mSectionView = view;
        start();
    }

    /**
     * Subscriptions still running are not disposed; their callbacks find a null view and skip
     * their work.
     */
    @Override
    public void dropView() {
        this.mSectionView = null;
    }

    /**
     * Requests one page of at most LOAD_LIMIT active sections starting at offset, and subscribes
     * to it at once.
     */
    @Override
    public void loadItemsOnScrollAsyncTask(final Long offset) {
        mSectionService.get().loadSectionActive(offset, Constants.LOAD_LIMIT)
                .subscribeWith(new DisposableObserver<SectionToConnectViewBean>() {
                    // This flag is created fresh for each subscription, so the end-of-data
                    // decision depends only on the current page.
                    private boolean mPageHasItems = false;

                    @Override
                    public void onNext(SectionToConnectViewBean sectionToConnectViewBean) {
                        mPageHasItems = true;
                        // Items that arrive after dropView are neither shown nor kept, so the list
                        // and the view's items stay in step.
                        if (mSectionView != null) {
                            mSectionView.addItem(sectionToConnectViewBean);
                            mSectionToConnectViewBeans.add(sectionToConnectViewBean);
                        }
                    }

                    // Errors are only logged. Any non-PlatformException is wrapped with code 1 so
                    // the logger always gets that type. The view gets no new offset in this case.
                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof PlatformException) {
                            mLogger.error("Error during load section data.", (PlatformException) e);
                        } else {
                            mLogger.error("Error during load section data.",
                                    new PlatformException(1, "Error during load section data.", e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // If the view was dropped before completion, the next offset is never
                        // reported.
                        if (mSectionView != null) {
                            Long newOffset;
                            // The check is on this page. With LOAD_LIMIT 20 and offset 40, the
                            // next offset is 60; it is -1 when this page returned nothing.
                            if (mPageHasItems) {
                                newOffset = offset + Constants.LOAD_LIMIT;
                            } else {
                                newOffset = -1L;
                            }
                            mSectionView.updateOffset(newOffset);
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order: view attached, tablet active, then a selection exists. A
     * DatabaseException during the tablet check leaves isActive false, so a database failure also
     * shows noTabletActive.
     */
    @Override
    public void sectionConnectClicked() {
        if (mSectionView != null) {
            TabletViewBean tabletViewBean = SessionApplication.getInstance().getTabletViewBean();
            boolean isActive = false;
            try{
                isActive = TabletService.getInstance().checkIfTabletIsActive(tabletViewBean);
            } catch (DatabaseException exception) {
                mLogger.error("Error during find tablet by serialNumber.", exception);
            }

            if (isActive) {
                if (mSectionViewBeanSelected == null) {
                    mSectionView.noItemSelected();
                } else {
                    // The section goes into the session before the switch, because
                    // UserPresenter.start reads it from there.
                    SessionApplication.getInstance().setSectionViewBean(mSectionViewBeanSelected);
                    mSectionView.displayUserFragment();
                    // Cleared so that a second click without a new choice reports noItemSelected.
                    mSectionViewBeanSelected = null;
                }
            } else {
                mSectionView.noTabletActive();
            }
        }
    }

    /**
     * Keeps only the wrapped SectionViewBean; passing a null argument throws a
     * NullPointerException.
     */
    @Override
    public void itemSelected(SectionToConnectViewBean sectionToConnectViewBean) {
        this.mSectionViewBeanSelected = sectionToConnectViewBean.getSectionViewBean();
    }

    /**
     * Returns 0 when the count fails, which looks the same as having no active sections.
     */
    @Override
    public long getCountTotalElements() {
        long nbItemsInList = 0;
        try {
            nbItemsInList = mSectionService.get().countSectionActive();
        } catch (DatabaseException exception) {
            mLogger.error("Error during count all Section in SectionPresenter.", exception);
        }
        return nbItemsInList;
    }

    /**
     * Passes every section collected since start to the service. Each emitted item triggers a full
     * adapter refresh; the emitted value itself is not read.
     */
    @Override
    public void refreshNotification() {
        mSectionService.get().refreshAlertEventSection(mSectionToConnectViewBeans)
                .subscribeWith(new DisposableObserver<SectionToConnectViewBean>() {
                    @Override
                    public void onNext(SectionToConnectViewBean sectionToConnectViewBean) {
                        if (mSectionView != null) {
                            mSectionView.refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // DatabaseException is logged under its own message; any other throwable
                        // is wrapped in a PlatformException with code 1.
                        if (e instanceof DatabaseException) {
                            mLogger.error("Error during count alertEvent by section without alertEventUser.", (PlatformException) e);
                        } else {
                            mLogger.error("Error during refresh count alertEvent by section.",
                                    new PlatformException(1, "Error during refresh count alertEvent by section.", e));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Empty
                    }
                });
    }

    /**
     * Always returns null, so callers receive no observables from this presenter.
     */
    @Override
    public List<Observable> getObservableUnsubscribes() {
        return null;
    }
}
