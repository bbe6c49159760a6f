/*
 * Lays out a fixed array of calculator key labels in a RecyclerView, inflating every key from the
 * layout resource given to the constructor. The last key reports view type TYPE_ERASE and every
 * other key reports TYPE_ITEM, but onCreateViewHolder ignores the type and builds the same
 * CalculatorViewHolder for both. Each key's position is written to its content description.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;

public class BarcodeCalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Key labels in display order; the last entry is the one reported as TYPE_ERASE.
     */
    private final String[] mCalculatorItems;
    private final Context mContext;
    private final int mResourceID;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ERASE = 1;


    public BarcodeCalculatorAdapter(Context context, int resourceID , String[] calculatorItems) {
        mContext = context;
        mCalculatorItems = calculatorItems;
        mResourceID = resourceID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(mResourceID, parent, false);

        return new CalculatorViewHolder(view);
    }


    /**
     * Maps a position back to its label; a position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getItem(int position) {
        return mCalculatorItems[position];
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CalculatorViewHolder) holder).bindItem(mCalculatorItems[position] , position);
    }



    @Override
    public int getItemViewType(int position) {
        // With 12 labels, only position 11 returns TYPE_ERASE.
        if(position == mCalculatorItems.length-1) {
            return TYPE_ERASE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return mCalculatorItems.length;
    }



    public static class CalculatorViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;

        public CalculatorViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameItem);
        }


        public void bindItem(String nameItem, int position) {
            // The content description is the index, not the label, so accessibility services read
            // "3" for the fourth key.
            nameTextView.setContentDescription(String.valueOf(position));
            nameTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            nameTextView.setText(nameItem);

        }
    }

}
