/*
 * Multiple-selection version of the ControlElement list, with the same label search and the same
 * filtered list. A row's selected look comes from looking up its element id in the inherited
 * mSelectedElementViewBeanIds rather than from its position, so the mark stays with the element
 * whatever the filter. getId gives the base adapter that same element id.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceMultipleAdapter;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DTO List Lists
 */
public class ControlElementListsMultipleAdapter extends EezyTraceMultipleAdapter<ControlElement> {

    /**
     * The visible subset read by getItem and getCount; initially the constructor list.
     */
    private List<ControlElement> mFilteredList;
    private ElementFilter mElementFilter;

    public ControlElementListsMultipleAdapter(Context context, int resourceLayout, List<ControlElement> dtoList) {
        super(context, resourceLayout, dtoList);
        this.mFilteredList = dtoList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mainViewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResourceLayout, parent, false);
            mainViewHolder = new ViewHolder();
            mainViewHolder.objectNameTextView = (TextView) convertView.findViewById(R.id.elementName);
            convertView.setTag(mainViewHolder);
        } else {
            mainViewHolder = (ViewHolder) convertView.getTag();
        }

        ControlElement dto = getItem(position);

            mainViewHolder.objectNameTextView.setText(dto.getLabel());

            mainViewHolder.id = dto.getId();

            // A non-null entry for this id marks the row as selected, wherever the element sits in
            // the filtered list.
            ControlElement selectedElement = mSelectedElementViewBeanIds.get(dto.getId());

            boolean isSelected = (selectedElement != null);
            // Selected rows are shown as selected with their label disabled; unselected rows reset
            // both, which recycled views need.
            convertView.setSelected(isSelected);
            mainViewHolder.objectNameTextView.setEnabled(!isSelected);

            // The background drawable follows the same selected flag.
            if (isSelected) {
                convertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.fragment_listitem_selector);
            }

            return convertView;

    }

    @Override
    public ControlElement getItem(int position) {
        return mFilteredList.get(position);
    }

    @Override
    public int getCount() {
        // Counts only the rows that pass the current filter.
        return mFilteredList.size();
    }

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
    private static class ViewHolder {
        TextView objectNameTextView;
        long id;
    }

    private class ElementFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults result = new FilterResults();
            // A null or empty constraint restores the whole source list.
            if (constraint != null && constraint.length() > 0) {
                List<ControlElement> filt = new ArrayList<>();

                // keep the elements whose label contains the constraint
                for (ControlElement dto : mElementViewBeans) {
                    // Keeps elements whose label contains the constraint in any letter case; every
                    // label must be non-null here.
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
            // Runs on the UI thread; it swaps the visible list and redraws.
            mFilteredList = (List<ControlElement>) results.values;
            notifyDataSetChanged();
        }
    }

    @Override
    protected Integer getId(ControlElement dto) {
        // Uses the element's own id, the same key getView uses to look up selection.
        return dto.getId();
    }
}
