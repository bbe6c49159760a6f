/*
 * Shows the third dereferencing step: how many tracking records will be affected, out of a total
 * count, and the list of those records. It can be built from the status step, with a selection
 * flag and a record list per state, or directly from a full product list. On view creation it
 * reads whichever set of arguments is present, builds the final record list, writes the count
 * sentence and passes the list to the parent steps fragment.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DereferenceProductTrackingStep3ResultFragment extends Fragment {

    private View rootView;
    /**
     * Views
     */
    private TextView mResultValue;
    /**
     * Instance de la collection avec statut sous forme de map, contient tous les choix
     */
    private HashMap<EnumProductTrackingRecordState, Boolean> mOptionStatusChoiceList;
    /**
     * Records per state, read together with the selection map; only the lists of selected states
     * are used.
     */
    private HashMap<EnumProductTrackingRecordState, List<ProductTrackingRecord>> mOptionStatusChoiceResultList;
    /**
     * Full product list, used only when no status selection was passed.
     */
    private List<ProductTrackingRecord>mOptionAllReferencesList;

    /**
     * Total product count shown as the denominator in the result sentence; it is 0 if the
     * arguments lack it, because getLong falls back to 0.
     */
    private Long mCountOfProduct;

 /**
  * Bundle keys written by the two newInstance overloads and read back in init.
  */
 public static String STEP_STATUS_CHOICE = "STEP_STATUS_CHOICE";
 public static String STEP_ALL_PRODUCTS_LIST = "STEP_ALL_PRODUCTS_LIST";

 public static String STEP_STATUS_CHOICE_RESULTS = "STEP_STATUS_CHOICE_RESULTS";
 public static String STEP_TOTAL_COUNT_PRODUCTS = "STEP_TOTAL_COUNT_PRODUCTS";


    /**
     * Methodes du cycle de vie
     */
    public static DereferenceProductTrackingStep3ResultFragment newInstance(HashMap<EnumProductTrackingRecordState, Boolean> stepChoiceStatus, HashMap<EnumProductTrackingRecordState, List<ProductTrackingRecord>> stepChoiceStatusResults, Long countProduct){
        // Overload for the status path; the per-state results map is stored beside the selection
        // map so the two can be matched key by key.
        final DereferenceProductTrackingStep3ResultFragment dereferenceProductTrackingStep3ResultFragment = new DereferenceProductTrackingStep3ResultFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(STEP_STATUS_CHOICE, stepChoiceStatus);
        bundle.putSerializable(STEP_STATUS_CHOICE_RESULTS, stepChoiceStatusResults);
        // countProduct is unboxed here, so a null value throws a NullPointerException.
        bundle.putLong(STEP_TOTAL_COUNT_PRODUCTS, countProduct);
        dereferenceProductTrackingStep3ResultFragment.setArguments(bundle);
        return dereferenceProductTrackingStep3ResultFragment;
    }

    /**
     * Overload for the path without a status filter; no selection map is stored, which makes
     * displayResultView take its second branch.
     */
    public static DereferenceProductTrackingStep3ResultFragment newInstance(List<ProductTrackingRecord> allProductsList, Long countProduct){
        final DereferenceProductTrackingStep3ResultFragment dereferenceProductTrackingStep3ResultFragment = new DereferenceProductTrackingStep3ResultFragment();
        final Bundle bundle = new Bundle();
        // Bundles accept only serializable values, so the list must be a Serializable
        // implementation for this cast to succeed.
        bundle.putSerializable(STEP_ALL_PRODUCTS_LIST, (Serializable) allProductsList);
        bundle.putLong(STEP_TOTAL_COUNT_PRODUCTS, countProduct);
        dereferenceProductTrackingStep3ResultFragment.setArguments(bundle);
        return dereferenceProductTrackingStep3ResultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate( R.layout.dereferencement_step3_fragment, container, false);
        init();
        return rootView;
    }

    /**
     * The result text view is looked up before the arguments are read, because displayResultView
     * writes to it at the end.
     */
    private void init(){
        this.mResultValue = (TextView) rootView.findViewById(R.id.dereferencement_option_result_text);
        if (getArguments() != null){
            // The results map is read only together with the selection map, so it is set exactly
            // when the status branch will use it.
            if (getArguments().getSerializable(STEP_STATUS_CHOICE) != null) {
                this.mOptionStatusChoiceList = (HashMap<EnumProductTrackingRecordState, Boolean>) getArguments().getSerializable(STEP_STATUS_CHOICE);
                this.mOptionStatusChoiceResultList = (HashMap<EnumProductTrackingRecordState, List<ProductTrackingRecord>>) getArguments().getSerializable(STEP_STATUS_CHOICE_RESULTS);
            }
            if (getArguments().getSerializable(STEP_ALL_PRODUCTS_LIST) != null){
                this.mOptionAllReferencesList = (List<ProductTrackingRecord>) getArguments().getSerializable(STEP_ALL_PRODUCTS_LIST);
            }
            this.mCountOfProduct = getArguments().getLong(STEP_TOTAL_COUNT_PRODUCTS);
        }
        displayResultView();
    }

    /**
     * The status selection takes priority over the full list; when neither was passed, the text is
     * left unchanged and an empty list is sent to the parent.
     */
    private void displayResultView(){
        List<ProductTrackingRecord> productTrackingRecordList = new ArrayList<>();
        if (mOptionStatusChoiceList != null) {
            int countResult = 0;
            for (final EnumProductTrackingRecordState productTrackingRecordStateChoice : mOptionStatusChoiceList.keySet()) {
                // Each flag is unboxed, so every key in the selection map needs a non-null value.
                if (mOptionStatusChoiceList.get(productTrackingRecordStateChoice)) {
                    // Ajout des résultats à la liste finale
                    productTrackingRecordList.addAll(mOptionStatusChoiceResultList.get(productTrackingRecordStateChoice));
                    // Example: green selected with 4 records, red selected with 2 and orange
                    // unselected give countResult 6 and a six-record list. The order of the list
                    // follows HashMap key order, which is not fixed.
                    countResult += mOptionStatusChoiceResultList.get(productTrackingRecordStateChoice).size();
                }
            }
            // The template receives the selected count, then the total; with a total of 20, the
            // values are 6 and 20.
            mResultValue.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_step3_result), countResult, mCountOfProduct)));
        } else if (mOptionAllReferencesList != null){
            // With no filter, every product in the list counts, so the list size is the selected
            // count.
            mResultValue.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_step3_result), mOptionAllReferencesList.size(), mCountOfProduct)));
            // The list passed in is reused as it is, with no copy, so the parent receives that
            // same list.
            productTrackingRecordList = mOptionAllReferencesList;
        }
        ((DereferenceProductTrackingStepsFragment)getParentFragment()).setResultListValue(productTrackingRecordList);
    }


}
