/*
 * Shows a list of temperature unmeasurement reasons inside a
 * DisplayAvailableReasonsOfUnmeasurementDialog and reports the one the user taps. newInstance
 * stores the list in the arguments bundle, and onActivityCreated reads it back and builds the
 * RecyclerView and adapter through setupAdapter. A click checks the tapped row and passes the
 * matching bean to the parent dialog's onReasonSelected. setTypeControl has to be called before
 * onActivityCreated, because setupAdapter hands the adapter whatever type control is set at that
 * moment.
 */
package com.seltaren.eezytrace.app.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.AvailableReasonAdapter;
import com.seltaren.eezytrace.app.dialog.DisplayAvailableReasonsOfUnmeasurementDialog;
import com.seltaren.eezytrace.app.widget.SpacesItemDecoration;
import com.seltaren.eezytrace.app.widget.VerticalSpaceItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.beans.jsonparam.AvailableTemperatureUnmeasurementReasonBean;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;

import java.util.ArrayList;
import java.util.List;

public class AvailableReasonsListFragment extends Fragment {

    /**
     *
     * Constants
     *
     */

    private static final Logger mLogger = Logger.getLogger(AvailableReasonsListFragment.class);

    /**
     *
     * View
     *
     */

    protected View mRootView;
    private RecyclerView mRecyclerView;
    private AvailableReasonAdapter adapter;

    /**
     *
     * DATA
     *
     */
    private SpacesItemDecoration mDecoration;

    private boolean mAllowSelection;

    /**
     * Read from the arguments; a click position indexes into it, so it must be the same list given
     * to the adapter.
     */
    private ArrayList<AvailableTemperatureUnmeasurementReasonBean>  mAvailableTemperatureUnmeasurementReasonBeanList;

    private static String LIST_REASON = "LIST_REASON";

    private TypeControl mTypeControl;
    /**
     * The list is cast to ArrayList so that it can go into the Bundle; any other List
     * implementation throws ClassCastException here.
     */
    public static AvailableReasonsListFragment newInstance(List<AvailableTemperatureUnmeasurementReasonBean> availableTemperatureUnmeasurementReasonBeanList) {
        AvailableReasonsListFragment fragment =  new AvailableReasonsListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LIST_REASON, (ArrayList<? extends Parcelable>) availableTemperatureUnmeasurementReasonBeanList);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AvailableReasonsListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_available_reason_list, container,
                false);
        mRootView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without the argument the list stays null, and setupAdapter passes that null on to the
        // adapter.
        if (getArguments() != null && getArguments().get(LIST_REASON) != null) {
            mAvailableTemperatureUnmeasurementReasonBeanList  = getArguments().getParcelableArrayList(LIST_REASON);
        }

        this.mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.mRecyclerView.setLayoutManager(layoutManager);

        setupAdapter();
    }

    private void setupAdapter() {
        if (getActivity() != null)
            adapter = new AvailableReasonAdapter(getActivity());
        // Adds a fresh spacing decoration each time setupAdapter runs; it runs once for each
        // onActivityCreated call.
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(5));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(mItemClickedHandler);
        adapter.setData(mAvailableTemperatureUnmeasurementReasonBeanList);
        // The adapter gets the type control that is current at this moment; later calls to
        // setTypeControl do not reach it.
        adapter.setTypeControl(mTypeControl);
    }

    /**************************************************/
    /*                CLICK LISTENERS                 */
    /**************************************************/

    private ItemClickSupport.OnItemClickListener mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {

            // The check mark is set directly on the tapped row's view, not in the adapter's data.
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
            if(holder instanceof AvailableReasonAdapter.ViewHolder) {
                ((AvailableReasonAdapter.ViewHolder)holder).reasonTextView.setCheckMarkDrawable(R.drawable.checked_gry);
                ((AvailableReasonAdapter.ViewHolder)holder).reasonTextView.setChecked(true);
            }

            // getParentFragment must be a DisplayAvailableReasonsOfUnmeasurementDialog, or the
            // cast throws ClassCastException.
            if (adapter != null) {
                ((DisplayAvailableReasonsOfUnmeasurementDialog)getParentFragment()).onReasonSelected(mAvailableTemperatureUnmeasurementReasonBeanList.get(position));
            }
        }
    };

    public TypeControl getTypeControl() {
        return mTypeControl;
    }

    public void setTypeControl(TypeControl typeControl) {
        this.mTypeControl = typeControl;
    }
}
