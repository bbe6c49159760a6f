/*
 * Lets a user give a name to a scanned barcode that is not yet known, then builds a barcode entry
 * and an opening tracking record for it. A search step lists open self-service records with a
 * similar name. It also looks for an existing meal or element with exactly that label, and shows
 * or hides the validate button from the result. The validate step reuses the meal or element found
 * by the last search, or creates one, decodes the barcode and passes both results to the listener.
 * Lookups read fields filled by the public setters, so the host must call those before the
 * fragment resumes. Any edit to the name hides the validate button, so a new search has to run
 * before validating.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltaren.eezyandroidlib.service.processing.EnumBarCode;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.SimilarProductTrackingRecordAdapter;
import com.seltaren.eezytrace.app.helper.ElementHelper;
import com.seltaren.eezytrace.app.helper.ProductTrackingHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.productTracking.ProductTrackingRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.productTracking.EnumProductTrackingType;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.Date;
import java.util.List;

public class RenameNewProductFromBarcodeFragment extends Fragment implements View.OnClickListener {

    private final static Logger mLogger = Logger.getLogger(RenameNewProductFromBarcodeFragment.class);

    /**
     * Chooses the meal path when MEALS and the element path otherwise during search; creation only
     * handles MEALS and null.
     */
    private EnumElementList enumElementList;
    private TypeRecord typeRecord;
    /**
     * Passed to the element lookup, the active-product lookup and element creation.
     */
    private ElementList mElementList;
    /**
     * Only used as a scope argument of the active-product lookup.
     */
    private TypeRecord mParentTypeRecord;
    /**
     * Optional; when set, it is turned into the tag string given to a newly created meal or
     * element.
     */
    private Filter mFilter;
    private View mRootView;
    /**
     * Match from the last search, reset at the start of each search; creation reuses it instead of
     * creating a duplicate entity.
     */
    private Element mCurrentELementFound;
    private Meals mCurrentMealsFound;
    private EditText mElementDesignation;
    private FrameLayout mSearch, mValidateAddElement, mCancelAddElement, mAddElementFram;
    /**
     * Raw scanned value, decoded only when the user validates.
     */
    private String rawBarCode;
    boolean searchEnable = true;
    /**
     * Prefilled name; when set, every onResume fills the field with it and searches.
     */
    private String mNewLabel;
    private RecyclerView mSimilarListView;
    private View mEmptyView;
    SimilarProductTrackingRecordAdapter mAdapter;
    /**
     * Optional; each callback is skipped when it is null.
     */
    private RenameProductTrackingListner listener;
    private View mAddElementLayout;

    /**
     * Callbacks to the host, either with the built record and barcode or when the user cancels.
     */
    public  interface RenameProductTrackingListner{
        void onAddNewProductTracking(ProductTrackingRecord productTrackingRecords, BarCode barCode);
        void onCancel();
    }

    private boolean mNeedConfirmationView = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView =  inflater.inflate(R.layout.activity_rename_new_product_from_barcode, container, false);
        return mRootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Views are looked up from mRootView, the view returned by onCreateView.
        mValidateAddElement = (FrameLayout) mRootView.findViewById(R.id.validate_add_element);
        mValidateAddElement.setOnClickListener(this);
        mCancelAddElement = (FrameLayout) mRootView.findViewById(R.id.cancel_add_element);
        mAddElementLayout = mRootView.findViewById(R.id.code_inexsitant_layout);
        mAddElementFram = (FrameLayout) mRootView.findViewById(R.id.add_fram);
        mSimilarListView = (RecyclerView) mRootView.findViewById(R.id.similar_products_list);
        // A RecyclerView shows no rows without a layout manager.
        mSimilarListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SimilarProductTrackingRecordAdapter(getActivity());
        mSimilarListView.setAdapter(mAdapter);
        mEmptyView = mRootView.findViewById(R.id.empty_result_can_add_product);

        // Must run after mCancelAddElement is looked up, because it registers the click listener
        // on that view.
        initDigitViews();
    }

    private void initDigitViews(){
        mSearch = (FrameLayout) mRootView.findViewById(R.id.search_fram);
        mSearch.setOnClickListener(this);
        mElementDesignation = (EditText) mRootView.findViewById(R.id.element_description_edittext);
        mElementDesignation.addTextChangedListener(mEditTextWatcher);
        mCancelAddElement.setOnClickListener(this);
        mSearch.requestFocus();
    }

    private void hideKeyboard() {
        // Guards against a call made before the views are bound.
        if (mElementDesignation != null){
            InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mElementDesignation.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Setting the text fires the watcher, which
        // hides validate, and the search that follows decides the button's final state.
        if (mNewLabel != null){
            mSearch.setVisibility(View.VISIBLE);
            mElementDesignation.setText("");
            mElementDesignation.append(mNewLabel);
            getProductTrackingRecordFromElementWithThisName(mNewLabel);
        }

    }

    /**
     * Fills the similar-records list, then does an exact lookup. If no meal or element matches,
     * validate is shown. If one matches and has no active self-service record, validate is also
     * shown and the match is kept for creation. If it already has an active record, the "same name
     * exists" text is shown and validate is hidden. Example: a name matching an element that
     * already has an active record leaves mCurrentELementFound set, the warning visible and
     * validate gone.
     */
    private void getProductTrackingRecordFromElementWithThisName(String elementName){
        try {
            List<ProductTrackingRecord> productTrackingRecords = ProductTrackingRecordDAO.getInstance().findOpenedOffsetLimitFormOldProduct(
                    elementName, null, null, EnumProductTrackingType.LIBRE_SERVICE);
            mAdapter.setSimilarProducts(productTrackingRecords);
            mAdapter.notifyDataSetChanged();
            mRootView.findViewById(R.id.product_tracking_record_with_same_name_exist_text).setVisibility(View.GONE);
            // A null result is treated like an empty one and shows the empty view.
            if (productTrackingRecords == null || productTrackingRecords.isEmpty())
                mEmptyView.setVisibility(View.VISIBLE);
            else
                mEmptyView.setVisibility(View.GONE);

            // Cleared first so a match from an earlier search can never reach creation.
            mCurrentMealsFound = null;
            mCurrentELementFound = null;
            if (EnumElementList.MEALS.equals(enumElementList)){
                // The meal lookup trims the name and passes it through removeAccents before
                // comparing.
                Meals meals = ElementHelper.findMealsByLabelWithoutAccent(UIHelper.removeAccents(elementName.trim()));
                if (meals == null)
                {

                    mValidateAddElement.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.product_tracking_record_with_same_name_exist_text).setVisibility(View.GONE);
                }
                else {
                    mCurrentMealsFound = meals;
                    ProductTrackingRecord productTrackingRecord = ProductTrackingRecordDAO.getInstance().findActiveProduct(meals.getLabel(),
                            EnumProductTrackingType.LIBRE_SERVICE, mElementList, mParentTypeRecord,
                            enumElementList);
                    if (productTrackingRecord == null) {
                        mValidateAddElement.setVisibility(View.VISIBLE);
                    }
                    else {
                        mRootView.findViewById(R.id.product_tracking_record_with_same_name_exist_text).setVisibility(View.VISIBLE);
                        mValidateAddElement.setVisibility(View.GONE);
                    }
                }

            }else {
                // Used for every value other than MEALS, null included; the name is trimmed but
                // accents are kept.
                Element elem = ElementHelper.findElementByLabel(elementName.trim(), mElementList);
                if (elem == null) {
                    mValidateAddElement.setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.product_tracking_record_with_same_name_exist_text).setVisibility(View.GONE);
                }
                else {
                    mCurrentELementFound = elem;
                    ProductTrackingRecord productTrackingRecord = ProductTrackingRecordDAO.getInstance().findActiveProduct(elem.getLabel(),
                            EnumProductTrackingType.LIBRE_SERVICE, mElementList, mParentTypeRecord,
                            enumElementList);
                    if (productTrackingRecord == null) {
                        mValidateAddElement.setVisibility(View.VISIBLE);
                    }
                    else {
                        mRootView.findViewById(R.id.product_tracking_record_with_same_name_exist_text).setVisibility(View.VISIBLE);
                        mValidateAddElement.setVisibility(View.GONE);
                    }
                }

            }

        } catch (DatabaseException e) {

            // Only logged; view changes already made inside the try stay as they are.
            mLogger.error(getActivity(),"Error while getting productTracking with similar name product");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_add_element:
                hideKeyboard();
                if(listener != null){
                    listener.onCancel();
                }
                break;
            case R.id.search_fram:
                hideKeyboard();
                // An empty field does not search; it shows the shaking error message instead.
                if (mElementDesignation.getText() != null && mElementDesignation.getText().length()>0){
                    //search a product with this name
                    getProductTrackingRecordFromElementWithThisName(mElementDesignation.getText().toString());
                }
                else{
                    displayError();
                }
                break;
            case R.id.validate_add_element:
                hideKeyboard();
                // Any edit hides this button, so the text here normally equals the name last
                // searched and matches the stored meal or element.
                launchRenameAndCreateBarcodeElementAndProductTrackingTracking(rawBarCode, mElementDesignation.getText().toString());
                break;
        }

    }

    /**
     * Any exception, including barcode decoding failures, is logged here, and the listener is not
     * called.
     */
    private void launchRenameAndCreateBarcodeElementAndProductTrackingTracking(String barCode, String elementName){
        try {
            createNewProductFromInputData(barCode, elementName);
        }catch (Exception e){
            mLogger.error(getActivity(), "Error while creating new barcode and products",
                     new PlatformException(1, "Error while creating new barcode and products"));
        }
    }

    /**
     * These setters only store values; call them before the fragment resumes, since onResume and
     * the search read them.
     */
    public void setListener(RenameProductTrackingListner listener) {
        this.listener = listener;
    } 
    public void setElementList(ElementList elementList) {
        this.mElementList = elementList;
    }
    public void setTypeRecord(TypeRecord typeControl) {
        this.typeRecord = typeControl;
    }
    public void setEnumElementList(EnumElementList enumType) {
        this.enumElementList = enumType;
    }
    public void setBarCode(String rawBarCode) {
        this.rawBarCode = rawBarCode;
    }
    public void setProductLabel(String newLabel) {
        this.mNewLabel = newLabel;
    }

    public void setFilter (Filter filter) {
        this.mFilter = filter;
    }

    public void setParentTypeRecord (TypeRecord filter) {
        this.mParentTypeRecord = filter;
    }
    /**
     * Creates the meal or element if none was found, builds the barcode and the
     * product tracking record and hands them to the listener
     * @param productLabel  barcode
     * @param label         element  name
     * @return boolean      always true
     * @throws Exception    raised when building the barcode fails
     */
    private boolean createNewProductFromInputData(String productLabel, String label) throws Exception {
        try {
            // Starts empty; addTagsConditions builds on it from the filter when one is set.
            String mListTag = "";
            if (mFilter != null){
                mListTag = TypeControlHelper.addTagsConditions(mFilter, mListTag);
            }

            if (EnumElementList.MEALS.equals(enumElementList)) {
                // Reuses the meal found by search, otherwise creates one from the trimmed label
                // with the tags.
                if (mCurrentMealsFound == null)
                    mCurrentMealsFound = ElementHelper.createMeals(label.trim(), mListTag);

                BarCode barcodeCandidate = createNewBarcodeData(mCurrentMealsFound, productLabel);
                // The new record starts in OPENING state for the chosen meal.
                ProductTrackingRecord productTrackingRecord =  ProductTrackingHelper.createProductRecord(mCurrentMealsFound, EnumProductTrackingState.OPENING, null);
                if(listener != null)
                    listener.onAddNewProductTracking(productTrackingRecord, barcodeCandidate);

            } else if (enumElementList == null) {
                // Same steps as the meal branch, creating the element inside mElementList when
                // search found none.
                if (mCurrentELementFound == null)
                    mCurrentELementFound = ElementHelper.createElement(label.trim(), mListTag, mElementList, null);
                BarCode barcodeCandidate = createNewBarcodeData(mCurrentELementFound, productLabel);
                ProductTrackingRecord productTrackingRecord =  ProductTrackingHelper.createProductRecord(mCurrentELementFound, EnumProductTrackingState.OPENING, null);
                if(listener != null)
                    listener.onAddNewProductTracking(productTrackingRecord, barcodeCandidate);

            } else if (EnumElementList.MEALS.equals(enumElementList) || mElementList != null) {

            } else
                throw new PlatformException(1, "The format of control is unmanaged. list associed to type control must be a meals or element ");

        } catch (PlatformException p) {
            // Only PlatformException is handled here; other exceptions reach the caller, which
            // logs them.
            mLogger.error(getActivity(),"Error during saving new product tracking ", p);
        }
        return true;
    }

    /**
     * Decodes the raw code and builds a BarCode from the first decoded element named GTIN, linking
     * it to the given meal or element. Returns null when decoding yields nothing or no GTIN
     * element, and that null is passed on to the listener.
     */
    private BarCode createNewBarcodeData(AbstractAuditedDataProductEntity abstractAuditedDataProductEntity, String productLabel) throws Exception {
        //Decode the barcode and look for its GTIN element
        List<Gs1Element> gs1Elements = ProcessingBarCode.decodeBarCode(getActivity().getApplicationContext(), productLabel, false);
        if (gs1Elements != null && !gs1Elements.isEmpty()){
            for (Gs1Element gs1Element : gs1Elements){
                // Matches by exact, case-sensitive name.
                if (gs1Element.getName().equals("GTIN")) {
                    EnumBarCode enumBarcode = gs1Element.getEnumBarCode();

                    //Build the barcode
                    BarCode barcode = new BarCode();
                    barcode.setBarCode(productLabel);
                    barcode.setBarCodeType(enumBarcode);
                    barcode.setCreationDate(new Date());
                    // Falls back to EAN13 when the decoder gives no type.
                    if (enumBarcode != null) {
                        barcode.setBarCodeType(enumBarcode);
                    } else {
                        barcode.setBarCodeType(EnumBarCode.EAN13);
                    }

                    // Anything that is not an Element is cast to Meals, so only those two entity
                    // types can be passed in.
                    if (abstractAuditedDataProductEntity instanceof Element) {
                        Element element = (Element) abstractAuditedDataProductEntity;
                        barcode.setElement(element);
                        barcode.setElementType(null);
                    }else{
                        Meals meal = (Meals) abstractAuditedDataProductEntity;
                        barcode.setMeals(meal);
                        barcode.setElementType(EnumElementList.MEALS);
                    }

                    return barcode;
                }
            }
        }

        return null;
    }

    /**
     * Hides the keyboard, focuses the field, shows the missing-description message with a shake,
     * and keeps search visible.
     */
    private void displayError() {
        hideKeyboard();
        mElementDesignation.requestFocus();
        TextView mErrorMessage = (TextView) mRootView.findViewById(R.id.add_element_error_message);
        mErrorMessage.setText(getResources().getString(R.string.add_element_missing_description));
        LinearLayout mErrorLayout = (LinearLayout) mRootView.findViewById(R.id.add_element_error_layout);
        // Same view as mErrorLayout, made visible before the animation starts.
        mRootView.findViewById(R.id.add_element_error_layout).setVisibility(View.VISIBLE);
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        mErrorLayout.startAnimation(shake);
        mSearch.setVisibility(View.VISIBLE);
    }

    private final TextWatcher mEditTextWatcher = new TextWatcher()
    {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }

        // Any change hides validate, so the user has to search again before the typed name can be
        // created.
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            mValidateAddElement.setVisibility(View.GONE);
        }

        public void afterTextChanged(Editable s)
        {
        }
    };

}
