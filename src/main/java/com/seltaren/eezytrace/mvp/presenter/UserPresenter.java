/*
 * Drives a screen for picking a user within the section stored in the session. start resets the
 * list and selection, then uses the session's section and the number of active sections to choose:
 * title with the section name and a back button, report the section as inactive or missing, or
 * fall back to a client and site title. Pages of active users for that section stream into the
 * view and a local list. Connecting checks, in order, tablet activity, the selection and the
 * user's profile, then logs the user into the session. refreshView reruns start.
 */
package com.seltaren.eezytrace.mvp.presenter;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumInformationTablet;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.contract.IUserContract;
import com.seltaren.eezytrace.mvp.service.SectionService;
import com.seltaren.eezytrace.mvp.service.TabletService;
import com.seltaren.eezytrace.mvp.service.UserService;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.TabletViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserToConnectViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserViewBean;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter of {@link com.seltaren.eezytrace.mvp.contract.IUserContract.IUserView}.
 */
public class UserPresenter extends AbstractPresenter implements IUserContract.IUserPresenter {
    private static final Logger mLogger = Logger.getLogger(UserPresenter.class);

    /**
     * start and sectionBackClicked call this without a null check, so both need an attached view.
     */
    private IUserContract.IUserView mUserView;

    @Inject
    UserService mUserService;

    /**
     * Used only in start, to count the active sections.
     */
    @Inject
    SectionService mSectionService;

    /**
     * Holds every user added since the last start; onComplete tests it to decide the next offset,
     * and refreshNotification hands it to the service.
     */
    private List<UserToConnectViewBean> mUserToConnectViewBeans;

    /**
     * User of the last clicked item; only start clears it, so it stays set after a successful
     * connect.
     */
    private UserViewBean mUserViewBeanSelected;

    /**
     * Constructor.
     */
    @Inject
    public UserPresenter() {
        // Empty
    }

    /**
     * Called by both takeView and refreshView.
     */
    @Override
    protected void start() {
        mUserToConnectViewBeans = new ArrayList<>();
        mUserViewBeanSelected = null;

        // Stays 0 if the count fails, so a database error takes the same branches as having no
        // active sections.
        long nbItemsInList = 0;

        // Get Section from SessionData
        SectionViewBean sectionViewBean = SessionApplication.getInstance().getSectionViewBean();

        // Get nb active sections in Database
        try{
            nbItemsInList = mSectionService.countSectionActive();
        } catch (DatabaseException exception) {
            mLogger.error("Error during count all Section in SectionPresenter.", exception);
        }

        // Examples: an active section gets its label as the title and the back button. An inactive
        // section with 3 active sections in the database calls sectionCurrentIsInactiveOrNull. An
        // inactive section with 0 active sections is removed from the session and the title is
        // left unchanged. No section with 0 active sections gets the client and site title.
        if (sectionViewBean != null) {
            if (sectionViewBean.isActive()) {
                // Set Section name in the title's User view
                HashMap<EnumInformationTablet, String> titleMap = new HashMap<>();
                titleMap.put(EnumInformationTablet.SECTION_NAME, sectionViewBean.getLabel());
                mUserView.setTitle(titleMap);

                // The back button is set up only when the session holds an active section.
                mUserView.initSectionBackButton();
            } else if (nbItemsInList > 0) {
                mUserView.sectionCurrentIsInactiveOrNull();
            } else {
                // No active section: clear the current section
                SessionApplication.getInstance().removeSectionViewBean();
            }
        } else if (nbItemsInList > 0) {
            mUserView.sectionCurrentIsInactiveOrNull();
        } else {
            // Get Tablet from SessionData
            TabletViewBean tabletViewBean = SessionApplication.getInstance().getTabletViewBean();
            // Set Client & Site name in the title's user view
            if (tabletViewBean != null) {
                HashMap<EnumInformationTablet, String> titleMap = new HashMap<>();
                titleMap.put(EnumInformationTablet.CLIENT_NAME, tabletViewBean.getClientName());
                titleMap.put(EnumInformationTablet.SITE_NAME, tabletViewBean.getSiteName());
                mUserView.setTitle(titleMap);
            }
        }
    }

    /**
     * The view must be stored first, because start may call setTitle or other view methods.
     */
    @Override
    public void takeView(final IUserContract.IUserView view) {
        this.mUserView = view;
        start();
    }

    @Override
    public void dropView() {
        this.mUserView = null;
    }

    /**
     * Also clears the list and the selection; nothing here clears the items already in the view.
     */
    @Override
    public void refreshView() {
        start();
    }

    @Override
    public void loadItemsOnScrollAsyncTask(final Long offset) {
        // The section is read from the session at call time, so a change to the session affects
        // later pages.
        mUserService.loadUserActive(offset, Constants.LOAD_LIMIT, SessionApplication.getInstance().getSectionViewBean())
                .subscribeWith(new DisposableObserver<UserToConnectViewBean>() {
                    @Override
                    public void onNext(UserToConnectViewBean userToConnectViewBean) {
                        // Items that arrive while no view is attached are neither shown nor kept.
                        if (mUserView != null) {
                            mUserView.addItem(userToConnectViewBean);
                            mUserToConnectViewBeans.add(userToConnectViewBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof PlatformException) {
                            mLogger.error("Error during load user data.", (PlatformException) e);
                        } else {
                            mLogger.error("Error during load user data.",
                                    new PlatformException(1, "Error during load user data.", e));
                        }
                        // Ends this observer after logging; the view gets no new offset.
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        Long newOffset;
                        // The test uses the list of all users since start, not only this page.
                        // With LOAD_LIMIT 20 and offset 40, the next offset is 60 as long as any
                        // user was loaded since start, even if this page was empty. It is -1 only
                        // when nothing has been loaded since start.
                        if (!mUserToConnectViewBeans.isEmpty()) {
                            newOffset = offset + Constants.LOAD_LIMIT;
                        } else {
                            newOffset = -1L;
                        }
                        // The offset is always computed, but it is reported only while a view is
                        // attached.
                        if (mUserView != null) {
                            mUserView.updateOffset(newOffset);
                        }
                        dispose();
                    }
                });
    }

    /**
     * Checks run in a fixed order: view, tablet active, selection, profile active. A
     * DatabaseException during the tablet check leaves isActive false, so the view shows
     * noTabletActive.
     */
    @Override
    public void userConnectClicked() {
        if (mUserView != null) {
            TabletViewBean tabletViewBean = SessionApplication.getInstance().getTabletViewBean();
            boolean isActive = false;
            try {
                isActive = TabletService.getInstance().checkIfTabletIsActive(tabletViewBean);
            } catch (DatabaseException exception) {
                mLogger.error("Error during find tablet by serialNumber.", exception);
            }

            if (isActive) {
                if (mUserViewBeanSelected == null) {
                    mUserView.noItemSelected();
                } else {
                    if (mUserViewBeanSelected.isProfileActive()) {
                        // The user is logged into the session before the view moves on, and
                        // isPassword is passed to displayNextView.
                        SessionApplication.getInstance().login(mUserViewBeanSelected);
                        mUserView.displayNextView(mUserViewBeanSelected.isPassword());
                    } else {
                        // With an inactive profile the session is left unchanged.
                        mUserView.noProfilActive();
                    }
                }
            } else {
                mUserView.noTabletActive();
            }
        }
    }

    @Override
    public void itemSelected(UserToConnectViewBean userToConnectViewBean) {
        // Keeps only the wrapped UserViewBean; passing a null argument throws a
        // NullPointerException.
        this.mUserViewBeanSelected = userToConnectViewBean.getUserViewBean();
    }

    @Override
    public void refreshNotification() {
        // Passes the collected users and the session's current section. Each emitted item triggers
        // an adapter refresh, and the observer disposes itself when the stream ends or fails.
        mUserService.refreshAlertEventUser(mUserToConnectViewBeans, SessionApplication.getInstance().getSectionViewBean())
                .subscribeWith(new DisposableObserver<UserToConnectViewBean>() {
                    @Override
                    public void onNext(UserToConnectViewBean userToConnectViewBean) {
                        if (mUserView != null) {
                            mUserView.refreshAdapter();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // DatabaseException is logged under its own message; any other throwable
                        // is wrapped in a PlatformException with code 1.
                        if (e instanceof DatabaseException) {
                            mLogger.error("Error during count alertEvent by user/profile without alertEventUser.", (PlatformException) e);
                        } else {
                            mLogger.error("Error during refresh count alertEvent by user/profile.",
                                    new PlatformException(1, "Error during refresh count alertEvent by user/profile.", e));
                        }
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });
    }

    @Override
    public void sectionBackClicked() {
        mUserView.redirectionToSection();
    }

    /**
     * Counts active users of the session's section; returns 0 when the count fails.
     */
    @Override
    public long getCountTotalElements() {
        long nbItemsInList = 0;

        try {
            nbItemsInList = mUserService.countUserActive(SessionApplication.getInstance().getSectionViewBean());
        } catch (DatabaseException exception) {
            mLogger.error("Error during count all User in UserPresenter.", exception);
        }
        return nbItemsInList;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        // Always returns null, so callers receive no observables from this presenter.
        return null;
    }
}
