/*
 * Lists the filters passed in through the arguments. When a row is tapped, it marks that row as
 * selected in the adapter and reports the filter to the parent ElementListMultiFilterDialog.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.FiltersAdapter;
import com.seltaren.eezytrace.app.dialog.ElementListMultiFilterDialog;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.filter.FilterList;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ListFragment} subclass.
 * Use the {@link FilterMultiListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FilterMultiListFragment extends ListFragment {

    private static final Logger mLogger = Logger.getLogger(FilterMultiListFragment.class);


    /**
     * This is the key under which the filter list is stored in the arguments.
     */
    private static final String ARG_PARAM1 = "ARG_PARAM1";

    private FiltersAdapter mAdapter;
    /**
     * The filters are read from the arguments again on each onCreateView.
     */
    List<Filter> mFilterList;

    protected View mRootView;


    public FilterMultiListFragment() {
        // Required empty public constructor
    }
    /**
     * The filters are copied into an ArrayList because putParcelableArrayList only accepts that
     * type, and each Filter must be Parcelable.
     */
    public static FilterMultiListFragment newInstance(FilterList filterList) {
        FilterMultiListFragment fragment = new FilterMultiListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, new ArrayList<>(filterList.getFilters()));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_list_filter, container, false);
        // This throws NullPointerException when the fragment was not built through newInstance,
        // because its arguments are then null.
        mFilterList = getArguments().getParcelableArrayList(ARG_PARAM1);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created only once and reused if the view is rebuilt, so it keeps the list
        // it was first given.
        if(null == mAdapter) {
            mAdapter = new FiltersAdapter(getActivity(), R.layout.listitem_filter, mFilterList, null);
            setListAdapter(mAdapter);
        }

        // The listener is attached every time because a rebuilt view brings a new ListView.
        getListView().setOnItemClickListener(mEltListClickedHandler);
    }

    private AdapterView.OnItemClickListener mEltListClickedHandler = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            // The row is highlighted before the parent is told. The cast below throws
            // ClassCastException unless the parent is an ElementListMultiFilterDialog.
            mAdapter.setSelectedPosition(position);
            ((ElementListMultiFilterDialog)getParentFragment()).selectFilter(mAdapter.getItem(position));
        }
    };

}
