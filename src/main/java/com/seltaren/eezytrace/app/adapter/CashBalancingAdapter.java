/*
 * Lists cash-balancing entries, each showing a tolerance number beside a label taken from an
 * Element. Only entries whose tag matches the current filter are shown. Construction starts
 * filtering on "COINS", and because Filter runs off the UI thread, the full list stays visible
 * until publishResults replaces mFilteredList. getItem and getCount read the filtered list, while
 * filtering always scans the inherited mElementViewBeans. The inherited selected position picks
 * the colours, and whether a row is first, last or in between picks its background shape.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.models.element.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for DTO List Lists
 */
public class CashBalancingAdapter<T extends Element> extends EezyTraceSingleAdapter<T> {


    /**
     * The visible subset; it starts as the constructor list and is replaced by each filter result.
     */
    private List<? extends Element> mFilteredList;
    /**
     * Created lazily by getFilter and reused, so every filter call shares one instance.
     */
    private ElementFilter mElementFilter;


    public CashBalancingAdapter(Context context, List<T> dtoList) {
        super(context, R.layout.listitem_cash_balancing, dtoList);

        this.mFilteredList = dtoList;
        // Filter.filter returns at once and filters in the background; tags are matched
        // case-insensitively, so any tag containing "coins" is kept.
        getFilter().filter("COINS");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CashBalancingViewHolder mainViewHolder = null;
        if (convertView == null) {
            // Inflated with no parent view group.
            convertView = mLayoutInflater.inflate(mResourceLayout, null);

            mainViewHolder = new CashBalancingViewHolder();

            mainViewHolder.number = (TextView) convertView.findViewById(R.id.coin);
            mainViewHolder.monyType = (TextView) convertView.findViewById(R.id.value);

            convertView.setTag(mainViewHolder);
        } else {
            mainViewHolder = (CashBalancingViewHolder) convertView.getTag();
        }


        // The selected row marks its label view as selected so the selector drawable shows that
        // state, and colours its number outer_space; every other row resets both and uses
        // pastel_gray.
        if (mSelectedPosition == position) {
            mainViewHolder.monyType.setSelected(true);
            mainViewHolder.number.setTextColor(mContext.getResources().getColor(R.color.outer_space));
        } else {
            mainViewHolder.monyType.setSelected(false);
            mainViewHolder.number.setTextColor(mContext.getResources().getColor(R.color.pastel_gray));
        }

        // The first row gets the top rounded drawables, the last visible row the bottom ones, and
        // every other row square ones. A one-item list matches position 0 first, so it gets only
        // the top shapes.
        if (position == 0) {

            mainViewHolder.number.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bg_white_top_left));
            mainViewHolder.monyType.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bg_gray_black_top_right_selector));

        } else if (position == mFilteredList.size() - 1) {

            mainViewHolder.number.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bg_white_bottom_left));
            mainViewHolder.monyType.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bg_gray_black_bottom_right_selector));

        } else {

            mainViewHolder.number.setBackground(mContext.getResources().getDrawable(R.drawable.bg_white));
            mainViewHolder.monyType.setBackground(mContext.getResources().getDrawable(R.drawable.tab_bg_gray_black_selector));
        }

        T item = getItem(position);


        // A missing tolerance shows as "0".
        String tolerance = "0";
        if(item.getMaxTolerance() != null){
            tolerance = item.getMaxTolerance().toString();
            // A trailing ".0" is stripped from the string form, so a value printed as "5.0" shows
            // as "5" while "2.5" is unchanged.
            if (tolerance.endsWith(".0"))
                tolerance = tolerance.substring(0,tolerance.length()-2);
        }

        mainViewHolder.number.setText(tolerance);

        // With a null label, the view keeps whatever text it already had.
        if (item.getLabel() != null) {
            mainViewHolder.monyType.setText(item.getLabel());
        }

        // The holder records the element id of the row it now shows.
        mainViewHolder.id = item.getId();

        return convertView;
    }

    @Override
    public T getItem(int position) {
        // Positions index the filtered list, not the source; the cast from the wildcard list is
        // unchecked.
        return (T) mFilteredList.get(position);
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
     * Declares its own type parameter T, separate from the adapter's; its results are read back as
     * List<? extends Element>.
     */
    private class ElementFilter<T> extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty constraint publishes the source list object itself, not a copy.
            if (constraint != null && constraint.length() > 0) {
                List<T> tempList = new ArrayList<T>();
                // keep the elements whose tag contains the constraint
                for (Element element : mElementViewBeans) {

                    // Elements without a tag never match a non-empty constraint.
                    if (element.getTag() != null) {
                        if (element.getTag().toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            tempList.add((T) element);
                        }
                    }
                }
                result.count = tempList.size();
                result.values = tempList;
            } else {
                result.count = mElementViewBeans.size();
                result.values = mElementViewBeans;
            }
            return result;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; it swaps the visible list and redraws.
            mFilteredList = (List<? extends Element>) results.values;
            notifyDataSetChanged();
        }

    }


    /**
     * Row holder that caches both text views and the id of the element currently shown.
     */
    public static class CashBalancingViewHolder {
        private TextView number;
        private TextView monyType;
        private long id;
    }

}
