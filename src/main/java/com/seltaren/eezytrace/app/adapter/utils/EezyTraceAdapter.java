/*
 * Keeps what every list adapter of the application needs to draw its rows: the context, the row
 * layout id, a LayoutInflater made once from that context, and the row list shared with
 * ArrayAdapter. Subclasses add the row drawing and the selection.
 */
package com.seltaren.eezytrace.app.adapter.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base of the list adapters of the application: an ArrayAdapter over a list of beans drawn with
 * one row layout, plus a selection whose shape (S) each subclass chooses: one position for
 * EezyTraceSingleAdapter, a list of beans for EezyTraceMultipleAdapter.
 *
 * @param <T> type of the rows
 * @param <S> type of the selection
 */
public abstract class EezyTraceAdapter<T, S> extends ArrayAdapter<T> {

    protected final Context mContext;
    protected final int mResourceLayout;
    protected final LayoutInflater mLayoutInflater;

    /**
     * The list given to the constructor, the one ArrayAdapter adds to and removes from, so it
     * always holds every row (subclasses that filter keep the shown rows apart).
     */
    protected final List<T> mElementViewBeans;

    /**
     * The same list as mElementViewBeans, under the name the older adapters use.
     */
    protected final List<T> mElements;

    public EezyTraceAdapter(Context context, int resourceLayout, List<T> elementViewBeans) {
        // ArrayAdapter receives this very list, so its add, remove and clear also change
        // mElementViewBeans and mElements.
        super(context, resourceLayout, elementViewBeans);
        this.mContext = context;
        this.mResourceLayout = resourceLayout;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mElementViewBeans = elementViewBeans;
        this.mElements = elementViewBeans;
    }

    /**
     * Selects the rows given, and draws the list again.
     */
    public abstract void setSelectedPosition(S selection);

    /**
     * All the rows, filtered out or not.
     */
    public List<T> getData() {
        // Returns the live list, not a copy: changes made through it show in the list after
        // notifyDataSetChanged.
        return mElementViewBeans;
    }
}
