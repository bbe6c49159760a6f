/*
 * Reads sections from SectionDAO, turns each into a SectionToConnectViewBean and sets its alert
 * flag from AlertEventService. Both fields are set by field injection after the constructor runs,
 * so no method works until the injector has finished. loadSectionActive and
 * refreshAlertEventSection build Observables that query on the io scheduler and emit on the
 * Android main thread. The count and first-section methods run on the caller's thread.
 */
package com.seltaren.eezytrace.mvp.service;

import com.seltaren.eezyandroidlib.helper.BeanHelper;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.core.SectionDAO;
import com.seltaren.eezytrace.models.core.Section;
import com.seltaren.eezytrace.mvp.viewbeans.SectionToConnectViewBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SectionService {
    @Inject
    AlertEventService mAlertEventService;
    @Inject
    SectionDAO sectionDAO;

    @Inject
    public SectionService() {
    }

    /**
     * Runs the DAO count on the caller's thread and returns whatever countAll reports.
     */
    public long countSectionActive() throws DatabaseException {
        return sectionDAO.countAll();
    }

    /**
     * Emits one bean per section returned for the offset and limit window, in the DAO's order,
     * then completes; a null or empty result just completes. Each bean then goes through the alert
     * lookup in map, also on the io thread. A DatabaseException from either the query or the
     * lookup ends the stream with onError.
     */
    public Observable<SectionToConnectViewBean> loadSectionActive(final Long offset, final long limit) {
        return Observable.create((ObservableEmitter<SectionToConnectViewBean> e) -> {
            try {
                List<Section> sections = sectionDAO.findActiveOffsetLimit(offset, limit);
                if (sections != null && !sections.isEmpty()) {
                    for (Section section : sections) {
                        e.onNext(BeanHelper.toBean(section, SectionToConnectViewBean.class));
                    }
                }
                e.onComplete();
            } catch (DatabaseException e1) {
                e.onError(e1);
            }
        }).map(viewBean -> updateSectionToConnectViewBeanWithAlertEvent(viewBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Recomputes the alert flag on each given bean in place and re-emits the same objects in list
     * order. An exception thrown inside the emitter lambda, such as a DatabaseException from the
     * lookup, reaches the subscriber as onError through Observable.create.
     */
    public Observable<SectionToConnectViewBean> refreshAlertEventSection(List<SectionToConnectViewBean> viewBeanList) {
        return Observable.create((ObservableEmitter<SectionToConnectViewBean> e) -> {
            for (SectionToConnectViewBean viewBean : viewBeanList) {
                e.onNext(updateSectionToConnectViewBeanWithAlertEvent(viewBean));
            }
            e.onComplete();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Rebuilds a Section model from the bean's nested section view bean. The flag is true when the
     * count for that section is above zero, so a count of 2 gives true and 0 gives false. The same
     * bean is changed and returned.
     */
    private SectionToConnectViewBean updateSectionToConnectViewBeanWithAlertEvent(SectionToConnectViewBean viewBean) throws DatabaseException {
        Section section = viewBean.getSectionViewBean().create();
        viewBean.setAlertEvent(mAlertEventService.countBySectionWithoutAlertEventUser(section, true) > 0);
        return viewBean;
    }

    /**
     * Converts the first entry of findAll. An empty list makes list.get(0) throw
     * IndexOutOfBoundsException rather than return null.
     */
    public SectionToConnectViewBean getFirstSection() throws DatabaseException {
        List<Section> list = sectionDAO.findAll();
        return BeanHelper.toBean(list.get(0), SectionToConnectViewBean.class);
    }
}
