/*
 * Binds ControlViewBean check-list controls to CheckListViewHolder rows in a RecyclerView, passing
 * user actions to the supplied listener. Rows may be edited only when a current record exists and
 * is neither finished nor being finalized; that flag is derived from the record each time it is
 * applied.
 */
package com.seltaren.eezytrace.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.app.adapter.holder.CheckListViewHolder;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.models.record.Record;

import java.util.List;

/**
 * Adapter for displaying control check list
 */
public class CheckListControlAdapter extends RecyclerView.Adapter<CheckListViewHolder> {

    private List<ControlViewBean> items;
    private CheckListViewHolder.CheckListControlListener listControlListener;
    /**
     * Layout resource inflated for every row, chosen by the caller.
     */
    private int itemLayout;
    /**
     * May be null, which turns editing off on every row.
     */
    private Record currentRecord;

    public CheckListControlAdapter(List<ControlViewBean> items, Record currentRecord, int itemLayout, CheckListViewHolder.CheckListControlListener listControlListener){
        this.items = items;
        this.listControlListener = listControlListener;
        this.itemLayout = itemLayout;
        this.currentRecord = currentRecord;
    }

    @Override
    public CheckListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        CheckListViewHolder viewHolder = new CheckListViewHolder(view, listControlListener);
        // Editing is set when a holder is created and again each time it is bound.
        viewHolder.setAuthorizedModification(currentRecord != null && !currentRecord.isFinished() && !currentRecord.isBeingFinalized());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CheckListViewHolder viewHolder, int position) {
        // Recomputed on every bind because a recycled holder may still carry the permission from
        // an earlier record.
        viewHolder.setAuthorizedModification(currentRecord != null && !currentRecord.isFinished() && !currentRecord.isBeingFinalized());
        // A null list or a position past its end leaves the holder with only the permission
        // updated.
        if(items != null && position < items.size() ) {
            viewHolder.bindWithTypeControl(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return (items != null)?items.size():0;
    }

    /**
     * Stores the record and rebinds the rows so existing holders get the new edit permission.
     */
    public void setCurrentRecord(Record currentRecord) {
        this.currentRecord = currentRecord;
        notifyDataSetChanged();
    }
}
