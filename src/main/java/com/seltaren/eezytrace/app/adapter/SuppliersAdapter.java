package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.utils.EezyTraceSingleAdapter;
import com.seltaren.eezytrace.models.supplier.Supplier;

import java.util.List;

/**
 * A single-selection list of suppliers that shows a different style for the selected row.
 */
public class SuppliersAdapter extends EezyTraceSingleAdapter<Supplier> {

    public SuppliersAdapter(final Context pContext, final int pResourceLayout, final List<Supplier> pSupplierBeans) {
        super(pContext, pResourceLayout, pSupplierBeans);
    }

    @Override
    public View getView(final int position, View pConvertView, final ViewGroup pParent) {
        ViewHolder viewHolder;

        // We get the layout of this object (if already exists, we reuse it and just change its
        // values)
        if (pConvertView == null) {
            pConvertView = mLayoutInflater.inflate(mResourceLayout, pParent, false);
            // We add the TextView and the father icon to the ViewHolder pattern, so we don't calling each time the findViewById method
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) pConvertView.findViewById(R.id.supplierName);
            // The children icon is looked up but never changed here, so it keeps whatever the
            // layout sets.
            viewHolder.iconChildren = (ImageView) pConvertView.findViewById(R.id.iconChildren);
            // The viewHolder is stored in the tag of the layout
            pConvertView.setTag(viewHolder);
        } else {
            // ViewHolder is getted from the tag of the layout
            viewHolder = (ViewHolder) pConvertView.getTag();
        }

        // Getting element
        Supplier supplierBean = getItem(position);

        // Binding of the element in the layout
        viewHolder.nameTextView.setText(supplierBean.getLabel());

        // If the item is selected, we throw a different style
        if (mSelectedPosition == position) {
            pConvertView.setBackgroundResource(R.drawable.fragment_listitem_selector_selected);
            pConvertView.setSelected(true);
            viewHolder.nameTextView.setEnabled(false);
        } else {
            pConvertView.setBackgroundResource((R.drawable.fragment_listitem_selector));
            pConvertView.setSelected(false);
            viewHolder.nameTextView.setEnabled(true);
        }

        // The id is stored on the holder but nothing in this adapter reads it.
        viewHolder.id = supplierBean.getId();
        return pConvertView;
    }

    private static class ViewHolder {
        TextView nameTextView;

        ImageView iconChildren;

        Integer id;
    }
}
