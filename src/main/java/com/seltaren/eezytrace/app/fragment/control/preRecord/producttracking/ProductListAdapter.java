/*
 * Renders product tracking records as list rows and filters them by label. getView fills each
 * recycled row through a ViewHolder: it counts the days between now and the record's calculated
 * date, then picks one of three visual states from that count and the optional dlv threshold. It
 * also shows the first active barcode, the label and a creation date, and highlights the selected
 * position. getItem and getCount read mFilteredList rather than the full list, and ElementFilter
 * swaps that list for a label-matched subset and refreshes the view.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class ProductListAdapter<T extends ProductTrackingRecord> extends EezyTraceSingleAdapter<T> {

    /**
     * Created on the first getFilter call and reused afterwards, so every caller of getFilter
     * shares one filter.
     */
    private ElementFilter              mElementFilter;
    /**
     * Rows are read from this list, not the full one; it starts as the very list passed to the
     * constructor and is replaced whenever ElementFilter publishes results.
     */
    private List<? extends ProductTrackingRecord> mFilteredList;
    /**
     * Day threshold compared with the computed day count in getView; when null, the first row
     * state can never be chosen.
     */
    private Integer dlv;
    private final SimpleDateFormat     mDateFormat;
    private final SimpleDateFormat     mTimeFormat;
    private final SimpleDateFormat     mDayFormat;

    public ProductListAdapter(final Context context, final int resourceLayout, final List<T> elementViewBeans,
                              final Integer selectedPosition, final Integer dlv) {
        super(context, resourceLayout, elementViewBeans);
        mFilteredList = elementViewBeans;
        this.dlv = dlv;
        // A null selectedPosition leaves the superclass's selected position untouched.
        if (selectedPosition != null) {
            this.mSelectedPosition = selectedPosition;
        }

        this.mDateFormat = new SimpleDateFormat(context.getString(R.string.date_without_year_format), Locale.getDefault());
        this.mTimeFormat = new SimpleDateFormat(context.getString(R.string.date_time_format), Locale.getDefault());
        // SimpleDateFormat pattern "E" gives the short weekday name in the device locale.
        this.mDayFormat = new SimpleDateFormat("E", Locale.getDefault());
    }

    @Override
    public View getView(final int position, final View v, final ViewGroup parent) {

        final View rowView;
        final ViewHolder holder;
        // reuse views
        if (v == null) {
            rowView = mLayoutInflater.inflate(mResourceLayout, parent, false);
            // configure view holder
            holder = new ViewHolder();
            holder.objectNameTextView = (TextView) rowView.findViewById(R.id.product_name);
            holder.codeTextView = (TextView) rowView.findViewById(R.id.product_code);
            holder.creationDateProductTrakingTextView = (TextView) rowView.findViewById(R.id.product_creation_date);
            holder.creationTimeProductTrakingTextView = (TextView) rowView.findViewById(R.id.product_creation_time);
            holder.dlvValidateTextView = (AppCompatTextView) rowView.findViewById(R.id.productStateValue);
            holder.dlVLayout = (RelativeLayout) rowView.findViewById(R.id.productDateLayout);
            holder.danger = (ImageView) rowView.findViewById(R.id.imageView2);
            holder.checked = (ImageView) rowView.findViewById(R.id.checked);
            holder.creationDayProductTrakingTextView = (TextView) rowView.findViewById(R.id.product_creation_day);
            rowView.setTag(holder);
        } else {
            rowView = v;
            holder = (ViewHolder) rowView.getTag();
        }

        // fill data

        final T item = getItem(position);
        // Positive when the record's calculated date is after today and negative when it has
        // passed; this sign and the dlv threshold pick the row state below.
        final long days = FormaterHelper.getDaysBetweenTwoDates(GregorianCalendar.getInstance().getTime(),
                item.getDateDlvCalculate());

        // Recycled rows keep the state of their previous item, so the check icon and text colour
        // are reset here before any branch sets them.
        holder.checked.setVisibility(View.GONE);
        holder.dlvValidateTextView.setTextColor(mContext.getResources().getColor(R.color.eezyWhite));
        // With dlv = 3: days = 5 takes this branch, days = 2 takes the last one and days = -1
        // takes the middle one. A null dlv always skips this branch.
        if (dlv != null && days > dlv) {
            holder.dlVLayout.setSelected(true);
            holder.dlVLayout.setActivated(false);
            holder.dlVLayout.setEnabled(false);
            holder.danger.setVisibility(View.GONE);
            holder.dlvValidateTextView.setVisibility(View.VISIBLE);
            holder.dlvValidateTextView.setText(String.valueOf(days) + rowView.getResources().getString(R.string.date_day_today));
            // The check icon is shown only for records whose idOnTablet is null.
            if(item.getIdOnTablet() == null) {
                holder.checked.setVisibility(View.VISIBLE);
            }

        }
        else if (days < 0) {
            holder.dlVLayout.setActivated(false);
            holder.dlVLayout.setSelected(false);
            holder.dlVLayout.setEnabled(true);
            holder.danger.setVisibility(View.VISIBLE);
            holder.dlvValidateTextView.setVisibility(View.GONE);
        }
        else {
            // From 0 up to dlv days, or any non-negative count when dlv is null: activated layout
            // with the day count shown.
            holder.dlVLayout.setSelected(false);
            holder.dlVLayout.setActivated(true);
            holder.dlVLayout.setEnabled(false);
            holder.danger.setVisibility(View.GONE);
            holder.dlvValidateTextView.setVisibility(View.VISIBLE);
            holder.dlvValidateTextView.setText(String.valueOf(days) + rowView.getResources().getString(R.string.date_day_today));
            if(item.getIdOnTablet() == null) {
                holder.checked.setVisibility(View.VISIBLE);
            }
        }

        // Barcodes come from the element when there is one, otherwise from the meals.
        final List<BarCode> barCodes = new ArrayList<>(
            item.getProductTracking().getElement() != null ? item.getProductTracking().getElement().getBarCodes() : item
                    .getProductTracking().getMeals().getBarCodes());

        // Only the first active barcode is shown; if none is active, the code text is left empty.
        holder.codeTextView.setText("");
        for (final BarCode barCode : barCodes) {

            if (barCode.isActive()) {
                // Shown as "<code>-<type enum name>".
                holder.codeTextView.setText(barCode.getBarCode() + "-" + barCode.getBarCodeType().name());
                break;
            }
        }
        // Stays empty when the record has no product tracking.
        String name = "";

        if (item.getProductTracking() != null) {

          name = item.getProductTracking().getElement() != null ?
              item.getProductTracking().getElement().getLabel() :
              item.getProductTracking().getMeals().getLabel();
        }
        holder.objectNameTextView.setText(name);

        String creationDate;
        String creationTime;
        String creationDay;
        // Records with an idOnTablet show their stored creation date; all others show the current
        // date and time at the moment the row is drawn.
        if (item.getIdOnTablet() != null) {

            creationDate = this.mDateFormat.format(item.getRecord().getCreationDate());
            creationTime = this.mTimeFormat.format(item.getRecord().getCreationDate());
            creationDay = this.mDayFormat.format(item.getRecord().getCreationDate());
        } else {

            creationDate = this.mDateFormat.format(new Date());
            creationTime = this.mTimeFormat.format(new Date());
            creationDay = this.mDayFormat.format(new Date());
        }

        holder.creationDateProductTrakingTextView.setText(creationDate);
        holder.creationTimeProductTrakingTextView.setText(creationTime);
        holder.creationDayProductTrakingTextView.setText(creationDay);

        // Only the row at mSelectedPosition gets the selected background, and its name text is
        // disabled; every other row is reset, because rows are recycled.
        if (mSelectedPosition == position) {

            rowView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            rowView.setSelected(true);
            holder.objectNameTextView.setEnabled(false);
        } else {

            rowView.setBackgroundResource(R.drawable.fragment_listitem_selector);
            rowView.setSelected(false);
            holder.objectNameTextView.setEnabled(true);
        }
        return rowView;
    }

    @Override
    public T getItem(final int position) {

        // Unchecked cast: mFilteredList is declared with a wildcard type.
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
     * Caches the child views of one row so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {

        TextView   objectNameTextView;
        TextView   codeTextView;
        TextView   creationDateProductTrakingTextView;
        TextView   creationTimeProductTrakingTextView;
        ImageView danger;
        RelativeLayout dlVLayout;
        AppCompatTextView dlvValidateTextView;
        TextView   creationDayProductTrakingTextView;
        ImageView checked;
    }

    /**
     * Its type parameter T hides the adapter's T. Under the Filter contract, performFiltering runs
     * on a worker thread and publishResults on the UI thread.
     */
    private class ElementFilter<T extends ProductTrackingRecord> extends Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {

            final FilterResults filterResults = new FilterResults();

            // A null or empty constraint resets the rows to the full mElementViewBeans list.
            if (constraint != null && constraint.length() > 0) {

                final List<ProductTrackingRecord> tempList = new ArrayList<>();

              // keep the records whose label contains the constraint, ignoring case
              for (final ProductTrackingRecord element : mElementViewBeans) {
                // The label is taken from the element when there is one, otherwise from the meals,
                // the same way getView picks it.
                String name = "";

                if (element.getProductTracking().getElement() != null) {
                  name = element.getProductTracking().getElement().getLabel();
                } else {
                  name = element.getProductTracking().getMeals().getLabel();
                }
                // Case-insensitive substring match, so "sal" matches the label "Salad".
                if (name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                  tempList.add(element);
                }
              }

                filterResults.count = tempList.size();
                filterResults.values = tempList;

            } else {
                filterResults.count = mElementViewBeans.size();
                filterResults.values = mElementViewBeans;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(final CharSequence contraint, final FilterResults results) {

            // Replacing the list and notifying makes getCount and getItem reflect the filter
            // result on the next redraw.
            mFilteredList = (ArrayList<T>) results.values;
            notifyDataSetChanged();
        }
    }
}
