package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.models.core.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-selection list of sections whose visible rows can be narrowed by a label filter.
 */
public class SectionListsAdapter extends EezyTraceSingleAdapter<Section> {

    private ElementFilter mElementFilter;

    private List<Section> mFilteredList;

    public SectionListsAdapter(final Context pContext, final int pResourceLayout, final List<Section> pSectionBeans) {
        super(pContext, pResourceLayout, pSectionBeans);
        // The filtered list starts as the same list as the full one, so with no filter, getItem
        // and getCount cover every section.
        mFilteredList = pSectionBeans;
    }

    @Override
    public View getView(final int pPosition, View pConvertView, final ViewGroup pParent) {
        ViewHolder viewHolder;

        // We get the layout of this object (if already exists, we reuse it and just change its
        // values)
        if (pConvertView == null) {
            pConvertView = mLayoutInflater.inflate(mResourceLayout, pParent, false);
            // We add the TextView to the ViewHolder pattern, so we don't calling each time the findViewById method
            viewHolder = new ViewHolder();
            viewHolder.objectNameTextView = (TextView) pConvertView.findViewById(R.id.elementName);
            // The viewHolder is stored in the tag of the layout
            pConvertView.setTag(viewHolder);
        } else {
            // ViewHolder is getted from the tag of the layout
            viewHolder = (ViewHolder) pConvertView.getTag();
        }

        // Getting element
        Section sectionBean = getItem(pPosition);

        // Binding of the element in the layout
        viewHolder.objectNameTextView.setText(sectionBean.getLabel());
        // The id is stored on the holder but nothing in this adapter reads it.
        viewHolder.id = sectionBean.getId();

        // If the item is selected, we throw a different style
        if (mSelectedPosition == pPosition) {
            pConvertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            pConvertView.setSelected(true);
            viewHolder.objectNameTextView.setEnabled(false);
        } else {
            pConvertView.setBackgroundResource((R.drawable.fragment_listitem_selector));
            pConvertView.setSelected(false);
            viewHolder.objectNameTextView.setEnabled(true);
        }

        return pConvertView;
    }

    @Override
    public Section getItem(final int pPosition) {
        // Positions refer to the filtered list, not the full list held by the parent adapter.
        return mFilteredList.get(pPosition);
    }

    @Override
    public int getCount() {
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
     * Filter managing for the list
     */
    private class ElementFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Matching is a case-insensitive substring test on the label, so "ab" matches "Cabin".
            // An empty or null constraint restores the full list.
            if (constraint != null && constraint.length() > 0) {
                List<Section> filterList = new ArrayList<>();
                for (Section elementViewBeam : mElementViewBeans) {
                    // A section with a null label would throw here.
                    if (elementViewBeam.getLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterList.add(elementViewBeam);
                    }
                }

                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mElementViewBeans.size();
                results.values = mElementViewBeans;
            }
            return results;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // The cast is unchecked; it holds because performFiltering always stores a List of
            // sections in values.
            mFilteredList = (List<Section>) results.values;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        TextView objectNameTextView;
        long id;
    }
}
