/*
 * Shows surfaces grouped into sections: each row is one section header with its title above a
 * nested two-column grid of that section's child surfaces. The section list and the click listener
 * are given at construction, and the listener is passed unchanged to each nested
 * SurfacesItemRecyclerViewAdapter, so a click on a child surface in any section reaches the same
 * listener.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.SurfaceSectionHeaderHolder;
import com.seltaren.eezytrace.app.fragment.control.SurfaceByFrequenceFragment;
import com.seltaren.eezytrace.beans.zone.SurfaceBean;

import java.util.List;

public class SurfacesListRecyclerAdapter extends RecyclerView.Adapter<SurfaceSectionHeaderHolder>{


    List<SurfaceByFrequenceFragment.SurfaceHeader> sectionItemList;
    Context context;

    private OnSurfaceClickListener mListener;

    public SurfacesListRecyclerAdapter(Context context, List<SurfaceByFrequenceFragment.SurfaceHeader> sectionItemList, OnSurfaceClickListener listener) {
        this.sectionItemList = sectionItemList;
        this.context = context;
        mListener = listener;
    }

    @Override
    public SurfaceSectionHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_frequence, parent, false);

        return new SurfaceSectionHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(SurfaceSectionHeaderHolder holder, final int position) {

        final SurfaceByFrequenceFragment.SurfaceHeader sectionModel = sectionItemList.get(position);

        holder.name.setText(sectionModel.getSectionText());
        // The row index goes into the content description, so accessibility services announce the
        // position rather than the section text.
        holder.name.setContentDescription(String.valueOf(position));
        holder.name.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        holder.itemRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the inner grid moves with the outer list and does not scroll
        // on its own.
        holder.itemRecyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // The span size depends only on the section's child count, not on the child's position.
        // With two or more children, each child takes one of the two columns; a lone child takes
        // both spans and fills the width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (sectionModel.getChildItems().size() > 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        // Create sub item view adapter
        holder.itemRecyclerView.setLayoutManager(gridLayoutManager);
        // A new child adapter is built on every bind, so a recycled row always shows the children
        // of the section now at this position.
        SurfacesItemRecyclerViewAdapter itemRecyclerViewAdapter = new SurfacesItemRecyclerViewAdapter(context, sectionModel.getChildItems(), mListener);
        holder.itemRecyclerView.setAdapter(itemRecyclerViewAdapter);
    }

    @Override
    public int getItemCount() {
        return sectionItemList.size();
    }


    public interface OnSurfaceClickListener {
        /**
         * selected carries whatever selection state the child adapter reports with the clicked
         * surface.
         */
        void onSurfaceClicked(SurfaceBean surfaceBean, boolean selected);
    }
}
