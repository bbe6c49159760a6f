/*
 * Client-code entry screen that extends the four-digit version with a fifth digit cell, for
 * looking up a product element by its client code. Keypad digits collect in mDigitValue and scroll
 * in from the right, and the run key pads the code with leading zeros and prepends any filter
 * prefix before calling searchElementByCodeClient. setResult then locks or unlocks the fifth cell
 * from the lookup outcome. The add, search and modify buttons swap the navigation container for
 * another fragment, and they are wired only during the pre-record phase.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.view.View;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.fragment.utils.EezyTraceElementFragment;
import com.seltaren.eezytrace.app.widget.NumericPositifPad;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;

public class MealsCodeclient5Digits extends MealsCodeclient4Digits {

    /**
     * Digits this screen adds after the filter prefix; the search listener adds it to the prefix
     * length to get the full expected code length.
     */
    private static final Integer CODE_CLIENT_LENGTH = 5;

    private TextView mDigitCodeClient5;


    /**
     * Opens the five-digit creation form with no existing element (null), passing the current
     * filter so the new code can carry its prefix.
     */
    private View.OnClickListener addElementClickListener = view ->
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_nav_fragment_container,
                            AddNewElement5DigitsFragment.newInstance(mControlViewBean, null, mFilter), "navigation_fragment")
                    .commitAllowingStateLoss();

    private View.OnClickListener searchElementClickListener = view -> {
        // Expected total code length for the search screen, e.g. a filter prefix "12" gives 2 + 5
        // = 7; with no filter or prefix it stays null.
        Integer codeClientLength = (mFilter != null && mFilter.getCodeClient() != null)?
                mFilter.getCodeClient().length()+CODE_CLIENT_LENGTH: null;
        final SearchableElementFragment searchableElementFragment =
                SearchableElementFragment.newInstance(mControlViewBean, 2, codeClientLength, mDisplayAddModifyButton);
        searchableElementFragment.setOnClickListener(this);
        // Clears the current selection and typed digits before leaving, so a stale match is not
        // left shown.
        eraseSelectedElement();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_nav_fragment_container, searchableElementFragment, "navigation_fragment")
                .commitAllowingStateLoss();
    };


    /**
     * Same form as the add listener but prefilled with the element found by the last lookup.
     */
    private View.OnClickListener modifyElementClickListener = view -> getActivity().getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.frame_nav_fragment_container,
                    AddNewElement5DigitsFragment.newInstance(mControlViewBean, mElementProductViewBean, mFilter), "navigation_fragment")
            .commitAllowingStateLoss();


    protected void initOnCreateView() throws PlatformException {
        super.initOnCreateView();
        mDigitCodeClient5 = (TextView) mRootView.findViewById(R.id.digitCodeClient5);
    }


    protected void initOnActivityCreated() throws PlatformException {
        super.initOnActivityCreated();
        // Add and search navigation only apply in the pre-record phase; otherwise the whole button
        // row is hidden rather than left inert.
        if(mRecordViewBean.isInPreRecordPhase()) {
            addElementButton.setOnClickListener(addElementClickListener);
            searchElementButton.setOnClickListener(searchElementClickListener);
        }
        else {
            mRootView.findViewById(R.id.buttonsLayout).setVisibility(View.GONE);
        }
    }





    protected NumericPositifPad.NumericPositifPadListener getNumericPositifPadListener() {
        return new NumericPositifPad.NumericPositifPadListener() {

            public void onItemClick(String digit) {
                // Input past five digits is ignored.
                if (mDigitValue.size() < 5) {
                    // Entries shift left like a calculator display: the newest digit always lands
                    // in cell 5 and earlier ones move one cell left. Typing 4 then 2 gives cell 4
                    // = "4" and cell 5 = "2".
                    switch(mDigitValue.size()) {
                        case 0 :
                            mDigitValue.add(digit);
                            mDigitCodeClient5.setText(digit);
                            break;
                        case 1:
                            mDigitValue.add(digit);
                            mDigitCodeClient5.setText(digit);
                            mDigitCodeClient4.setText(mDigitValue.get(0));
                            break;
                        case 2:
                            mDigitValue.add(digit);
                            mDigitCodeClient5.setText(digit);
                            mDigitCodeClient4.setText(mDigitValue.get(1));
                            mDigitCodeClient3.setText(mDigitValue.get(0));
                            break;
                        case 3:
                            mDigitValue.add(digit);
                            mDigitCodeClient5.setText(digit);
                            mDigitCodeClient4.setText(mDigitValue.get(2));
                            mDigitCodeClient3.setText(mDigitValue.get(1));
                            mDigitCodeClient2.setText(mDigitValue.get(0));
                            break;
                        case 4:
                            mDigitValue.add(digit);
                            mDigitCodeClient5.setText(digit);
                            mDigitCodeClient4.setText(mDigitValue.get(3));
                            mDigitCodeClient3.setText(mDigitValue.get(2));
                            mDigitCodeClient2.setText(mDigitValue.get(1));
                            mDigitCodeClient1.setText(mDigitValue.get(0));
                            break;
                    }
                }
            }

            public void onEraseClick() {
                eraseSelectedElement();
            }

            public void onRunClick() {
                String modifiedCodeClient = "";
                // Fills the cells left empty with zeros and builds a matching zero prefix so the
                // code always has five digits; with five digits typed no case matches and the
                // prefix stays empty.
                switch(mDigitValue.size()) {
                    case 0 :
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient3.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient4.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient5.setText(getString(R.string.digit_value_zero));
                        modifiedCodeClient = "00000";
                        break;
                    case 1:
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient3.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient4.setText(getString(R.string.digit_value_zero));
                        modifiedCodeClient = "0000";
                        break;
                    case 2:
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient3.setText(getString(R.string.digit_value_zero));
                        modifiedCodeClient = "000";
                        break;
                    case 3:
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        mDigitCodeClient2.setText(getString(R.string.digit_value_zero));
                        modifiedCodeClient = "00";
                        break;
                    case 4:
                        mDigitCodeClient1.setText(getString(R.string.digit_value_zero));
                        modifiedCodeClient = "0";
                        break;
                }
                // Appends typed digits in entry order, e.g. "4","2" gives "000" + "42" = "00042".
                for(String digit : mDigitValue) {
                    modifiedCodeClient += digit;
                }
                if(mFilter != null && mFilter.getCodeClient() != null) {
                    // A filter prefix "AB" would turn "00042" into "AB00042" before the lookup.
                    modifiedCodeClient = mFilter.getCodeClient()+modifiedCodeClient;
                }
                searchElementByCodeClient(modifiedCodeClient);
            }


        };
    }


    protected void setResult(Boolean status) {
        super.setResult(status);
        // Success needs both a true status and a found element; a true status with no element
        // falls to the failure branch.
        if(mElementProductViewBean != null && status != null && status) {
            // REUSSIR
            mDigitCodeClient5.setSelected(true);
            mDigitCodeClient5.setEnabled(false);
            // Modify replaces add only when allowed for this screen in the pre-record phase, and
            // it edits the element just found.
            if(mRecordViewBean.isInPreRecordPhase() && mDisplayAddModifyButton) {
                modifyElementButton.setVisibility(View.VISIBLE);
                addElementButton.setVisibility(View.GONE);
                modifyElementButton.setOnClickListener(modifyElementClickListener);
            }
        }
        else if(status != null) {
            // ECHOUER
            mDigitCodeClient5.setSelected(false);
            // Left enabled after a failed lookup so the user can correct the code.
            mDigitCodeClient5.setEnabled(true);
        }
        else {
            // VALEUR PAR DEFAUT
            mDigitCodeClient5.setSelected(false);
            // A null status is the reset state, neither selected nor editable.
            mDigitCodeClient5.setEnabled(false);
        }
    }


    /**
     * Loads an existing element's code into the cells, filling left to right from cell 1, unlike
     * the keypad's right-aligned entry.
     */
    protected void setDigitValues(AbstractViewAuditedDataProductBean elementProductViewBean) {
        if(elementProductViewBean != null) {
            String digits = elementProductViewBean.getCodeClient();
            // The prefix is stripped only when the filter holds a non-blank code, and the stored
            // code must be at least as long as that prefix or substring throws.
            if(mFilter != null && mFilter.getCodeClient() != null && !mFilter.getCodeClient().trim().isEmpty() && digits != null) {
                digits = digits.substring(mFilter.getCodeClient().length());
            }
            if(digits != null) {
                // Every remaining character is added to mDigitValue, but only the first five are
                // shown.
                for (int i = 0; i < digits.length(); i++) {
                    String digit = String.valueOf(digits.charAt(i));
                    mDigitValue.add(digit);
                    if (i == 0) {
                        mDigitCodeClient1.setText(digit);
                    } else if (i == 1) {
                        mDigitCodeClient2.setText(digit);
                    } else if (i == 2) {
                        mDigitCodeClient3.setText(digit);
                    } else if (i == 3) {
                        mDigitCodeClient4.setText(digit);
                    } else if (i == 4) {
                        mDigitCodeClient5.setText(digit);
                    }
                }
            }
        }
    }


    protected void initDigitValuesByDefault() {
        super.initDigitValuesByDefault();
        // The parent sets the placeholder on its four cells; this adds it to the fifth.
        mDigitCodeClient5.setText(getString(R.string.digit_value_by_default));
    }


    /**
     * Matches the five-digit limit the keypad listener enforces.
     */
    protected int getMaxCharacters() {
        return 5;
    }

    protected EezyTraceElementFragment getFragment() {
        return this;
    }


    protected boolean hideResultLayout() {
        return false;
    }


    protected int getLayoutResourceId() {
        return R.layout.fragment_meals_codeclient_5digits;
    }


}
