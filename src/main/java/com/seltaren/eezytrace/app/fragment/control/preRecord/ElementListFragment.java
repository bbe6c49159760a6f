/*
 * Base class for pre-record list controls whose elements are paged in by
 * LoadListViewBeansOnScrollAsyncTask. The query can be scoped to a filter, sorted by usage date or
 * constrained by mCodeClientLengthCondition. The title and subtitle come from the type control's
 * translations. When an element is picked or removed, updateControl asks the subclass for the
 * matching ResponseBeans and hands them to the listener. Each finished page is routed through
 * ElementListHandler to setOffset, setLoadElements and the subclass's addLoadedElementViewBeans.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadListViewBeansOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceListFragment;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ElementListFragment<T, A extends EezyTraceAdapter>
        extends EezyTraceListFragment<A> {

    //region Instance Variables
    protected Filter mFilter;

    /**
     * Passed to the load task as its sort-by-date option.
     */
    public boolean mSortByUsageDate = false;

    /**
     * Passed unchanged to the load task's constructor.
     */
    public Integer mCodeClientLengthCondition;

    /**
     * Backing list that subclasses hand to their adapter.
     */
    protected List<T> mListViewBeans = new ArrayList<>();
    //endregion

    //region EezyTraceListFragment Methods
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // Each activity creation starts from a new empty list; ElementListSingleFragment calls
        // this before its own setup.
        mListViewBeans = new ArrayList<>();
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    protected String getTitleFragment() {
        // The type control of mControlViewBean is passed to the translation without a null check.
        return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.NAME);
    }

    @Override
    protected String getSubtitleFragment() {
        // No subtitle is shown (null is returned) when the type control or its subtitle is missing
        // or the subtitle is only whitespace; otherwise its translation is returned.
        if (mControlViewBean.getTypeControl() != null && mControlViewBean.getTypeControl().getSubtitle() != null
                && !mControlViewBean.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(mControlViewBean.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // Each call starts a new task from the current mOffset and mFilter; whether rows remain is
        // not checked here.
        LoadListViewBeansOnScrollAsyncTask task = new LoadListViewBeansOnScrollAsyncTask(mTypeControl, mOffset, null, mFilter, mCodeClientLengthCondition);
        task.setSortByDate(mSortByUsageDate);
        task.setHandler(new ElementListHandler(this));
        task.execute();
    }
    //endregion

    //region Control Methods
    protected void updateControl(T element, boolean isPreRecord) {
        // When isPreRecord is true, the subclass's update responses are sent; when false, its
        // delete responses. ElementListSingleFragment, for example, sends one ELEMENT response
        // either way, flagged true or false.
        List<ResponseBean> responseBeans = isPreRecord ? getUpdateResponses(element, isPreRecord) : getDeleteResponses(element);
        mListener.onItemSelected(mControlViewBean, this, responseBeans);
    }

    protected abstract List<ResponseBean> getUpdateResponses(T element, boolean isPreRecord);

    protected abstract List<ResponseBean> getDeleteResponses(T element);

    protected abstract void addLoadedElementViewBeans(List<T> list);
    //endregion

    //region Classes
    public static class ElementListHandler extends Handler {
        private final WeakReference<ElementListFragment> mElementListFragment;

        public ElementListHandler(ElementListFragment search) {
            mElementListFragment = new WeakReference<ElementListFragment>(search);
        }

        @Override
        public void handleMessage(Message bonListViewBeans) {
            super.handleMessage(bonListViewBeans);
            ElementListFragment frag = mElementListFragment.get();
            if (frag == null) {
                return;
            }

            // set the length of the list
            frag.setOffset(Integer.valueOf(bonListViewBeans.arg2).longValue());
            frag.setLoadElements(true);

            // add the new loaded elements to the list
            frag.addLoadedElementViewBeans((List) bonListViewBeans.obj);
        }
    }
    //endregion

    //region Listeners
    public interface OnElementSelectedListener {

        void onElementAutoSelected(AbstractViewAuditedDataComponentBean element);

        void onElementSelected(AbstractViewAuditedDataComponentBean element, Boolean isDeletable);

        void onAddElementSelected(String labelToCreate);
    }
    //endregion
}
