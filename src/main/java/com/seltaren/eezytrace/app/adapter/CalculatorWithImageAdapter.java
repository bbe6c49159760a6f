/*
 * Feeds a keypad grid from a list of PadTextImage keys, one cell per key, inflating the given row
 * layout only when no recycled cell is offered and caching its two child views in a ViewHolder
 * stored as the cell's tag. getView then binds each cell to show either the key's picture or its
 * text, never both at once.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.widget.NumericPositifPad;

import java.util.List;

/**
 * Keys of a keypad whose keys show either a text (digits) or a picture (erase, run).
 */
public class CalculatorWithImageAdapter extends BaseAdapter {

    private final List<NumericPositifPad.PadTextImage> mCalculatorItems;
    private final Context mContext;
    private final int mResourceID;

    /**
     * The list is kept by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    public CalculatorWithImageAdapter(Context context, int resourceID, List<NumericPositifPad.PadTextImage> calculatorItems) {
        mContext = context;
        mResourceID = resourceID;
        mCalculatorItems = calculatorItems;
    }

    @Override
    public NumericPositifPad.PadTextImage getItem(int position) {
        return mCalculatorItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id does not follow its key if the list is
        // reordered.
        return position;
    }

    @Override
    public int getCount() {
        return mCalculatorItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        // Only a new cell is inflated and tagged with its holder; a recycled cell gets its holder
        // back from the tag, so the layout must contain both nameItem and iconItem.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResourceID, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = view.findViewById(R.id.nameItem);
            viewHolder.iconImageView = view.findViewById(R.id.iconItem);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        NumericPositifPad.PadTextImage item = getItem(position);
        // A key with a picture shows only the picture, a key without one only its text.
        if (item.getRessource() != null) {
            // getRessource yields a boxed resource id, unboxed here only after the null check.
            viewHolder.iconImageView.setImageResource(item.getRessource());
            viewHolder.iconImageView.setVisibility(View.VISIBLE);
            viewHolder.nameTextView.setVisibility(View.GONE);
        } else {
            viewHolder.nameTextView.setText(item.getItem());
            viewHolder.nameTextView.setVisibility(View.VISIBLE);
            viewHolder.iconImageView.setVisibility(View.GONE);
        }
        // The cell is labelled with its position index, for example "3" for the fourth key.
        view.setContentDescription(String.valueOf(position));

        return view;
    }

    private static class ViewHolder {
        TextView nameTextView;
        ImageView iconImageView;
    }
}
