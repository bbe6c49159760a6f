/*
 * Shows an attendance summary grouped into sections. Each SummaryHeader row shows its text and
 * total, and each SummaryElement child row shows its name and total. The sectioned adapter base
 * class from the sectionedrecyclerview library takes the header list in the constructor and calls
 * the create and bind methods for header and child rows. The context is kept in a package-visible
 * field so the pre-record subclass can inflate its own layouts.
 */
package com.seltaren.eezytrace.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.holder.SummaryAttendanceItemHolder;
import com.seltaren.eezytrace.app.adapter.holder.SummaryAttendanceSectionHeaderHolder;
import com.seltaren.eezytrace.app.fragment.control.preRecord.AbstractSummaryAttendanceListFragment.SummaryElement;
import com.seltaren.eezytrace.app.fragment.control.preRecord.AbstractSummaryAttendanceListFragment.SummaryHeader;
import com.intrusoft.sectionedrecyclerview.SectionRecyclerViewAdapter;

import java.util.List;

public class SummaryListRecyclerAdapter extends SectionRecyclerViewAdapter<SummaryHeader, SummaryElement, SummaryAttendanceSectionHeaderHolder, SummaryAttendanceItemHolder> {

    /**
     * Package-visible so SummaryPreListRecyclerAdapter can inflate with it.
     */
    Context context;

    public SummaryListRecyclerAdapter(Context context, List<SummaryHeader> sectionItemList) {
        super(context,sectionItemList);
        this.context = context;
    }

    @Override
    public SummaryAttendanceSectionHeaderHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_ctrl_summary_attendance_section_item, sectionViewGroup, false);
        return new SummaryAttendanceSectionHeaderHolder(view);
    }

    @Override
    public SummaryAttendanceItemHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_ctrl_summary_attendance_item, childViewGroup, false);
        return new SummaryAttendanceItemHolder(view);
    }

    @Override
    public void onBindSectionViewHolder(SummaryAttendanceSectionHeaderHolder sectionViewHolder, int sectionPosition, SummaryHeader section) {
        sectionViewHolder.name.setText(section.getSectionText());
        // The total is written only when the header has a child list. Otherwise the number view
        // keeps its earlier text, which on a recycled holder can be another header's total.
        if(section.getChildItems()!= null) {
            sectionViewHolder.number.setText(String.valueOf(section.getTotal()));
        }
    }

    @Override
    public void onBindChildViewHolder(SummaryAttendanceItemHolder childViewHolder, int sectionPosition, int childPosition, SummaryElement child) {
        childViewHolder.name.setText(child.getName());
        // String.valueOf is needed because an int passed to setText is taken as a string resource
        // id.
        childViewHolder.number.setText(String.valueOf(child.getTotal()));
    }


}
