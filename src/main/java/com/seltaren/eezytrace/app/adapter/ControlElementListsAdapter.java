/*
 * Single-selection list of ControlElement labels with case-insensitive substring search. The
 * constructor's list is the initial visible list, and each filter run, which scans the inherited
 * mElementViewBeans, replaces mFilteredList. getItem and getCount read mFilteredList, so positions
 * always refer to the filtered rows. The row at the inherited selected position gets the selected
 * background and a disabled label.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DTO List Lists
 */
public class ControlElementListsAdapter extends EezyTraceSingleAdapter<ControlElement> {

    /**
     * Starts as the constructor list itself; later holds the latest filter result.
     */
    private List<ControlElement> mFilteredList;
    private ElementFilter mElementFilter;

    public ControlElementListsAdapter(Context context, int resourceLayout, List<ControlElement> dtoList) {
        super(context, resourceLayout, dtoList);
        this.mFilteredList = dtoList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mainViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceLayout, parent, false);
            mainViewHolder = new ViewHolder();
            mainViewHolder.objectNameTextView = (AppCompatTextView) convertView.findViewById(R.id.elementName);
            convertView.setTag(mainViewHolder);
        } else {
            mainViewHolder = (ViewHolder) convertView.getTag();
        }

        // The position refers to the filtered list, so after a search, position 0 may be any
        // element.
        ControlElement dto = getItem(position);

        mainViewHolder.objectNameTextView.setText(dto.getLabel());

        mainViewHolder.id = dto.getId();
        // Selection is matched by position in the current list. The selected row gets the selected
        // drawable, the selected state and a disabled label; every other row resets all three,
        // which recycled views need.
        if(mSelectedPosition==position) {
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            convertView.setSelected(true);
            mainViewHolder.objectNameTextView.setEnabled(false);
        }else{
            convertView.setBackgroundResource(R.drawable.fragment_listitem_selector);
            convertView.setSelected(false);
            mainViewHolder.objectNameTextView.setEnabled(true);
        }
        return convertView;
    }

    @Override
    public ControlElement getItem(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public int getCount() {
        return mFilteredList.size();
    }

    /**
     * Created on first use and reused afterwards.
     */
    @Override
    public Filter getFilter() {
        if (mElementFilter == null) {
            mElementFilter = new ElementFilter();
        }
        return mElementFilter;
    }

    /**
     * Caches the label view and the id of the element the row currently shows.
     */
    protected static class ViewHolder {
        AppCompatTextView objectNameTextView;
        long id;
    }

    private class ElementFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            // A null or empty constraint restores the complete source list.
            if (constraint != null && constraint.length() > 0) {
                List<ControlElement> filt = new ArrayList<>();

                // keep the elements whose label contains the constraint
                for (ControlElement dto : mElementViewBeans) {
                    // This is a case-insensitive substring test, so "temp" matches "Fridge
                    // Temperature"; every label must be non-null here.
                    if (dto.getLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filt.add(dto);
                    }
                }

                result.count = filt.size();
                result.values = filt;
            } else {
                result.count = mElementViewBeans.size();
                result.values = mElementViewBeans;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; it swaps the visible list and redraws.
            mFilteredList = (List<ControlElement>) results.values;
            notifyDataSetChanged();
        }
    }
}
