/*
 * Runs a full-screen dialog that hosts one child screen at a time in a single container: either a
 * screen to pick or create a product tracking entry, or a screen to set its state and date, after
 * which the entry is saved through ProductTrackingLSService and handed back to the parent
 * fragment. onCreateView builds the window and footer, and onActivityCreated binds the parent as
 * listener, reads the arguments and calls initFragment to choose the first child. Each child
 * callback writes its outcome into shared fields (mProductTrackingRecord, newBarCode,
 * mProductTrackingRecordState) and either calls initFragment again or dismisses. Saving goes from
 * the footer's validate button to the state screen and back through onAddToUpdateList, which
 * disables the button until onRecordSaved or onErrorDuringSave arrives.
 */
package com.seltaren.eezytrace.app.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.dialog.PhotoViewerDialog;
import com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking.AddNewProductTrackingFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking.NewProductStateManagerFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.producttracking.RenameNewProductFromBarcodeFragment;
import com.seltaren.eezytrace.app.fragment.multi.MultiElementLSProductFragment;
import com.seltaren.eezytrace.app.helper.IntentHelper;
import com.seltaren.eezytrace.app.helper.UIHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumProductTrackingState;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.filter.Filter;
import com.seltaren.eezytrace.models.productTracking.ProductTrackingRecord;
import com.seltaren.eezytrace.models.record.Control;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;
import com.seltaren.eezytrace.mvp.service.RecordService;
import com.seltaren.eezytrace.service.ProductTrackingLSService;

import java.util.Date;

/**
 * Fragment containing the Dialog to modify someting.
 *
 */
public class ProductTrackingDialogLSFragment extends DialogFragment implements PhotoViewerDialog.PhotosViewerListener, ProductTrackingLSService.ProductTrackingRecordSavedListener {

    /** Logger */
    public final static Logger mLogger = Logger.getLogger(ProductTrackingDialogLSFragment.class);

    /**
     * Argument keys shared with callers; the DLV value is read with getInt and forwarded only to a
     * newly created state screen.
     */
    public static final String FRAGMENT_EXTRA_TITLE_VALUE = "FRAGMENT_EXTRA_TITLE_VALUE";
    public static final String FRAGMENT_EXTRA_ELEMENT_LIST = "FRAGMENT_EXTRA_ELEMENT_LIST";
    public static final String FRAGMENT_EXTRA_ELEMENT_LIST_DLV = "FRAGMENT_EXTRA_ELEMENT_LIST_DLV";

    /** Negative button. Cancel */
    private View mNegativeButton;
    /** Positive button. Validate */
    private View mPositiveButton;

    /** Negative button. Cancel */
    private AppCompatTextView mNegativeButtonTitle;
    /** Positive button. Validate */
    private AppCompatTextView mPositiveButtonTitle;

    /** Listener. */
    protected DialogFragmentListener mDialogFragmentListener;

    /** Root view. */
    protected View mRootView;

    /**
     * Header hidden whenever the add, rename or edit screen is shown, and by hideTitleAndFooter.
     */
    private View mHeaderLayout;

    // Model

    /** RecordViewBean. */
    protected RecordViewBean mRecordViewBean;

    /** Control. */
    protected ControlViewBean mControl;

    /** Record service. */
    protected RecordService mRecordService;
    /**
     * Parent type record from the "FragmentTypeRecordID" argument, passed as parent type to the
     * add and rename screens.
     */
    private TypeRecord mTypeRecord;

    /**
     * Filled by getInt, so it holds 0 when the argument key is absent.
     */
    private Integer elementListDLV;
    /**
     * Defaults to true when "BOOLEAN" is missing; together with a null tracking record it makes
     * initFragment open the add screen.
     */
    private boolean addElement;
    /**
     * Scanned barcode text from "barcode_string"; a missing key keeps the current value, and it is
     * given to the add screen in initFragment.
     */
    private String barCode;

    /**
     * Session fetched in onCreateView.
     */
    protected SessionApplication mSession;

    /**
     * Required argument: its code determines enumElementList, and it is passed to every add or
     * rename screen.
     */
    private ElementList elementList;

    /**
     * Entity handed over by the state screen in returnToEditFragment and exposed through
     * getElement.
     */
    private AbstractAuditedDataProductEntity mElement;
    /**
     * The record every screen works on: read from "FragmentElement", replaced by child callbacks,
     * sent to the state screen and returned to the caller on save.
     */
    private ProductTrackingRecord mProductTrackingRecord;
    /**
     * Optional state passed by name to the state screen; set from the arguments or to REOPENING by
     * onReOpenBreakingProductTracking.
     */
    private EnumProductTrackingState mProductTrackingRecordState;
    /**
     * Created in onCreateView with this fragment as its save listener, and cleared in onDestroy.
     */
    private ProductTrackingLSService mProductTrackingLSService;

    /**
     * Footer buttons forward their clicks to this screen only while it is visible.
     */
    private NewProductStateManagerFragment newProductStateManagerFragment;
    private AddNewProductTrackingFragment addNewProductTrackingFragment;
    /**
     * MEALS selects the meals entity instead of the element when renaming in
     * modifyProductTracking.
     */
    private EnumElementList enumElementList;
    private Filter mFilter;
    /**
     * Barcode produced by the add or rename screen; it goes to the save service and back to the
     * caller, and getNewBarcodePending exposes it.
     */
    private BarCode newBarCode;
    /**
     * Child type record looked up by id when "ingredient_child_record" is present; it stays null
     * if the key is absent or the lookup fails, and it is passed to initRecord on save.
     */
    private TypeRecord mTypeRecordChild;

    /**
     * Receives results from the add screen; each method stores the outcome in the shared fields
     * and then either re-runs initFragment or closes the dialog.
     */
    private final AddNewProductTrackingFragment.AddProductTrackingListner mOnNewProductTrackingAddedListener = new AddNewProductTrackingFragment.AddProductTrackingListner() {

        @Override
        public void onAddNewProductTracking(ProductTrackingRecord product, BarCode newBarCode) {
            // With a non-null record, initFragment now takes the state-screen branch.
            mProductTrackingRecord = product;
            ProductTrackingDialogLSFragment.this.newBarCode = newBarCode;
            initFragment();
        }

        @Override
        public void onAddNewProductTrackingAfterMerge(ProductTrackingRecord product, BarCode newBarCode) {
            // After a merge, an entry that the parent already answered is refused; otherwise the
            // state screen is opened directly, preset to MISSING and flagged with
            // FRAGMENT_CAME_FROM_MERGE, which initFragment never sets.
            mProductTrackingRecord = product;
            if (!checkIfProductTrackingHasAlreadyAResponse(mProductTrackingRecord)) {
                ProductTrackingDialogLSFragment.this.newBarCode = newBarCode;
                // An existing state screen is found by tag and reused, so the DLV value is only
                // put into the bundle for a new instance.
                newProductStateManagerFragment = (NewProductStateManagerFragment) ProductTrackingDialogLSFragment.this.getChildFragmentManager().findFragmentByTag("TAG_TITLE_EXPIRED");
                Bundle args = new Bundle();

                if (newProductStateManagerFragment == null) {
                    newProductStateManagerFragment = new NewProductStateManagerFragment();
                    args.putInt(FRAGMENT_EXTRA_ELEMENT_LIST_DLV, elementListDLV);
                }

                newProductStateManagerFragment.setlistener(listener);
                // setArguments replaces the whole bundle, so each call must put every key the
                // state screen reads.
                args.putSerializable("PRODUCT_TRACKING_OPEN", mProductTrackingRecord);
                args.putString("PRODUCT_TRACKING_STATE", EnumProductTrackingState.MISSING.name());
                args.putBoolean("FRAGMENT_CAME_FROM_MERGE", true);
                newProductStateManagerFragment.setArguments(args);

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // Replaced and pushed on the back stack, so going back returns to the previous
                // child screen.
                ft.replace(R.id.eezyDialogFragmentContainer, newProductStateManagerFragment, "TAG_TITLE_EXPIRED");
                ft.addToBackStack(null);
                ft.commit();
            } else {
                // Dismisses before reporting the error through the parent, which must be a
                // MultiElementLSProductFragment here.
                dismiss();
                ((MultiElementLSProductFragment) getParentFragment()).showAlreadyOpenedRecordError();
            }
        }

        @Override
        public void onOpenActiveProductTracking(ProductTrackingRecord productTrackingRecord) {
            // An already active entry is reopened with whatever state it was passed, then shown on
            // the state screen.
            mProductTrackingRecord = productTrackingRecord;
            initFragment();
        }

        @Override
        public void onReOpenBreakingProductTracking(ProductTrackingRecord productTrackingRecord) {
            mProductTrackingRecord = productTrackingRecord;
            // REOPENING is forwarded by name to the state screen in initFragment.
            mProductTrackingRecordState = EnumProductTrackingState.REOPENING;
            initFragment();
        }

        @Override
        public void onLaunchRenameView(String barcode, String label) {
            // Like the add screen, the rename screen runs with the navigation bar, footer and
            // header hidden.
            removeNavigationBar();
            hideFooterBar(true);
            mHeaderLayout.setVisibility(View.GONE);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            RenameNewProductFromBarcodeFragment productFragment = new RenameNewProductFromBarcodeFragment();
            productFragment.setTypeRecord(mTypeRecordChild);
            productFragment.setParentTypeRecord(mTypeRecord);
            productFragment.setEnumElementList(enumElementList);
            productFragment.setFilter(mFilter);
            productFragment.setElementList(elementList);
            productFragment.setBarCode(barcode);
            productFragment.setProductLabel(label);

            // A successful rename behaves like onAddNewProductTracking; cancelling pops the back
            // stack immediately, returning to the screen that was shown before the rename.
            RenameNewProductFromBarcodeFragment.RenameProductTrackingListner listner = new RenameNewProductFromBarcodeFragment.RenameProductTrackingListner() {

                @Override
                public void onAddNewProductTracking(ProductTrackingRecord product, BarCode newBarCode) {
                    mProductTrackingRecord = product;
                    ProductTrackingDialogLSFragment.this.newBarCode = newBarCode;
                    initFragment();
                }

                @Override
                public void onCancel() {
                    getChildFragmentManager().popBackStackImmediate();
                }
            };
            productFragment.setListener(listner);
            // Uses the same tag as the add screen, so a later findFragmentByTag("TAG_TITLE_ADD")
            // finds whichever of the two was added last.
            ft.replace(R.id.eezyDialogFragmentContainer, productFragment, "TAG_TITLE_ADD");
            ft.addToBackStack(null);
            ft.commit();
        }

        @Override
        public void modifyProductTracking(String label) {
            // Tells the caller, through onRecordSaved, that the product label was changed here.
            mNeedToUpdateProductTrackingReference = true;
                // Meals lists rename the meals entity and the other lists rename the element; both
                // keep the label and its accent-free copy in step.
                if (EnumElementList.MEALS.equals(enumElementList)) {
                    getProductTrackingRecord().getProductTracking().getMeals().setLabel(label);
                    getProductTrackingRecord().getProductTracking().getMeals().setLabelWithoutAccent(UIHelper.removeAccents(label));
            } else {
                    getProductTrackingRecord().getProductTracking().getElement().setLabel(label);
                    getProductTrackingRecord().getProductTracking().getElement().setLabelWithoutAccent(UIHelper.removeAccents(label));
            }
            // Shows the state screen again with the renamed record.
            initFragment();
        }

        @Override
        public void onDismiss() {
            dismiss();
        }

        @Override
        public void onAlreadyOpenedRecordError() {
            dismiss();
            ((MultiElementLSProductFragment) getParentFragment()).showAlreadyOpenedRecordError();
        }
    };

    /**
     * Cancel goes to the state screen while it is visible; on any other screen it closes the
     * dialog.
     */
    private final View.OnClickListener onNegativeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (newProductStateManagerFragment != null && newProductStateManagerFragment.isVisible()) {
                newProductStateManagerFragment.onNegativeButtonClicked();
            } else {
                dismiss();
            }
        }
    };

    /**
     * Validate does nothing unless the state screen is visible; disableValidateButton detaches
     * this listener during a save, and onErrorDuringSave attaches it again.
     */
    private final View.OnClickListener onPositiveButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (newProductStateManagerFragment != null && newProductStateManagerFragment.isVisible()) {
                newProductStateManagerFragment.onSaveButtonClicked();
            }
        }
    };

    /**
     * Only ever set, to true, by modifyProductTracking, and returned to the caller on save.
     */
    private boolean mNeedToUpdateProductTrackingReference = false;

    /**
     * Receives requests from the state screen: start a save, report problems, and show or hide the
     * footer pieces it does not own.
     */
    private final NewProductStateManagerFragment.AddListner listener = new NewProductStateManagerFragment.AddListner() {
        @Override
        public void onAddToUpdateList(EnumProductTrackingState state, Date date) {
            // The button is detached first so a second tap cannot start another save while this
            // one runs.
            disableValidateButton();
            saveEditedDate(date);
            // With no record bean, the service builds a new record from the tracking record, child
            // type record, state, date and barcode; otherwise it updates the existing record bean.
            if (mRecordViewBean == null) {
                mProductTrackingLSService.initRecord(mProductTrackingRecord, mTypeRecordChild, state, date, newBarCode);
            } else {
                mProductTrackingLSService.onRecordCreated(mRecordViewBean, state, date, newBarCode);
            }
        }

        @Override
        public void onRefreshAdapter(ProductTrackingRecord product) {
        }

        // Raised when the state screen has no date to save.
        @Override
        public void onDateMissing() {
            Toast.makeText(getActivity(), getString(R.string.error_ls_date_missing), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDismiss() {
            // The caller receives nulls and false, meaning nothing was saved, and then the dialog
            // closes.
            if (mDialogFragmentListener != null) mDialogFragmentListener.onReturnValue(null, null, null, false);
            dismiss();
        }

        @Override
        public void onShowTitleAndChangeFooterCancelListner(boolean isRupture) {
            showTitleAndChangeFooterCancelListner(isRupture);
        }

        @Override
        public void onHideTitleAndFooter() {
            hideTitleAndFooter();
        }

        @Override
        public void onHideClearButton(boolean isHidden) {
            // Showing a button also shows the footer; hiding one leaves the footer as it is.
            if (!isHidden)
                hideFooterBar(false);
            hideClearButton(isHidden);
        }

        @Override
        public void onHideValidButton(boolean isHidden) {
            if (!isHidden)
                hideFooterBar(false);
            hideValidButton(isHidden);
        }

        @Override
        public void onReturnToEditFragment(AbstractAuditedDataProductEntity product, String newString) {
            returnToEditFragment(product, newString);
        }
    };

    /**
     * The date is stored on the record and the record is marked updated before the service runs,
     * so the saved and returned record carries it.
     */
    private void saveEditedDate(Date date){
        mProductTrackingRecord.setEditedDate(date);
        mProductTrackingRecord.setUpdated(true);
    }

    /**
     * Removing the click listener rather than hiding the button keeps the footer layout unchanged
     * while a save runs.
     */
    private void disableValidateButton(){
        mPositiveButton.setOnClickListener(null);
    }

    @Override
    public void onRecordSaved(RecordViewBean recordViewBean) {
        if (mDialogFragmentListener != null)
            mDialogFragmentListener.onReturnValue(mProductTrackingRecord, recordViewBean, newBarCode, mNeedToUpdateProductTrackingReference);
        if (getDialog() != null)
            getDialog().dismiss();
    }

    @Override
    public void onErrorDuringSave(){
        mPositiveButton.setOnClickListener(onPositiveButtonClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Remove title dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The window resizes for the soft keyboard, its background is transparent, and touches
        // outside do not cancel it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);

        // Inflate layout.
        try {
            // If inflation or the session lookup throws, the error is logged, the connect screen
            // is started and the host activity is finished.
            mRootView = inflater.inflate(R.layout.eezy_dialog_update_barcode_element_list, container, false);

            // Get current session
            mSession = SessionApplication.getInstance();
        } catch (Exception ecxeption) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), ecxeption));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }

        mNegativeButtonTitle = (AppCompatTextView) mRootView.findViewById(R.id.negativeButtonTitle);
        mPositiveButtonTitle = (AppCompatTextView) mRootView.findViewById(R.id.positiveButtonTitle);
        mNegativeButton = mRootView.findViewById(R.id.negativeButton);
        mPositiveButton = mRootView.findViewById(R.id.positiveButton);
        mNegativeButton.setOnClickListener(onNegativeButtonClickListener);
        mPositiveButton.setOnClickListener(onPositiveButtonClickListener);
        mHeaderLayout = mRootView.findViewById(R.id.eezyDialog_linearlayout_header);

        mRecordService = new RecordService();

        // Passing this makes onRecordSaved and onErrorDuringSave the save callbacks.
        mProductTrackingLSService = new ProductTrackingLSService(getActivity(), this);
        // The arguments are read here and again in onActivityCreated, so every field that comes
        // from them is assigned twice and initControlData can run twice.
        getArgumentsFromFragment();
        initFooterBar();
        return mRootView;
    }

    /**
     * Loads the control for the current record bean; if this fails, the error is logged and the
     * host activity is finished.
     */
    protected void initControlData() {
        try {
            // Get control
            mControl = mRecordService.getControlFromRecord(mRecordViewBean);
        } catch (PlatformException exception) {
            mLogger.error(getActivity(), getString(R.string.error_global), exception);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The parent fragment must implement DialogFragmentListener; a failed cast ends up in
            // the catch, which sends the user to the connect screen.
            mDialogFragmentListener = (DialogFragmentListener) getParentFragment();
            getArgumentsFromFragment();
            // The first child screen is chosen before the control responses are initialised.
            initFragment();
            initProductTracking();
        } catch (Exception exception) {
            mLogger.error(getActivity(), getString(R.string.error_global), new PlatformException(1, getString(R.string.error_global), exception));
            startActivity(IntentHelper.getConnectIntent(getActivity(), false, true, false));
            getActivity().finish();
        }
    }
    // Configuration.

    /**
     * Make the arguments from the fragment.
     */
    private void getArgumentsFromFragment() {
        Bundle arguments = getArguments();

        // At least the element is needed (the record is optional).
        if (arguments != null) {
            // Reads "FragmentElement", an optional state name, "RecordID", the parent type record,
            // the DLV value, the element list, the barcode text, the add flag and the filter.
            mProductTrackingRecord = (ProductTrackingRecord) arguments.getSerializable("FragmentElement");
            String productStateName = arguments.getString("PRODUCT_TRACKING_STATE", null);
            if (productStateName != null)
                mProductTrackingRecordState = EnumProductTrackingState.valueOf(productStateName);
            mRecordViewBean = (RecordViewBean) arguments.getSerializable("RecordID");
            // Control data is only loaded when a tracking record was passed in.
            if (mProductTrackingRecord != null)
                initControlData();
            mTypeRecord = (TypeRecord) arguments.getSerializable("FragmentTypeRecordID");
            elementListDLV = arguments.getInt(FRAGMENT_EXTRA_ELEMENT_LIST_DLV);
            elementList = (ElementList) arguments.getSerializable(FRAGMENT_EXTRA_ELEMENT_LIST);
            // elementList must be present, because its code is read here.
            enumElementList = EnumElementList.getEnumTypeFromCode(elementList.getCode());
            // A missing "barcode_string" keeps the current barCode value.
            barCode = arguments.getString("barcode_string", barCode);
            addElement = arguments.getBoolean("BOOLEAN", true);
            mFilter = (Filter)  arguments.getSerializable("filter");

            // Presence is checked first because getLong returns 0 for a missing key.
            if (arguments.get("ingredient_child_record") != null) {
                try {
                    TypeRecordDAO typeRecordDao = TypeRecordDAO.getInstance();
                    mTypeRecordChild = typeRecordDao.findById(arguments.getLong("ingredient_child_record"));
                } catch (DatabaseException error) {
                    mLogger.error(getActivity(), "Error while getting child typeRecord " + error.toString());
                }
            }
        }
    }

    // FRAGMENT
    public void initFragment() {
        // Picks the child screen: the add screen when adding with no record yet, otherwise the
        // state screen for the current record.
        removeNavigationBar();

        // For example, addElement true and mProductTrackingRecord null opens the add screen; once
        // a record is set, later calls go to the else branch.
        if (addElement && mProductTrackingRecord == null)
        {
            hideFooterBar(true);
            mHeaderLayout.setVisibility(View.GONE);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            addNewProductTrackingFragment = new AddNewProductTrackingFragment();

            // Not edit mode: a new entry is chosen or created, starting from the scanned barcode.
            addNewProductTrackingFragment.setEditMode(false);
            addNewProductTrackingFragment.setTypeRecord(mTypeRecordChild);
            addNewProductTrackingFragment.setParentTypeRecord(mTypeRecord);
            addNewProductTrackingFragment.setEnumElementList(enumElementList);
            addNewProductTrackingFragment.setFilter(mFilter);
            addNewProductTrackingFragment.setElementList(elementList);
            addNewProductTrackingFragment.setBarCode(barCode);
            addNewProductTrackingFragment.setListener(mOnNewProductTrackingAddedListener);

            ft.replace(R.id.eezyDialogFragmentContainer, addNewProductTrackingFragment, "TAG_TITLE_ADD");
            ft.addToBackStack(null);
            ft.commit();
        }
        else {
            // An existing state screen is reused by tag and only reconfigured.
            newProductStateManagerFragment = (NewProductStateManagerFragment) getChildFragmentManager().findFragmentByTag("TAG_TITLE_EXPIRED");
            Bundle args = new Bundle();

            if (newProductStateManagerFragment == null) {
                newProductStateManagerFragment = new NewProductStateManagerFragment();
                args.putInt(FRAGMENT_EXTRA_ELEMENT_LIST_DLV, elementListDLV);
            }

            newProductStateManagerFragment.setlistener(listener);
            args.putSerializable("PRODUCT_TRACKING_OPEN", mProductTrackingRecord);
            // A state is put only when one is known, so the state screen gets no state key
            // otherwise.
            if (mProductTrackingRecordState != null)
                args.putString("PRODUCT_TRACKING_STATE", mProductTrackingRecordState.name());
            newProductStateManagerFragment.setArguments(args);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.eezyDialogFragmentContainer, newProductStateManagerFragment, "TAG_TITLE_EXPIRED");
            ft.addToBackStack(null);
            ft.commit();
        }
    }


    /**
     * Hides the status and navigation bars in sticky immersive mode and lays content out as if
     * they were hidden; it runs before each screen change so the bars stay hidden.
     */
    @SuppressWarnings("deprecation")
    private void removeNavigationBar() {
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                // Set the content to appear under the system bars to prevent confusion with the screen layout changing every time the nav bars toggle visibility.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide both the navigation bar and the status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Entity last handed over through returnToEditFragment, or null before then.
     */
    public AbstractAuditedDataProductEntity getElement() {
        return mElement;
    }


    /**
     * Returns from the state screen to the add screen in edit mode, reusing it by tag and
     * configuring it only when it is new; mProductTrackingRecord must be non-null because its
     * state is read.
     */
    public void returnToEditFragment(AbstractAuditedDataProductEntity product, String newString) {
        mElement = product;
        mHeaderLayout.setVisibility(View.GONE);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideFooterBar(true);
        addNewProductTrackingFragment = (AddNewProductTrackingFragment) getChildFragmentManager().findFragmentByTag("TAG_TITLE_ADD");
        if (addNewProductTrackingFragment == null) {
            addNewProductTrackingFragment = new AddNewProductTrackingFragment();
            addNewProductTrackingFragment.setTypeRecord(mTypeRecordChild);
            addNewProductTrackingFragment.setParentTypeRecord(mTypeRecord);
            addNewProductTrackingFragment.setEnumElementList(enumElementList);
            addNewProductTrackingFragment.setFilter(mFilter);
            addNewProductTrackingFragment.setElementList(elementList);
            // newString is used as the barcode only for a newly created add screen.
            addNewProductTrackingFragment.setBarCode(newString);
            addNewProductTrackingFragment.setListener(mOnNewProductTrackingAddedListener);
        }
        // compareTo equal to 0 means the record is in the REOPENING state, which requires the
        // extra confirmation view.
        if (mProductTrackingRecord.getState().compareTo(EnumProductTrackingState.REOPENING) == 0)
            addNewProductTrackingFragment.setNeedConfirmationView();
        addNewProductTrackingFragment.setEditMode(true);
        addNewProductTrackingFragment.setReturnFromCalandarDialog(true);
        ft.replace(R.id.eezyDialogFragmentContainer, addNewProductTrackingFragment, "TAG_TITLE_ADD");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Init the footer of the dialog with the correct buttons.
     */
    private void initFooterBar() {
        // Button titles are shown in upper case.
        mNegativeButtonTitle.setText(getString(R.string.dialog_button_cancel).toUpperCase());
        mPositiveButtonTitle.setText(getString(R.string.dialog_button_validate).toUpperCase());
    }

    /**
     * Hides both buttons and the header but leaves the footer bar visible.
     */
    public void hideTitleAndFooter() {
        mNegativeButton.setVisibility(View.GONE);
        mHeaderLayout.setVisibility(View.GONE);
        mPositiveButton.setVisibility(View.GONE);
    }

    void hideFooterBar(boolean isHidden) {
        if (isHidden) {
            mRootView.findViewById(R.id.eezyDialogFoooterBar).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.eezyDialogFoooterBar).setVisibility(View.VISIBLE);
        }
    }

    public void hideClearButton(boolean isHidden) {
        if (isHidden) {
            mNegativeButton.setVisibility(View.GONE);
        } else {
            mNegativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideValidButton(boolean isHidden) {
        if (isHidden) {
            mPositiveButton.setVisibility(View.GONE);
        } else {
            mPositiveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the footer with both buttons; isBreak true labels cancel with rupture_reference, false
     * with breaking_product.
     */
    public void showTitleAndChangeFooterCancelListner(boolean isBreak) {
        hideFooterBar(false);
        mNegativeButton.setVisibility(View.VISIBLE);
        if (isBreak)
            mNegativeButtonTitle.setText(R.string.rupture_reference);
        else
            mNegativeButtonTitle.setText(R.string.breaking_product);
        mPositiveButton.setVisibility(View.VISIBLE);
    }

    // Interface.

    private void initProductTracking() {
        // Control responses are initialised only when both a tracking record and a record bean
        // were passed in, that is, when an existing record is being edited.
        if (mProductTrackingRecord != null && mRecordViewBean != null) {
            mProductTrackingLSService.initControlResponses();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized here, once the dialog window exists, to fill the screen in both directions.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the service, which holds this fragment as its listener.
        mProductTrackingLSService = null;
    }

    @Override
    public void onReturn(Control control) {
        mControl.fill(control);
    }


    /**
     * Get mProductTrackingRecord
     *
     * @return the mProductTrackingRecord
     */
    public ProductTrackingRecord getProductTrackingRecord() {
        return mProductTrackingRecord;
    }

    /**
     * Set the mProductTrackingRecord.
     *
     * @param productTrackingRecord - the mProductTrackingRecord to set
     */
    public void setProductTrackingRecord(ProductTrackingRecord productTrackingRecord) {
        mProductTrackingRecord = productTrackingRecord;
    }

    /**
     * Listener for the caller.
     *
     */
    public interface DialogFragmentListener {
        /**
         * Receives the record, the saved record bean, any new barcode and whether the product
         * label changed; the dismiss path passes nulls and false.
         */
        void onReturnValue(ProductTrackingRecord productTrackingRecord, RecordViewBean recordViewBean, BarCode newBarCode, boolean needToUpdateProductTrackingReference);
    }

    /**
     * Check if the ProductTracking has already a response.
     *
     * @return true - if the ProductTracking has already a response, false otherwise.
     */
    public boolean checkIfProductTrackingHasAlreadyAResponse(ProductTrackingRecord productTrackingRecord) {
        // Asks the parent when it is a MultiElementLSProductFragment; with any other parent, or
        // none, this returns false, so a merge always goes on to the state screen.
        if (getParentFragment() != null && getParentFragment() instanceof MultiElementLSProductFragment)
            return ((MultiElementLSProductFragment) getParentFragment()).checkIfProductTrackingHasAlreadyAResponse(productTrackingRecord);
        else
            return false;
    }

    /**
     * Barcode from the add or rename screen that has not yet been returned to the caller, or null.
     */
    public BarCode getNewBarcodePending() {
        return newBarCode;
    }
}
