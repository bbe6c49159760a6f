/*
 * Binds each row to an ElementViewBean, showing its label and a text built from the secondary day
 * offset and its optional time. getView takes the holder from a recycled row's tag, or inflates a
 * new row and stores a new holder in its tag, then fills both text views. The row at
 * mSelectedPosition gets the selected background and disabled text views, and every other row gets
 * the normal background with enabled text, so a recycled row never keeps the state of its previous
 * item. Items are cast to ElementViewBean, so the list must hold only that subtype.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementViewBean;

import java.util.List;

public class DlvRetailElementListAdapter extends EezyTraceSingleAdapter<AbstractViewAuditedDataComponentBean> {

    public DlvRetailElementListAdapter(Context context, int layoutResourceId, List<AbstractViewAuditedDataComponentBean> data) {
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

        // getItem returns the base type, so this cast throws ClassCastException if any other
        // AbstractViewAuditedDataComponentBean is in the list.
        ElementViewBean record = (ElementViewBean) getItem(position);

        holder.objectNameTextView.setText(record.getLabel());

        // When the secondary value is null, optionNameTextView is cleared, so a recycled row does
        // not keep the text of the item it showed before.
        if (record.getDlcSecondaire() != null) {
            // The sign of the offset picks the string: zero uses the plain day text, a positive
            // value the plus text and a negative value the minus text, and each has a variant that
            // adds the formatted time when one is set. For example, 2 with a time uses
            // dlv_day_plus_hour with "2" and the time. A negative value is passed with its sign,
            // so -3 is given as "-3".
            if (record.getDlcSecondaire() == 0) {
                if (record.getDlcSecondaireTime() != null) {
                    String time = FormaterHelper.getTimeValueWithMinutes(mContext, record.getDlcSecondaireTime());
                    holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_hour, time));
                } else {
                    holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day));
                }
            } else if (record.getDlcSecondaire() > 0) {
                if (record.getDlcSecondaireTime() != null) {
                    String time = FormaterHelper.getTimeValueWithMinutes(mContext, record.getDlcSecondaireTime());
                    holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_plus_hour, Integer.toString(record.getDlcSecondaire()), time));
                } else {
                    holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_plus, Integer.toString(record.getDlcSecondaire())));
                }
            } else {
                if (record.getDlcSecondaireTime() != null) {
                    String time = FormaterHelper.getTimeValueWithMinutes(mContext, record.getDlcSecondaireTime());
                    holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_min_hour, Integer.toString(record.getDlcSecondaire()), time));
                } else {
                    holder.optionNameTextView.setText(mContext.getString(R.string.dlv_day_min, Integer.toString(record.getDlcSecondaire())));
                }
            }
        } else {
            holder.optionNameTextView.setText("");
        }


        // getId() must be non-null here, and its value is narrowed to int with intValue().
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
     * Builds on the base holder, which supplies objectNameTextView and id, by adding the view for
     * the offset text.
     */
    private static class ViewHolderDlv extends ControlElementListsAdapter.ViewHolder {
        TextView optionNameTextView;
    }
}
