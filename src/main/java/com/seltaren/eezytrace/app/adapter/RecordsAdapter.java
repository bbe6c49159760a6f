/*
 * Binds a list of Record objects to list rows, each showing the creation date, a label, a tinted
 * type icon and modify/cancel buttons. Each row and its modify button carry the Record as their
 * tag. A shared listener reloads that record from RecordDAO, stores it in the session and opens
 * the record screen. The cancel button slides the row out: when the animation starts, the record
 * is cancelled through RecordDAO and removed from the backing list, and when it ends the adapter
 * is told to redraw. The row therefore disappears only after the slide.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.bean.Processus;
import com.seltaren.eezytrace.bean.Record;
import com.seltaren.eezytrace.common.enums.EnumProcessus;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.RecordDAO;
import com.seltaren.eezytrace.helper.BitmapHelper;
import com.seltaren.eezytrace.log.Logger;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RecordsAdapter extends ArrayAdapter<Record> {
	private static final Logger mLogger = Logger.getLogger(RecordsAdapter.class);

	private final Context mContext;
	/**
	 * Backing list read by getItem and getCount; DeleteAnimationListener removes cancelled records
	 * from it directly, so the count drops once the adapter is notified.
	 */
	private final List<Record> mRecords;
	private final int mResourceLayout;
	private final LayoutInflater mLayoutInflater;
	/**
	 * The pattern comes from the records_date_format string resource and is applied in the
	 * device's default locale.
	 */
	private final SimpleDateFormat mDateFormat;
	
	/**
	 * Passed to RecordDAO.cancelRecord when a row is cancelled.
	 */
	private SessionApplication mSession;

	/**
	 * The tag is the Record set in getView. The animation runs on the button's grandparent, the
	 * row itself, and DeleteAnimationListener does the cancelling when the slide starts.
	 */
	private View.OnClickListener mCancelClicked = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	Record rec = (Record)v.getTag();

	    	Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right);
            animation.setAnimationListener(new DeleteAnimationListener(rec));
            ((View)v.getParent().getParent()).startAnimation(animation);
	    }
	};

	/**
	 * Cached child views of a row, so findViewById runs only when a row is first inflated and not
	 * each time a recycled row is rebound.
	 */
	private static class ViewHolder {
		ImageView imageRecord;
		TextView typeRecordTextView;
		TextView creationDateRecordTextView;

		ImageButton modifyButton;
		ImageButton cancelButton;
	}

	public RecordsAdapter(Context context, int textViewResourceId, List<Record> records, SessionApplication session) {
		super(context, textViewResourceId, records);
		mContext = context;
		mRecords = records;
		mResourceLayout = textViewResourceId;
		mLayoutInflater = LayoutInflater.from(context);
		mDateFormat = new SimpleDateFormat(context.getString(R.string.records_date_format), Locale.getDefault());
		mSession = session;
	}

	@Override
	public Record getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResourceLayout, null);

			holder = new ViewHolder();
			holder.typeRecordTextView = (TextView) convertView.findViewById(R.id.typeRecord);
			holder.creationDateRecordTextView = (TextView) convertView.findViewById(R.id.creationDateRecord);
			holder.imageRecord = (ImageView) convertView.findViewById(R.id.imageRecord);
			
			holder.cancelButton = (ImageButton) convertView.findViewById(R.id.cancelRecord);
			holder.modifyButton = (ImageButton) convertView.findViewById(R.id.modifyRecord);
			// The holder is stored under the R.id.tagHolder key because the view's plain tag is
			// later set to the Record for the click listener.
			convertView.setTag(R.id.tagHolder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tagHolder);
		}

		Record record = getItem(position);
		holder.creationDateRecordTextView.setText(mDateFormat.format(record.getCreationDate()));
		
		// Rows linked to an element show the element's label; others fall back to the record
		// type's name.
		if (record.getElement() != null) {
			holder.typeRecordTextView.setText(record.getElement().getLabel());
		} else {
			holder.typeRecordTextView.setText(record.getTypeRecord().getName());
		}
		
		Processus processus = record.getTypeRecord().getProcessus();

		// From the processus we can find associated enumeration
		EnumProcessus procInfo = EnumProcessus.findById(processus.getId());

		holder.imageRecord.setImageBitmap(BitmapHelper.getBitmap(record.getTypeRecord().getIconBytes()));
		// The icon is tinted with the background colour that the processus enumeration gives for
		// this record's processus id.
		holder.imageRecord.setColorFilter(mContext.getResources().getColor(procInfo.getBackgroundViewColorId()));
		
		// Ongoing records get a visible cancel button tagged with the record; finished ones hide
		// it and show the consult icon on the modify button instead.
		if (record.isOnGoing()) {
			// Allow the record to be destroyed
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.cancelButton.setOnClickListener(mCancelClicked);
			holder.cancelButton.setTag(record);
		}
		
		if (record.isFinished()) {
			holder.cancelButton.setVisibility(View.GONE);
			holder.modifyButton.setImageResource(R.drawable.consult);
		}
		
		// Allow the record to be modified
		holder.modifyButton.setOnClickListener(mModifyClicked);
		// The button and the whole row share mModifyClicked, which reads the Record back from the
		// clicked view's tag.
		holder.modifyButton.setTag(record);
		
		// Allow the record to be modified by click on list item
		convertView.setOnClickListener(mModifyClicked);
        convertView.setTag(record);
        
		return convertView;
	}
	

	/**
	 * Reads the record again from the database by its tablet id before storing it in the session
	 * and opening the screen from IntentHelper.getRecordIntent. A DatabaseException is logged and
	 * no screen is started.
	 */
	private final View.OnClickListener mModifyClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Record record = (Record)v.getTag();

			// Animation on the button
		    v.setSelected(true);

		    try {
				record = RecordDAO.getInstance().findById(record.getIdOnTablet());
				EezyTraceApplication appli = (EezyTraceApplication)mContext.getApplicationContext();
				
				// Store the selected record in the session
				SessionApplication.setRecord(appli, record);
				
				mContext.startActivity(IntentHelper.getRecordIntent(mContext, record));
			} catch (DatabaseException e) {
				mLogger.error(mContext, "Error during selection record", e);
			}
		}
	};

	/**
	 * Ties one cancel animation to the record it removes.
	 */
	private class DeleteAnimationListener implements Animation.AnimationListener {
		private Record record;
		public DeleteAnimationListener(Record record) {
			this.record = record;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Cancelling and list removal happen as the slide begins; if cancelRecord throws, the
			// record stays in the list.
			try {
				RecordDAO.getInstance().cancelRecord(mSession, record);
				mRecords.remove(this.record);
			} catch (DatabaseException e) {
				mLogger.error(mContext, "Error during canceled record" , e);
			} catch (PlatformException e) {
				mLogger.error(mContext, "Error during canceled record" , e);
			} catch (Exception e) {
				mLogger.error(mContext, "Error during remove record from list.", 
						new PlatformException(1, "Error during remove record from list.", e));
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Redrawing only at the end lets the row finish sliding out before the list drops it.
			try {
				notifyDataSetChanged();
			} catch (Exception e) {
				mLogger.error(mContext, "Error during remove record from list.", 
						new PlatformException(1, "Error during remove record from list.", e));
			}
		}
	}
}
