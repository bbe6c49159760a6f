/*
 * RecyclerView adapter for the NC validation list that chooses a plain or multi holder per item
 * from the isMultiFormat flag of its record type, loaded from the database. It owns the list of
 * validated record ids and one click listener, and both are handed to every holder. The listener
 * toggles the id carried in the clicked view's CheckboxRecord tag and swaps that checkbox image.
 * The end-date flag is passed to holders when they are created, so setEndDate only affects holders
 * created afterwards.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceRecyclerViewAdapter;
import com.seltaren.eezytrace.beans.viewbeans.data.record.NCRecordViewBean;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.models.record.Record;

import java.util.ArrayList;
import java.util.List;

public class ValidationNcRecordsAdapter extends EezyTraceRecyclerViewAdapter <NCRecordViewBean, ValidationNCRecordViewHolder>
{

	private static final int TYPE_MULTI = 0;
	private static final int TYPE_NORMAL = 1;

	protected Context mContext;

	/**
	 * Tablet ids of ticked records; getRecordsValidated returns this live list, not a copy.
	 */
	private List<Integer> recordsValidated = new ArrayList<>();
	private boolean mIsEndDate;

	// Listener
	protected View.OnClickListener mCheckedButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is set by the holders at bind time.
			CheckboxRecord checkboxRecord = (CheckboxRecord) view.getTag();
			ImageView ncImageView = ((CheckboxRecord) view.getTag()).getImageView();
			if (recordsValidated.contains(checkboxRecord.getRecordId())) {
				// getRecordId returns an Integer, so List.remove(Object) removes by value; id 7
				// removes the element 7, not index 7.
				recordsValidated.remove(checkboxRecord.getRecordId());
				ncImageView.setImageResource(R.drawable.icon_unchecked_checkbox);
			} else {
				recordsValidated.add(checkboxRecord.getRecordId());
				ncImageView.setImageResource(R.drawable.icon_checked_checkbox);
			}
		}
	};

	public ValidationNcRecordsAdapter(Context pContext, int pLayoutResourceId, List<NCRecordViewBean> pItems)
	{
		super(pContext);
		mContext = pContext;
		mLayoutResourceId = pLayoutResourceId;
		// When the list is null, setItems is skipped.
		if (pItems != null)
		setItems(pItems);
	}

	@Override
	public int getItemViewType (int pPosition) {
		// There is no range check here, so the position must lie inside the list.
		NCRecordViewBean recordViewBean = getItems().get(pPosition);

		boolean isMultiItemListForFunction = false;
		try {
			isMultiItemListForFunction =
					TypeRecordDAO.getInstance().loadById(recordViewBean.getTypeRecordViewBean().getId()).isMultiFormat();
		} catch (DatabaseException e) {
			// On a DatabaseException, the stack trace is printed and the item is shown with the
			// plain holder.
			e.printStackTrace();
		}

		return isMultiItemListForFunction ? TYPE_MULTI : TYPE_NORMAL;
	}

	@Override
	public ValidationNCRecordViewHolder
	onCreateViewHolder(ViewGroup pViewGroup, int pViewType) {
		ValidationNCRecordViewHolder recordViewHolder;
		if (pViewType == TYPE_NORMAL) {
			View view = inflate(mLayoutResourceId, pViewGroup);
			recordViewHolder = new ValidationNCRecordViewHolder(
					view, mContext, mCheckedButtonListener, recordsValidated, mIsEndDate);
		} else {
			View view = inflate(R.layout.listitem_record_multi, pViewGroup);
			recordViewHolder = new ValidationNCRecordMultiViewHolder(
					view, mContext, mCheckedButtonListener, recordsValidated, mIsEndDate);
		}
		return recordViewHolder;
	}

	public List<Integer> getRecordsValidated() {
		return recordsValidated;
	}

	public void removeRecordsValidated (Integer recordId) {
		// An Integer argument removes by value; the full refresh then rebinds every checkbox
		// against the updated list.
		recordsValidated.remove(recordId);
		notifyDataSetChanged();
	}

	public void setEndDate(boolean pIsEndDate) {
		// Existing holders keep the value they were built with.
		mIsEndDate = pIsEndDate;
	}

	/**
	 * Tag payload that ties a record id and its minor flag to the checkbox image that the listener
	 * updates.
	 */
	protected static class CheckboxRecord {
		private Integer recordId;
		private boolean isNCMinor;
		private ImageView imageView;

		/**
		 * Used for child records of a multi row; the minor flag comes from
		 * isFinishedOnFailureMinor.
		 */
		public CheckboxRecord(Record record, ImageView imageView) {
			this.recordId = record.getIdOnTablet();
			this.isNCMinor = record.isFinishedOnFailureMinor();
			this.imageView = imageView;
		}

		/**
		 * Used for plain rows, with the values taken from the view bean.
		 */
		public CheckboxRecord(Integer idOnTablet, boolean ncMinor, ImageView imageView) {
			recordId = idOnTablet;
			isNCMinor = ncMinor;
			this.imageView = imageView;
		}

		public Integer getRecordId() {
			return recordId;
		}

		public boolean isNCMinor() {
			return isNCMinor;
		}

		public ImageView getImageView() {
			return imageView;
		}
	}
}
