/*
 * Lets the user enter or scan a barcode and type a product label, then starts, reopens or renames
 * a product tracking record and reports the outcome to a host listener. The host supplies the type
 * records, element list, filter, listener and optionally a barcode through setters before the view
 * is shown. onResume and the search button run checkConditionsAndElementAvailability, which strips
 * and GS1-decodes the barcode, looks the GTIN up in BarcodeDAO and then looks for an active
 * record. The validate button goes through onSaveButtonClicked to either modifyProductTracking or
 * createNewProductFromInputData. The shared fields rawBarCode, gtinBarcode, mEnumBarcode,
 * mNewLabel, searchEnable and returnFromCalandarDialog carry state between the text watchers, the
 * lookup and the save path.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.EditProductWarningDialog;
import com.seltaren.eezytrace.app.fragment.dialog.ProductTrackingDialogLSFragment;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Implements the click listener itself so the search, add, validate and cancel frames all route
 * through onClick, which switches on the view id.
 */
public class AddNewProductTrackingFragment extends Fragment implements View.OnClickListener {

    private static final Logger mLogger = Logger.getLogger(AddNewProductTrackingFragment.class);
    /**
     * Distinct keys for the switch in displayError; their values only need to differ from each
     * other.
     */
    private static final int ERROR_SAVE_ELEMENT = 3;
    private static final int ERROR_BREAKING_PRODUCT = 5;
    private static final int ERROR_CODE_BARRE_INCORRECT = 4;
    private TextView titleTextView;
    private EditText mElementDesignation;
    private FrameLayout mCancelAddElement;
    private FrameLayout mValidateAddElement;
    private FrameLayout mSearch;
    private ImageView mFlecheElementLabel;
    private ImageView mFlecheElementPlu;
    private View mAddElementLayout;
    private FrameLayout mAddElementFram;
    private TextView mAddElementTextView;
    private TextView mAddElementTextView2;
    private ImageView addIageView;
    /**
     * Barcode text as typed or as preset by setBarCode; its parentheses are removed before
     * decoding, and it is written back to the barcode field when the fragment returns from the
     * calendar dialog.
     */
    private String rawBarCode;
    private EditText mBarcodeEditText;
    /**
     * GTIN value taken from the decoded GS1 elements; it becomes the code of every BarCode built
     * for a new product or a merge, and it is passed to the rename callback.
     */
    private String gtinBarcode;
    /**
     * Symbology of the last decoded GTIN; it stays null until a decode succeeds, in which case
     * createNewBarcodeData falls back to EAN13.
     */
    private EnumBarCode mEnumBarcode;
    /**
     * MEALS selects the Meals branches of the lookup and creation code; null selects the Element
     * branches scoped to mElementList.
     */
    private EnumElementList enumElementList;
    /**
     * Normalised label; it is updated only while the designation field is non-empty, so clearing
     * the field keeps the last non-empty value.
     */
    private String mNewLabel;
    private AddProductTrackingListner listener;
    /**
     * True when the fragment is reopened to modify an existing tracking: the barcode is prefilled
     * and locked, and validate calls modifyProductTracking instead of creating. onClick resets it
     * after each validate.
     */
    private boolean returnFromCalandarDialog;
    private ElementList mElementList;
    private Filter mFilter;
    private View mRootView;
    /**
     * True while a new barcode may be looked up; a found GTIN clears it, and typing in the barcode
     * field sets it again.
     */
    boolean searchEnable = true;
    /**
     * When set, validate goes through displayWarningDialog instead of saving directly.
     */
    private boolean mEditMode = false;
    /**
     * Product taken from the parent dialog in onResume; its label prefills the designation field
     * and is compared against mNewLabel before a rename is confirmed.
     */
    private AbstractAuditedDataComponentEntity currentElemEntity = null;
    /**
     * Its first PRE_RECORD control supplies the JSON decoding parameters when the record is not
     * multi-format; checkConditionsAndElementAvailability dereferences it without a null check, so
     * it must be set before any search.
     */
    private TypeRecord typeRecord;
    /**
     * Used for the CONTROL-phase JSON parameters when multi-format, and as a filter in the
     * active-record lookup.
     */
    private TypeRecord mParentTypeRecord;


    /**
     * Swaps which arrow shows next to the focused field; only gaining focus changes anything.
     * Focusing the label hides the unknown-barcode prompt and, outside calendar-return mode, also
     * the add frame and search button, while in that mode it shows validate and search instead.
     * Focusing the barcode field shows the search button again.
     */
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v.getId() == mElementDesignation.getId()) {
                    mFlecheElementPlu.setVisibility(View.GONE);
                    mFlecheElementLabel.setVisibility(View.VISIBLE);
                    mAddElementLayout.setVisibility(View.GONE);
                    //if is updating a product tracking after returning from calandar dialog
                    if (!returnFromCalandarDialog) {
                        mAddElementFram.setVisibility(View.GONE);
                        mSearch.setVisibility(View.GONE);
                    } else {
                        mValidateAddElement.setVisibility(View.VISIBLE);
                        mSearch.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFlecheElementPlu.setVisibility(View.VISIBLE);
                    mFlecheElementLabel.setVisibility(View.GONE);
                    mSearch.setVisibility(View.VISIBLE);
                }

            }
        }
    };


    /**
     * Keeps rawBarCode in step with the barcode field and resets the add prompt when the user
     * edits the barcode after a successful lookup.
     */
    private final TextWatcher mBarcodeEditTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            changeDigitsTextColorToEnable();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mFlecheElementPlu.setVisibility(View.VISIBLE);
            mFlecheElementLabel.setVisibility(View.GONE);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is ignored, so deleting every character leaves rawBarCode at its last
            // non-empty value.
            if (mBarcodeEditText.getText().toString().length() > 0) {
                // A previous lookup found a GTIN; editing the barcode arms the search again and
                // hides the add prompt and validate button left from that lookup.
                if (searchEnable == false) {
                    searchEnable = true;
                    mAddElementLayout.setVisibility(View.GONE);
                    mAddElementFram.setVisibility(View.GONE);
                    addIageView.setColorFilter(getResources().getColor(R.color.eezyWhite));
                    mAddElementTextView.setText("");
                    mAddElementTextView2.setText("");
                    mValidateAddElement.setVisibility(View.GONE);

                }
                rawBarCode = mBarcodeEditText.getText().toString();
            }
        }
    };

    /**
     * Recolours the label field and keeps mNewLabel normalised while the user types.
     */
    private final TextWatcher mElementDesignTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            mElementDesignation.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mFlecheElementPlu.setVisibility(View.GONE);
            mFlecheElementLabel.setVisibility(View.VISIBLE);
            // In calendar-return mode any edit to the label makes the validate button available.
            if (returnFromCalandarDialog) {
                mValidateAddElement.setVisibility(View.VISIBLE);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mElementDesignation.getText().toString().length() > 0) {
                // Trims, collapses runs of spaces and turns backticks into apostrophes, e.g. "
                // Ham  and `x` " becomes "Ham and 'x'".
                mNewLabel = mElementDesignation.getText().toString().trim().replaceAll(" +", " ").replace("`", "'");
            }
        }
    };

    /**
     * Called after each barcode edit to restore the normal text colour.
     */
    private void changeDigitsTextColorToEnable() {

        mBarcodeEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.outer_space));
    }

    /**
     * Messages may contain HTML; API 24 and later need the flag overload, while older releases
     * only have the single-argument form.
     */
    private Spanned getSpannedText(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(text);
        }
    }

    /**
     * Hides the soft keyboard for both edit fields; each one is null-checked separately before its
     * window token is used.
     */
    private void hideKeyboard() {

        if (mBarcodeEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mBarcodeEditText.getWindowToken(), 0);
        }
        if (mElementDesignation != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mElementDesignation.getWindowToken(), 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in mRootView because every later view lookup goes through it, so all view-touching
        // methods require onCreateView to have run.
        mRootView = inflater.inflate(R.layout.activity_add_new_product_traking, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Validate and cancel must be bound before initDigitViews, which hides validate and
        // registers the cancel listener.
        mValidateAddElement = mRootView.findViewById(R.id.validate_add_element);
        mCancelAddElement = mRootView.findViewById(R.id.cancel_add_element);
        mFlecheElementPlu = mRootView.findViewById(R.id.element_plu_fleche);
        mFlecheElementLabel = mRootView.findViewById(R.id.element_label_fleche);
        mAddElementLayout = mRootView.findViewById(R.id.code_inexsitant_layout);
        mAddElementFram = mRootView.findViewById(R.id.add_fram);
        mAddElementTextView = mRootView.findViewById(R.id.code_inexsitant);
        mAddElementTextView2 = mRootView.findViewById(R.id.put_to_add);
        addIageView = mRootView.findViewById(R.id.add_image);
        titleTextView = mRootView.findViewById(R.id.titleListProducts);

        initDigitViews();
        // Calendar-return mode: focus the label, show validate, restore the barcode and make it
        // non-focusable, and show the modify title. Setting the text also fires the barcode
        // watcher, which writes the same value back into rawBarCode.
        if (returnFromCalandarDialog) {
            mElementDesignation.requestFocus();
            mValidateAddElement.setVisibility(View.VISIBLE);
            mValidateAddElement.setOnClickListener(AddNewProductTrackingFragment.this);
            mBarcodeEditText.setText(rawBarCode);
            mBarcodeEditText.setFocusable(false);
            titleTextView.setText(R.string.modify_element_title);
        }
    }

    /**
     * Binds the barcode, search and label views and registers both watchers and the shared focus
     * listener, then moves focus away from the barcode field to the search frame.
     */
    private void initDigitViews() {
        mBarcodeEditText = mRootView.findViewById(R.id.barcode);
        mSearch = mRootView.findViewById(R.id.search_fram);
        mSearch.setOnClickListener(this);
        mElementDesignation = mRootView.findViewById(R.id.element_description_edittext);

        mValidateAddElement.setVisibility(View.GONE);

        mCancelAddElement.setOnClickListener(this);
        mBarcodeEditText.addTextChangedListener(mBarcodeEditTextWatcher);
        mElementDesignation.addTextChangedListener(mElementDesignTextWatcher);
        mBarcodeEditText.setOnFocusChangeListener(focusListener);
        mElementDesignation.setOnFocusChangeListener(focusListener);
        mBarcodeEditText.clearFocus();
        mSearch.requestFocus();
    }


    /**
     * Builds a BarCode with the given code, the current date and the decoded type, or EAN13 if
     * none was decoded. An Element is linked with a null element type; any other entity is cast to
     * Meals and tagged MEALS, so callers must pass only an Element or a Meals.
     */
    private BarCode createNewBarcodeData(AbstractAuditedDataProductEntity element, String code) {
        BarCode barcode = new BarCode();
        barcode.setBarCode(code);
        barcode.setCreationDate(new Date());
        if (mEnumBarcode != null) {
            barcode.setBarCodeType(mEnumBarcode);
        } else {
            barcode.setBarCodeType(EnumBarCode.EAN13);
        }
        if (element instanceof Element) {
            barcode.setElement((Element) element);
            barcode.setElementType(null);
        } else {
            barcode.setMeals((Meals) element);
            barcode.setElementType(EnumElementList.MEALS);
        }
        return barcode;
    }

    /**
     * Looks up the typed barcode. The outcome is the unknown-barcode prompt, an error, or one of
     * the listener callbacks for an existing product.
     */
    private void checkConditionsAndElementAvailability() {
        // Hide any earlier error so each attempt starts with a clean layout.
        mRootView.findViewById(R.id.add_element_error_layout).setVisibility(View.GONE);
        // Runs only when search is armed and a barcode exists; otherwise it does nothing.
        if (searchEnable && rawBarCode != null) {
            // Removes GS1 application-identifier brackets, e.g. "(01)03012345678901" becomes
            // "0103012345678901".
            rawBarCode = rawBarCode.replace("(", "");
            rawBarCode = rawBarCode.replace(")", "");
            List<Gs1Element> listGs1Elements;
            ProductSearchListInterpreterBean jsonParamsInterpreter = null;
            // Decoding parameters come from the first PRE_RECORD control of a non-multi-format
            // record, or else from the first CONTROL control of a multi-format parent. A parse
            // failure is logged and leaves the parameters null, which turns variable weight off.
            if (!typeRecord.isMultiFormat() && !typeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).isEmpty()
                    && typeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getJsonParam() != null) {
                try {
                    ObjectMapper om = new ObjectMapper();
                    jsonParamsInterpreter = om.readValue(typeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.PRE_RECORD, false).get(0).getJsonParam(), ProductSearchListInterpreterBean.class);

                } catch (IOException e) {
                    mLogger.error("error during decode barcode", new PlatformException(1, "error during read  json param  : ", e));
                }
            } else if (mParentTypeRecord != null) {
                if (mParentTypeRecord.isMultiFormat() && !mParentTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).isEmpty()
                        && mParentTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).get(0).getJsonParam() != null) {

                    try {
                        ObjectMapper om = new ObjectMapper();
                        TypeControl typeControl = mParentTypeRecord.getTypeControlsByPhaseAndSortByPosition(EnumPhaseTypeControl.CONTROL, false).get(0);
                        if (typeControl.getJsonParam() != null) {
                            jsonParamsInterpreter = om.readValue(typeControl.getJsonParam(), ProductSearchListInterpreterBean.class);

                        }

                    } catch (IOException e) {
                        mLogger.error("error during decode barcode", new PlatformException(1, "error during read  json param  : ", e));
                    }
                }
            }

            try {
                // Variable-weight decoding is allowed only when parameters were parsed and they
                // allow it. The cleaned barcode is then written back to the field.
                listGs1Elements = ProcessingBarCode.decodeBarCode(getActivity().getApplicationContext(), this.rawBarCode, (jsonParamsInterpreter != null && jsonParamsInterpreter.isAllowVariableWeight()));
                mBarcodeEditText.setText(this.rawBarCode);

                // A null or empty decode result shows nothing at all, neither an error nor a
                // prompt.
                if (listGs1Elements != null && !listGs1Elements.isEmpty()) {

                    // Each element that is not a GTIN shows the barcode error and the loop moves
                    // on; the first GTIN element is handled and ends the method.
                    for (Gs1Element gs1Element : listGs1Elements) {
                        if (gs1Element.getName().equals("GTIN")) {
                            // Locks the field and disarms search so the found GTIN stays fixed
                            // while the user completes the label.
                            mBarcodeEditText.setEnabled(false);
                            searchEnable = false;
                            mEnumBarcode = gs1Element.getEnumBarCode();
                            gtinBarcode = gs1Element.getValue();
                            BarCode barCode = new BarCode();
                            barCode.setBarCode(gtinBarcode);
                            if (EnumElementList.MEALS.equals(enumElementList)) {
                                barCode.setElementType(EnumElementList.MEALS);
                            }
                            barCode.setBarCodeType(mEnumBarcode);

                            List<BarCode> barcodesExist;

                            // Meals barcodes are matched without element list or section; element
                            // barcodes are scoped to mElementList and the current session section.
                            if (EnumElementList.MEALS.equals(enumElementList)) {
                                barcodesExist = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(gtinBarcode, enumElementList, mEnumBarcode, null, null);
                            } else {
                                barcodesExist = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(gtinBarcode, enumElementList, mEnumBarcode, mElementList, SessionApplication.getInstance().getSection());
                            }
                            // Unknown barcode: show the "barcode does not exist / add new element"
                            // prompt and the validate button, so the user can type a label and
                            // create the product.
                            if (barcodesExist.isEmpty()) {
                                mAddElementLayout.setVisibility(View.VISIBLE);
                                mAddElementFram.setVisibility(View.VISIBLE);
                                addIageView.setColorFilter(getResources().getColor(R.color.eezyWhite));
                                mAddElementTextView.setText(R.string.code_barre_inexsitant);
                                mAddElementTextView2.setText(R.string.add_new_element);
                                mAddElementFram.setOnClickListener(this);
                                mValidateAddElement.setVisibility(View.VISIBLE);
                                mValidateAddElement.setOnClickListener(this);
                            } else {
                                // Known barcode: take the label of the first match and look for an
                                // active self-service tracking record with that label.
                                String labelToSearch = null;
                                if (EnumElementList.MEALS.equals(enumElementList)) {
                                    labelToSearch = barcodesExist.get(0).getMeals().getLabel();
                                } else {
                                    labelToSearch = barcodesExist.get(0).getElement().getLabel();
                                }
                                ProductTrackingRecord productTrackingRecord = ProductTrackingRecordDAO.getInstance().findActiveProduct(labelToSearch, EnumProductTrackingType.LIBRE_SERVICE, mElementList, mParentTypeRecord, enumElementList);
                                if (productTrackingRecord != null) {
                                    // If the parent LS dialog already holds a response for that
                                    // record, report it and stop; with no listener set, execution
                                    // falls through to the next check.
                                    if (getParentFragment() != null && getParentFragment() instanceof ProductTrackingDialogLSFragment && ((ProductTrackingDialogLSFragment) getParentFragment()).checkIfProductTrackingHasAlreadyAResponse(productTrackingRecord)) {
                                        if (listener != null) {
                                            listener.onAlreadyOpenedRecordError();
                                            return;
                                        }

                                    }
                                    if (listener != null) {
                                        // A record in the breaking-product state is reopened; any
                                        // other state is opened as active.
                                        if (productTrackingRecord.getState().compareTo(EnumProductTrackingState.BREAKING_PRODUCT) == 0) {
                                            listener.onReOpenBreakingProductTracking(productTrackingRecord);
                                        } else {
                                            listener.onOpenActiveProductTracking(productTrackingRecord);
                                        }
                                    }
                                } else {
                                    // No active record: create one in the REOPENING state for the
                                    // existing product, passing the null record just found, and
                                    // hand it over with the first matching barcode.
                                    ProductTrackingRecord recordToCreate = ProductTrackingHelper.createProductRecord(EnumElementList.MEALS.equals(enumElementList) ? barcodesExist.get(0).getMeals() : barcodesExist.get(0).getElement(), EnumProductTrackingState.REOPENING, productTrackingRecord);
                                    if (listener != null) {
                                        listener.onAddNewProductTracking(recordToCreate, barcodesExist.get(0));
                                    }
                                }

                            }
                            return;
                        } else {
                            displayError(ERROR_CODE_BARRE_INCORRECT);
                        }

                    }
                }
            } catch (Exception e) {
                mLogger.error(getActivity(), "error during decode barcode", new PlatformException(1, "error during decode barcode : " + this.rawBarCode, e));
                displayError(ERROR_CODE_BARRE_INCORRECT);
            }

        }
    }

    /**
     * Takes the current product from whichever parent dialog type provides one, then either runs
     * the barcode lookup or prefills the label.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getParentFragment() != null && getParentFragment() instanceof NewProductTrackingDialog && ((NewProductTrackingDialog) getParentFragment()).getElement() != null) {
            currentElemEntity = ((NewProductTrackingDialog) getParentFragment()).getElement();
        } else if (getParentFragment() instanceof ProductTrackingDialogLSFragment && ((ProductTrackingDialogLSFragment) getParentFragment()).getElement() != null) {
            currentElemEntity = ((ProductTrackingDialogLSFragment) getParentFragment()).getElement();
        }
        // A barcode preset through setBarCode is looked up automatically on each resume. Once a
        // GTIN has been found searchEnable is false, so later resumes skip the lookup body.
        if (rawBarCode != null && !returnFromCalandarDialog) {
            mSearch.setVisibility(View.GONE);
            checkConditionsAndElementAvailability();

        } else if (currentElemEntity != null) {
            mSearch.setVisibility(View.GONE);
            mElementDesignation.setText("");
            mElementDesignation.append(currentElemEntity.getLabel());
        }
        // Once a label exists, the unknown-barcode prompt texts are cleared.
        if (mNewLabel != null) {
            mAddElementTextView.setText("");
            mAddElementTextView2.setText("");
        }
    }


    /**
     * Search hides the keyboard and runs the lookup. Validate either confirms the edit or saves,
     * and shows the save error only when no label was entered. Cancel asks the listener to
     * dismiss.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_fram:
                hideKeyboard();
                checkConditionsAndElementAvailability();
                break;
            case R.id.add_fram:
                break;
            case R.id.validate_add_element:
                hideKeyboard();
                if (mEditMode) {
                    displayWarningDialog();

                } else if (!onSaveButtonClicked()) {
                    displayError(ERROR_SAVE_ELEMENT);
                }
                // Reset after every validate, so a later validate creates a product instead of
                // modifying one.
                returnFromCalandarDialog = false;
                return;
            case R.id.cancel_add_element:
                hideKeyboard();
                if (listener != null) {
                    listener.onDismiss();
                }
                return;
        }
    }

    /**
     * Compares the original and new labels without accents; for example "Pâté" and "Pate" count as
     * equal, so no warning is shown. The confirmation dialog opens only for a real change when
     * setNeedConfirmationView was called. Otherwise it saves in calendar-return mode, or else
     * dismisses.
     */
    private void displayWarningDialog() {
        if (currentElemEntity != null && !currentElemEntity.getLabelWithoutAccent().equals(UIHelper.removeAccents(mNewLabel)) && mNeedConfirmationView) {
            openWarningMessageDialog();
        } else {
            if (returnFromCalandarDialog) {
                this.onSaveButtonClicked();
            } else {
                listener.onDismiss();
            }
            returnFromCalandarDialog = false;

        }
    }

    /**
     * Set only by setNeedConfirmationView and never cleared here, so once enabled the rename
     * confirmation stays on for this instance.
     */
    private boolean mNeedConfirmationView = false;


    //launch warning dialog to confirm save button action
    private void openWarningMessageDialog() {

        // Shown through the child fragment manager, so the dialog is attached to this fragment.
        EditProductWarningDialog warningDialog = new EditProductWarningDialog();
        warningDialog.show(getChildFragmentManager(), "EditProductWarningDialog");
    }


    /**
     * Writes the message matching the code into the shared error layout, shows it with a shake
     * animation and brings back the search button so another barcode can be tried.
     */
    private void displayError(int errorId) {
        hideKeyboard();
        switch (errorId) {
            case ERROR_CODE_BARRE_INCORRECT:
                String message = getResources().getString(R.string.add_element_error_barcode_incorrect);
                ((TextView) mRootView.findViewById(R.id.add_element_error_message)).setText(getSpannedText(message));
                break;
            case ERROR_BREAKING_PRODUCT:
                String messageBreaking = getResources().getString(R.string.breaking_product_error_reopening);
                ((TextView) mRootView.findViewById(R.id.add_element_error_message)).setText(getSpannedText(messageBreaking));

                break;

            case ERROR_SAVE_ELEMENT:
                String errorMessage;
                // A missing label is reported as such and focus moves to the label field; any
                // other save failure gets the generic message.
                if (mNewLabel == null || mNewLabel.length() == 0) {
                    errorMessage = getResources().getString(R.string.add_element_missing_description);
                    mElementDesignation.requestFocus();
                } else {
                    errorMessage = getResources().getString(R.string.error_global);
                }
                ((TextView) mRootView.findViewById(R.id.add_element_error_message)).setText(errorMessage);
                break;

        }
        LinearLayout layout = (LinearLayout) mRootView.findViewById(R.id.add_element_error_layout);
        mRootView.findViewById(R.id.add_element_error_layout).setVisibility(View.VISIBLE);
        layout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        mSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false only when no label was entered. In calendar-return mode it sends the label to
     * modifyProductTracking; otherwise it creates the product, and that result is not checked.
     */
    private boolean onSaveButtonClicked() {

        if (mNewLabel != null && mNewLabel.length() != 0) {
            if (returnFromCalandarDialog) {
                listener.modifyProductTracking(mNewLabel);
                return true;
            } else {
                createNewProductFromInputData();
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Builds the tag-condition string from mFilter, starting from an empty string. For meals it
     * matches an existing product by accent-free label; otherwise it matches by label within
     * mElementList. With no match, it creates the product, a barcode and an OPENING record. A
     * match that already has an open tracking shows the rename-or-merge warning, and a match
     * without one gets a new OPENING record.
     */
    private boolean createNewProductFromInputData() {
        try {
            String mConditionnementFilter = "";
            if (mFilter != null) {
                mConditionnementFilter = TypeControlHelper.addTagsConditions(mFilter, mConditionnementFilter);
            }

            if (EnumElementList.MEALS.equals(enumElementList)) {
                Meals ptr_element = ElementHelper.findMealsByLabelWithoutAccent(UIHelper.removeAccents(mNewLabel.trim()));
                if (ptr_element == null) {
                    Meals elem = ElementHelper.createMeals(mNewLabel.trim(), mConditionnementFilter);
                    BarCode currentBarCode = createNewBarcodeData(elem, gtinBarcode);
                    ProductTrackingRecord productTrackingRecord = ProductTrackingHelper.createProductRecord(elem, EnumProductTrackingState.OPENING, null);
                    if (listener != null) {
                        listener.onAddNewProductTracking(productTrackingRecord, currentBarCode);
                    }
                } else {
                    if (ProductTrackingRecordDAO.getInstance().findProductTrackingAlreadyOpenFromMealsOrElement(ptr_element) != null) {
                        openWarningViewToRenameOrMergeElement(ptr_element);
                    } else {
                        ProductTrackingRecord productTrackingRecord = ProductTrackingHelper.createProductRecord(ptr_element, EnumProductTrackingState.OPENING, null);
                        BarCode currentBarCode = createNewBarcodeData(ptr_element, gtinBarcode);
                        if (listener != null) {
                            listener.onAddNewProductTracking(productTrackingRecord, currentBarCode);
                        }
                    }
                }
            } else if (enumElementList == null) {
                Element ptr_element = ElementHelper.findElementByLabel(mNewLabel.trim(), mElementList);
                if (ptr_element == null) {
                    Element elem = ElementHelper.createElement(mNewLabel.trim(), mConditionnementFilter, mElementList, null);
                    BarCode currentBarCode = createNewBarcodeData(elem, gtinBarcode);
                    ProductTrackingRecord productTrackingRecord = ProductTrackingHelper.createProductRecord(elem, EnumProductTrackingState.OPENING, null);
                    if (listener != null) {
                        listener.onAddNewProductTracking(productTrackingRecord, currentBarCode);
                    }
                } else {
                    if (ProductTrackingRecordDAO.getInstance().findProductTrackingAlreadyOpenFromMealsOrElement(ptr_element) != null) {
                        openWarningViewToRenameOrMergeElement(ptr_element);
                    } else {
                        ProductTrackingRecord productTrackingRecord = ProductTrackingHelper.createProductRecord(ptr_element, EnumProductTrackingState.OPENING, null);
                        BarCode currentBarCode = createNewBarcodeData(ptr_element, gtinBarcode);
                        if (listener != null) {
                            listener.onAddNewProductTracking(productTrackingRecord, currentBarCode);
                        }
                    }
                }
            } else if (!EnumElementList.MEALS.equals(enumElementList) && mElementList == null) {
                throw new PlatformException(1, "The format of control is unmanaged. list associed to type control must be a meals or element ");
            }

        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error during saving new product tracking ", e);
        }
        // Returns true whenever no unchecked exception escapes, including after a logged
        // PlatformException.
        return true;
    }

    /**
     * Shows the same-name panel and hides validate, then reloads the open record to fill the
     * message (breaking or active), the existing barcode and a date chip. The chip is green with
     * the calculated date, or grey with the breaking label. Click listeners are reattached each
     * time the panel is shown.
     */
    private void openWarningViewToRenameOrMergeElement(AbstractAuditedDataProductEntity ptr_element) throws DatabaseException {
        mRootView.findViewById(R.id.element_warning_same_name_layout).setVisibility(View.VISIBLE);
        mValidateAddElement.setVisibility(View.GONE);
        ProductTrackingRecord record = ProductTrackingRecordDAO.getInstance().findProductTrackingAlreadyOpenFromMealsOrElement(ptr_element);
        if (record != null) {
            if (record.getState() == EnumProductTrackingState.BREAKING_PRODUCT) {
                ((AppCompatTextView) mRootView.findViewById(R.id.element_name_already_existing)).setText(String.format(getString(R.string.element_ls_product_breaking_name_already_exists), mNewLabel));
            } else {
                ((AppCompatTextView) mRootView.findViewById(R.id.element_name_already_existing)).setText(String.format(getString(R.string.element_ls_product_name_already_exists), mNewLabel));
            }
            // The barcode text comes from the record's current barcode id when one is stored,
            // otherwise from the record's product tracking.
            if (record.getCurrentBarcorde() != null && !record.getCurrentBarcorde().isEmpty()) {
                BarCode lsbarcode = BarcodeDAO.getInstance().findById(record.getCurrentBarcorde());
                if (lsbarcode != null) {
                    ((AppCompatTextView) mRootView.findViewById(R.id.element_barcode_already_existing)).setText(lsbarcode.getBarCode());
                }
            } else {


                BarCode lsbarcode = ProductTrackingHelper.getProductBarcodeText(record.getProductTracking());
                if (lsbarcode != null) {
                    ((AppCompatTextView) mRootView.findViewById(R.id.element_barcode_already_existing)).setText(lsbarcode.getBarCode());
                }

            }
            if (record.getState() != EnumProductTrackingState.BREAKING_PRODUCT) {
                mRootView.findViewById(R.id.element_ptr_date_already_existing).setBackground(getResources().getDrawable(R.drawable.rounded_border_green_chips));
                ((AppCompatTextView) mRootView.findViewById(R.id.element_ptr_date_already_existing)).setText(String.format(getString(R.string.product_tracking_title_dlc_hint), FormaterHelper.getShortDate(getActivity(), record.getDateDlvCalculate())));
            } else {
                mRootView.findViewById(R.id.element_ptr_date_already_existing).setBackground(getResources().getDrawable(R.drawable.rounded_border_grey_chips));
                ((AppCompatTextView) mRootView.findViewById(R.id.element_ptr_date_already_existing)).setText(getString(R.string.breaking_product));

            }
        }
        // Rename hands the GTIN and the typed label to the listener, which handles the rename.
        mRootView.findViewById(R.id.button_rename_element).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchRenameView(mNewLabel);
            }
        });
        // Merge attaches the scanned GTIN to the existing product and record; a database failure
        // is only logged.
        mRootView.findViewById(R.id.button_merge_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    launchMergeBarcodeToProduct(ptr_element, record);
                } catch (DatabaseException e) {
                    AddNewProductTrackingFragment.mLogger.error(getActivity(), "Error during launchMergeBarcodeToProduct ", e);
                }
            }
        });

    }

    /**
     * Builds the new barcode from the GTIN for the existing meals or element and passes it with
     * the already-open record.
     */
    private void launchMergeBarcodeToProduct(AbstractAuditedDataProductEntity mealsOrElement, ProductTrackingRecord productTrackingRecord) throws DatabaseException {
        BarCode lsbarcode;
        lsbarcode = createNewBarcodeData(mealsOrElement, gtinBarcode);
        if (listener != null) {
            listener.onAddNewProductTrackingAfterMerge(productTrackingRecord, lsbarcode);
        }

    }

    /**
     * The parameter receives the typed label from the rename button; the first callback argument
     * is the scanned GTIN.
     */
    private void launchRenameView(String barcode) {
        if (listener != null) {
            listener.onLaunchRenameView(gtinBarcode, barcode);
        }
    }

    /**
     * The setters below are meant to be called by the host before the fragment is shown, since
     * onViewCreated and onResume read these fields.
     */
    public void setElementList(ElementList mElementList) {
        this.mElementList = mElementList;
    }


    public void setTypeRecord(TypeRecord record) {
        this.typeRecord = record;
    }

    public void setEnumElementList(EnumElementList enumElementList) {
        this.enumElementList = enumElementList;
    }

    /**
     * A barcode set here is looked up automatically in onResume unless calendar-return mode is on.
     */
    public void setBarCode(String barCode) {
        this.rawBarCode = barCode;
    }

    public boolean isReturnFromCalandarDialog() {
        return returnFromCalandarDialog;
    }

    /**
     * Must be set before onViewCreated for the prefilled, locked modify layout to appear.
     */
    public void setReturnFromCalandarDialog(boolean returnFromCalandarDialog) {
        this.returnFromCalandarDialog = returnFromCalandarDialog;
    }


    public AddProductTrackingListner getListener() {
        return listener;
    }

    public void setListener(AddProductTrackingListner listener) {
        this.listener = listener;
    }

    public void setFilter(Filter mFilter) {
        this.mFilter = mFilter;
    }

    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
    }

    /**
     * Lets the host re-run the creation path with the current label, GTIN and filter.
     */
    public void createNewProduct() {
        createNewProductFromInputData();
    }

    /**
     * Sends the current label straight to modifyProductTracking; the listener must already be set.
     */
    public void renameProduct() {
        listener.modifyProductTracking(mNewLabel);
    }


    /**
     * Callbacks through which every lookup, save, rename, merge and dismiss outcome leaves this
     * fragment. modifyProductTracking receives the label despite its parameter name, and
     * onLaunchRenameView receives the GTIN and then the typed label.
     */
    public interface AddProductTrackingListner {
        void onAddNewProductTracking(ProductTrackingRecord productTrackingRecord, BarCode currentBarCode);

        void onDismiss();

        void onOpenActiveProductTracking(ProductTrackingRecord productTrackingRecord);

        void onLaunchRenameView(String barcode, String oldLabel);

        void modifyProductTracking(String barcode);

        void onAlreadyOpenedRecordError();

        void onReOpenBreakingProductTracking(ProductTrackingRecord productTrackingRecord);

        void onAddNewProductTrackingAfterMerge(ProductTrackingRecord productTracking, BarCode currentBarcode);
    }

    public void setParentTypeRecord(TypeRecord parentTypeRecord) {
        this.mParentTypeRecord = parentTypeRecord;
    }

    /**
     * One-way switch that enables the rename confirmation in displayWarningDialog.
     */
    public void setNeedConfirmationView() {
        this.mNeedConfirmationView = true;
    }
}
