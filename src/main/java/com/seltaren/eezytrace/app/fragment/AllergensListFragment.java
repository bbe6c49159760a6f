package com.seltaren.eezytrace.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.AllergensListAdapter;
import com.seltaren.eezytrace.app.dialog.AllergensDialog;
import com.seltaren.eezytrace.app.widget.SpacesItemDecoration;
import com.seltaren.eezytrace.app.widget.utils.ItemClickSupport;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class displays allergens list
 */
public class AllergensListFragment extends Fragment {

    /** Logger */
    private static final Logger mLogger = Logger.getLogger(AllergensListFragment.class);

    /** Root view */
    protected View mRootView;

    /** argument key of the allergens map */
    private static String ALLERGEN_LIST= "ALLERGEN_LIST";

    /** argument key of the allergens selection */
    private static String ALLERGEN_LIST_SELECTION= "ALLERGEN_LIST_SELECTION";

    /** argument key of the selection permission */
    private static String ALLERGEN_ALLOW_SELECTION= "ALLERGEN_ALLOW_SELECTION";

    /** the item decoration */
    private SpacesItemDecoration mDecoration;

    /** do we allow to check allergens */
    private boolean mAllowSelection;

    /** the RecyclerView for the allergens */
    private RecyclerView mRecyclerView;

    /** The allergens map: id, element */
    private  Map<Integer, Element> mAllergensMap;

    /** The allergens list */
    private ArrayList<Element> mAllergensList;

    /** The selection of allergens: id, isSelected */
    private Map<Integer, Boolean> mAllergensSelectionMap;

    /** the allergens adapter */
    private AllergensListAdapter adapter;

    /** onItemClickedHandler */
    private ItemClickSupport.OnItemClickListener  mItemClickedHandler = new ItemClickSupport.OnItemClickListener() {
        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            if (null == adapter) {
                return;
            }

            Element element= mAllergensList.get(position);

            // This toggles the flag. A clicked element whose id has no entry in the selection map
            // would throw when unboxed.
            mAllergensSelectionMap.put(element.getId(), !mAllergensSelectionMap.get(element.getId()));
            // The position is passed along so that the adapter can refresh just that item.
            adapter.setSelectedAllergens(mAllergensSelectionMap, position);
            
            ((AllergensDialog)getParentFragment()).updateAllergenSelection(element ,mAllergensSelectionMap.get(element.getId()));

        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment
     * @param allergensSelection the selection
     * @return A new instance of fragment AllergensListFragment.
     */
    public static AllergensListFragment newInstance(HashMap<Integer, Boolean> allergensSelection, HashMap<Integer, Element> allergensMap, boolean isEditing) {

        AllergensListFragment fragment = new AllergensListFragment();

        Bundle args = new Bundle();
        args.putSerializable(ALLERGEN_LIST_SELECTION, allergensSelection);
        args.putSerializable(ALLERGEN_LIST, allergensMap);
        args.putBoolean(ALLERGEN_ALLOW_SELECTION, isEditing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_allergen_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.get is checked first, so an absent key leaves the field unset instead of being
        // cast from null.
        if (getArguments() != null && getArguments().get(ALLERGEN_LIST) != null) {
            mAllergensMap = (HashMap<Integer, Element>) getArguments().getSerializable(ALLERGEN_LIST);
        }

        if (getArguments() != null && getArguments().get(ALLERGEN_LIST_SELECTION) != null) {
            mAllergensSelectionMap = (HashMap<Integer, Boolean>) getArguments().getSerializable(ALLERGEN_LIST_SELECTION);
        }

        if (getArguments() != null && getArguments().get(ALLERGEN_ALLOW_SELECTION) != null) {
            mAllowSelection = getArguments().getBoolean(ALLERGEN_ALLOW_SELECTION);
        }

        // The displayed list follows the key order of the selection map, so click positions index
        // into this list. Each id must also exist in the allergens map, or a null element is
        // added.
        mAllergensList = new ArrayList<Element>();

        // A missing selection argument leaves the map null and makes this loop throw.
        for (Integer id : mAllergensSelectionMap.keySet()) {
            mAllergensList.add(mAllergensMap.get(id));
        }

        //get widget
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list);

        //create layout for RecyclerView
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);

        mRecyclerView.setLayoutManager(layoutManager);

        setupAdapter();

    }


    /**
     * Set up adapter and define theirs behaviors
     */
    private void setupAdapter() {
        if (getActivity() != null) {
            // Without an attached activity the adapter stays null, and item clicks then return
            // early.
            adapter = new AllergensListAdapter(getActivity(), mAllergensList, mAllergensSelectionMap);
        }

        // Any earlier decoration is removed first so that spacing does not stack if setup runs
        // again.
        if (mDecoration != null) {
            this.mRecyclerView.removeItemDecoration(mDecoration);
        }

        mDecoration = new SpacesItemDecoration(4, 2);
        this.mRecyclerView.addItemDecoration(mDecoration);

        // This two-column manager replaces the three-column one set in onActivityCreated.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.setAdapter(adapter);

        //no change animation on items
        mRecyclerView.getItemAnimator().setChangeDuration(0);


        //register click behaviour for item
        if (mAllowSelection) {
            ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(mItemClickedHandler);
        }

    }

}
