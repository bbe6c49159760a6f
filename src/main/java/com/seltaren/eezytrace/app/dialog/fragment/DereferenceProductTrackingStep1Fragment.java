/*
 * Runs the first step of a multi-step dereferencing flow, in which the user picks all references,
 * references by date or references by status. When the arguments carry a choice, the fragment only
 * writes its label. Otherwise it shows three option buttons that share one click listener. A click
 * stores the choice, reports it to the parent DereferenceProductTrackingStepsFragment through
 * setSelectedOption, and swaps the buttons for a result panel. That panel's cancel button calls
 * cancelOptionChoice on the parent and shows the buttons again, so the parent must be of that type
 * for either call to work.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;

public class DereferenceProductTrackingStep1Fragment extends Fragment {

    private LinearLayout mAllButtonOption, mByDateButtonOption, mByStateButtonOption;
    private TextView mResultChoice;
    /**
     * Set either from the arguments in init or by a button click, and read by both switches that
     * pick the label to show.
     */
    private DereferenceProductTrackingStepsFragment.EnumStepChoice choice;

    private View rootView;

    /**
     * Bundle key shared by newInstance and init, so both must use this same constant.
     */
    public static String STEP_CHOICE = "EnumStepChoice";

    public static DereferenceProductTrackingStep1Fragment newInstance(DereferenceProductTrackingStepsFragment.EnumStepChoice enumStepChoice) {

        DereferenceProductTrackingStep1Fragment fragment = new DereferenceProductTrackingStep1Fragment();

        // create bundle instance
        Bundle bundle = new Bundle();
        bundle.putSerializable(STEP_CHOICE, enumStepChoice);

        // set arguments
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, so the fragment manager adds
        // the returned view itself.
        rootView=inflater.inflate(R.layout.dereferencement_step1_fragment, container, false);

        init();

        return rootView;
    }

    private void init() {

        mResultChoice = rootView.findViewById(R.id.dereferencement_nb_product_total);
        mAllButtonOption = rootView.findViewById(R.id.button_dereferencement_option_all);
        mByDateButtonOption = rootView.findViewById(R.id.button_dereferencement_option_by_date);
        mByStateButtonOption = rootView.findViewById(R.id.button_dereferencement_option_by_state);

        // A fragment built with the plain constructor has no arguments, so choice stays null and
        // the button view is shown.
        if (this.getArguments() != null) {
            choice = (DereferenceProductTrackingStepsFragment.EnumStepChoice) getArguments().getSerializable(STEP_CHOICE);
        }

        if (choice != null) {
            displayResultView();
        } else {
            displayFirstStepView();
        }

    }

    //Display the choice passed in the arguments
    private void displayResultView() {
        // Writes only the label text and changes no visibility, so which panels appear is left to
        // the layout's defaults.
        switch (choice) {
            case ALL:
                mResultChoice.setText(getString(R.string.dereferencement_step1_all_references));
                break;
            case BY_DATE:
                mResultChoice.setText(getString(R.string.dereferencement_step1_references_by_date));
                break;
            case BY_STATUS:
                mResultChoice.setText(getString(R.string.dereferencement_step1_references_by_status));
                break;
        }
    }

    //Hide result and display list of buttons choice
    private void displayFirstStepView() {
        // Shows the title and buttons and hides the result panel, which reverses the visibility
        // changes made by validateChoice.
        rootView.findViewById(R.id.dereferencement_title).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereference_buttons_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereferencement_option_result_layout).setVisibility(View.GONE);

        // The listeners are attached here rather than in init, so when a choice came from the
        // arguments the buttons get no click handling.
        mAllButtonOption.setOnClickListener(mButtonOptionOnClickListener);
        mByDateButtonOption.setOnClickListener(mButtonOptionOnClickListener);
        mByStateButtonOption.setOnClickListener(mButtonOptionOnClickListener);
    }

    //OnClickListener to know user choice
    private View.OnClickListener mButtonOptionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on any other view id leaves choice unchanged, and validateChoice then
            // reports whatever value it already held.
            switch (v.getId()) {
                case R.id.button_dereferencement_option_all:
                    choice = DereferenceProductTrackingStepsFragment.EnumStepChoice.ALL;
                    break;
                case R.id.button_dereferencement_option_by_date:
                    choice = DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_DATE;
                    break;
                case R.id.button_dereferencement_option_by_state:
                    choice = DereferenceProductTrackingStepsFragment.EnumStepChoice.BY_STATUS;
                    break;
                default:
                    break;
            }
            //Continue and display choice
            validateChoice();
        }
    };

    /**
     * The parent is told first and the view is updated after, so the parent already has the new
     * choice while the panel switches. For example, tapping the by-date button sends BY_DATE to
     * the parent and then shows the by-date label.
     */
    private void validateChoice() {
        // set user selection
        ((DereferenceProductTrackingStepsFragment) getParentFragment()).setSelectedOption(choice);

        rootView.findViewById(R.id.dereferencement_title).setVisibility(View.GONE);
        rootView.findViewById(R.id.dereference_buttons_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.dereferencement_option_result_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.dereferencement_option_cancel).setVisibility(View.VISIBLE);

        // Shows the same label texts as displayResultView, but in the result TextView inside the
        // result panel.
        switch (choice) {
            case ALL:
                ((TextView) rootView.findViewById(R.id.dereferencement_option_result)).setText(getString(R.string.dereferencement_step1_all_references));
                break;
            case BY_DATE:
                ((TextView) rootView.findViewById(R.id.dereferencement_option_result)).setText(getString(R.string.dereferencement_step1_references_by_date));
                break;
            case BY_STATUS:
                ((TextView) rootView.findViewById(R.id.dereferencement_option_result)).setText(getString(R.string.dereferencement_step1_references_by_status));
                break;
            default:
                break;
        }

        // The listener is attached again on every validation; it replaces the previous one, so
        // only one cancel handler runs per click.
        rootView.findViewById(R.id.dereferencement_option_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DereferenceProductTrackingStepsFragment) getParentFragment()).cancelOptionChoice();
                //Back to first step view
                displayFirstStepView();
            }
        });


    }
}
