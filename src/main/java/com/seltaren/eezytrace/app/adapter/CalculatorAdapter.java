/*
 * Adapts a fixed array of calculator key labels for a BaseAdapter-driven widget such as a
 * GridView. getView inflates the given layout, caches the nameItem text view in a tag-held
 * ViewHolder, and writes both the label and the position into it.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltaren.eezytrace.R;

public class CalculatorAdapter extends BaseAdapter {

    private final String[] mCalculatorItems;
    private final Context mContext;
    private final int mResourceID;


    public CalculatorAdapter(Context context, int resourceID , String[] calculatorItems) {
        mContext = context;
        mCalculatorItems = calculatorItems;
        mResourceID = resourceID;
    }


    @Override
    public String getItem(int position) {
        return mCalculatorItems[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell keys apart; callers must go by position.
        return 0;
    }

    @Override
    public int getCount() {
        return mCalculatorItems.length;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {
            // With a null root, the inflated view's own layout_ parameters are not applied.
            view = LayoutInflater.from(mContext).inflate(mResourceID, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameItem);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        String nameButton = getItem(position);
        // The content description is the index, for example "0" for the first key, not the label.
        viewHolder.nameTextView.setContentDescription(String.valueOf(position));
        viewHolder.nameTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        viewHolder.nameTextView.setText(nameButton);

        return view;
    }

    private static class ViewHolder {

        TextView nameTextView;

    }

}
