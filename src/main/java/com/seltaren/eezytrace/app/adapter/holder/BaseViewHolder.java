/*
 * Generic base holder that keeps the context and builds two date formatters from string resources
 * in the default locale, one for dates without a year and one for date-time values. Subclasses
 * render one value of type T at a given position through onBind.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    /**
     * Each holder builds its formatters once at construction, so onBind can reuse them without
     * reading the resources again.
     */
    protected final SimpleDateFormat mDateFormat;
    protected final SimpleDateFormat mTimeFormat;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
    }

    public abstract void onBind(T value, int position);

}
