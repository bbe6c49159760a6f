/*
 * Runs a control step where the user identifies a product or an instance, either by scanning a
 * barcode (camera stream or the scan dialog) or by picking it from a searchable list, and reports
 * the choice to the hosting flow. Scanned text goes to the injected presenter together with the
 * configured component type, and the presenter answers through the show* view methods. Found
 * products, instances and the current barcode text live in the ProductSearchWithScanHelper's data,
 * which setResultOfControl reads to write the activity's result label and, in the pre-record
 * phase, to push response beans to mListener. Injection happens in initOnActivityCreated, init
 * must run before anything reads mHelper, and the presenter takes the view again on each resume.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.dialog.CameraScanCodBareDialog;
import com.seltaren.eezytrace.app.fragment.control.control.SearchableElementInControlFragment;
import com.seltaren.eezytrace.app.fragment.control.control.SearchableMultiElementInControlFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementListFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.InstanceListFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.SearchableElementFragment;
import com.seltaren.eezytrace.app.fragment.control.preRecord.SearchableInstanceFragment;
import com.seltaren.eezytrace.app.fragment.dialog.AddNewElementDialog;
import com.seltaren.eezytrace.app.helper.ProductSearchWithScanHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.scanCode.CodeScannedBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.contract.IProductSearchWithScanContract;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.google.zxing.Result;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public class ProductSearchWithScanInterpreterFragment extends MultiCodeInterpreterFragment implements ElementListFragment.OnElementSelectedListener, IProductSearchWithScanContract.IProductSearchWithScanView, InstanceListFragment.OnInstanceSelectedListener {

    /**
     * Shared logger; its error calls are given the activity so failures such as missing params can
     * be reported against it.
     */
    private final static Logger mLogger = Logger.getLogger(ProductSearchWithScanInterpreterFragment.class);
    /**
     * Built in init(); it holds the products, instances and barcode text found so far. It stays
     * null before init, so every method that reads it depends on init having run.
     */
    private ProductSearchWithScanHelper mHelper;
    /**
     * Filled by AndroidSupportInjection in initOnActivityCreated and bound to this view in
     * onResume; presenter callbacks are the show* methods of this class.
     */
    @Inject
    IProductSearchWithScanContract.IProductSearchWithScanPresenter mProductSearchWithScanPresenter;
    /**
     * Subscription to the barcode result stream; it exists only between onResume and onPause or
     * onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Optional outside handler; when set, element selections and add-element requests are
     * forwarded to it instead of being handled here.
     */
    private OnElementSelectedListener mOnElementClickListener;



    public ProductSearchWithScanInterpreterFragment(){

    }

    /**
     * Lets an owner intercept list selections; see onElementSelected and onAddElementSelected for
     * when it takes over.
     */
    public interface OnElementSelectedListener {
        void onElementSelected(AbstractViewAuditedDataComponentBean element, Boolean selected);
        void onAddElementSelected();
    }

    /**
     * Returns the presenter's list, or null when called before injection has set the presenter.
     */
    public List<CodeScannedBean> getScannedCodeList(){
        if(mProductSearchWithScanPresenter != null)
            return mProductSearchWithScanPresenter.getScannedCodeList();
        return null;
    }

    public void setOnElementClickListener(OnElementSelectedListener listener){
        this.mOnElementClickListener = listener;
    }
    @Override
    protected void initOnActivityCreated() throws PlatformException {
        // The parent setup runs before injection, so the presenter field is still null during
        // super.initOnActivityCreated().
        super.initOnActivityCreated();
        AndroidSupportInjection.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume opens a new subscription, disposed again on pause; the stream must deliver
        // zxing Result objects for a scan to reach the presenter.
        mDisposable = BarcodeResultPublished.getInstance().subscribe(resut -> {
            if(resut instanceof Result){
                Result result = (Result)resut;
              getCodeScannedFromData(result.getText());
            }
        });
        // Binding after subscribing means scans arriving from now on find the presenter attached
        // to this view; this repeats on every resume.
        mProductSearchWithScanPresenter.takeView(this);
    }

    @Override
    public void onPause() {
        // Disposing here stops a paused fragment from handling scans; nulling the field turns the
        // later check in onDestroy into a no-op.
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
        mDisposable = null;
        super.onPause();
    }


    @Override
    public void manageClicksButton() {

    }


    /**
     * Codes typed or scanned in the dialog take the same path as camera results.
     */
    public void manageCodeFromDialog(String codeValue){
        getCodeScannedFromData(codeValue);
    }

    /**
     * The component type from the params tells the presenter what kind of entity to look up for
     * this code; the call is skipped when the presenter is not injected yet.
     */
    private void getCodeScannedFromData(String code){
        if(mProductSearchWithScanPresenter != null)
        mProductSearchWithScanPresenter.manageQrCode(code, mJsonParamData.getComponentSelected());

    }

    @Override
    public void onDestroy() {
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
        mDisposable = null;
        super.onDestroy();
    }

    /**
     * The result view is updated only if it has been created by showResult or setResult; the beans
     * are pushed either way.
     */
    private void displayResultFromSearch( AbstractViewAuditedDataComponentBean componentBean){
        if(mScanResultViewFragment != null)
            mScanResultViewFragment.showQrCodeResultWithComponentEntity(componentBean,mTypeControl.getElementList());
        setResultOfControl(true);
    }
    /**
     * Only SIMPLE selection mode does anything; with null params nothing happens. The label
     * priority is: first found product (plus a newline and the barcode text if any), else first
     * found instance, else the raw barcode text. For example, product label "Flour" with barcode
     * text "A1" gives "Flour\nA1", and with no barcode text just "Flour". Beans are sent to
     * mListener only when updateBeans is true and the control is in the pre-record phase.
     */
    public void setResultOfControl(boolean updateBeans){

        if(mJsonParamData != null && mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
            // Requires a finishing-free activity and at least one of the three sources; otherwise
            // the current label is left untouched.
            if (((mHelper.getProductSearchWithScanData().getProductsFound() != null && !mHelper.getProductSearchWithScanData().getProductsFound().isEmpty() )
                || (mHelper.getProductSearchWithScanData().getInstancesFound() != null && !mHelper.getProductSearchWithScanData().getInstancesFound().isEmpty() )
                    || mHelper.getProductSearchWithScanData().getCurrentBarCodeText() != null)
                    && getActivity() != null && !getActivity().isFinishing()) {
                if(mHelper.getProductSearchWithScanData().getProductsFound() != null && !mHelper.getProductSearchWithScanData().getProductsFound().isEmpty()) {
                    if(mHelper.getProductSearchWithScanData().getCurrentBarCodeText() != null) {
                        ((ProcessusActivity) getActivity()).setResultTextWithState(mHelper.getProductSearchWithScanData().getProductsFound().get(0).getLabel() + "\n" + mHelper.getProductSearchWithScanData().getCurrentBarCodeText(), true);
                    } else {
                        ((ProcessusActivity) getActivity()).setResultTextWithState(mHelper.getProductSearchWithScanData().getProductsFound().get(0).getLabel(), true);
                    }

                }
                else  if(mHelper.getProductSearchWithScanData().getInstancesFound() != null && !mHelper.getProductSearchWithScanData().getInstancesFound().isEmpty()){
                    ((ProcessusActivity) getActivity()).setResultTextWithState(mHelper.getProductSearchWithScanData().getInstancesFound().get(0).getLabel(), true);
                }else if(mHelper.getProductSearchWithScanData().getCurrentBarCodeText() != null){
                    ((ProcessusActivity) getActivity()).setResultTextWithState(mHelper.getProductSearchWithScanData().getCurrentBarCodeText(), true);
                }
            }

            // This sits outside the activity check, so beans can still be pushed while the
            // activity is finishing. Callers that only refresh the display (init,
            // showResultFromControlResponse, showResult) pass false.
            if(updateBeans && mControlViewBean.getPhase().equals(EnumPhaseTypeControl.PRE_RECORD))
                mListener.onItemSelected(mControlViewBean, this, mHelper.getUpdateResponseBeans());
        }

    }



    @Override
    public void init() {
        // The helper is built from the params and the control and record beans, and its context is
        // set up from the control before the first label is computed. The presenter then decides
        // which views to show.
        mHelper = new ProductSearchWithScanHelper(getActivity(), getParams(), getControlViewBean(), getRecordViewBean());
        mHelper.initContextFromControl();
        setResultOfControl(false);
        mProductSearchWithScanPresenter.manageParamsToDisplayViews(getParams(), mHelper);
    }

    @Override
    protected void initCodeScannedList() {
        // Delegates to the presenter, which owns the scanned code list returned by
        // getScannedCodeList.
        mProductSearchWithScanPresenter.initCodeScannedList();
    }

    @Override
    public void showResultFromControlResponse() {
         setResultOfControl(false);
    }

    /**
     * The parsed JSON settings of the control; the same object as mJsonParamData, which other
     * methods read directly.
     */
    public ProductSearchListInterpreterBean getParams(){
        return mJsonParamData;
    }

    @Override
    public void showDetectScanButton(boolean show) {
        if(show)
            showHeaderBar();
        else
            hideHeaderBar();
    }


    @Override
    public void showNoBarCodeButton(boolean show) {
        // The scan tab background is reset on every call. The no-barcode click handler is attached
        // only when the button is made visible.
        if(getActivity() != null)
            mLaunchScanDetection.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.barcode_tab_bg_selector));
        if(show) {
            mBtnNoBarcode.setVisibility(View.VISIBLE);
            mBtnNoBarcode.setOnClickListener(mBtnNoBarCodeListClickListener);
        }
        else
            mBtnNoBarcode.setVisibility(View.GONE);
    }

    @Override
    public void showResult() {
        setResult();
        setResultOfControl(false);
        mScanResultViewFragment = new ScanResultViewFragment();
        if(mControlViewBean != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("Control", mControlViewBean);
            mScanResultViewFragment.setArguments(bundle);
        }
        if(getActivity() != null && !getActivity().isFinishing() && getFragmentManagerForVersionCode() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null)
            getFragmentManagerForVersionCode().beginTransaction().replace(R.id.container_barcode, mScanResultViewFragment, "QRCODE_READER_FRAGMENT").commitAllowingStateLoss();
    }


    @Override
    public ControlViewBean getControlViewBean() {
        return mControlViewBean;
    }

    @Override
    public TypeControl getTypeControl() {
        return mTypeControl;
    }



    @Override
    public RecordViewBean getRecordViewBean() {
        return mRecordViewBean;
    }

    @Override
    public ProductSearchWithScanHelper getProductSearchWithScanHelper() {
        return mHelper;
    }


    @Override
    public void showSearchListElementViewInFragment(EnumPhaseTypeControl phase) {
        // Phases other than CONTROL and PRE_RECORD only get the back search view, with no list.
        showBackSearchView();
        if(phase.compareTo(EnumPhaseTypeControl.CONTROL) == 0)
            displaySearchListForControl();
        else if(phase.compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0)
            displaySearchListForPreRecord();
    }

    /**
     * The pre-record list takes its add, search and sort-by-usage-date flags from the params; with
     * null params no list is shown and an error is logged.
     */
    private void displaySearchListForPreRecord(){
        if(mJsonParamData != null) {
            SearchableElementFragment searchableElementFragment = SearchableElementFragment.newInstance(mControlViewBean, mJsonParamData.isAllowAddElement(), mJsonParamData.isAllowSearch(), mJsonParamData.isSortByUsageDate());
            searchableElementFragment.setOnClickListener(this);
            getFragmentManagerForVersionCode().beginTransaction().replace(R.id.search_fragment_container, searchableElementFragment, "inside_fragment").commitAllowingStateLoss();
        } else {
            mLogger.error(getActivity(), "Error JSON PARAM is Null please check params on EM");
        }
    }

    private void displaySearchListForControl() {
        // The arguments carry the control and its neighbours from currentControls so the list
        // fragment can navigate between them.
        Bundle bundle = new Bundle();
        bundle.putParcelable("Control", mControlViewBean);
        bundle.putParcelable("NextControl", currentControls.get("NextControl"));
        bundle.putParcelable("PreviousControl", currentControls.get("PreviousControl"));
        if(getArguments() != null && getArguments().get("display_small_mode") != null)
            bundle.putBoolean("display_small_mode", getArguments().getBoolean("display_small_mode"));
        // The search bar is hidden both when params are missing and when search is not allowed.
        if(mJsonParamData == null || !mJsonParamData.isAllowSearch())
            bundle.putBoolean("hideSearchBar", true);
        if(mJsonParamData != null && mJsonParamData.isAllowAddElement())
            bundle.putBoolean("allow_add_element", mJsonParamData.isAllowAddElement());
        // An explicit allow_add_element in this fragment's arguments overrides the value taken
        // from the params, including a false that disables adding.
        if(getArguments() != null && getArguments().get("allow_add_element") != null)
            bundle.putBoolean("allow_add_element", getArguments().getBoolean("allow_add_element"));


        // Footer bar is always off for the embedded list.
        bundle.putBoolean("showFooterBar", false);
        // The multi-element list is used only when params exist and the mode is not SIMPLE; null
        // params fall through to the single-element list.
        if(mJsonParamData != null && (mJsonParamData == null || mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) != 0)) {
                SearchableMultiElementInControlFragment searchableElementFragment = new SearchableMultiElementInControlFragment();
                searchableElementFragment.setArguments(bundle);
                searchableElementFragment.setOnClickListener(this);
                getFragmentManagerForVersionCode().beginTransaction().replace(R.id.search_fragment_container, searchableElementFragment, "inside_fragment").commitAllowingStateLoss();
        }else {
            SearchableElementInControlFragment searchableElementFragment = new SearchableElementInControlFragment();
            searchableElementFragment.setArguments(bundle);
            searchableElementFragment.setOnClickListener(this);
            getFragmentManagerForVersionCode().beginTransaction().replace(R.id.search_fragment_container, searchableElementFragment, "inside_fragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void showQrCodeResultWithInstance(Instance instance) {
        if(mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
            if (mScanResultViewFragment != null)
                mScanResultViewFragment.showQrCodeResultWithInstance(instance);
            setResultOfControl(true);
            showBackIconButton();
        }else{
            mListener.onItemSelected(mControlViewBean, this, mHelper.getUpdateResponseBeans());
        }
    }

    @Override
    public void showQrCodeResultWithProduct( AbstractViewAuditedDataComponentBean componentBean, ElementList elt) {
        if(mJsonParamData != null && mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
            if (mScanResultViewFragment != null)
                mScanResultViewFragment.showQrCodeResultWithComponentEntity(componentBean, elt);
            setResultOfControl(true);
            showBackIconButton();
        }else{
            mListener.onItemSelected(mControlViewBean, this, mHelper.getUpdateResponseBeans());
        }
    }

    @Override
    public void showErrorMessage() {
        // The message is skipped when the activity is gone or finishing, so a late presenter
        // callback cannot touch a dead activity.
        if(getActivity() != null && !getActivity().isFinishing())
            mLogger.error(getActivity(), getString(R.string.scan_dialog_error_code_not_valid_for_params));

    }

    @Override
    public void showNoResultMessage() {
        if(getActivity() != null && !getActivity().isFinishing())
            mLogger.error(getActivity(), getString(R.string.scan_dialog_error_code_no_results_for_scan));
    }

    @Override
    public void showBarcodeText(String barcodeText) {
        setResult();
        mScanResultViewFragment.showBarcodeText(barcodeText);
        setResultOfControl(true);
    }

    @Override
    public void showBarcodeData(List<Gs1Element> elements) {
        setResult();
        mScanResultViewFragment.showBarcodeData(elements);
        setResultOfControl(true);
    }

    @Override
    public void showSearchListInstanceViewInFragment() {
        showBackSearchView();
        // Search is hidden when the params disallow it. Multi choice is enabled when params are
        // missing or the mode is MULTIPLE.
        SearchableInstanceFragment mSearchInstanceFragment = SearchableInstanceFragment.newInstance(mControlViewBean, 3, true, getParams().getInstanceQrCodeSearchListInterpreterData(), !mJsonParamData.isAllowSearch());
        mSearchInstanceFragment.setOnClickListener(this);

        if(mJsonParamData == null || (mJsonParamData != null && mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.MULTIPLE.name()) == 0))
            mSearchInstanceFragment.setAllowMultiChoice(true);
        getFragmentManagerForVersionCode().beginTransaction().replace(R.id.search_fragment_container, mSearchInstanceFragment, "inside_fragment").commitAllowingStateLoss();
    }

    @Override
    protected boolean hideResultLayout() {
        return false;
    }


    @Override
    protected void manageNextClickListener() {

        // Moving on is blocked with a toast only when the control is mandatory, the no-barcode
        // option was not chosen, no product or instance was found and no barcode text exists. Any
        // one of these missing lets processResponseBeans run.
        if(mControlViewBean.isMandatory()
                && !isNoBarCode
                && ((mHelper.getProductSearchWithScanData().getProductsFound() == null) || (mHelper.getProductSearchWithScanData().getProductsFound() != null && mHelper.getProductSearchWithScanData().getProductsFound().isEmpty())) &&
                ((mHelper.getProductSearchWithScanData().getInstancesFound() == null) || (mHelper.getProductSearchWithScanData().getInstancesFound() != null && mHelper.getProductSearchWithScanData().getInstancesFound().isEmpty())) &&
                (mHelper.getProductSearchWithScanData().getCurrentBarCodeText() == null)) {
            Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG).show();
        } else {
            processResponseBeans();
        }
    }

    @Override
    protected void selectPreviousValueSelected() {
        // Clears the highlighted row in whichever of the three list types occupies the container;
        // any other fragment there is left alone.
        FragmentManager fragmentManager = getFragmentManagerForVersionCode();
        if (fragmentManager.findFragmentById(R.id.search_fragment_container) != null && fragmentManager.findFragmentById(R.id.search_fragment_container) instanceof SearchableElementFragment) {
                ((SearchableElementFragment) fragmentManager.findFragmentById(R.id.search_fragment_container)).getListAdapter().setSelectedPosition(null);
        } else if (fragmentManager.findFragmentById(R.id.search_fragment_container) != null && fragmentManager.findFragmentById(R.id.search_fragment_container) instanceof SearchableInstanceFragment) {
                ((SearchableInstanceFragment) fragmentManager.findFragmentById(R.id.search_fragment_container)).getListAdapter().setSelectedPosition(null);
        } else  if (fragmentManager.findFragmentById(R.id.search_fragment_container) != null && fragmentManager.findFragmentById(R.id.search_fragment_container) instanceof SearchableElementInControlFragment) {
                ((SearchableElementInControlFragment) fragmentManager.findFragmentById(R.id.search_fragment_container)).getListAdapter().setSelectedPosition(null);
        }
    }

    // Up to API 19 the parent fragment manager is used, unless displayed in small mode
    private FragmentManager getFragmentManagerForVersionCode(){
        // On KitKat and below, getArguments() is read without a null check, so the fragment needs
        // arguments there.
        return (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT ) ? getChildFragmentManager() :  (getArguments().get("display_small_mode") != null ? getChildFragmentManager() :getFragmentManager());
    }

    /**
     * Only the control-phase element list can be refreshed; other list types are ignored.
     */
    public void refreshSearchListFragmentForNew(){
        FragmentManager fragmentManager = getFragmentManagerForVersionCode();
        if (fragmentManager.findFragmentById(R.id.search_fragment_container) != null && fragmentManager.findFragmentById(R.id.search_fragment_container) instanceof SearchableElementInControlFragment) {
            ((SearchableElementInControlFragment) fragmentManager.findFragmentById(R.id.search_fragment_container)).refreshList();
        }
    }

    /**
     * Does nothing without a listener. In pre-record the beans are pushed first; one back-stack
     * entry is popped when more than two exist, then the listener advances to the next control.
     */
    protected void processResponseBeans(){
        if(mListener != null) {
            if(mTypeControl.getPhase().compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0)
                mListener.onItemSelected(mControlViewBean, this, mHelper.getUpdateResponseBeans());
            if(getFragmentManagerForVersionCode().getBackStackEntryCount() > 2)
                getFragmentManagerForVersionCode().popBackStackImmediate();
            mListener.onNextClicked();
        }

    }

    @Override
    public void onBarcodeValidate(String text) {
        // The dialog closes even for empty input; only non-empty text is stored via setResult and
        // sent on for lookup.
        dismissQrDialog();
        if(text != null && text.length() > 0){
            setResult();
            manageCodeFromDialog(text);
        }
    }

    @Override
    public void onInstanceSelected(Instance instance, Boolean isAdded) {
        // The third argument is true only in MULTIPLE mode. Whether the instance is then shown in
        // the result form or only written to the label depends on showProductFormResult.
        mHelper.getProductSearchWithScanData().addInstanceFound(instance,false,mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.MULTIPLE.name()) == 0);
        if(mJsonParamData != null && mJsonParamData.isShowProductFormResult()){
            showQrCodeResultWithInstance(instance);
        }else{
            setResultOfControl(true);
        }
    }

    @Override
    public void onElementSelected( AbstractViewAuditedDataComponentBean element, Boolean selected){

        if(!selected && ((mControlViewBean.getResponses().isEmpty()))){
            if(getActivity() != null && !getActivity().isFinishing())
            ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
        }else {
            if(mOnElementClickListener == null) {
                mHelper.setData(element, EnumElementList.getEnumTypeFromCode(mControlViewBean.getTypeControl().getElementList().getCode()));
                if(mJsonParamData != null && mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
                    if(mTypeControl.getPhase().compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0 && mJsonParamData.isShowProductFormResult())
                        displayResultFromSearch(element);
                    else {
                        // Clearing the barcode text makes the label show only the element's label,
                        // for example "Flour" instead of "Flour\nA1".
                        mHelper.getProductSearchWithScanData().setCurrentBarCodeText(null);
                        setResultOfControl(true);
                    }

                    showBackIconButton();
                }
            }else {
                mOnElementClickListener.onElementSelected(element,selected);
            }
        }
    }

    @Override
    public void onElementAutoSelected( AbstractViewAuditedDataComponentBean element) {

            mHelper.setData(element, EnumElementList.getEnumTypeFromCode(mControlViewBean.getTypeControl().getElementList().getCode()));
            if(mJsonParamData != null && mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
                if(mTypeControl.getPhase().compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0 && mJsonParamData.isShowProductFormResult())
                    displayResultFromSearch(element);
                else {
                    setResultOfControl(true);
                }
                showBackIconButton();
            }
    }

    @Override
    public void onAddElementSelected(String s) {
        if(mOnElementClickListener != null){
            mOnElementClickListener.onAddElementSelected();
        }else {
            showDialogAddNewElement(s);
        }
    }

    /**
     * A code entered in the add dialog is appended to whichever element list is shown; empty or
     * null codes are ignored.
     */
    private final AddNewElementDialog.ElementDialogListener mElementDialogListener = new AddNewElementDialog.ElementDialogListener() {
        @Override
        public void onElemendAdded(String elementCode) {
            if (elementCode != null && !elementCode.isEmpty()) {
                FragmentManager fragmentManager = getFragmentManagerForVersionCode();
                if (fragmentManager.findFragmentById(R.id.search_fragment_container) != null && fragmentManager.findFragmentById(R.id.search_fragment_container) instanceof SearchableElementFragment) {
                    ((SearchableElementFragment) fragmentManager.findFragmentById(R.id.search_fragment_container)).addNewElement(elementCode);
                } else if (fragmentManager.findFragmentById(R.id.search_fragment_container) != null && fragmentManager.findFragmentById(R.id.search_fragment_container) instanceof SearchableElementInControlFragment) {
                    ((SearchableElementInControlFragment) fragmentManager.findFragmentById(R.id.search_fragment_container)).addNewElement(elementCode);
                }
            }
        }
    };


    /**
     * The dialog is attached to the activity's fragment manager rather than this fragment's child
     * manager, and is not shown once the activity is gone.
     */
    private void showDialogAddNewElement(String s) {
        AddNewElementDialog mAddNewElementDialog = new AddNewElementDialog();
        Bundle bundle = new Bundle();
        bundle.putString("add_element_text", s);
        mAddNewElementDialog.setArguments(bundle);
        mAddNewElementDialog.setElementDialogListener(mElementDialogListener);
        if(getActivity() != null && getActivity().getSupportFragmentManager() != null )
            mAddNewElementDialog.show(getActivity().getSupportFragmentManager(), "AddNewElementDialog");
    }

    /**
     * The flag lets manageNextClickListener pass a mandatory control with nothing found. The
     * barcode fields are cleared and beans are pushed before the label is set, so the no-barcode
     * text overwrites whatever setResultOfControl wrote.
     */
    private final View.OnClickListener mBtnNoBarCodeListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isNoBarCode = true;
            mHelper.getProductSearchWithScanData().setCurrentBarCode(null);
            mHelper.getProductSearchWithScanData().setCurrentBarCodeText(null);
            setResultOfControl(true);
            if(getActivity() != null && !getActivity().isFinishing())
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.control_no_barcode_response),true);
            mScanResultViewFragment.showBarcodeData(null);
        }
    };

    /**
     * The scan button follows the allowScan setting only in the pre-record phase; otherwise only
     * setResult runs.
     */
    public void setResultAndShowBackViewsWithParams() {
        setResult();
        if(getRecordViewBean().isInPreRecordPhase()) {
            showDetectScanButton(mJsonParamData.isAllowScan());
        }
    }

    @Override
    public void onMultiScanDeleteResponse(CodeScannedBean codeScannedBean) {
        if(mHelper.getProductSearchWithScanData().getProductsFound() != null && !mHelper.getProductSearchWithScanData().getProductsFound().isEmpty()){
                for(AbstractViewAuditedDataComponentBean component : mHelper.getProductSearchWithScanData().getProductsFound()){
                    if(codeScannedBean.getId() == component.getId().intValue()){
                        try {
                            mListener.onItemSelected(mControlViewBean, this, mHelper.getDeleteResponses(component));
                            mHelper.getProductSearchWithScanData().getProductsFound().remove(component);
                            break;
                        } catch (DatabaseException e) {
                            mLogger.error(getActivity(), "Error during create viewBean", e);
                        }
                    }
                }
        } else if(mHelper.getProductSearchWithScanData().getInstancesFound() != null && !mHelper.getProductSearchWithScanData().getInstancesFound().isEmpty()){
            for(Instance instance : mHelper.getProductSearchWithScanData().getInstancesFound()){
                if(codeScannedBean.getId() == instance.getIdOnTablet().intValue()){
                    mListener.onItemSelected(mControlViewBean, this, mHelper.getDeleteResponses(instance));
                    mHelper.getProductSearchWithScanData().getInstancesFound().remove(instance);
                    break;
                }
            }
        }
    }

    @Override
    public void refreshFooter() throws PlatformException {
        super.refreshFooter();
        if(mTypeControl.getPhase().compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0 && mQrCodeDialog != null && mQrCodeDialog.isVisible()){
            if(mJsonParamData != null &&  mJsonParamData.getComponentSelected().compareTo(EnumComponentType.PRODUCT.name()) == 0)
                displaySearchListForPreRecord();

        }
        else if(mTypeControl.getPhase().compareTo(EnumPhaseTypeControl.CONTROL) == 0 && getActivity() != null && !getActivity().isFinishing()) {
            if(mJsonParamData != null &&  mJsonParamData.getComponentSelected().compareTo(EnumComponentType.PRODUCT.name()) == 0 && mJsonParamData.getSingleOrMultiSelection().compareTo(EnumSelectionMode.MULTIPLE.name()) == 0)
                displaySearchListForControl();
            else if(mJsonParamData != null &&  mJsonParamData.getComponentSelected().compareTo(EnumComponentType.INSTANCE.name()) == 0)
                showSearchListInstanceViewInFragment();
        }
    }

    @Override
    public void dismissQrDialog() {
      // Null-safe, since the dialog exists only after a scan has been started.
      if(mQrCodeDialog != null)
        mQrCodeDialog.dismiss();
    }

    @Override
    public void showCodeScannedInQrDialog(CodeScannedBean codeScannedBean) {
        if(mQrCodeDialog != null)
            mQrCodeDialog.showCodeScanned(codeScannedBean);
    }

    @Override
    public CameraScanCodBareDialog getQrDialog() {
        return mQrCodeDialog;
    }

    @Override
    public void showErrorMessageInQrDialog(int messageIdRes) {
        // Unlike the other dialog methods, this one assumes the dialog exists.
        mQrCodeDialog.showErrorCode(getString(messageIdRes));
    }

}
