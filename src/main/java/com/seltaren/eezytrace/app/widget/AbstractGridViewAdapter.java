/*
 * Base RecyclerView adapter that holds a replaceable list of items of type T, with subclasses
 * supplying the view holders. setElements swaps the list and triggers a full rebind, and
 * getItemCount reports 0 until a list is set. measureItems inflates the item layout once and
 * measures it at an exact width for each element position.
 */
package com.seltaren.eezytrace.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Generic element adapter.
 */
public abstract class AbstractGridViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    protected List<T> mElements;
    int mResource;

    /**
     * Default constructor.
     *
     * @param context the application context.
     * @param resource the item view resource identifier.
     */
    public AbstractGridViewAdapter(Context context, int resource) {
        this.mContext = context;
        this.mResource = resource;
    }

    /**
     * Throws NullPointerException until setElements has supplied a list, unlike getItemCount,
     * which reports 0 in that case.
     */
    public T getItem(int position) {
        return mElements.get(position);
    }

    @Override
    public int getItemCount() {
        return mElements != null ? mElements.size() : 0;
    }

    public void setElements(List elements) {
        this.mElements = elements;
        notifyDataSetChanged();
    }

    /**
     * Force to prepare all items.
     */
    public void measureItems(int witdth) {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The root of the item layout must be a GridViewItemLayout or this cast throws; it is
        // inflated without a parent, so no container layout params apply.
        GridViewItemLayout v = (GridViewItemLayout) li.inflate(mResource, null);
        int wSpec = View.MeasureSpec.makeMeasureSpec(witdth, View.MeasureSpec.EXACTLY);
        // An unspecified height lets each item take its natural height for the given width.
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mElements.size(); i++) {
            View view = v;

            GridViewItemLayout item = (GridViewItemLayout) view;
            item.setPosition(i);
            view.requestLayout();
            view.measure(wSpec, hSpec);
        }
    }
}
