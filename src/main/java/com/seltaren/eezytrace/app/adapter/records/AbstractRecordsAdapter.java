/*
 * Base for adapters that list records: it builds a date formatter and a time formatter from
 * string-resource patterns with the default locale, and answers item and count queries straight
 * from the element list held by the parent adapter.
 */
package com.seltaren.eezytrace.app.adapter.records;

import android.content.Context;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.models.record.Record;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Base implementation of an adapter used to display records
 */
public abstract class AbstractRecordsAdapter<T> extends EezyTraceSingleAdapter<T> {

	private IListener mListener;

	/**
	 * Patterns and locale are fixed when the adapter is built, so both formatters keep the locale
	 * that was current at construction.
	 */
	protected final SimpleDateFormat mDateFormat;
	protected final SimpleDateFormat mTimeFormat;

	public AbstractRecordsAdapter(Context context, int resourceId, final List<T> list) {
		super(context, resourceId, list);
		mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
		mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
	}

	@Override
	public T getItem(int position) {
		return mElementViewBeans.get(position);
	}

	@Override
	public int getCount() {
		return mElementViewBeans.size();
	}

	/**
	 * Callback for a tap on a record in the list.
	 */
	public interface IListener {
		void onItemClicked(Record record);
	}

}
