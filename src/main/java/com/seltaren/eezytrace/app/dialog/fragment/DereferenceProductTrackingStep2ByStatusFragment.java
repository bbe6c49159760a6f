/*
 * Shows the second dereferencing step, which filters by status: three buttons for the green,
 * orange and red states, each labelled with how many tracking records fall into that state. On
 * view creation it reads the element list, list type, record type and DLV day count from its
 * arguments. It then starts one background search per state and listens on a shared published
 * stream where the searches report back. Each result is stored per state and written into the
 * matching button label. Tapping a button toggles it and hands both the selection map and the
 * per-state results to the parent steps fragment.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.asynctask.ProductTrackingDereferencementByCriteriaScrollAsyncTask;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingRecordState;
import com.seltaren.eezytrace.helper.TimeHelper;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.ProductTrackingListSearchByCriteriaRecordPublished;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class DereferenceProductTrackingStep2ByStatusFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and init, which reads them
     * back.
     */
    public static String ELEMENT_LIST = "ELEMENT_LIST";
    public static String ELEMENT_LIST_DLV = "ELEMENT_LIST_DLV";
    public static String ELEMENT_LIST_ENUM = "ELEMENT_LIST_ENUM";
    public static String TYPE_RECORD = "TYPE_RECORD";

    private View rootView;
    /**
     * Instance RxJava
     */
    private Disposable mDisposable;
    /**
     * Instance du choix utilisateur étape 1
     */

    private DereferenceProductTrackingStepsFragment.EnumStepChoice choice;

    private ElementList mElementList;
    private EnumElementList mEnumElementList;
    /**
     * Number of days added to today to build the limit date shown on the green and orange labels;
     * it is 0 when the arguments lack it, because getInt falls back to 0.
     */
    private int mElementListDLV;
    private TypeRecord mTypeRecord;
    /**
     * Selection flag per state, filled with false for all three states in init and flipped by the
     * button listener; this is the map handed to the parent.
     */
    HashMap<EnumProductTrackingRecordState, Boolean> optionChoiceList;
    /**
     * Records found for each state, filled only as results arrive, so a state whose search has not
     * reported yet has no entry.
     */
    HashMap<EnumProductTrackingRecordState, List<ProductTrackingRecord>> optionChoiceResultList;
    /**
     * Views
     */
    private TextView mResultChoice;
    private LinearLayout mGreenButtonOption;
    private LinearLayout mOrangeButtonOption;
    private LinearLayout mRedButtonOption;
    private AppCompatTextView mGreenButtonOptionText;
    private AppCompatTextView mOrangeButtonOptionText;
    private AppCompatTextView mRedButtonOptionText;
    /**
     * Methodes du cycle de vie
     */
    public static DereferenceProductTrackingStep2ByStatusFragment newInstance(Integer dlv, ElementList elementList, EnumElementList enumElementList, TypeRecord typeRecord){
        // Packs the four inputs into the arguments bundle so they are restored with the fragment
        // instead of being passed through a constructor.
        final DereferenceProductTrackingStep2ByStatusFragment dereferenceProductTrackingStep2ByStatusFragment = new DereferenceProductTrackingStep2ByStatusFragment();
        final Bundle bundle = new Bundle();
        // dlv is unboxed here, so a null value throws a NullPointerException.
        bundle.putInt(ELEMENT_LIST_DLV, dlv);
        bundle.putSerializable(ELEMENT_LIST, elementList);
        bundle.putSerializable(ELEMENT_LIST_ENUM, enumElementList);
        bundle.putSerializable(TYPE_RECORD, typeRecord);
        dereferenceProductTrackingStep2ByStatusFragment.setArguments(bundle);
        return dereferenceProductTrackingStep2ByStatusFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate( R.layout.dereferencement_step2_by_status_fragment, container, false);
        init();
        return rootView;
    }

    /**
     * Must run after rootView is inflated, since every view lookup below goes through it;
     * onCreateView guarantees that order.
     */
    private void init(){
        if(getArguments() != null){
            this.mElementListDLV = getArguments().getInt(ELEMENT_LIST_DLV);
            this.mElementList = (ElementList) getArguments().getSerializable(ELEMENT_LIST);
            this.mEnumElementList = (EnumElementList) getArguments().getSerializable(ELEMENT_LIST_ENUM);
            this.mTypeRecord = (TypeRecord) getArguments().getSerializable(TYPE_RECORD);
        }
        mResultChoice = (TextView) rootView.findViewById(R.id.dereferencement_nb_product_total);
        mGreenButtonOption = (LinearLayout) rootView.findViewById(R.id.button_dereferencement_option_green);
        mOrangeButtonOption = (LinearLayout) rootView.findViewById(R.id.button_dereferencement_option_orange);
        mRedButtonOption = (LinearLayout) rootView.findViewById(R.id.button_dereferencement_option_red);
        mGreenButtonOptionText = (AppCompatTextView) rootView.findViewById(R.id.button_dereferencement_option_green_text);
        // Shows the green template without format arguments until the green search result replaces
        // it with the formatted text.
        mGreenButtonOptionText.setText(Html.fromHtml(getString(R.string.dereferencement_step2_bydate_green)));
        mOrangeButtonOptionText = (AppCompatTextView) rootView.findViewById(R.id.button_dereferencement_option_orange_text);
        mRedButtonOptionText = (AppCompatTextView) rootView.findViewById(R.id.button_dereferencement_option_red_text);
        // Both maps are rebuilt on each view creation, so selections and results from an earlier
        // view are dropped.
        optionChoiceList = new HashMap<>();
        optionChoiceResultList = new HashMap<>();
        optionChoiceList.put(EnumProductTrackingRecordState.GREEN, false);
        optionChoiceList.put(EnumProductTrackingRecordState.RED, false);
        optionChoiceList.put(EnumProductTrackingRecordState.ORANGE, false);
        displayButtonsText();

    }

    /**
     * Starts the three searches, subscribes to their results, resets which layouts are visible and
     * wires the buttons.
     */
    private void displayButtonsText(){


        // Each criteria carries the BY_STATUS step choice; results come back with it, and the
        // subscriber uses it to skip results meant for other steps.
        final ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria productTrackingRecordCriteriaGreen = new ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria(DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_STATUS);
        productTrackingRecordCriteriaGreen.setProductTrackingRecordState(EnumProductTrackingRecordState.GREEN);
        final ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria productTrackingRecordCriteriaOrange = new ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria(DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_STATUS);
        productTrackingRecordCriteriaOrange.setProductTrackingRecordState(EnumProductTrackingRecordState.ORANGE);
        final ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria productTrackingRecordCriteriaRed = new ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordCriteria(DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_STATUS);
        productTrackingRecordCriteriaRed.setProductTrackingRecordState(EnumProductTrackingRecordState.RED);
            // SERIAL_EXECUTOR runs the three tasks one after another, green first, then orange,
            // then red, instead of in parallel.
            new ProductTrackingDereferencementByCriteriaScrollAsyncTask(productTrackingRecordCriteriaGreen, this.mElementList, this.mEnumElementList, this.mTypeRecord, this.mElementListDLV).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            new ProductTrackingDereferencementByCriteriaScrollAsyncTask(productTrackingRecordCriteriaOrange, this.mElementList, this.mEnumElementList, this.mTypeRecord, this.mElementListDLV).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            new ProductTrackingDereferencementByCriteriaScrollAsyncTask(productTrackingRecordCriteriaRed, this.mElementList, this.mEnumElementList, this.mTypeRecord, this.mElementListDLV).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

            // Souscription aux résultats asynchrones via RxJava
            this.mDisposable = ProductTrackingListSearchByCriteriaRecordPublished.getInstance()
                    .subscribe(new Consumer<Object>() {
                        // Called for every event on the shared stream, including events that are
                        // not results or that belong to another step choice; those are ignored.
                        @Override
                        public void accept(Object productTrackingRecordResultObjectEvent) throws Exception {
                            // Both dates are recomputed for each event, so the labels use the
                            // dates at the moment each result arrives.
                            String currentDateToDisplay = TimeHelper.getCurrentLocalDateWithoutHourToDisplay();
                            // Limit date = today plus mElementListDLV days; with a DLV of 3, a
                            // result arriving on the 10th shows the 13th.
                            String dateLimitToDisplay = TimeHelper.getCurrentLocalDatePlusDLVWithoutHourToDisplay(mElementListDLV);
                            // Traitement du résultat
                            if (productTrackingRecordResultObjectEvent instanceof ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult){
                                final ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult productTrackingRecordResult = (ProductTrackingDereferencementByCriteriaScrollAsyncTask.ProductTrackingRecordResult) productTrackingRecordResultObjectEvent;
                                // Other screens can publish results of the same type on this
                                // stream; only results tagged BY_STATUS belong here.
                                if (productTrackingRecordResult.getStepChoice() == DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_STATUS) {
                                    switch (productTrackingRecordResult.getProductTrackingRecordState()){
                                        case GREEN:
                                            optionChoiceResultList.put(EnumProductTrackingRecordState.GREEN, productTrackingRecordResult.getProductTrackingRecordList());
                                            // The green label receives the limit date and the
                                            // record count; for example, 5 records give the
                                            // template the limit date and 5.
                                            mGreenButtonOptionText.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_step2_bydate_green), dateLimitToDisplay, productTrackingRecordResult.getProductTrackingRecordList().size())));
                                            break;
                                        case RED:
                                            optionChoiceResultList.put(EnumProductTrackingRecordState.RED, productTrackingRecordResult.getProductTrackingRecordList());
                                            // The red label receives today's date and the record
                                            // count.
                                            mRedButtonOptionText.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_step2_bydate_red), currentDateToDisplay, productTrackingRecordResult.getProductTrackingRecordList().size())));
                                            break;
                                        case ORANGE:
                                            optionChoiceResultList.put(EnumProductTrackingRecordState.ORANGE, productTrackingRecordResult.getProductTrackingRecordList());
                                            // The orange label receives both today's date and the
                                            // limit date, then the count, matching the range
                                            // between the red and green cases.
                                            mOrangeButtonOptionText.setText(Html.fromHtml(String.format(getString(R.string.dereferencement_step2_bydate_orange), currentDateToDisplay, dateLimitToDisplay, productTrackingRecordResult.getProductTrackingRecordList().size())));
                                            break;
                                    }
                                }
                            }

                        }
                    });

        // The title and buttons are shown and the result layout is hidden, so this step starts in
        // its choice state.
        rootView.findViewById(R.id.dereferencement_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereference_buttons_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereferencement_option_result_layout).setVisibility(View.GONE);
        // Listener
        mGreenButtonOption.setOnClickListener(mButtonOptionOnClickListener);
        mOrangeButtonOption.setOnClickListener(mButtonOptionOnClickListener);
        mRedButtonOption.setOnClickListener(mButtonOptionOnClickListener);
    }

    /**
     * Gestion des interactions
     */
    private View.OnClickListener mButtonOptionOnClickListener = new View.OnClickListener() {
        // Each tap inverts the view's selected state, and that new state becomes the flag stored
        // for the matching color.
        @Override
        public void onClick(View view) {
            // Select ou deselect
            view.setSelected(!view.isSelected());
            // The view id selects the map key; a view with any other id still toggles, but no flag
            // changes.
            int id = view.getId();
            if (id == R.id.button_dereferencement_option_green) {
                optionChoiceList.put(EnumProductTrackingRecordState.GREEN, view.isSelected());
            } else if (id == R.id.button_dereferencement_option_orange) {
                optionChoiceList.put(EnumProductTrackingRecordState.ORANGE, view.isSelected());
            } else if (id == R.id.button_dereferencement_option_red) {
                optionChoiceList.put(EnumProductTrackingRecordState.RED, view.isSelected());
            }
            // The parent is updated on every toggle, not only on a final confirm, so it always
            // holds the current selection.
            validateChoice();

        }
    };

    /**
     * Requires this fragment to be a child of DereferenceProductTrackingStepsFragment; the cast
     * fails otherwise. The maps are passed as they are, so later toggles and later results change
     * what the parent holds.
     */
    private void validateChoice(){
        ((DereferenceProductTrackingStepsFragment)getParentFragment()).setStatusToSearch(optionChoiceList, optionChoiceResultList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The subscription is released when the view is destroyed so no more results update views
        // that are gone; it is made again from onCreateView.
        if (this.mDisposable != null){
            this.mDisposable.dispose();
        }
    }
}
