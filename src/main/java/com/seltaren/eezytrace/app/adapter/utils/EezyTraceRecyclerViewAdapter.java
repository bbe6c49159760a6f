/*
 * Base RecyclerView adapter that holds its rows in one internal list and hands each row's item and
 * position to the holder's onBind. Each mutator edits that list and then sends the matching
 * notification (full change, insert, range insert or removal) so the view stays in step with the
 * data. Date and time formats and one selected position are kept here for subclasses to use while
 * binding.
 */
package com.seltaren.eezytrace.app.adapter.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Custom adapter for recycler view that manages some common actions ensuring consistency,
 * to be applied on all recycler views in the app.
 */
public abstract class EezyTraceRecyclerViewAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    protected final SimpleDateFormat mDateFormat;
    protected final SimpleDateFormat mTimeFormat;
    private LayoutInflater layoutInflater;
    private List<T> items;
    protected int mLayoutResourceId;

    /**
     * -1 means no row is selected.
     */
    protected int mSelectedPosition = -1;

    public EezyTraceRecyclerViewAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
        items = new ArrayList<>();
        // Both formats are built once from string resources with the device's default locale and
        // reused for every bound row.
        mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public void setItems(List<T> list) {
        if (list == null) {
            throw new IllegalArgumentException("Cannot set `null` item to the Recycler adapter");
        }
        // The caller's list is copied into the internal one, so later changes to the caller's list
        // do not reach the adapter.
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int pos) {
        return items.get(pos);
    }

    public void add(T item) {
        if (item == null) {
            throw new IllegalArgumentException("Cannot add null item to the Recycler adapter");
        }
        items.add(item);
        this.notifyItemInserted(items.size() - 1);
    }

    public void addAll(List<T> items) {
        if (items == null) {
            throw new IllegalArgumentException("Cannot add `null` items to the Recycler adapter");
        }
        this.items.addAll(items);
        // The inserted range starts at the old size: with 5 rows and 3 new items the size becomes
        // 8, so the start is 8 - 3 = 5 with a count of 3. Here items is the parameter, which
        // shadows the field.
        this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void clear() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public void remove(T item) {
        // indexOf uses equals, so only the first equal item is removed; an item not in the list is
        // ignored.
        int index = this.items.indexOf(item);
        if (index > -1) {
            this.items.remove(index);
            this.notifyItemRemoved(index);
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void setSelectedPosition(int position){
        // Every row is redrawn so that both the previously selected row and the new one are
        // rebound.
        this.mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return this.mSelectedPosition;
    }

    protected View inflate(int layout, ViewGroup parent, boolean attachToParent) {
        return layoutInflater.inflate(layout, parent, attachToParent);
    }

    protected View inflate(int layout, ViewGroup parent) {
        // attachToParent defaults to false because the RecyclerView attaches holder views itself.
        return inflate(layout, parent, false);
    }
}
