package com.seltaren.eezytrace.app.fragment.multi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.holder.IViewHolderListener;
import com.seltaren.eezytrace.app.adapter.multi.MultiElementsAdapter;
import com.seltaren.eezytrace.app.asynctask.MultiElementScrollAsyncTask;
import com.seltaren.eezytrace.app.asynctask.SaveMultiElementControlAsyncTask;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.Constants;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeControlDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base list of elements, each mapped to its record; the element list and the element-record map
 * are kept in the session and reused across instances.
 */
public abstract class AbstractMultiElementFragment extends EezyTraceMultiListFragment {

    private static final Logger mLogger = Logger.getLogger(AbstractMultiElementFragment.class);

    /**
     * mTypeControlPreRecord selects which elements are listed, mTypeControl supplies the item
     * format.
     */
    protected TypeControl mTypeControl, mTypeControlPreRecord;

    protected List<AbstractAuditedDataComponentEntity> mElements;
    protected LinkedHashMap<AbstractAuditedDataComponentEntity, RecordViewBean> mElementRecordMap;
    protected TypeRecord mTypeRecord;

    protected Filter mFilter;

    private long mCountTotalElements = 0;


    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }


	/* Override methods */

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_multi_element;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        // Keeps any earlier mFilter when the session has none.
        if (SessionApplication.getInstance().getFilter() != null) {
            mFilter = SessionApplication.getInstance().getFilter();
        }
    }

    @Override
    protected void initOnActivityCreated() throws PlatformException {
    }

    @Override
    protected MultiElementsAdapter createListAdapter() throws PlatformException {
        QueryCondition queryCondition = new QueryCondition();
        // Null filters, rather than an empty list, mean no filtering.
        List<Filter> filters = null;
        // Apply mFilter if needed
        if (mFilter != null) {
            filters = new ArrayList<>();
            filters.add(mFilter);
        }
        queryCondition.setFilters(filters);
        queryCondition.setOffset(mOffset);
        queryCondition.setLimit(Constants.LIMIT);
        queryCondition.setSortByEditedDate(false);

        // Must run before the type controls are read below; with no arguments or an id of 0 they
        // stay null, and reading mTypeControl's format then fails.
        getTypeRecordArguments();

        // If list is not null get list from session
        if (SessionApplication.getInstance().getCurrentElementList() != null
                && !SessionApplication.getInstance().getCurrentElementList().isEmpty()) {
            mElements = SessionApplication.getInstance().getCurrentElementList();
        } else { // else get list with id
            mElements = new ArrayList<>();
            List<AbstractAuditedDataComponentEntity> tempList = TypeControlHelper.getListElementsOffsetLimitFilter(mTypeControlPreRecord, null, queryCondition);
            if (tempList != null && !tempList.isEmpty()) {
                mElements.addAll(tempList);
                // Save list in session
                SessionApplication.getInstance().setCurrentElementList(mElements);
            }
        }

        // If elementRecordMap is not null get it from session
        if (SessionApplication.getInstance().getElementRecordMap() != null
                && !SessionApplication.getInstance().getElementRecordMap().isEmpty()) {
            // The session map is used as is; elements missing from it get no null entries.
            mElementRecordMap = SessionApplication.getInstance().getElementRecordMap();
        } else { // Else create it and add elements
            if (mElementRecordMap == null) {
                mElementRecordMap = new LinkedHashMap<>();
            }

            // Add all elements (without records)
            for (AbstractAuditedDataComponentEntity element : mElements) {
                // Each element gets a null record unless it already has one, so existing records
                // are never overwritten.
                if (!mElementRecordMap.isEmpty()) {
                    if (!mElementRecordMap.containsKey(element)) {
                        mElementRecordMap.put(element, null);
                    }
                } else {
                    mElementRecordMap.put(element, null);
                }
            }
        }

        // The total count, counted with the same filter, limits paging in loadElements.
        mCountTotalElements = TypeControlHelper.getCountListElements(mTypeControlPreRecord, null, queryCondition);

        //for profile view
        List profiles = SessionApplication.getInstance().getProfile() != null ? Collections.singletonList(SessionApplication.getInstance().getProfile()) : null;

        MultiElementsAdapter adapter = new MultiElementsAdapter<>(getActivity(),
                getLayoutResourceItem(), mElements, mTypeControl.getFormat(), mElementRecordMap, mTypeRecord, profiles);
        adapter.setListener(getListener());

        return adapter;
    }

    @Override
    protected void loadElements() throws IllegalStateException {
        // Load elements only if the offset is incremented (if offset equals zero we are on the first values)
        if (mOffset > 0 && mCountTotalElements > mOffset) {
            // Cleared before starting so that one scroll cannot start a second task meanwhile.
            mLoadElements = false;
            // Start asyncTask 
            startElementAsyncTask();
            mSwipyRefreshLayout.setRefreshing(true);
        }
    }


	/* Protected methods */

    /**
     * Get Type Record and its Type Controls from arguments
     *
     * @throws PlatformException
     */
    private void getTypeRecordArguments() throws PlatformException {
        Bundle bundle = this.getArguments();
        if (bundle != null) {

            long typeRecordID = 0;
            try {
                // getLong gives 0 when the key is absent, which skips the whole lookup.
                typeRecordID = bundle.getLong("FragmentTypeRecordID");

                if (typeRecordID > 0) {
                    mTypeRecord = TypeRecordDAO.getInstance().findById(typeRecordID);
                    if (mTypeRecord == null) {
                        // This exception is logged just below and passed on, so a missing
                        // TypeRecord does not go on with null type controls.
                        throw new PlatformException(50, "TypeRecord with id '" + typeRecordID + "' not found");
                    }
                    // Only the first control of each phase is used; get(0) fails if that phase has
                    // none.
                    mTypeControlPreRecord = TypeControlDAO.getInstance().findByTypeRecord(mTypeRecord,
                            EnumPhaseTypeControl.PRE_RECORD).get(0);

                    mTypeControl = TypeControlDAO.getInstance().findByTypeRecord(mTypeRecord,
                            EnumPhaseTypeControl.CONTROL).get(0);
                }

            } catch (DatabaseException e) {
                // Database errors also leave this method as a PlatformException.
                throw new PlatformException(50, "TypeRecord with id '" + typeRecordID + "' not found");
            } catch (PlatformException e) {
                mLogger.error("error while getting typerecord", e);
                throw e;
            }
        }
    }

    /**
     * Update records
     */
    protected void updateListElements() {
        mAdapter.notifyDataSetChanged();
        mListener.onReturnMap(mElementRecordMap);
    }

    /**
     * Listener set on the list adapter
     */
    protected abstract IViewHolderListener getListener();

    /**
     * Start a async task to load elements
     */
    protected void startElementAsyncTask() {
        MultiElementScrollAsyncTask task = new MultiElementScrollAsyncTask(mTypeControlPreRecord,
                mElements, mElementRecordMap, mOffset, (MultiElementsAdapter) mAdapter, mFilter);
        task.setHandler(new MultiElementFragmentHandler(this));
        task.execute();
    }

    /**
     * Refresh view
     *
     * @param element Record's element
     * @param record  View to refresh
     */
    public void refreshData(final AbstractAuditedDataComponentEntity element, final RecordViewBean record) {
        mElementRecordMap.put(element, record);
        // The whole map is stored in the session so a recreated fragment picks up the records.
        SessionApplication.getInstance().setCurrentElementsRecords(mElementRecordMap);
        mListener.onReturnMap(mElementRecordMap);
    }

    /**
     * Create a new record if the map element - view is empty
     *
     * @param element The correspondent map element
     * @return The correspondent view
     */
    protected RecordViewBean getRecord(AbstractAuditedDataComponentEntity element) {
        // Get view from elementRecordMap
        RecordViewBean recordViewBean = mElementRecordMap.get(element);
        // If view is empty create the view and the record
        if (recordViewBean == null) {
            try {
                // The type record comes from the session, not from mTypeRecord read from the
                // arguments.
                RecordViewBean record = RecordHelper.initRecord(SessionApplication.getInstance().getTypeRecord(), element, null);
                recordViewBean = RecordHelper.addControlsAndSaveRecord(record, true);
                // On failure nothing is stored and null is returned, so the next call tries to
                // create the record again.
                mElementRecordMap.put(element, recordViewBean);
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "error during create record", e);
            }
        }

        return recordViewBean;
    }

    /**
     * Update record
     *
     * @param recordViewBean The record to update
     * @param element        The element view
     */
    protected void updateResponse(RecordViewBean recordViewBean, AbstractAuditedDataComponentEntity element, List<ResponseBean> changedResponses) {
        // The serial executor runs saves one after another in the order they were sent.
        new SaveMultiElementControlAsyncTask(this, SessionApplication.getInstance().getUserLocal(), recordViewBean, element)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, changedResponses);
    }

    /**
     * Delete a record
     *
     * @param element The element map
     */
    protected void deleteRecord(AbstractAuditedDataComponentEntity element) {
        try {
            // Get view to delete
            RecordViewBean recordViewBean = mElementRecordMap.get(element);

            if (recordViewBean != null) {
                // The map entry is removed only after the delete succeeds; if it throws, the
                // record stays.
                RecordHelper.deleteRecord(recordViewBean.create(), false);
                // Delete record from map
                mElementRecordMap.remove(element);
                mListener.onReturnMap(mElementRecordMap);
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "error during delete record", e);
        }

    }

    /**
     * ResourceID of item layout
     *
     * @return layout item
     */
    protected abstract int getLayoutResourceItem();

	/* Handler */


    private static class MultiElementFragmentHandler extends Handler {

        private final WeakReference<AbstractMultiElementFragment> mFragment;

        public MultiElementFragmentHandler(AbstractMultiElementFragment fragment) {
            // A weak reference, so a pending message does not keep a destroyed fragment alive.
            mFragment = new WeakReference<AbstractMultiElementFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbstractMultiElementFragment fragment = mFragment.get();

            Long result = (Long) msg.obj;
            // Fragment may have been released meanwhile
            if (fragment == null) {
                return;
            }
            // Fewer loaded items than LOAD_LIMIT means the last page was reached.
            fragment.noMoreScroll = msg.arg1 < Constants.LOAD_LIMIT;
            // if offset was incremented
            if (result != null) {
                // set offset to increment value returned
                fragment.setOffset(result);
            }
            fragment.refreshElements(true);
        }
    }
}
