/*
 * Tracks one selected row position for a list adapter, storing -1 for none and redrawing rows on
 * every change.
 */
package com.seltaren.eezytrace.app.adapter.utils;

import android.content.Context;

import java.util.List;

public abstract class EezyTraceSingleAdapter<T> extends EezyTraceAdapter<T, Integer> {

    // cas sélection simple
    protected int mSelectedPosition = -1;

    public EezyTraceSingleAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public void setSelectedPosition(Integer position){
        // Null or negative input clears the selection: setSelectedPosition(-3) stores -1.
        if(position!=null && position >=0)
            mSelectedPosition = position;
        else
            mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return this.mSelectedPosition;
    }

}
