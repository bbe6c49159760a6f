/*
 * Binds each ControlElement to a row that shows its label and a day-offset text derived from its
 * numeric value, with no time part. Row reuse goes through a ViewHolderDlv kept in the row's tag.
 * mSelectedPosition chooses between the selected background with disabled text and the normal
 * background with enabled text.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.models.ctrlElement.ControlElement;

import java.util.List;

public class DlvRetailListAdapter extends ControlElementListsAdapter {

    public DlvRetailListAdapter(Context context, int layoutResourceId, List<ControlElement> data) {
        super(context, layoutResourceId, data);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;
        final ViewHolderDlv holder;

        if (row == null) {
            row = mLayoutInflater.inflate(mResourceLayout, parent, false);
            holder = new ViewHolderDlv();

            holder.objectNameTextView = row.findViewById(R.id.elementName);
            holder.optionNameTextView = row.findViewById(R.id.optionName);
            row.setTag(holder);
        } else {
            holder = (ViewHolderDlv) row.getTag();
        }

        ControlElement record = getItem(position);

        holder.objectNameTextView.setText(record.getLabel());

        // A null value clears the text on a recycled row. The value is cut to an int for
        // display, so a fractional value such as 2.7 would show as 2.
        if (record.getValue() != null) {
            // Only the sign of the value picks the string: zero gives the plain day text, a
            // positive value the plus text and a negative value the minus text, with the truncated
            // signed integer as its argument. For example, -0.5 is neither 0 nor positive, so it
            // takes the minus branch but is shown as "0".
            if (record.getValue() == 0) {
                holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day));
            } else if (record.getValue() > 0) {
                holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_plus, Integer.toString(record.getValue().intValue())));
            } else {
                holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_min, Integer.toString(record.getValue().intValue())));
            }
        } else {
            holder.optionNameTextView.setText("");
        }

        // getId() must be non-null here, and its value is narrowed to int.
        holder.id = record.getId().intValue();

        if (mSelectedPosition == position) {
            row.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            row.setSelected(true);
            holder.objectNameTextView.setEnabled(false);
            holder.optionNameTextView.setEnabled(false);
        } else {
            row.setBackgroundResource(R.drawable.fragment_listitem_selector);
            row.setSelected(false);
            holder.objectNameTextView.setEnabled(true);
            holder.optionNameTextView.setEnabled(true);
        }

        return row;
    }

    /**
     * Adds the offset text view to the base holder's name view and id.
     */
    private static class ViewHolderDlv extends ControlElementListsAdapter.ViewHolder {
        AppCompatTextView optionNameTextView;
    }
}
