/*
 * Shows this tablet's on-going records in a swipeable list and lets the user cancel a record by
 * swiping its row. The swipe handler reloads the record and its multi-format control from the
 * DAOs. It then cancels the record at once, asks for confirmation with a response count, or opens
 * a dialog to pick child records. That dialog reports back through onRecordsToDelete, which
 * cancels the chosen children and then reloads the list or settles the parent. Loading runs in an
 * AsyncTask whose handler passes an id back as the paging offset, and mSelectedPosition, set on
 * row click, is reused on resume and after an activity result to refresh or drop the opened row.
 */
package com.seltaren.eezytrace.app.fragment.recordsdisplay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.enumeration.EnumDialogFooterBar;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyDialog;
import com.seltaren.eezyandroidlib.fragment.dialog.InformativeCustomizableDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.adapter.records.FinishedRecordsAdapter;
import com.seltaren.eezytrace.app.adapter.records.OnGoingRecordsAdapter;
import com.seltaren.eezytrace.app.asynctask.record.LoadRecordsOnGoingOnScrollAsyncTask;
import com.seltaren.eezytrace.app.dialog.RecordsToDeleteDialog;
import com.seltaren.eezytrace.app.helper.RecordHelper;
import com.seltaren.eezytrace.app.widget.RecyclerTouchListener;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumFormat;
import com.seltaren.eezytrace.common.enums.EnumRecordState;
import com.seltaren.eezytrace.common.enums.EnumTypeRecordFormat;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.QueryConditionRecord;
import com.seltaren.eezytrace.database.dao.record.ControlDAO;
import com.seltaren.eezytrace.database.dao.record.RecordDAO;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;
import com.seltaren.eezytrace.mvp.service.HomeButtonClickPublished;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements RecordsToDeleteDialog.RecordSelectionListener so the child-selection dialog opened on
 * swipe can report the user's choice back through onRecordsToDelete.
 */
public class OnGoingRecordsFragment extends AbstractRecordsDisplayFragment<OnGoingRecordViewBean, OnGoingRecordsAdapter> implements FinishedRecordsAdapter.ViewHolderListener, RecordsToDeleteDialog.RecordSelectionListener {

    /**
     * Kept so cancelAsyncTask and onStop can cancel a load that is still running.
     */
    private LoadRecordsOnGoingOnScrollAsyncTask mAsyncTask;
    /**
     * Subscription to home-button clicks, disposed in onDestroy so reinitAdapter is no longer
     * called on a destroyed fragment.
     */
    private Disposable mDisposable;
    RecyclerTouchListener touchListener;

    protected int getItemLayoutId() {
        return R.layout.listitem_record_swipe;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_on_going_records;
    }

    @Override
    protected String getTitleFragment() {
        return null;
    }

    @Override
    protected String getSubtitleFragment() {
        return null;
    }

    @Override
    protected boolean isInsideFragment() {
        return false;
    }

    @Override
    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();
        mNoItemImageView = mRootView.findViewById(R.id.noItemImageView);
        // One listener handles both row taps and row swipes on the recycler view.
        touchListener = new RecyclerTouchListener(getActivity(),  mRecyclerView);
        touchListener
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        // Remembers the opened row so reloadOnResume and onActivityResult can
                        // check that same position when the user comes back.
                        mSelectedPosition = position;
                            openItemAtPosition(mAdapter.getItems().get(position));
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                })
                .setSwipeOptionViews(R.id.rowBG)
                .setSwipeable(R.id.rowFG, R.id.rowBG, (viewID, position) -> {

                    // Only the background view rowBG is handled, and the record is read again from
                    // the database by its tablet id rather than taken from the list bean.
                    switch (viewID) {
                        case R.id.rowBG:
                            try {
                                // A null result means the record is gone, and then nothing is
                                // cancelled or removed.
                                Record record = RecordDAO.getInstance().findById(mAdapter.getItems().get(position).getIdOnTablet());
                                if (record != null) {
                                    Control control = ControlDAO.getInstance().findByRecordAndMultiFormat(record.getIdOnTablet());
                                    // The dialog paths apply only to an on-going multi-format
                                    // record that isn't MULTI_INPUT and whose control is either
                                    // absent or not a CHECKLIST with null or non-empty responses;
                                    // every other record goes to the else branch and is cancelled
                                    // straight away.
                                    if (record.isMultiFormat() && !EnumTypeRecordFormat.MULTI_INPUT.equals(record.getFormat())
                                            && (control == null || (control.getFormat() != EnumFormat.CHECKLIST
                                            && (control.getResponses() == null
                                            || !control.getResponses().isEmpty()))) && record.isOnGoing()) {

                                        if (control != null) {
                                            // LS_MULTI and PRODUCT_TRACKING_MULTI controls get a
                                            // count confirmation, and other formats let the user
                                            // choose children. For example, an LS_MULTI control
                                            // with 3 responses shows a confirmation counting 3.
                                            if ((control.getResponses() != null && control.getResponses().isEmpty())
                                                    || control.getFormat() == EnumFormat.LS_MULTI
                                                    || control.getFormat() == EnumFormat.PRODUCT_TRACKING_MULTI) {
                                                // This branch is also reached when the responses are
                                                // null but the format is LS multi or product
                                                // tracking multi. In that case the count shown is
                                                // zero.
                                                openConfirmationDialog(control.getResponses() == null ? 0 : control.getResponses().size(), record, position);
                                            } else {
                                                // The dialog gets this row position and hands it
                                                // back unchanged to onRecordsToDelete so the right
                                                // row can be removed later.
                                                openDialogToChooseRecordToCancel(control, position);
                                            }
                                        } else if (record.isMultiFormat() && control == null) {
                                            // Without a control no dialog is shown: the record is
                                            // cancelled and its row is dropped.
                                            RecordHelper.cancelRecord(record);
                                            if (mAdapter != null) {
                                                // The row is removed only after cancelRecord
                                                // returns; if cancelling throws, the row stays and
                                                // the error is logged below.
                                                mAdapter.removeItemAtPosition(position);
                                            }
                                        }
                                    } else {
                                        RecordHelper.cancelRecord(record);
                                        if (mAdapter != null) {
                                            mAdapter.removeItemAtPosition(position);
                                        }
                                    }
                                }
                            } catch (DatabaseException e) {
                                // Errors are logged rather than rethrown, so a failed swipe never
                                // propagates out of the touch listener.
                                mLogger.error(getActivity(), "Error during canceled record", e);
                            } catch (PlatformException e) {
                                mLogger.error(getActivity(), "Error during canceled record.", e);
                            } catch (Exception e){
                                // Any other exception, for example an out-of-range position, is
                                // wrapped in a PlatformException with code 1 before logging.
                                mLogger.error(getActivity(), "Error during remove record from list.", new PlatformException(1, "Error during remove record from list.", e));
                            }
                    }
                });
        mRecyclerView.addOnItemTouchListener(touchListener);

        // Every home-button click rebuilds the list through reinitAdapter.
        mDisposable = HomeButtonClickPublished.getInstance().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                reinitAdapter();
            }
        });
    }

    @Override
    protected boolean showFooterBar() {
        return true;
    }

    @Override
    public void manageClicksButton() {
    }

    @Override
    public void onChildRecordClicked(OnGoingRecordViewBean record, RecordViewBean recordViewBean, EnumFormat format) {

    }

    @Override
    public void onConformityNCClicked(RecordViewBean recordViewBean) {

    }

    @Override
    public void onOpenMultiActionCorrectivesDialog(Integer idOfMultiFormat, Boolean isStandAloneModuleInwardGoods) throws PlatformException {

    }

    @Override
    protected int getTitleBarBackgroundColor() {
        return getResources().getColor(R.color.eezyRed);
    }

    @Override
    protected String getTitleBarName() {
        return getString(R.string.title_on_going_records);
    }

    /**
     * Builds a two-button informative dialog whose body shows the response count; only the
     * positive button cancels the record.
     */
    private void openConfirmationDialog(int size, Record record, int position) {
        final FragmentActivity activity = getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        InformativeCustomizableDialog dialog = new InformativeCustomizableDialog(true, R.color.eezyBlue, R.drawable.icon_info,
                new EnumDialogFooterBar[]{EnumDialogFooterBar.POSITIVE_BUTTON,
                        EnumDialogFooterBar.NEGATIVE_BUTTON});

        dialog.setTitle(getString(R.string.ongoing_records_popup_cancel_records));
        dialog.setPositiveButtonText(getString(R.string.dialog_button_validate));
        dialog.setNegativeButtonText(getString(R.string.dialog_button_cancel));

        // size fills the format placeholder of the confirmation string, so a null response list
        // shows 0.
        dialog.setTextBody(String.format(getString(R.string.ongoing_records_popup_cancel_records_confirmation), size));
        dialog.setListener(new EezyDialog.EezyDialogListener() {
            @Override
            public void onPositiveButtonClicked() {
                try {
                    // The record captured at swipe time is cancelled here, not reloaded.
                    RecordHelper.cancelRecord(record);
                    if (mAdapter != null) {
                        // This removes the item at the swiped position passed in.
                        mAdapter.remove(mAdapter.getItem(position));
                        mAdapter.notifyItemChanged(position + 1);
                    }
                } catch (PlatformException e) {
                    mLogger.error(getActivity(), "Error during canceled record.", e);
                }
                // The dialog is dismissed even when cancelling failed, after the error is logged.
                dialog.dismiss();
            }

            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onNeutralButtonClicked() {

            }
        });

        // Not cancelable, so back or an outside tap can't close it; the user must pick validate or
        // cancel.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, "InformativeDialog");
    }

    /**
     * Passes this fragment as the selection listener, together with the control and the row
     * position.
     */
    private void openDialogToChooseRecordToCancel(Control control, int position) {
        final FragmentActivity activity = getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        RecordsToDeleteDialog recordsDialog = new RecordsToDeleteDialog(this, control, position);
        recordsDialog.show(fragmentManager, "RecordToDeleteSelectionListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        //Kill all timers in adapter
        if(mRecyclerView.getAdapter() instanceof OnGoingRecordsAdapter) {
            ((OnGoingRecordsAdapter) mRecyclerView.getAdapter()).killAllCountTimer();
        }
    }

    /**
     * Called when the fragment is resumed: removes the last opened item if it is no longer on going.
     */
    @Override
    protected void reloadOnResume() {
        // A negative or out-of-range mSelectedPosition is ignored. For example, with 2 items left
        // and position 3 remembered, nothing happens.
        if (mRecyclerView.getAdapter() != null && mSelectedPosition >= 0 && mAdapter.getItemCount() > 0 && mSelectedPosition < mAdapter.getItemCount()) {
            OnGoingRecordViewBean viewBean = mAdapter.getItem(mSelectedPosition);
            // The row is removed only when its bean reports it is no longer on going; otherwise it
            // stays as it is.
            if (viewBean != null && !viewBean.isOnGoing()) {
                mAdapter.removeItemAtPosition(mSelectedPosition);
            }
        }
    }

    @Override
    protected Integer getAnimationRefreshListId() {
        return R.id.swipyrefreshlayout;
    }

    @Override
    protected OnGoingRecordsAdapter createListAdapter() throws PlatformException {
        // An existing list instance is reused when the adapter is created again.
        if (mRecordViewBeans == null) {
            mRecordViewBeans = new ArrayList<>();
        }
        return new
                OnGoingRecordsAdapter(getActivity(), getItemLayoutId(), mRecordViewBeans, this);
    }

    @Override
    protected QueryConditionRecord getQueryConditionRecord() {
        // Starts from the parent's conditions and narrows them to the close date and this tablet's
        // id.
        QueryConditionRecord queryConditionRecord = super.getQueryConditionRecord();
        queryConditionRecord.setEndDate(mIsCloseDate);
        queryConditionRecord.setTabletId(SessionApplication.getInstance().getTablet().getId());
        return queryConditionRecord;
    }

    @Override
    public EnumRecordState[] getStates() {
        // Limits the loaded records to the on-going states.
        return EnumRecordState.getOnGoingStates();
    }

    @Override
    public void onRecordsToDelete(int position, Control control, Map<Integer, Record> recordsToRemove, boolean isCanceled) {
        // There are three cases: selected children go to deleteChildrenRecords; no children with
        // isCanceled cancels the parent alone and drops its row; no children without isCanceled
        // does nothing.
        if (recordsToRemove != null && !recordsToRemove.isEmpty()) {
            deleteChildrenRecords(position, control, recordsToRemove, isCanceled);
        } else if (isCanceled) {
            try {
                // control.getRecord() only supplies the id; the parent is reloaded from the DAO
                // before it is cancelled.
                RecordHelper.cancelRecord(RecordDAO.getInstance().findById(control.getRecord().getIdOnTablet()));
                if (mAdapter != null) {
                    mAdapter.removeItemAtPosition(position);
                }
            } catch (PlatformException e) {
                // Only the parent id is logged, not the exception itself.
                mLogger.error(getActivity(), "Error while canceling parent record " + control.getRecord().getIdOnTablet());
            }
        }
    }

    private void deleteChildrenRecords(int position, Control control, Map<Integer, Record> recordsToRemove, boolean isCanceled) {
        // Null map values are skipped, so a key mapped to null cancels nothing.
        List<Record> records = new ArrayList<>();
        for (Integer key : recordsToRemove.keySet()) {
            if (recordsToRemove.get(key) != null) {
                records.add(recordsToRemove.get(key));
            }
        }

        for (Record record : records) {
            try {
                // A record is cancelled only if it matches one of this control's responses; the
                // control is written with createOrUpdate before the child is cancelled.
                ControlResponse responseToRemove = findControlResponseFromRecordToDelete(record, control);
                if (responseToRemove != null) {
                    ControlDAO.getInstance().createOrUpdate(control);
                    RecordHelper.cancelRecord(record);
                }
            } catch (PlatformException e) {
                // A failure on one child is logged, and the loop goes on to the next child.
                mLogger.error(getActivity(), "Error while canceling child record " + record.getIdOnTablet());
            }
        }

        // With isCanceled the parent is settled and its row removed; otherwise the whole list is
        // reloaded from the database.
        if (isCanceled) {
            removeParentRecord(control, position);
        } else {
            try {
                reinitAdapter();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while refreshing adapter of onGoing records");
            }
        }
    }

    private void removeParentRecord(Control control, int position) {
        try {
            // The parent's state is changed with null arguments while it has responses and at
            // least one linked child is not cancelled; otherwise it is cancelled. Example:
            // children A cancelled and B not leads to changeStateRecord, while A and B both
            // cancelled leads to cancelRecord.
            if (parentRecordHasUnfinishedChildren(control) && !findIfAllRecordAreCanceled(control)) {
                RecordHelper.changeStateRecord(RecordDAO.getInstance().findById(control.getRecord().getIdOnTablet()), null, null);
            } else {
                RecordHelper.cancelRecord(RecordDAO.getInstance().findById(control.getRecord().getIdOnTablet()));
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error while canceling parent record " + control.getRecord().getIdOnTablet());
        }

        // The row is removed even if the state change or cancel above failed and was logged.
        if (mAdapter != null) {
            mAdapter.removeItemAtPosition(position);
        }
    }

    private boolean parentRecordHasUnfinishedChildren(Control control) {
        // True for any non-empty response list, whatever the state of the linked records.
        return control.getResponses() != null && !control.getResponses().isEmpty();
    }

    /**
     * A response with no linked record counts as cancelled. The responses must be non-null, which
     * removeParentRecord ensures by testing parentRecordHasUnfinishedChildren first, since &&
     * stops early.
     */
    private boolean findIfAllRecordAreCanceled(Control control) {
        for (ControlResponse response : control.getResponses()) {
            if (response.getRecordResponse() != null && !response.getRecordResponse().isCanceled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expects non-null responses; it compares tablet ids with equals and returns the first
     * matching response, or null if none matches.
     */
    private ControlResponse findControlResponseFromRecordToDelete(Record record, Control control) {
        for (ControlResponse response : control.getResponses()) {
            if (response.getRecordResponse() != null && response.getRecordResponse().getIdOnTablet().equals(record.getIdOnTablet())) {
                return response;
            }
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // new Handler() binds to the calling thread's looper, so the check runs there 500 ms after
        // the result arrives.
        new Handler().postDelayed(() -> {
            try {
                // An empty list or a stale selection skips the per-row check and reloads
                // everything.
                if (mAdapter.getItemCount() > 0 && mSelectedPosition < mAdapter.getItemCount()) {
                    Record recordTemp = RecordDAO.getInstance().findById(mAdapter.getItems().get(mSelectedPosition).getIdOnTablet());

                    // A single-format row that is still on going is refreshed in place; a
                    // multi-format, finished or deleted record triggers a full reload.
                    if (recordTemp != null && !recordTemp.isMultiFormat() && recordTemp.isOnGoing()) {
                        mAdapter.refreshItemAtPosition(mSelectedPosition);
                    } else {
                        reinitAdapter();
                    }
                } else {
                    reinitAdapter();
                }
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while refreshing adapter of onGoing records");
            }
        }, 500);
    }

    @Override
    protected void startAsyncTaskToLoadElements() throws IllegalStateException {
        // The handler keeps only a weak reference to this fragment, so pending messages don't hold
        // it in memory.
        mAsyncTask = new LoadRecordsOnGoingOnScrollAsyncTask(mAdapter, mEmptyTextView, new OnGoingRecordsFragment.OnGoingRecordsHandler(this), getQueryConditionRecord());
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Records the offset this load started from.
        mLastSearchOffset = mOffset;
    }

    @Override
    protected void cancelAsyncTask() {
        // cancel(true) lets the task's worker thread be interrupted.
        if (mAsyncTask != null && !mAsyncTask.isCancelled()) {
            mAsyncTask.cancel(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment cancels any load that has not finished yet.
        if (mAsyncTask != null && mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
        // Cleared after disposing, so a later check sees no subscription.
        mDisposable = null;
    }

    protected static class OnGoingRecordsHandler extends Handler {

        /**
         * Holds the fragment weakly despite the field's name.
         */
        private final WeakReference<OnGoingRecordsFragment> mActivity;

        public OnGoingRecordsHandler(OnGoingRecordsFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OnGoingRecordsFragment activity = mActivity.get();
            // The fragment may already have been collected
            if (activity == null) {
                return;
            }
            // msg.obj must be a Long or null; when present it becomes the fragment's next offset.
            Long lastId = (Long) msg.obj;
            if (lastId != null) {
                activity.setOffset(lastId);
            }
            int count = msg.arg1;
            // Flags the elements as loaded on every message, whether or not an id came with it.
            activity.setLoadElements(true);
        }
    }
}
