/*
 * Five-digit variant of the add-element screen. It shows and wires a fifth digit box, moves focus
 * to that box when the fourth is filled, and pre-fills all five boxes from an existing element's
 * client code. It joins the five boxes into one code and adds the filter's client code in front
 * when present, then checks whether an element with that code exists. It also applies the parent's
 * disable, colour and keyboard handling to the fifth box.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;

public class AddNewElement5DigitsFragment extends AddNewElementFragment {

    private static final Logger mLogger = Logger.getLogger(AddNewElement5DigitsFragment.class);


    private EditText mDigit5;

    /**
     * The label variant stores the text under "element_label". The overload below instead stores
     * an existing element under "element"; both store the control and the filter.
     */
    public static Fragment newInstance(ControlViewBean viewBean, Filter filter, String label) {
        Fragment addNewElementFragment = new AddNewElement5DigitsFragment();

        Bundle args = new Bundle();
        args.putParcelable("Control", viewBean);
        args.putString("element_label", label);
        args.putParcelable("filter", filter);

        addNewElementFragment.setArguments(args);

        return addNewElementFragment;
    }

    public static Fragment newInstance(ControlViewBean viewBean, AbstractViewAuditedDataProductBean element, Filter filter) {
        Fragment addNewElementFragment = new AddNewElement5DigitsFragment();

        Bundle args = new Bundle();
        args.putParcelable("Control", viewBean);
        args.putSerializable("element", element);
        args.putParcelable("filter", filter);

        addNewElementFragment.setArguments(args);

        return addNewElementFragment;
    }

    @Override
    protected void initDigitViews() {
        super.initDigitViews();

        // The fifth box is made visible here and shares the parent's focusListener with the other
        // boxes.
        mDigit5 = (EditText) mRootView.findViewById(R.id.digitPlu5);
        mDigit5.setVisibility(View.VISIBLE);
        mDigit5.setOnFocusChangeListener(focusListener);

        // Watches the fourth box. Before any edit it brings back the code arrow and hides the
        // label arrow.
        mDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // On replace la fleche si besoin
                mFlecheElementPlu.setVisibility(View.VISIBLE);
                mFlecheElementLabel.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                changeDigitsTextColorToEnable();
                // Focus moves only when exactly one character is left; clearing the fourth box
                // leaves focus where it is.
                if (editable.length() == 1) {
                    // On requestFocus sur le cinquième champ texte
                    mDigit5.requestFocus();
                }
            }
        });
    }

    @Override
    protected void setDigitValues(AbstractViewAuditedDataProductBean elementViewBean, String prefix) {
        if (elementViewBean != null) {
            String codeClient = elementViewBean.getCodeClient();
            // The prefix is removed only when it is not blank, and it must not be null. The code
            // must be at least as long as the prefix. Example: prefix "21" and code "2112345"
            // leave "12345".
            if (!prefix.trim().isEmpty()) {
                codeClient = codeClient.substring(prefix.length());
            }

            // Characters past the fifth are ignored, and a shorter code leaves the later boxes
            // untouched. For example, "123" fills only boxes one to three.
            for (int i = 0; i < codeClient.length(); i++) {
                String num = String.valueOf(codeClient.charAt(i));
                if (i == 0) {
                    mDigit1.setText(num);
                } else if (i == 1) {
                    mDigit2.setText(num);
                } else if (i == 2) {
                    mDigit3.setText(num);
                } else if (i == 3) {
                    mDigit4.setText(num);
                } else if (i == 4) {
                    mDigit5.setText(num);
                }
            }
        }
    }

    @Override
    protected void checkConditionsAndElementAvailability() throws
            PlatformException {
        // digitPlu cannot be null or empty
        if (mDigit1.getText().length() > 0 && mDigit2.getText().length() > 0 && mDigit3.getText().length() > 0
                && mDigit4.getText().length() > 0 && mDigit5.getText().length() > 0) {
            // Boxes are joined in order. Boxes "1" to "5" give "12345", and a filter code "21"
            // then makes it "2112345".
            String codeClient = "".concat(mDigit1.getText().toString()).concat(mDigit2.getText().toString())
                    .concat(mDigit3.getText().toString()).concat(mDigit4.getText().toString()).concat(mDigit5.getText().toString());
            // filter exist
            if (mFilter != null && mFilter.getCodeClient() != null) {
                codeClient = mFilter.getCodeClient().concat(codeClient);

            }
            checkElementExistence(codeClient);
        } else {
            // all fields must be completed
            mLogger.error(this.getActivity(), this.getString(R.string.add_element_missing_data));
        }
    }

    @Override
    protected void disableDigitModif() {
        mDigit1.setEnabled(false);
        mDigit2.setEnabled(false);
        mDigit3.setEnabled(false);
        mDigit4.setEnabled(false);
        mDigit5.setEnabled(false);
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();

        // Null check because this can run before initDigitViews has found the fifth box.
        if (mDigit5 != null) {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(mDigit5.getWindowToken(), 0);
        }
    }

    @Override
    protected void changeDigitsTextColorToDisable() {
        super.changeDigitsTextColorToDisable();
        // The fifth box gets the disabled colour after the parent has coloured its own boxes.
        mDigit5.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
    }

    @Override
    protected void changeDigitsTextColorToEnable() {
        super.changeDigitsTextColorToEnable();
        // The fifth box gets the enabled colour, matching the call made after each edit of the
        // fourth box.
        mDigit5.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
    }
}
