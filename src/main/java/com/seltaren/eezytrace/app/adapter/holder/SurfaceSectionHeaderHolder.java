/*
 * Holds a section row's label and the nested RecyclerView for its items. Both views are looked up
 * once when the holder is built, and no adapter or layout manager is attached to the nested list
 * here.
 */
package com.seltaren.eezytrace.app.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;

public class SurfaceSectionHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Le nom de la section
     */
    public TextView name;

    /**
     * Il contient les items
     */
    public RecyclerView itemRecyclerView;

    public SurfaceSectionHeaderHolder(View view) {
        super(view);

        name = (TextView) view.findViewById(R.id.section_label);

        itemRecyclerView = (RecyclerView) view.findViewById(R.id.item_recycler_view);
    }
}
