/*
 * Shows the filters of the main type control's filter list as a scrollable, selectable list and
 * stores the chosen filter in the session. onCreateView resolves the type control and its filter
 * list. onActivityCreated counts the matching filters, reads the first page synchronously, builds
 * the adapter and then asks LoadFiltersOnScrollAsyncTask for the next page. Results come back on
 * FilterListFragmentHandler, which updates mOffset, re-enables scroll loading and appends the
 * rows. mOffset, mLoadElements and noMoreScroll are shared by the scroll listener, loadElements
 * and the handler, and together decide when another page may be requested.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.SessionException;
import com.seltaren.eezytrace.app.adapter.FiltersAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadFiltersOnScrollAsyncTask;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceListFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.List;

public class EezytraceFilterListMultiFragment extends ListFragment {

    // global variables
    private static final Logger mLogger = Logger.getLogger(EezyTraceListFragment.class);

    /**
     * Created in onActivityCreated only when the first page query returned a list; otherwise it
     * stays null, which is why setSelectedItem checks it.
     */
    private FiltersAdapter mAdapter;
    /**
     * Looked up through getAnimationRefreshListId and may be null, so every use is guarded.
     */
    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Row offset of the next page to load; starts at 0, moves past the first page once it is read,
     * and is then replaced by the value the async task sends back.
     */
    private Long mOffset;
    /**
     * Selected filter: it is both the highlighted row and an argument to the count and page
     * queries. onResume sets it from the session, and setResult sets it too.
     */
    private Filter mFilter;
    /**
     * Filter list of the main type control, resolved in onCreateView; the count and page queries
     * are scoped to it.
     */
    private FilterList mFilterList;
    /**
     * Kept so createListAdapter can derive the EnumElementList from the control's element list
     * code.
     */
    private TypeControl mTypeControlWithElementList;

    private List<Filter> mFilters;
    /**
     * Total number of matching filters, read once in onActivityCreated; paging stops when mOffset
     * reaches it.
     */
    private long mCountTotalElements = 0;
    /**
     * True when the scroll listener may request another page. It is cleared when a load starts and
     * set again by the handler when the rows arrive, so idle scroll events during a load start
     * nothing.
     */
    private boolean mLoadElements;
    /**
     * True means further pages may still be loaded; onDestroy sets it to false so loadElements
     * starts nothing once the fragment is destroyed.
     */
    private boolean noMoreScroll = true;
    private View mRootView;

    /**
     * Scroll loading starts out enabled.
     */
    public EezytraceFilterListMultiFragment() {
        super();
        mLoadElements = true;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // inflate root view
        mRootView = inflater.inflate(
                R.layout.fragment_list_filter,
                container,
                false);

        // init footer bar
        mRootView.findViewById(R.id.footerBar).setVisibility(View.GONE);
        try {
            // Looks up the main element-list type control of the session's current type record;
            // when there is none, mFilterList stays null.
            TypeControl typeControl = TypeControlHelper.getTypeControlElementListMain(SessionApplication.getInstance().getTypeRecord());
            mTypeControlWithElementList = typeControl;
            if (typeControl != null) {
                mFilterList = typeControl.getFilterList();
            }
        } catch (PlatformException e) {
            // A platform error is logged and the host activity is closed.
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();

        } catch (Exception e) {
            // Any other failure is wrapped and logged, the connect screen is started with these
            // flags, and the host activity is finished.
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
        return mRootView;
    }

    /**
     * Counts the filters of mFilterList that match mFilter; paging compares mOffset against this
     * value to decide whether more rows remain.
     */
    protected Long getCountTotalElements() throws PlatformException {
        return FilterDAO.getInstance().countByFilterList(mFilterList, mFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // init fragment parameters
            mOffset = 0L;
            noMoreScroll = true;

            if (getAnimationRefreshListId() != null) {
                // get SwipeRefreshLayout
                mSwipyRefreshLayout = mRootView.findViewById(getAnimationRefreshListId());
                if (mSwipyRefreshLayout != null) {
                    mSwipyRefreshLayout.setOnRefreshListener(
                            new SwipyRefreshLayout.OnRefreshListener() {

                                @Override
                                public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                                    // The pull gesture loads nothing itself: it only hides the
                                    // spinner again after 2000 ms, on the UI thread, and skips
                                    // that step if the fragment is no longer attached.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mSwipyRefreshLayout.setRefreshing(false);
                                                    }
                                                });
                                            }
                                        }
                                    }, 2000);
                                }
                            });
                }
            }

            // compute the total number of elements to display
            mCountTotalElements = getCountTotalElements();

            // fill the list elements with the size of the page
            QueryCondition queryCondition = new QueryCondition();
            // The first page is read synchronously as rows 0 to LIMIT-1, and mOffset then becomes
            // LIMIT, the start of the second page. For example, with LIMIT 20 and 45 filters, rows
            // 0-19 are shown and loadElements at once asks for rows from 20.
            queryCondition.setOffset(mOffset);
            queryCondition.setLimit(Constants.LIMIT);

            mFilters = FilterDAO.getInstance().findAllOffsetLimit(mFilter, mFilterList, queryCondition);
            mOffset = Constants.LIMIT;

            // create the list adapter
            mAdapter = createListAdapter();

            // Without first-page results no adapter is created, so nothing is loaded further; the
            // scroll and click listeners are still attached.
            if (mAdapter != null) {
                setListAdapter(mAdapter);
                // fill linked list
                loadElements();
            }
            // listen to scrolling for endless scroll
            getListView().setOnScrollListener(mScrollListener);

            // set listener on list click
            getListView().setOnItemClickListener(mFilterClickedHandler);

        } catch (SessionException e) {
            // A session exception is only logged at debug level, and the fragment stays open.
            mLogger.debug(e.getMessage(), e);

        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            getActivity().finish();

        } catch (Exception e) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), e));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }

    /**
     * Id of the SwipyRefreshLayout in the root view; returning null skips the refresh setup in
     * onActivityCreated.
     */
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    /**
     * Returns null when the first page query gave no list. The element list type is resolved only
     * when the type control has an element list; otherwise the adapter receives null for it.
     */
    protected FiltersAdapter createListAdapter() throws PlatformException {
        if (mFilters != null) {
            EnumElementList enumElementList = null;
            if (mTypeControlWithElementList != null && mTypeControlWithElementList.getElementList() != null) {
                // get element list type from the current type control
                enumElementList = EnumElementList.getEnumTypeFromCode(mTypeControlWithElementList.getElementList().getCode());
            }

            return new FiltersAdapter(getActivity(), R.layout.listitem_filter, mFilters, enumElementList);
        }

        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the session's filter, if any, becomes the selection and
        // is highlighted when it is already among the loaded rows.
        if (SessionApplication.getInstance().getFilter() != null) {

            // retrieve selected filter and remember it
            mFilter = SessionApplication.getInstance().getFilter();

            // set selected filter
            setSelectedItem();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop endless scrolling
        noMoreScroll = false;
    }

    /**
     * Receives the async task's result, with arg2 carrying the next offset and obj the loaded
     * filters. Holding the fragment through a WeakReference lets it be collected while a task is
     * pending; a message that arrives after that is dropped.
     */
    private static class FilterListFragmentHandler extends Handler {
        private final WeakReference<EezytraceFilterListMultiFragment> mFragment;

        public FilterListFragmentHandler(EezytraceFilterListMultiFragment filterListFragment) {
            mFragment = new WeakReference<EezytraceFilterListMultiFragment>(filterListFragment);
        }

        @Override
        public void handleMessage(Message filterListViewBeans) {

            super.handleMessage(filterListViewBeans);
            EezytraceFilterListMultiFragment eezyTraceListFragment = mFragment.get();
            if (eezyTraceListFragment == null) {
                return;
            }

            // set the length of the list
            Long offset = (long) filterListViewBeans.arg2;
            if (offset != null) {
                eezyTraceListFragment.setOffset(offset);
            }
            // Re-enables scroll loading and stops the refresh spinner before the rows are
            // appended, so the next idle scroll near the end can request the following page.
            eezyTraceListFragment.setLoadElements(true);

            // add the new loaded elements to the list
            eezyTraceListFragment.addLoadedElements((List<Filter>) filterListViewBeans.obj);
        }
    }

    protected Boolean isMandatory() {
        return true;
    }

    /**
     * Keeps the filter locally and mirrors it into the session, so the next onResume reads the
     * same selection back.
     */
    protected void setResult(AbstractAuditedEntity bean) {
        mFilter = (Filter) bean;
        SessionApplication.getInstance().setFilter(mFilter);
    }

    protected void loadElements() throws IllegalStateException {
        // A page is requested only while loading is allowed, the offset is not negative and rows
        // remain. With 45 filters and mOffset 40 a load starts; with mOffset 45 the spinner is
        // stopped and the pull gesture is disabled.
        if (noMoreScroll && mOffset >= 0 && mCountTotalElements > mOffset) {
            mLoadElements = false;
            // load elements asynchronously
            startAsyncTaskToLoadElements();

            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(true);
                mSwipyRefreshLayout.setEnabled(true);
            }
        } else {
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
                mSwipyRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * A second guard: mOffset must be positive, so nothing is requested until the synchronous
     * first page has moved it past 0.
     */
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // load elements asynchronously
        if (mOffset > 0 && mCountTotalElements > mOffset) {
            mLoadElements = false;

            // The task receives the paging state, the current selection and the adapter. The
            // Handler is created here, bound to the looper of the calling thread.
            LoadFiltersOnScrollAsyncTask task = new LoadFiltersOnScrollAsyncTask(mOffset, mFilter, mFilterList, mAdapter);
            task.setHandler(new FilterListFragmentHandler(this));
            task.execute();
        }
    }

    public void setOffset(Long offset) {
        this.mOffset = offset;
    }

    /**
     * Called by the handler when a page arrives; it also stops the refresh spinner.
     */
    public void setLoadElements(boolean loadElements) {
        this.mLoadElements = loadElements;

        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Appends a page to the adapter and then re-runs setSelectedItem, so a selected filter that
     * appears only in this page gets highlighted.
     */
    public void addLoadedElements(List<Filter> loadedElementViewBeans) {
        mAdapter.addAll(loadedElementViewBeans);
        mAdapter.notifyDataSetChanged();

        setSelectedItem();
    }

    protected void setSelectedItem() {
        if (mFilter != null) {
            // A position of -1 means the filter is not among the loaded rows; even then, the
            // selection is still passed on through setResult.
            int position = mAdapter != null ? mAdapter.getPosition(mFilter) : -1;

            if (position != -1) {
                mAdapter.setSelectedPosition(position);
            }

            setResult(mFilter);
        }
    }

    /**
     * Starts a load when scrolling stops with the last visible row within 10 rows of the end, for
     * example 40 rows with last visible position 30 or more. It does nothing while a load is
     * pending.
     */
    protected AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (mLoadElements) {
                int totalVisibleItem = getListView().getCount();

                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastVisibleItem = getListView().getLastVisiblePosition();
                    // the lastVisibleItem has to be near the end of the
                    // list
                    if (lastVisibleItem >= totalVisibleItem - 10) {
                        try {
                            loadElements();

                        } catch (IllegalStateException e) {
                            // An IllegalStateException from starting the load is only logged, and
                            // scrolling goes on.
                            mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Selecting a filter highlights its row, clears the session's current element records and
     * element list, and stores the filter as the result.
     */
    protected AdapterView.OnItemClickListener mFilterClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
                AdapterView<?> adapterView,
                View view,
                int position,
                long id) {

            Filter filter = mAdapter.getItem(position);

            mAdapter.setSelectedPosition(position);

            SessionApplication.getInstance().setCurrentElementsRecords(null);
            SessionApplication.getInstance().setCurrentElementList(null);

            setResult(filter);
        }
    };

}
