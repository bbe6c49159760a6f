/*
 * Loads the users shown on the connect screen, counts them, and flags each user whose profile has
 * unseen alert events. Loading and refreshing both build a Section from the optional section bean,
 * run the database work on io and deliver beans on the main thread. The alert flag is always set
 * by the one private method at the end.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.UserDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.mvp.viewbeans.SectionViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.UserToConnectViewBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserService {
    @Inject
    AlertEventService mAlertEventService;
    @Inject
    UserDAO userDAO;

    @Inject
    public UserService() {
    }

    /**
     * With a section, counts the users of that section; without one, every user.
     */
    public long countUserActive(SectionViewBean sectionViewBean) throws DatabaseException {
        if (sectionViewBean != null) {
            return userDAO.countAllBySection(sectionViewBean.create());
        }
        return userDAO.countAll();
    }

    /**
     * Emits one view bean per active user (of the section, if one is given) in the page given by
     * offset and limit, each flagged with its alert state.
     */
    public Observable<UserToConnectViewBean> loadUserActive(final Long offset, final long limit, final SectionViewBean sectionViewBean) {
        // Built once on the calling thread and shared by the query and every alert count, so all
        // of them use the same section, or null for all users.
        final Section section = sectionViewBean != null ? sectionViewBean.create() : null;
        return Observable.create((ObservableEmitter<UserToConnectViewBean> e) -> {
            try {
                List<User> users = userDAO.findActiveOffsetLimit(offset, limit, section);
                // No users, or a null list, completes the stream without emitting any items.
                if (users != null && !users.isEmpty()) {
                    for (User user : users) {
                        e.onNext(BeanHelper.toBean(user, UserToConnectViewBean.class));
                    }
                }
                e.onComplete();
            } catch (DatabaseException e1) {
                e.onError(e1);
            }
        }).map(viewBean -> updateUserToConnectViewBeanWithAlertEvent(viewBean, section))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Recomputes the alert flag of users already loaded, for example after alerts change.
     */
    public Observable<UserToConnectViewBean> refreshAlertEventUser(List<UserToConnectViewBean> viewBeanList, SectionViewBean sectionViewBean) {
        final Section section = sectionViewBean != null ? sectionViewBean.create() : null;
        return Observable.create((ObservableEmitter<UserToConnectViewBean> e) -> {
            // Each bean is changed in place and emitted again, so the caller's list already holds
            // the new flags.
            for (UserToConnectViewBean viewBean : viewBeanList) {
                e.onNext(updateUserToConnectViewBeanWithAlertEvent(viewBean, section));
            }
            e.onComplete();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Flags the bean when the user's profile has at least one alert event not yet seen by the user.
     */
    private UserToConnectViewBean updateUserToConnectViewBeanWithAlertEvent(UserToConnectViewBean viewBean, Section section) throws DatabaseException {
        // The User is rebuilt from its view bean so the alert service gets an entity to count
        // with.
        User user = viewBean.getUserViewBean().create();
        // Only the count matters: above zero sets the flag and zero clears it, so a bean flagged
        // earlier is reset once its alerts are gone.
        viewBean.setAlertEvent(mAlertEventService.countByProfileWithoutAlertEventUser(user, section, true) > 0);
        return viewBean;
    }
}
