/*
 * Base list fragment for picking an institution, or an attendance within the chosen institution,
 * from a searchable list that is read from the database in pages. Typing in the search field
 * resets the list through reinitAdapter, which counts the matching rows and starts an async load.
 * The ElementListHandler then appends each page, advances the offset and re-enables scroll
 * loading, and scrolling near the end requests the next page. isInstitutionSelected decides which
 * query the count, the load and the click handling use. Subclasses must set mRootView before
 * onCreateView runs and must inflate mFooterListAddElement, the footer that offers to add the
 * search text as a new element when no item matches it.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.ListFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadElementListViewBeansOnScrollAsyncTask;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ConviveFilterSupportFragment extends ListFragment implements OnCustomEditTextChangeListener {

    private static final Logger mLogger = Logger.getLogger(ConviveFilterSupportFragment.class);
    protected View mRootView;
    protected CustomEditText mSearchEditText;
    protected ImageView mClearSearchImageView;
    protected View mFooterListAddElement;
    protected String mSearchText;
    protected ElementWithElementListViewBean mInstitutionElementViewBean;
    protected ElementWithElementListViewBean mAttendanceElementViewBean;
    protected ElementListsAdapter<ElementWithElementListViewBean> mAdapter;
    private boolean isFooterVisible = false;
    private long mCountTotalElements = 0;
    /**
     * Index of the next row to load. It is null until reinitAdapter sets it to 0, and is then
     * replaced by the value each loaded page reports.
     */
    private Long mOffset;
    /**
     * Despite its name, true means paged loading is allowed. onDestroy sets it to false and
     * reinitAdapter sets it back to true.
     */
    private boolean noMoreScroll = true;
    /**
     * Keeps loads from overlapping: it is cleared when a load starts and set again by the handler
     * when the page arrives.
     */
    private boolean mLoadElements = true;
    private List<ElementWithElementListViewBean> mElementViewBeans = new ArrayList<>();
    private LoadElementListViewBeansOnScrollAsyncTask mLoadElementListViewBeansOnScrollAsyncTask;
    private ElementList mElementListGuest;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    protected boolean isInstitutionFromSession = false;
    /**
     * True lists institutions and false lists the attendances of mInstitutionElementViewBean. It
     * drives the count, the load task and which selection a click updates.
     */
    protected boolean isInstitutionSelected = true;

    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mLoadElements) {
                int nbElements = getListView().getCount();
                // Checks only once scrolling stops, and loads when the last visible row is within
                // ten rows of the end. For example, with 50 rows a last visible position of 40 or
                // more triggers the next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastItem = getListView().getLastVisiblePosition();
                    if (lastItem >= nbElements - 10) {
                        try {
                            // A failure to start the task is only logged, and scrolling carries
                            // on.
                            loadElements();
                        } catch (IllegalStateException exception) {
                            mLogger.debug(getActivity().getApplicationContext(), "error while loading elements on scroll");
                        }
                    }
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ElementWithElementListViewBean itemValue = mAdapter.getItem(position);
            if (isInstitutionSelected) {
                // Clicking a null item or the already selected item changes nothing.
                if (itemValue != null && (mInstitutionElementViewBean == null || !itemValue.equals(mInstitutionElementViewBean))) {
                    mInstitutionElementViewBean = itemValue;
                    // after selecting another institution we must reset the attendance
                    mAttendanceElementViewBean = null;
                    // Both the adapter's highlight and the list's checked state are updated so the
                    // row shows as selected.
                    mAdapter.setSelectedPosition(position);
                    getListView().setItemChecked(position, true);
                }
            } else {
                if (itemValue != null && (mAttendanceElementViewBean == null || !itemValue.equals(mAttendanceElementViewBean))) {
                    mAttendanceElementViewBean = itemValue;
                    mAdapter.setSelectedPosition(position);
                    getListView().setItemChecked(position, true);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is read here without being inflated, so the subclass must assign it before
        // calling this method.
        mSearchEditText = mRootView.findViewById(R.id.searchEditText);
        mSearchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mClearSearchImageView = mRootView.findViewById(R.id.clear_search);
        mClearSearchImageView.setOnClickListener(mClearTextClickListener);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A filter stored in the session restores the previously chosen institution and
            // attendance, and marks the institution as coming from there.
            HashMap<String, ElementWithElementListViewBean> conviveFilterMap = SessionApplication.getInstance().getUnknownConviveFilterMap();
            if (conviveFilterMap != null) {
                isInstitutionFromSession = true;
                mInstitutionElementViewBean = conviveFilterMap.get("FILTER_INSTITUTION");
                mAttendanceElementViewBean = conviveFilterMap.get("FILTER_ATTENDANCE");
            }

            mElementListGuest = SessionApplication.getInstance().getElementListGuest();

            mSwipyRefreshLayout = mRootView.findViewById(R.id.swipyrefreshlayout);
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // Pulling the refresh layout reloads nothing. It only stops the spinner
                        // after two seconds, and skips even that if the fragment is no longer
                        // attached.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSwipyRefreshLayout.setRefreshing(false);
                                        }
                                    });
                            }
                        }, 2000);
                    }
                });
            }
            // The adapter is created once and then reused, backed by mElementViewBeans.
            if (mAdapter == null) {
                mAdapter = new ElementListsAdapter<>(getActivity(), R.layout.listitem_elementlist, mElementViewBeans, null, null, false);
                setListAdapter(mAdapter);
            }
            // Counts the matching rows and starts the first page. It runs before the scroll
            // listener is attached, so mOffset is already 0 by the time loadElements unboxes it
            // from a scroll.
            if (mAdapter != null)
                reinitAdapter();
            getListView().setOnScrollListener(mScrollListener);
            this.getListView().setOnItemClickListener(mEltListClickedHandler);

            // The subclass must set mFooterListAddElement here. A missing footer fails fast with a
            // NullPointerException.
            inflateFooterListAdd();
            if (mFooterListAddElement == null) {
                throw new NullPointerException("mFooterListAddElement can not be null. You must inflate footerListAdd view.");
            }
            mFooterListAddElement.setOnClickListener(mFooterClickListener);
            getListView().setStackFromBottom(false);
        } catch (PlatformException exception) {
            this.mLogger.error(getActivity(), getString(R.string.error_global), exception);
            getActivity().finish();
        }
    }

    /**
     * Add an OnTextChangeListener to the edit text show on screen
     */
    @Override
    public void onResume() {
        super.onResume();
        // Scrolls the list back to its first row.
        this.getListView().setSelectionAfterHeaderView();
        if (mSearchEditText != null) {
            // Search callbacks are registered only from onResume onward.
            mSearchEditText.setTextWatcherListner(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops an unfinished page load when the fragment leaves the foreground.
        if (mLoadElementListViewBeansOnScrollAsyncTask != null && mLoadElementListViewBeansOnScrollAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadElementListViewBeansOnScrollAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // false : loading on scroll stopped until the adapter is reinitialised
        noMoreScroll = false;
    }

    /**
     * Load a new element on scroll on the list view.
     *
     * @throws IllegalStateException while starting the load task
     */
    private void loadElements() throws IllegalStateException {
        //don't call the DB if offset and limit is inconsistent
        if (noMoreScroll && mOffset >= 0 && mCountTotalElements > mOffset) {

            // Starts a page only when loading is allowed and rows remain past the offset. For
            // example, with 120 matching rows an offset of 100 loads, while at offset 120 the else
            // branch disables the refresh layout instead. mLoadElements stays false until the
            // handler delivers the page.
            mLoadElements = false;
            startAsyncTaskToLoadElements();

            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(true);
                mSwipyRefreshLayout.setEnabled(true);
            }
        } else {
            // Nothing is left to load, so the spinner is stopped and pulling is disabled.
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
                mSwipyRefreshLayout.setEnabled(false);
            }
        }

    }

    /**
     * Reset some variables related to scroll (offset, number of elements, scroll with no element) and apply search to the adapter.
     *
     * @throws PlatformException while counting total element
     */
    protected void reinitAdapter() throws PlatformException {
        // Resets paging to the start and empties the adapter before counting, so the next page
        // replaces the old results rather than extending them.
        mOffset = 0L;
        noMoreScroll = true;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mCountTotalElements = getCountTotalElements();

        loadElements();
    }

    private Long getCountTotalElements() throws PlatformException {
        Long countTotalElements;
        QueryCondition queryCondition = new QueryCondition();
        queryCondition.setSortByEditedDate(false);
        // mSearchText is passed as the label filter, and it is null once the search has been
        // cleared.
        queryCondition.setLabel(mSearchText);
        if (isInstitutionSelected) {
            countTotalElements = ElementDAO.getInstance().countInstitutionByElementListGuestAndWithRelation(mElementListGuest, queryCondition);
        } else {
            // Attendances are counted only within the currently selected institution.
            countTotalElements = ElementDAO.getInstance().countAttendanceByElementListGuestAndWithRelation(mElementListGuest, mInstitutionElementViewBean, queryCondition);
        }
        return countTotalElements;
    }

    /**
     * Launch the async task to load element view beans from the database
     *
     * @throws IllegalStateException while starting the load task
     */
    private void startAsyncTaskToLoadElements() throws IllegalStateException {
        // Only one task is tracked at a time, so an unfinished earlier task is cancelled before
        // the new one starts.
        if (mLoadElementListViewBeansOnScrollAsyncTask != null && mLoadElementListViewBeansOnScrollAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadElementListViewBeansOnScrollAsyncTask.cancel(true);
        }

        // The task receives the mode, offset, guest list, selected institution and search text as
        // they are at this moment, so any later change needs a new task.
        mLoadElementListViewBeansOnScrollAsyncTask = new LoadElementListViewBeansOnScrollAsyncTask(isInstitutionSelected, mOffset, mElementListGuest, mInstitutionElementViewBean, mSearchText);
        mLoadElementListViewBeansOnScrollAsyncTask.setSortByDate(false);
        // Each task gets its own handler, which reports the results back to this fragment.
        mLoadElementListViewBeansOnScrollAsyncTask.setHandler(new ElementListHandler(this));
        mLoadElementListViewBeansOnScrollAsyncTask.execute();
    }

    private static class ElementListHandler extends android.os.Handler {

        /**
         * Held weakly so a pending result does not keep a destroyed fragment in memory. Results
         * that arrive after the fragment is collected are dropped.
         */
        private final WeakReference<ConviveFilterSupportFragment> mFragment;

        public ElementListHandler(ConviveFilterSupportFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConviveFilterSupportFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // The message carries the next offset in arg2 and the loaded list in obj. Loading is
            // re-enabled before the rows are added.
            fragment.setOffset((long) msg.arg2);
            fragment.setLoadElements(true);
            fragment.addLoadedElementViewBeans((List<ElementWithElementListViewBean>) msg.obj);
        }
    }

    /**
     * Add the loaded element view beans to the adapter
     *
     * @param listElementListViewBeans the element view beans loaded
     */
    private void addLoadedElementViewBeans(List<ElementWithElementListViewBean> listElementListViewBeans) {
        // A null or empty page shows the empty view. Otherwise the rows are appended and the
        // stored selection is looked up again among all rows loaded so far.
        if (listElementListViewBeans == null || listElementListViewBeans.isEmpty()) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            this.mAdapter.addAll(listElementListViewBeans);
            this.mAdapter.notifyDataSetChanged();
            setSelectedItem();
        }
        // Runs for every page so the add footer keeps track of whether the search text is now in
        // the list.
        displayFooterListAddConvive();
    }

    /**
     * Highlights the stored choice for the current mode, or clears the highlight when nothing is
     * stored.
     */
    protected void setSelectedItem() {
        if (isInstitutionSelected && mInstitutionElementViewBean != null) {
            setSelectedPosition(mInstitutionElementViewBean);
        } else if (!isInstitutionSelected && mAttendanceElementViewBean != null) {
            setSelectedPosition(mAttendanceElementViewBean);
        } else {
            mAdapter.setSelectedPosition(null);
        }
    }

    /**
     * Mark the given item as selected in the adapter
     *
     * @param itemValue the item to select
     */
    private void setSelectedPosition(ElementWithElementListViewBean itemValue) {
        // The position comes from the adapter's lookup of an equal item among the rows loaded so
        // far.
        int position = mAdapter.getPosition(itemValue);
        mAdapter.setSelectedPosition(position);
    }

    /**
     * When text is typed, set clear text icon. Calling refreshData method to update layout with search text.
     *
     * @param text the text entered in search field
     */
    @Override
    public void onTextChanged(String text) {
        // Any text change restarts the list from the first page with the new filter.
        mSearchText = text;
        mClearSearchImageView.setVisibility(View.VISIBLE);
        refreshData();
    }

    /**
     * When text is removed, set clear text icon to gone. Calling refreshData method to update layout without search text.
     */
    @Override
    public void onTextCleared() {
        mClearSearchImageView.setVisibility(View.GONE);
        // The footer is removed before the reload because an empty search never offers it.
        getListView().removeFooterView(mFooterListAddElement);
        isFooterVisible = false;
        mSearchText = null;
        refreshData();
        // With no rows at all no task is started, so the empty view is shown here directly.
        if (mCountTotalElements == 0) {
            addLoadedElementViewBeans(null);
        }
    }

    /**
     * Refresh list with new search data if search is enabled.
     */
    private void refreshData() {
        try {
            reinitAdapter();
            // A zero count means loadElements started no task and no handler callback will come,
            // so the footer and empty view are set here. For example, a search with no matches
            // shows the add footer at once.
            if (mCountTotalElements == 0) {
                displayFooterListAddConvive();
                mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
            } else {
                mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        } catch (PlatformException exception) {
            mLogger.error("Error during reInitAdapter with search text.", exception);
        }

    }

    private void displayFooterListAddConvive() {
        // The footer appears only for non-empty search text that no loaded item matches.
        // isFooterVisible keeps it from being added twice.
        if (mSearchText == null || mSearchText.isEmpty() || ((ElementListsAdapter<ElementWithElementListViewBean>) getListAdapter()).containsElement(mSearchText)) {
            // no search text, or the searched element is already in the list
            getListView().removeFooterView(mFooterListAddElement);
            isFooterVisible = false;
        } else if (isFooterVisible == false) {
            // footer not shown yet: inflate it and add it to the list
            inflateFooterListAdd();
            mFooterListAddElement.setOnClickListener(mFooterClickListener);
            getListView().addFooterView(mFooterListAddElement, null, true);
            isFooterVisible = true;
        }
    }

    /**
     * ClickListener attach to the footerListAddConvive here we ask a save the new convive data.
     */
    private final View.OnClickListener mFooterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View paramView) {
            mFooterListAddElement.setSelected(true);
            hideKeyboard();
            // The subclass creates the element from the search text. The footer is then removed so
            // it cannot be tapped again.
            ConviveFilterSupportFragment.this.manageAddNewElement(mSearchText);
            getListView().removeFooterView(mFooterListAddElement);
            isFooterVisible = false;
        }
    };

    /**
     * Click listener attach to the clear text icon that will clear search field.
     */
    protected View.OnClickListener mClearTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mSearchEditText != null) {
                mSearchEditText.setText("");
            }
        }
    };

    /**
     * Does nothing when there is no search field. Otherwise the keyboard is closed using the
     * search field's window token.
     */
    protected void hideKeyboard() {
        if (mSearchEditText == null)
            return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    public void setOffset(Long offset) {
        mOffset = offset;
    }

    /**
     * Inflate the footer view into mFooterListAddElement
     */
    protected abstract void inflateFooterListAdd();

    /**
     * add a new element
     *
     * @param newInstitutionName the searched text to add
     */
    protected abstract void manageAddNewElement(String newInstitutionName);

    /**
     * Called by the handler after a page arrives. It also stops the refresh spinner.
     */
    public void setLoadElements(boolean loadElements) {
        mLoadElements = loadElements;
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }
}
