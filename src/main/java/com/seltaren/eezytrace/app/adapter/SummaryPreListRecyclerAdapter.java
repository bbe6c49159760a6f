/*
 * Version of SummaryListRecyclerAdapter for summaries compared with a pre-record, adding a pre
 * total and a difference to each header and child row. It supplies its own layouts and the Pre
 * holder subclasses. Its bind methods cast the holders and items they receive back to those Pre
 * types. This works only when the constructor's header list holds SummaryPreHeader objects whose
 * children are SummaryPreElement objects; any other type throws ClassCastException when the row is
 * bound.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.SummaryAttendanceItemHolder;
import com.seltaren.eezytrace.app.adapter.holder.SummaryAttendanceItemPreHolder;
import com.seltaren.eezytrace.app.adapter.holder.SummaryAttendanceSectionHeaderHolder;
import com.seltaren.eezytrace.app.adapter.holder.SummaryAttendanceSectionHeaderPreHolder;
import com.seltaren.eezytrace.app.fragment.control.preRecord.AbstractSummaryAttendanceListFragment.SummaryElement;
import com.seltaren.eezytrace.app.fragment.control.preRecord.AbstractSummaryAttendanceListFragment.SummaryHeader;
import com.seltaren.eezytrace.app.fragment.control.preRecord.SummaryAttendancePreListFragment.SummaryPreElement;
import com.seltaren.eezytrace.app.fragment.control.preRecord.SummaryAttendancePreListFragment.SummaryPreHeader;

import java.util.List;

public class SummaryPreListRecyclerAdapter extends SummaryListRecyclerAdapter{

    public SummaryPreListRecyclerAdapter(Context context, List<SummaryHeader> sectionItemList) {
        super(context, sectionItemList);
    }

    @Override
    public SummaryAttendanceSectionHeaderHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_ctrl_summary_attendance_section_pre_item, sectionViewGroup, false);
        return new SummaryAttendanceSectionHeaderPreHolder(view);
    }

    @Override
    public SummaryAttendanceItemHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_ctrl_summary_attendance_pre_item, childViewGroup, false);
        return new SummaryAttendanceItemPreHolder(view);
    }

    @Override
    public void onBindSectionViewHolder(SummaryAttendanceSectionHeaderHolder sectionViewHolder, int sectionPosition, SummaryHeader section) {
        SummaryAttendanceSectionHeaderPreHolder sectionViewHolderPre= (SummaryAttendanceSectionHeaderPreHolder) sectionViewHolder;

        // A plain SummaryHeader in the list throws ClassCastException here.
        SummaryPreHeader summaryPreHeader = (SummaryPreHeader) section;
        sectionViewHolderPre.name.setText(summaryPreHeader.getSectionText());
        // As in the base class, all three numbers are set only when the header has children. A
        // header without children keeps the recycled holder's earlier texts.
        if(summaryPreHeader.getChildItems()!= null) {
            sectionViewHolderPre.number.setText(String.valueOf(summaryPreHeader.getTotal()));

            sectionViewHolderPre.preNumber.setText(String.valueOf(summaryPreHeader.getPreTotal()));

            // The difference is shown as the header reports it and is not computed here.
            sectionViewHolderPre.difference.setText(String.valueOf(summaryPreHeader.getDifference()));
        }
    }

    @Override
    public void onBindChildViewHolder(SummaryAttendanceItemHolder childViewHolder, int sectionPosition, int childPosition, SummaryElement child) {
        SummaryAttendanceItemPreHolder childViewHolderPre= (SummaryAttendanceItemPreHolder) childViewHolder;
        // A plain SummaryElement child throws ClassCastException here.
        SummaryPreElement summaryPreElement= (SummaryPreElement) child;
        childViewHolderPre.name.setText(summaryPreElement.getName());
        childViewHolderPre.number.setText(String.valueOf(summaryPreElement.getTotal()));
        // Child rows set all three numbers with no null check, unlike the header.
        childViewHolderPre.preNumber.setText(String.valueOf(summaryPreElement.getPreTotal()));
        childViewHolderPre.difference.setText(String.valueOf(summaryPreElement.getDifference()));

    }
}
