/*
 * Shows a searchable, paged list of guest elements in one of two modes, institutions or
 * attendances, and keeps the one chosen item per mode. A count query from ElementDAO sets how many
 * rows exist, then a background task loads one page at a time from the current offset. The task
 * reports to a handler that stores the next offset, re-enables loading and appends the page to the
 * adapter. Scrolling near the end loads the next page, while a mode switch or a search text change
 * resets the offset and count through reinitAdapter. In attendance mode a long press can
 * deactivate an element after confirmation.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.ElementListsAdapter;
import com.seltaren.eezytrace.app.asynctask.LoadElementListViewBeansOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.RemoveConviveUnknownDialog;
import com.seltaren.eezytrace.app.widget.CustomEditText;
import com.seltaren.eezytrace.app.widget.OnCustomEditTextChangeListener;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementWithElementListViewBean;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConviveFilterFragment extends ListFragment implements OnCustomEditTextChangeListener {

    /**
     * Shared logger for all instances, assigned once in the static block below.
     */
    private final static Logger mLogger;

    /**
     * Number of rows the current query matches, taken from the count query in reinitAdapter;
     * loadElements stops once the offset reaches it.
     */
    private long mCountTotalElements = 0;

    static {
        mLogger = Logger.getLogger(ConviveFilterFragment.class);
    }

    /**
     * The only page-loading task kept; any unfinished one is cancelled before a new start and on
     * pause.
     */
    private LoadElementListViewBeansOnScrollAsyncTask mLoadElementListViewBeansOnScrollAsyncTask;

    private ElementListsAdapter<ElementWithElementListViewBean> mAdapter;

    /**
     * Gate checked in loadElements: reinitAdapter sets it true and onDestroy sets it false, so a
     * destroyed fragment starts no new page loads.
     */
    private boolean noMoreScroll = true;

    /**
     * False while a page task runs, so idle scroll events do not start a second load; the handler
     * sets it back to true when a page arrives.
     */
    private boolean mLoadElements = true;

    /**
     * Offset of the next page to load; reinitAdapter sets it to 0 before the first load and the
     * handler replaces it with the value the task reports.
     */
    private Long mOffset;

    /**
     * Backing list handed to the adapter when it is created.
     */
    private List<ElementWithElementListViewBean> mElementViewBeans = new ArrayList<>();

    /**
     * Chosen institution, restored from the session and replaced by a click in institution mode;
     * its value also scopes the attendance count and load.
     */
    private ElementWithElementListViewBean mInstitutionElementViewBean;
    /**
     * Chosen attendance; reset to null whenever a different institution is picked and after a
     * removal.
     */
    private ElementWithElementListViewBean mAttendanceElementViewBean;

    /**
     * Guest element list from the session that scopes both the count query and the page task.
     */
    private ElementList mElementListGuest;

    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Current mode: true lists institutions, false lists attendances.
     */
    private boolean isInstitutionSelected = true;

    /**
     * Label filter for the count and the page task; null when the search field is cleared.
     */
    private String mSearchText;

    protected View mRootView;

    /**
     * the clear button to clear the search field
     */
    protected ImageView mClearSearchImageView;

    /**
     * the search EditText
     */
    protected CustomEditText mSearchEditText;

    /**
     * Listener on the scroll
     */
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        // Loads the next page only when scrolling stops and the last visible row is within 10 rows
        // of the end; e.g. with 50 rows and the last visible at 40, 40 >= 40 triggers a load, at
        // 39 it does not.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mLoadElements) {
                int size = getListView().getCount();
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (getListView().getLastVisiblePosition() >= size - 10) {
                        try {
                            loadElements();
                        } catch (IllegalStateException e) {
                            // An IllegalStateException from starting the load is only logged at
                            // debug level, so the list stays as it is.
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
     * Listener on the click on list item, to select the element
     */
    private AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {

        // Selects the clicked row only if it differs from the current choice for the mode; picking
        // a new institution also clears the attendance, because attendances are counted and loaded
        // for the chosen institution.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Selected position
            ElementWithElementListViewBean eltViewBean = mAdapter.getItem(position);
            if (isInstitutionSelected) {
                if (eltViewBean != null
                        && (mInstitutionElementViewBean == null || !eltViewBean.equals(mInstitutionElementViewBean))) {
                    mInstitutionElementViewBean = eltViewBean;
                    mAttendanceElementViewBean = null;
                    mAdapter.setSelectedPosition(position);
                    getListView().setItemChecked(position, true);
                }
            } else {
                if (eltViewBean != null
                        && (mAttendanceElementViewBean == null || !eltViewBean.equals(mAttendanceElementViewBean))) {
                    mAttendanceElementViewBean = eltViewBean;
                    mAdapter.setSelectedPosition(position);
                    getListView().setItemChecked(position, true);
                }
            }
        }
    };

    /**
     * Empties the search field; what happens next depends on the text listener registered in
     * onResume.
     */
    protected View.OnClickListener mClearTextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mSearchEditText != null) {
                mSearchEditText.setText("");
            }
        }

    };

    /**
     * Builds the search bar, the clear button and the mode switch; the list itself is filled later
     * in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_convive_filter, container, false);

        mSearchEditText = (CustomEditText) mRootView.findViewById(R.id.searchEditText);
        mRootView.findViewById(R.id.searchViewLayout).setBackgroundColor(
                ContextCompat.getColor(getActivity(), R.color.eezyWhite));
        mSearchEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mClearSearchImageView = (ImageView) mRootView.findViewById(R.id.clear_search);
        mClearSearchImageView.setOnClickListener(mClearTextClickListener);

        SegmentedGroup RadioButtonGroup = (SegmentedGroup) mRootView.findViewById(R.id.segmentedRadioButton);
        RadioButtonGroup.setTintColor(getResources().getColor(R.color.eezyWhite), getResources().getColor(
                R.color.teal_blue));
        // Switching mode sets the flag before reinitAdapter so the count and page task use the new
        // mode; the long-press remove listener is attached only for attendances.
        RadioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.institutionRadioButton:
                        getListView().setOnItemLongClickListener(null);
                        isInstitutionSelected = true;
                        try {
                            reinitAdapter();
                        } catch (PlatformException e) {
                            mLogger.error(getActivity(), getString(R.string.error_reload_institution), e);
                        }
                        break;
                    case R.id.attendanceRadioButton:
                        getListView().setOnItemLongClickListener(mOnItemLongClickListener);
                        isInstitutionSelected = false;
                        try {
                            reinitAdapter();
                        } catch (PlatformException e) {
                            mLogger.error(getActivity(), getString(R.string.error_reload_attendance), e);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        return mRootView;
    }

    /**
     * Restores the saved choices, wires pull-to-refresh, creates the adapter once and loads the
     * first page before attaching the scroll and click listeners; with no session the host
     * activity is closed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Get the selected institution and attendance from the session if they exist
        try {
            HashMap<String, ElementWithElementListViewBean> keyFilterMap = SessionApplication.getInstance()
                    .getUnknownConviveFilterMap();
            // The map may be absent, in which case both choices keep their current values.
            if (keyFilterMap != null) {
                mInstitutionElementViewBean = keyFilterMap.get("FILTER_INSTITUTION");
                mAttendanceElementViewBean = keyFilterMap.get("FILTER_ATTENDANCE");
            }
            mElementListGuest = SessionApplication.getInstance().getElementListGuest();
            // Pull to refresh only stops the refresh indicator after a delay
            mSwipyRefreshLayout = (SwipyRefreshLayout) mRootView.findViewById(R.id.swipyrefreshlayout);
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // Pull-to-refresh does not reload anything; it only hides the spinner 2000
                        // ms later, and skips that if the fragment is no longer attached to an
                        // activity.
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
                        }, 2000L);
                    }
                });
            }
            // If the adapter is null, then create it.
            if (mAdapter == null) {
                // Created only once, so the same adapter and backing list are reused if the
                // activity is created again.
                mAdapter = new ElementListsAdapter<ElementWithElementListViewBean>(getActivity(),
                        R.layout.listitem_elementlist, mElementViewBeans, null, null, false);
                setListAdapter(mAdapter);
            }

            // Reinitialize adapter, to reload elements list
            if (mAdapter != null) {
                // Resets offset and count and starts the first page load for the current mode and
                // search text.
                reinitAdapter();
            }
            // Set the listener on scroll list
            getListView().setOnScrollListener(mScrollListener);

            // Set a listener on list item choice
            getListView().setOnItemClickListener(mEltListClickedHandler);

        } catch (PlatformException e) {
            mLogger.error(getActivity(), getString(R.string.error_global), e);
            // Pas de session => close
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls the list back to its first row each time the fragment resumes.
        getListView().setSelectionAfterHeaderView();
        if (mSearchEditText != null) {
            // Search changes are listened to only from resume on, and each one resets and reloads
            // the list.
            mSearchEditText.setTextWatcherListner(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel the load elements if needed
        if (mLoadElementListViewBeansOnScrollAsyncTask != null) {
            if (mLoadElementListViewBeansOnScrollAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Stops an unfinished page task so it does not run on while the fragment is
                // paused.
                mLoadElementListViewBeansOnScrollAsyncTask.cancel(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Blocks any further page loads from loadElements after destruction.
        noMoreScroll = false;
    }

    /**
     * Starts a page load only while the gate is open, the offset is not negative and rows remain;
     * e.g. with a count of 45, offset 40 loads and offset 45 hides and disables the refresh
     * indicator instead.
     */
    private void loadElements() throws IllegalStateException {
        if (noMoreScroll && mOffset >= 0 && mCountTotalElements > mOffset) {
            // Cleared before the task starts so scroll events during the load do not queue another
            // one.
            mLoadElements = false;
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
     * Initialize the adapter. Reinitialize all settings linked to the list
     * offset and clear the adapter. And then load the element with new
     * settings.
     */
    private void reinitAdapter() throws PlatformException {
        mOffset = 0L;
        noMoreScroll = true;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        // The count must be refreshed before loadElements, because that method compares the offset
        // against it to decide whether to load at all.
        mCountTotalElements = getCountTotalElements();
        loadElements();
    }

    /**
     * Counts with the same label and unsorted order the page task is given, using the institution
     * count or the attendance count for the chosen institution according to the mode.
     */
    private Long getCountTotalElements() throws PlatformException {
        QueryCondition cdt = new QueryCondition();
        cdt.setSortByEditedDate(false);
        cdt.setLabel(mSearchText);
        if (isInstitutionSelected) {
            return ElementDAO.getInstance().countInstitutionByElementListGuestAndWithRelation(mElementListGuest,
                    cdt);
        } else {
            return ElementDAO.getInstance().countAttendanceByElementListGuestAndWithRelation(mElementListGuest,
                    mInstitutionElementViewBean, cdt);
        }

    }

    /**
     * Start Async Task to load elements list
     */
    private void startAsyncTaskToLoadElements() throws IllegalStateException {
        // Stop des task pour charger les éléments
        if (mLoadElementListViewBeansOnScrollAsyncTask != null) {
            // Cancels a still running task so an older query, such as one for a previous search
            // text or mode, is stopped before the new one starts.
            if (mLoadElementListViewBeansOnScrollAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                mLoadElementListViewBeansOnScrollAsyncTask.cancel(true);
            }
        }
        // The task receives the mode, offset, guest list, institution and search text as they are
        // at this moment; later changes need a new task.
        mLoadElementListViewBeansOnScrollAsyncTask = new LoadElementListViewBeansOnScrollAsyncTask(
                isInstitutionSelected, mOffset, mElementListGuest, mInstitutionElementViewBean, mSearchText);

        mLoadElementListViewBeansOnScrollAsyncTask.setSortByDate(false);

        // The handler keeps only a weak reference, so a pending result does not keep the fragment
        // alive.
        mLoadElementListViewBeansOnScrollAsyncTask.setHandler(new ElementListHandler(this));

        mLoadElementListViewBeansOnScrollAsyncTask.execute();
    }

    /**
     * Add the loaded viewBeans to the adapter
     *
     * @param elementListViewBeans
     *            the loaded element viewBeans
     */
    private void addLoadedElementViewBeans(List<ElementWithElementListViewBean> elementListViewBeans) {
        // A null or empty page shows the empty view and leaves the adapter as it is; otherwise the
        // page is appended and the saved choice is marked again.
        if (elementListViewBeans == null || elementListViewBeans.isEmpty()) {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            mAdapter.addAll(elementListViewBeans);
            mAdapter.notifyDataSetChanged();
            setSelectedItem();
        }
    }

    /**
     * Marks the stored choice for the current mode in the adapter, or clears the mark when there
     * is none.
     */
    private void setSelectedItem() {
        if (isInstitutionSelected && mInstitutionElementViewBean != null) {
            setSelectedPosition(mInstitutionElementViewBean);
        } else if (!isInstitutionSelected && mAttendanceElementViewBean != null) {
            setSelectedPosition(mAttendanceElementViewBean);
        } else {
            mAdapter.setSelectedPosition(null);
        }
    }

    private void setSelectedPosition(ElementWithElementListViewBean eltListViewBean) {
        // Finds the row by the adapter's position lookup for the stored bean, so it relies on the
        // bean's equals matching a loaded item.
        int pos = mAdapter.getPosition(eltListViewBean);
        mAdapter.setSelectedPosition(pos);
    }

    /**
     * Static handler used to prevent memory leak
     *
     */
    private static class ElementListHandler extends Handler {

        private final WeakReference<ConviveFilterFragment> mFragment;

        public ElementListHandler(ConviveFilterFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the fragment has been collected, the result is dropped.
            ConviveFilterFragment fragment = mFragment.get();
            if (fragment == null) {
                return;
            }
            // arg2 carries the next offset, stored before loading is re-enabled so the next scroll
            // load starts after this page.
            fragment.setOffset(Integer.valueOf(msg.arg2).longValue());
            fragment.setLoadElements(true);
            // obj carries the page of beans, cast unchecked to the bean list type.
            fragment.addLoadedElementViewBeans((List<ElementWithElementListViewBean>) msg.obj);
        }
    }

    /**
     * Any text change makes the clear button visible and reloads from offset 0 with the new label.
     */
    @Override
    public void onTextChanged(String text) {
        mSearchText = text;
        mClearSearchImageView.setVisibility(View.VISIBLE);
        refreshData();
    }

    @Override
    public void onTextCleared() {
        // Clearing drops the label filter and reloads the full list from offset 0.
        mClearSearchImageView.setVisibility(View.GONE);
        mSearchText = null;
        refreshData();
    }

    private void refreshData() {
        try {
            reinitAdapter();
        } catch (PlatformException e) {
            // A failed reload is only logged; the list stays cleared.
            mLogger.error("Error during reInitAdapter with search text.", e);
        }
    }

    public void setOffset(Long offset) {
        this.mOffset = offset;
    }

    /**
     * Re-enabling loading also stops the refresh spinner started in loadElements.
     */
    public void setLoadElements(boolean enabled) {
        mLoadElements = enabled;
        if (mSwipyRefreshLayout != null) {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Attached only in attendance mode; asks for confirmation before removing the pressed
     * attendance and returns false.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final ElementWithElementListViewBean attendanceViewBean = mAdapter.getItem(position);
            if (attendanceViewBean != null) {
                final RemoveConviveUnknownDialog removeAttendanceUnknownDialog = new RemoveConviveUnknownDialog();
                removeAttendanceUnknownDialog.setTextInfo(getString(R.string.remove_unknown_attendance_content,
                        attendanceViewBean.getLabel()));
                removeAttendanceUnknownDialog.setListener(new EezyDialog.EezyDialogListener() {

                    @Override
                    public void onNeutralButtonClicked() {
                        // Nothing to do
                    }

                    @Override
                    public void onPositiveButtonClicked() {
                        // Delete attendance element
                        try {
                            // The element is not deleted: it is marked inactive and updated and
                            // then saved again.
                            Element attendanceElt = ElementDAO.getInstance().findByUuid(attendanceViewBean.getUuid());
                            attendanceElt.setActive(false);
                            attendanceElt.setUpdated(true);
                            ElementDAO.getInstance().createOrUpdate(attendanceElt);
                        } catch (DatabaseException e) {
                            mLogger.error("Error during desactive attendance element.", e);
                        }
                        // The row is removed from the adapter and the selection cleared even if
                        // the database update failed.
                        mAdapter.setSelectedPosition(null);
                        getListView().clearChoices();
                        mAdapter.remove(attendanceViewBean);
                        mAttendanceElementViewBean = null;
                        removeAttendanceUnknownDialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClicked() {
                        removeAttendanceUnknownDialog.dismiss();
                    }
                });
                removeAttendanceUnknownDialog.show(getFragmentManager(), "RemoveUnknownConviveDialog");
            }
            return false;
        }
    };

    /**
     * Current institution choice, or null when none is set.
     */
    public ElementWithElementListViewBean getInstitutionElementViewBean() {
        return mInstitutionElementViewBean;
    }

    /**
     * Current attendance choice, or null when none is set or after a removal.
     */
    public ElementWithElementListViewBean getAttendanceElementViewBean() {
        return mAttendanceElementViewBean;
    }

}
