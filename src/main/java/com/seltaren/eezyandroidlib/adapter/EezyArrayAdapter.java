/*
 * Holds what every row adapter in the library shares: the context, the row layout id, an inflater
 * made once, and the backing list itself, which subclasses index directly. The selected position
 * is shared state that subclasses can read when they draw rows. setSelectedPosition redraws the
 * whole list through notifyDataSetChanged.
 */
package com.seltaren.eezyandroidlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.seltaren.eezyandroidlib.models.IEezyBean;

import java.util.List;

/**
 * Base of the list adapters of the library: an ArrayAdapter over beans drawn with one row layout,
 * with one selected row.
 *
 * @param <T> type of the rows
 */
public abstract class EezyArrayAdapter<T extends IEezyBean> extends ArrayAdapter<T> {

    protected final Context mContext;
    protected final int mResourceLayout;
    protected final LayoutInflater mLayoutInflater;

    /**
     * The list given to the constructor, the one ArrayAdapter adds to and removes from.
     */
    protected final List<T> mElements;

    /**
     * -1 when no row is selected.
     */
    protected int mSelectedPosition = -1;

    public EezyArrayAdapter(Context context, int resourceLayout, List<T> elements) {
        super(context, resourceLayout, elements);
        this.mContext = context;
        this.mResourceLayout = resourceLayout;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mElements = elements;
    }

    /**
     * Selects a row, or none with a negative position, and draws the list again.
     */
    public void setSelectedPosition(int position) {
        // Every negative value is stored as -1, so -5 and -1 both mean no selection; positions
        // past the end are kept as given.
        mSelectedPosition = position >= 0 ? position : -1;
        notifyDataSetChanged();
    }
}
