/*
 * Shows a form where the user types a four-character code and a label to add a product element, or
 * to relabel an existing one, for a control. A newInstance factory stores the control, the filter
 * and either a label or an element in the arguments, and onViewCreated reads them back to fill the
 * views. On validate, the four digits are joined behind the filter's code prefix and checked
 * against stored elements, first by code and then by label. The result is either a shaking error
 * panel or an element passed to the hosting ProcessusActivity through onAddElementSelected. Cancel
 * calls onAddElementCancel, and two arrow images mark which input group is being edited.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.core.User;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.AbstractViewAuditedDataProductBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddNewElementFragment extends Fragment {

    private static final Logger mLogger = Logger.getLogger(AddNewElementFragment.class);

    protected View mRootView;

    /**
     * Codes that displayError maps to messages; ERROR_CODE_LABEL_AND_PLU is raised only in modify
     * mode, when the typed label already belongs to an element with another code.
     */
    protected static final int ERROR_CODE_PLU = 1;
    protected static final int ERROR_CODE_LABEL = 2;
    protected static final int ERROR_CODE_LABEL_AND_PLU = 3;
    protected static final String RESPONSE_ELEMENT_LABEL = "element_label";

    /**
     * Each field holds one character, and their texts joined in the order 1 to 4 form the code
     * suffix that is appended to the filter prefix.
     */
    protected EditText mDigit1, mDigit2, mDigit3, mDigit4;

    protected EditText mElementDesignation;
    protected ImageView mFlecheElementPlu;
    protected ImageView mFlecheElementLabel;

    protected FrameLayout mValidateAddElement;
    protected FrameLayout mCancelAddElement;
    /**
     * Set only when an existing element was passed in. It locks the digits and lets validation
     * accept a code that is already in use.
     */
    protected boolean mModifyMode;

    protected ControlViewBean mControl;
    /**
     * Comes from the control's ELEMENT response when one exists, otherwise from the "filter"
     * argument; it can stay null, and several branches depend on that.
     */
    protected Filter mFilter;
    protected User mUser;

    /**
     * Acts only when a field gains focus: the label field shows the label arrow and any other
     * field shows the code arrow. Losing focus changes nothing, so the last focused group keeps
     * its arrow.
     */
    protected View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                if (view.getId() == mElementDesignation.getId()) {
                    mFlecheElementPlu.setVisibility(View.GONE);
                    mFlecheElementLabel.setVisibility(View.VISIBLE);
                } else {
                    mFlecheElementPlu.setVisibility(View.VISIBLE);
                    mFlecheElementLabel.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Add mode: the label is stored under RESPONSE_ELEMENT_LABEL so the label field is prefilled
     * while the digits stay empty and editable.
     */
    public static Fragment newInstance(ControlViewBean control, Filter filter, String elementDesignation) {

        AddNewElementFragment addNewElementFragment = new AddNewElementFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Control", control);
        bundle.putString(RESPONSE_ELEMENT_LABEL, elementDesignation);
        bundle.putParcelable("filter", filter);
        addNewElementFragment.setArguments(bundle);
        return addNewElementFragment;
    }

    /**
     * Modify mode: the element goes in as a Serializable, and onViewCreated reads it back with
     * getSerializable.
     */
    public static Fragment newInstance(ControlViewBean control, AbstractViewAuditedDataProductBean element, Filter filter) {

        AddNewElementFragment addNewElementFragment = new AddNewElementFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("Control", control);
        bundle.putSerializable("element", element);
        bundle.putParcelable("filter", filter);
        addNewElementFragment.setArguments(bundle);
        return addNewElementFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.activity_add_new_element, container, false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mValidateAddElement = mRootView.findViewById(R.id.validate_add_element);
        mCancelAddElement = mRootView.findViewById(R.id.cancel_add_element);

        mValidateAddElement.setOnClickListener(mValidateAddElementClickListener);
        mCancelAddElement.setOnClickListener(mCancelAddElementClickListener);

        // The arrows must be found before initDigitViews and setDigitValues run, because the text
        // watchers change their visibility as soon as any text is set.
        mFlecheElementPlu = mRootView.findViewById(R.id.element_plu_fleche);
        mFlecheElementLabel = mRootView.findViewById(R.id.element_label_fleche);

        // Runs before the arguments are read, because the later setText calls need these fields to
        // exist and fire their watchers.
        initDigitViews();

        // With no control argument, nothing is prefilled and mControl stays null.
        if (getArguments() != null && getArguments().getParcelable("Control") != null) {
            mControl = getArguments().getParcelable("Control");

            try {
                // A stored response wins over the argument filter. If the map exists but has no
                // "filter" key, Map.get returns null, so mFilter becomes null and the argument
                // filter is not used.
                Map<String, Object> param = (Map<String, Object>) ControlHelper.getResponse(mControl, EnumTypeResponse.ELEMENT);
                if (param != null) {
                    mFilter = (Filter) param.get("filter");
                } else {
                    if (getArguments().getParcelable("filter") != null) {
                        mFilter = getArguments().getParcelable("filter");
                    }
                }

                // With no filter, the title is formatted with an empty string in place of the
                // filter's translated label.
                String filterLabel = "";
                if (mFilter != null) {
                    filterLabel = LocaleHelper.getInstance().getTrad(mFilter, EnumParamTranslateFieldName.LABEL);
                }
                TextView addElementPluTitle = mRootView.findViewById(R.id.element_plu_title);
                addElementPluTitle.setText(String.format(getString(R.string.add_element_plu_title), filterLabel));
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while getting filter from control responses ");
            }


            // Setting the digit texts fires the digit watchers, which move focus along the fields;
            // the digits are disabled only afterwards.
            if (getArguments().getSerializable("element") != null) {
                AbstractViewAuditedDataProductBean element = (AbstractViewAuditedDataProductBean) getArguments().getSerializable("element");
                if (element.getCodeClient() != null) {
                    // Passing "" when there is no filter means setDigitValues strips no prefix and
                    // spreads the stored code from its first character.
                    setDigitValues(element, this.mFilter != null ? this.mFilter.getCodeClient() : "");
                }
                mElementDesignation.setText(element.getLabel());
                mModifyMode = true;
                disableDigitModif();
            } else if (getArguments().get(RESPONSE_ELEMENT_LABEL) != null) {
                mElementDesignation.setText(getArguments().getString(RESPONSE_ELEMENT_LABEL));
            }
        }

    }

    protected void initDigitViews() {
        mDigit1 = mRootView.findViewById(R.id.digitPlu1);
        mDigit2 = mRootView.findViewById(R.id.digitPlu2);
        mDigit3 = mRootView.findViewById(R.id.digitPlu3);
        mDigit4 = mRootView.findViewById(R.id.digitPlu4);

        mElementDesignation = mRootView.findViewById(R.id.element_description_edittext);

        // Every digit watcher resets all four digit colours to normal, which clears the orange
        // error mark. After one character it moves focus on, so typing flows from 1 to 4; mDigit4
        // has no watcher, so focus stays there.
        mDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mFlecheElementPlu.setVisibility(View.VISIBLE);
                mFlecheElementLabel.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeDigitsTextColorToEnable();
                if (editable.length() == 1) {
                    mDigit2.requestFocus();
                }
            }
        });
        mDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mFlecheElementPlu.setVisibility(View.VISIBLE);
                mFlecheElementLabel.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeDigitsTextColorToEnable();
                if (editable.length() == 1) {
                    mDigit3.requestFocus();
                }
            }
        });
        mDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mFlecheElementPlu.setVisibility(View.VISIBLE);
                mFlecheElementLabel.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeDigitsTextColorToEnable();
                if (editable.length() == 1) {
                    mDigit4.requestFocus();
                }
            }
        });
        // Editing the label shows the label arrow and resets only the label's colour, leaving the
        // digit colours as they were.
        mElementDesignation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mFlecheElementPlu.setVisibility(View.GONE);
                mFlecheElementLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mElementDesignation.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
            }
        });

        mDigit1.setOnFocusChangeListener(focusListener);
        mDigit2.setOnFocusChangeListener(focusListener);
        mDigit3.setOnFocusChangeListener(focusListener);
        mDigit4.setOnFocusChangeListener(focusListener);
        mElementDesignation.setOnFocusChangeListener(focusListener);
    }

    /**
     * The old error panel is hidden first so that only the outcome of this check is shown. A
     * PlatformException is only logged, and the user sees nothing.
     */
    private View.OnClickListener mValidateAddElementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Hide keyboard
            hideKeyboard();

            mRootView.findViewById(R.id.add_element_error_layout).setVisibility(View.GONE);

            try {
                checkConditionsAndElementAvailability();
            } catch (PlatformException e) {
                mLogger.error(getActivity(), "Error while checking conditions and element");
            }
        }
    };

    /**
     * Hides the keyboard, then hands control back to the activity through onAddElementCancel.
     */
    private View.OnClickListener mCancelAddElementClickListener = view -> {

        // Hide keyboard
        hideKeyboard();

        boolean isPreRecord = false;
        if (getActivity() != null) {
            isPreRecord = getActivity() instanceof ProcessusActivity;
        }

        ((ProcessusActivity) getActivity()).onAddElementCancel();
    };

    /**
     * Strips the filter prefix by its length alone, then writes one character per field. Example:
     * code "AB1234" with filter code "AB" gives "1234", and the fields receive 1, 2, 3 and 4.
     * Characters past the fourth are ignored, and a shorter code leaves the later fields
     * untouched. A blank filter code strips nothing. The element's code must not be null;
     * onViewCreated checks this before calling.
     */
    protected void setDigitValues(AbstractViewAuditedDataProductBean element, String filterCodeClient) {
        if (element != null) {
            String codeClient = element.getCodeClient();
            if (filterCodeClient != null && !filterCodeClient.trim().isEmpty()) {
                codeClient = codeClient.substring(filterCodeClient.length());
            }
            for (int i = 0; i < codeClient.length(); i++) {
                String digit = String.valueOf(codeClient.charAt(i));
                if (i == 0) {
                    mDigit1.setText(digit);
                } else if (i == 1) {
                    mDigit2.setText(digit);
                } else if (i == 2) {
                    mDigit3.setText(digit);
                } else if (i == 3) {
                    mDigit4.setText(digit);
                }
            }
        }
    }

    /**
     * All four fields must be non-empty, otherwise the method only logs the missing-data message.
     * Example: digits 1, 2, 3, 4 with filter code "AB" give "AB1234"; with no filter, or a filter
     * without a code, the result is "1234".
     */
    protected void checkConditionsAndElementAvailability() throws PlatformException {

        if (mDigit1.getText().length() > 0 && mDigit2.getText().length() > 0 && mDigit3.getText().length() > 0 && mDigit4.getText().length() > 0) {
            String completedCodeClient = "";
            completedCodeClient = completedCodeClient.concat(mDigit1.getText().toString()).concat(mDigit2.getText().toString()).concat(mDigit3.getText().toString()).concat(mDigit4.getText().toString());
            if (mFilter != null && mFilter.getCodeClient() != null) {
                completedCodeClient = mFilter.getCodeClient().concat(completedCodeClient);
            }
            checkElementExistence(completedCodeClient);
        } else {
            mLogger.error(getActivity(), getString(R.string.add_element_missing_data));
        }
    }

    /**
     * Decides the outcome from two lookups. If the first element found by code is a product,
     * modify mode relabels it unless the label belongs to a product with another code; in add mode
     * the code is reported as already used. If no product has the code, a product found by label
     * without a code takes this one, while a product found by label with a code is a label error.
     * Otherwise a new element is created when a filter exists. The label must be non-empty, and
     * whitespace counts.
     */
    protected void checkElementExistence(String codeClient) throws PlatformException {

        if (mElementDesignation.getText().length() > 0) {
            List<? extends AbstractViewAuditedDataComponentBean> elements = getElementsFromPLU(codeClient);

            // Only the first result is checked; any later matches have no effect on the outcome.
            if (elements != null && !elements.isEmpty() && elements.get(0) instanceof AbstractViewAuditedDataProductBean) {
                if (mModifyMode) {
                    AbstractViewAuditedDataComponentBean byLabel = getElementsFromLabel();

                    // Error de label existe déjà
                    if (byLabel != null && byLabel instanceof AbstractViewAuditedDataProductBean
                            && !codeClient.equals(((AbstractViewAuditedDataProductBean) byLabel).getCodeClient())) {
                        // The label matches a product that has a different code, so both the label
                        // and the code are flagged.
                        displayError(ERROR_CODE_LABEL_AND_PLU);
                        changeDigitsTextColorToDisable();
                        // Re-setting the trimmed text through setText and append leaves the cursor
                        // at the end. The orange colour must be set after this, because the label
                        // watcher resets the colour on every change.
                        String save = mElementDesignation.getText().toString().trim();
                        mElementDesignation.setText("");
                        mElementDesignation.append(save);
                        mElementDesignation.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
                        return;
                    }
                    // In modify mode the element found by code receives the trimmed label before
                    // it is handed to the activity.
                    elements.get(0).setLabel(mElementDesignation.getText().toString().trim());
                    if (getActivity() != null && getActivity() instanceof ProcessusActivity) {
                        ((ProcessusActivity) getActivity()).onAddElementSelected((AbstractViewAuditedDataProductBean) elements.get(0));
                    }
                    return;
                }

                // Add mode with a code that already exists: only the digits turn orange, and they
                // return to normal on the next digit edit.
                displayError(ERROR_CODE_PLU);
                changeDigitsTextColorToDisable();
            } else {

                AbstractViewAuditedDataComponentBean byLabel = getElementsFromLabel();
                if (byLabel != null && byLabel instanceof AbstractViewAuditedDataProductBean) {
                    // A product that matches by label but has no code yet takes the typed code and
                    // is selected instead of a new element being created.
                    if (((AbstractViewAuditedDataProductBean) byLabel).getCodeClient() == null) {
                        ((AbstractViewAuditedDataProductBean) byLabel).setCodeClient(codeClient);
                        if (getActivity() != null && getActivity() instanceof ProcessusActivity) {
                            ((ProcessusActivity) getActivity()).onAddElementSelected((AbstractViewAuditedDataProductBean) byLabel);
                        }
                    } else {

                        // Erreur
                        displayError(ERROR_CODE_LABEL);
                        // Same re-set and colour order as in the modify branch, but only the label
                        // turns orange here.
                        String save = mElementDesignation.getText().toString().trim();
                        mElementDesignation.setText("");
                        mElementDesignation.append(save);
                        mElementDesignation.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
                    }

                } else if (mFilter != null) {
                    // The new element gets the untrimmed label text and the full prefixed code
                    // before it goes to the activity.
                    AbstractViewAuditedDataProductBean newProductElement = TypeControlHelper.createNewProductElement(mControl.getTypeControl(), mElementDesignation.getText().toString(), mFilter);
                    newProductElement.setCodeClient(codeClient);

                    if (getActivity() != null) {
                        boolean isPreRecord = getActivity() instanceof ProcessusActivity;
                    }

                    ((ProcessusActivity) getActivity()).onAddElementSelected(newProductElement);

                } else {
                    mLogger.error(getActivity(), "No filter selected for this control");
                }
            }
        } else {
            mLogger.error(getActivity(), getString(R.string.add_element_missing_description));
        }
    }

    /**
     * Orange marks the digits as in error; changeDigitsTextColorToEnable restores the normal
     * colour and is called by every digit watcher.
     */
    protected void changeDigitsTextColorToDisable() {
        mDigit1.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
        mDigit2.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
        mDigit3.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
        mDigit4.setTextColor(ContextCompat.getColor(getActivity(), R.color.safety_orange));
    }

    protected void changeDigitsTextColorToEnable() {
        mDigit1.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
        mDigit2.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
        mDigit3.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
        mDigit4.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
    }

    /**
     * Used in modify mode so the element's code cannot change; only the label stays editable.
     */
    protected void disableDigitModif() {
        mDigit1.setEnabled(false);
        mDigit2.setEnabled(false);
        mDigit3.setEnabled(false);
        mDigit4.setEnabled(false);
    }

    /**
     * Filters by the full code and, when present, by a single-item list holding mFilter; with no
     * filter, the list passed is null. The caller looks only at the first returned item.
     */
    protected List<? extends AbstractViewAuditedDataComponentBean> getElementsFromPLU(String codeClient) throws PlatformException {
        QueryCondition queryCondition = new QueryCondition();

        List<Filter> filters = null;
        if (this.mFilter != null) {
            filters = new ArrayList<>();
            filters.add(mFilter);
        }

        queryCondition.setFilters(filters);
        queryCondition.setCodeClient(codeClient);

        return TypeControlHelper.getListElementViewBeansOffsetLimitFilter(mControl.getTypeControl(), null, queryCondition);
    }

    /**
     * The result comes from TypeControlHelper.findElementByLabel, called with the raw label text,
     * not trimmed, and with mFilter, which may be null.
     */
    protected AbstractViewAuditedDataComponentBean getElementsFromLabel() throws PlatformException {
        QueryCondition queryCondition = new QueryCondition();

        List<Filter> filters = null;
        if (this.mFilter != null) {
            filters = new ArrayList<>();
            filters.add(mFilter);
        }

        queryCondition.setFilters(filters);
        queryCondition.setLabel(mElementDesignation.getText().toString());

        return TypeControlHelper.findElementByLabel(mControl.getTypeControl(), mElementDesignation.getText().toString(), this.mFilter);
    }

    /**
     * The message strings are read as HTML. An unknown code leaves the previous message text in
     * place but still shows and shakes the panel.
     */
    protected void displayError(int errorCode) {
        switch (errorCode) {
            case ERROR_CODE_PLU:
                String errorMessagePlu = getResources().getString(R.string.add_element_error_element_plu_already_used);
                ((TextView) mRootView.findViewById(R.id.add_element_error_message)).setText(getSpannedText(errorMessagePlu));
                break;
            case ERROR_CODE_LABEL:
                String errorMessage = getResources().getString(R.string.add_element_error_element_label_already_used);
                ((TextView) mRootView.findViewById(R.id.add_element_error_message)).setText(getSpannedText(errorMessage));
                break;
            case ERROR_CODE_LABEL_AND_PLU:
                String errorMessageLabelAndPlu = getResources().getString(R.string.add_element_error_element_label_and_plu_already_used);
                ((TextView) mRootView.findViewById(R.id.add_element_error_message)).setText(getSpannedText(errorMessageLabelAndPlu));
                break;
        }

        final LinearLayout layout = mRootView.findViewById(R.id.add_element_error_layout);
        mRootView.findViewById(R.id.add_element_error_layout).setVisibility(View.VISIBLE);
        layout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
    }

    /**
     * On API 24 and later, the flag form of fromHtml is used; older versions only have the
     * single-argument form.
     */
    private Spanned getSpannedText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Each null check lets this run before the views are bound. The soft keyboard is hidden using
     * each input's window token in turn.
     */
    protected void hideKeyboard() {
        if (mDigit1 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDigit1.getWindowToken(), 0);
        }
        if (mDigit2 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDigit2.getWindowToken(), 0);
        }
        if (mDigit3 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDigit3.getWindowToken(), 0);
        }
        if (mDigit4 != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mDigit4.getWindowToken(), 0);
        }

        if (mElementDesignation != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mElementDesignation.getWindowToken(), 0);
        }
    }
}
