/*
 * RecyclerView adapter for ongoing records that picks one of two row layouts per item. Items whose
 * record type, loaded from the database, has a format for multi display get a multi view holder
 * inflated from listitem_record_multi, and all others get a plain holder from the layout passed
 * in. Plain holders report the count timers they start back through this adapter, acting as their
 * CounterListListener, and those timers stay in a sparse array keyed by ongoing record id until
 * killAllCountTimer cancels and clears them.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceRecyclerViewAdapter;
import com.seltaren.eezytrace.app.helper.CountTimerOnGoingRecord;
import com.seltaren.eezytrace.app.helper.TypeRecordHelper;
import com.seltaren.eezytrace.beans.viewbeans.data.record.OnGoingRecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;

import java.util.List;

public class OnGoingRecordsAdapter extends EezyTraceRecyclerViewAdapter<OnGoingRecordViewBean, OnGoingRecordViewHolder>
implements OnGoingRecordViewHolder.CounterListListener{

	private OnGoingRecordViewHolder.CounterListListener mCounterListListener;
	/**
	 * Keyed by ongoing record id; putting a second timer for the same id replaces the stored
	 * reference, so only the latest timer for that id is reached by killAllCountTimer.
	 */
	private SparseArray<CountTimerOnGoingRecord> mCountTimerList;
	private final FinishedRecordsAdapter.ViewHolderListener mListener;

	private static final int TYPE_MULTI = 0;
	private static final int TYPE_NORMAL = 1;

	public OnGoingRecordsAdapter(Context pContext, int pLayoutResourceId, List<OnGoingRecordViewBean> pItems,
								 final FinishedRecordsAdapter.ViewHolderListener listener)
	{
		super(pContext);
		mLayoutResourceId = pLayoutResourceId;
		setItems(pItems);
		mCountTimerList = new SparseArray<CountTimerOnGoingRecord>();
		// The adapter registers itself, so timers reported by plain holders land in
		// mCountTimerList.
		mCounterListListener = this;
		mListener = listener;
	}

	/**
	 * Cancel all count timers
	 */
	public void killAllCountTimer() {
		for(int i=0; i<mCountTimerList.size(); i++) {
			mCountTimerList.valueAt(i).cancel();
		}
		// Clearing after cancelling leaves the array ready for a fresh set of timers; on an empty
		// array the loop does nothing.
		mCountTimerList.clear();
	}

	@Override
	public int getItemViewType(int pPosition) {

		// Check in range
		boolean isInRangeInList = pPosition >= 0 && pPosition < getItemCount();

		// A position outside the list, such as -1, falls back to TYPE_NORMAL instead of throwing.
		if (isInRangeInList) {

			OnGoingRecordViewBean recordViewBean = getItems().get(pPosition);
			
			boolean isMultiItemListForFunction = false;
			// Each call does a database load; on a DatabaseException the stack trace is printed
			// and the item is shown as TYPE_NORMAL.
			try {
				isMultiItemListForFunction = TypeRecordHelper.checkIfHasFormatForMultiDisplay(
						TypeRecordDAO.getInstance().loadById(recordViewBean.getTypeRecordViewBean().getId()));
			} catch (DatabaseException e) {
				e.printStackTrace();
			}

			return isMultiItemListForFunction ? TYPE_MULTI : TYPE_NORMAL;
		}

		return TYPE_NORMAL;
	}

	@Override
	public void onViewDetachedFromWindow(OnGoingRecordViewHolder holder) {
		// If it's a multi viewholder, cancel its ongoing task if any
		if (holder instanceof OnGoingRecordMultiViewHolder)
			((OnGoingRecordMultiViewHolder) holder).cancelTask();
	}

	@Override
	public OnGoingRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		OnGoingRecordViewHolder recordViewHolder;

		if (viewType == TYPE_NORMAL) {
			View view = inflate(mLayoutResourceId, parent);
			recordViewHolder = new OnGoingRecordViewHolder(view, mContext, mCounterListListener);
		} else {
			View view = inflate(R.layout.listitem_record_multi, parent);
			// Multi holders receive the finished-records listener rather than the counter
			// listener.
			recordViewHolder = new OnGoingRecordMultiViewHolder(view, mContext, mListener, false);
		}
		return recordViewHolder;
	}

	@Override public int getItemCount() {
		return getItems().size();
	}

	/**
	 * The position must be in 0..size-1 or List.remove throws; the removal is notified first, then
	 * the rows from that position are rebound so they pick up their shifted positions.
	 */
	public void removeItemAtPosition(int position) {
		getItems().remove(position);
		notifyItemRemoved(position);
		refreshItemAtPosition(position);
	}

	public void refreshItemAtPosition(int position) {
		// Marks the rows from this position onward as changed so they are rebound.
		notifyItemRangeChanged(position, getItemCount());
	}

	@Override
	public void onAddToCountList(Integer onGoingRecordId, CountTimerOnGoingRecord countTimer) {
		mCountTimerList.put(onGoingRecordId, countTimer);
	}
}
