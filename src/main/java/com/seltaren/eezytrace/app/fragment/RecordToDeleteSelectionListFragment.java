/*
 * Lists the ongoing child records taken from the control responses passed as arguments, and lets
 * the user toggle which of them to delete. onActivityCreated reads the serialized list from the
 * arguments and keeps only the responses that carry an ongoing record. Each tap flips that
 * record's entry in a map keyed by its tablet id, then passes the whole map to the parent
 * RecordsToDeleteDialog. The fragment must be a child of that dialog, because the click handler
 * casts getParentFragment to it.
 */
package com.seltaren.eezytrace.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.RecordToDeleteListAdapter;
import com.seltaren.eezytrace.app.dialog.RecordsToDeleteDialog;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.record.ControlResponse;
import com.seltaren.eezytrace.models.record.Record;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordToDeleteSelectionListFragment extends Fragment {
    private static final Logger mLogger = Logger.getLogger(RecordToDeleteSelectionListFragment.class);
    /**
     * Bundle key under which newInstance stores the control responses and onActivityCreated reads
     * them back.
     */
    private static String CONTROL_RESPONSE_LIST = "CONTROL_RESPONSE_LIST";

    protected View mRootView;
    private RecyclerView mRecyclerView;
    private RecordToDeleteListAdapter adapter;

    private VerticalSpaceItemDecoration mDecoration;
    private List<ControlResponse> mControlResponseList;
    private ArrayList<Record> mChildrendRecordList;

    private Map<Integer, Record> mRecordSelectionMap;

    /**
     * The list is cast to Serializable, so the list object passed in must be serializable at
     * runtime or the cast throws.
     */
    public static RecordToDeleteSelectionListFragment newInstance(List<ControlResponse> controlResponseList) {
        RecordToDeleteSelectionListFragment fragment = new RecordToDeleteSelectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTROL_RESPONSE_LIST, (Serializable) controlResponseList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_allergen_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().get(CONTROL_RESPONSE_LIST) != null) {
            mControlResponseList = (List<ControlResponse>) getArguments().getSerializable(CONTROL_RESPONSE_LIST);
        }
        mChildrendRecordList = new ArrayList<Record>();
        // Responses without a record, or whose record is not ongoing, are skipped; with no
        // arguments or an empty list, the screen shows zero rows.
        if (mControlResponseList != null && !mControlResponseList.isEmpty()) {
            for (ControlResponse controlResponse : mControlResponseList) {
                if (controlResponse.getRecordResponse() != null && controlResponse.getRecordResponse().isOnGoing()) {
                    mChildrendRecordList.add(controlResponse.getRecordResponse());
                }
            }
        }

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list);
        // This grid manager is replaced by a linear one in setupAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecordSelectionMap = new HashMap<Integer, Record>();
        setupAdapter();

        mRootView.findViewById(R.id.description_txt).setVisibility(View.VISIBLE);
        ((TextView) mRootView.findViewById(R.id.description_txt)).setText(getString(R.string.ongoing_records_popup_cancel_records_description));

    }

    /**
     * Returns how many ongoing records are listed, not how many are selected; it returns 0 before
     * onActivityCreated has run.
     */
    public int getRecordInListToDelete() {
        if (mChildrendRecordList != null) {
            return mChildrendRecordList.size();
        } else {
            return 0;
        }
    }

    private void setupAdapter() {
        if (getActivity() != null) {
            adapter = new RecordToDeleteListAdapter(getActivity(), mChildrendRecordList);
        }
        // The old decoration is removed so that the spacing is not doubled if the adapter is set
        // up again.
        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration);
        }
        mDecoration = new VerticalSpaceItemDecoration(2);
        mRecyclerView.addItemDecoration(mDecoration);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // The change animation is turned off so that toggling a row redraws it at once.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(mItemClickedHandler);
    }


    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            if (adapter != null) {
                Record record = mChildrendRecordList.get(position);
                // Toggle the selection of the clicked record
                if (mRecordSelectionMap != null && mRecordSelectionMap.get(record.getIdOnTablet()) != null) {
                    mRecordSelectionMap.put(record.getIdOnTablet(), null);
                } else {
                    mRecordSelectionMap.put(record.getIdOnTablet(), record);
                }
                // The adapter receives the map and the tapped position so it can redraw that row;
                // the parent then gets the same map instance.
                adapter.setSelectedRecords(mRecordSelectionMap, position);
                ((RecordsToDeleteDialog) getParentFragment()).updateRecordsSelection(mRecordSelectionMap);
            }
        }
    };
}
