/*
 * Presenter for a product search screen that picks which search list or result view the attached
 * view shows, and turns scanned or typed codes into found products or instances. takeView attaches
 * the view and calls its init. manageParamsToDisplayViews must run before any code is handled,
 * because manageQrCode and its helpers read the selection mode from the stored params. A code is
 * first parsed as JSON carrying uuid or idOnServer and id keys; text that is not JSON is handled
 * as a barcode and decoded into GS1 elements. Found items go into the view helper's search data,
 * while mCodeScannedList tracks which codes a multi-selection dialog has already accepted.
 */
package com.seltaren.eezytrace.mvp.presenter;

import android.util.Pair;

import com.seltaren.eezyandroidlib.mvp.AbstractPresenter;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.helper.LocaleHelper;
import com.seltaren.eezytrace.app.helper.ProductSearchWithScanHelper;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.scanCode.CodeScannedBean;
import com.seltaren.eezytrace.common.enums.EnumComponentType;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumParamTranslateFieldName;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.common.enums.EnumSelectionMode;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.database.dao.barcode.BarcodeDAO;
import com.seltaren.eezytrace.database.dao.common.FrequenceDAO;
import com.seltaren.eezytrace.database.dao.element.ElementDAO;
import com.seltaren.eezytrace.database.dao.feedstock.FeedstockDAO;
import com.seltaren.eezytrace.database.dao.instance.InstanceDAO;
import com.seltaren.eezytrace.database.dao.meals.MealsDAO;
import com.seltaren.eezytrace.database.dao.recipe.RecipeDAO;
import com.seltaren.eezytrace.database.dao.residual.ResidualDAO;
import com.seltaren.eezytrace.database.dao.supplier.SupplierDAO;
import com.seltaren.eezytrace.database.dao.thing.ThingDAO;
import com.seltaren.eezytrace.database.dao.zone.ZoneDAO;
import com.seltaren.eezytrace.helper.FormaterHelper;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.barcode.BarCode;
import com.seltaren.eezytrace.models.common.Frequence;
import com.seltaren.eezytrace.models.element.Element;
import com.seltaren.eezytrace.models.feedstock.Feedstock;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.meals.Meals;
import com.seltaren.eezytrace.models.recipe.Recipe;
import com.seltaren.eezytrace.models.residual.Residual;
import com.seltaren.eezytrace.models.supplier.Supplier;
import com.seltaren.eezytrace.models.thing.Thing;
import com.seltaren.eezytrace.models.zone.Zone;
import com.seltaren.eezytrace.mvp.contract.IProductSearchWithScanContract;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.FrequenceViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.RecipeViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.SupplierViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.ZoneViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.FeedstockViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.MealsViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ResidualViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.ThingViewBean;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.product.element.ElementViewBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchWithScanPresenter extends AbstractPresenter implements IProductSearchWithScanContract.IProductSearchWithScanPresenter {

    /**
     * Shared logger; here it only records failures caught while handling a scanned code.
     */
    public static final Logger mLogger = Logger.getLogger(ProductSearchWithScanPresenter.class);

    /**
     * Set by takeView and cleared by dropView; nearly every method dereferences it without a
     * check, so calls must fall between those two.
     */
    private IProductSearchWithScanContract.IProductSearchWithScanView mProductSearchView;
    /**
     * Params stored by manageParamsToDisplayViews; the selection mode read from it decides
     * dismissal, duplicate checks and whether found items are added or replaced.
     */
    ProductSearchListInterpreterBean mParams;
    /**
     * Codes accepted during the current dialog session; duplicates are found through contains, so
     * they depend on CodeScannedBean equality. It stays null until initCodeScannedList runs or a
     * visible multi-selection dialog first needs it.
     */
    private List<CodeScannedBean> mCodeScannedList;

    /**
     * Empty injectable constructor; the view arrives later through takeView.
     */
    @Inject
    public ProductSearchWithScanPresenter() {
    }

    /**
     * Empty hook, called by takeView between storing the view and initialising it.
     */
    @Override
    protected void start() {
    }

    @Override
    public void takeView(IProductSearchWithScanContract.IProductSearchWithScanView productSearchView) {
        // The view is stored first so that code run by start and init already sees it set.
        this.mProductSearchView = productSearchView;
        start();
        this.mProductSearchView.init();
    }

    @Override
    public void dropView() {
        // After this, any method that uses the view throws NullPointerException until takeView
        // attaches a view again.
        this.mProductSearchView = null;
    }

    @Override
    public void manageParamsToDisplayViews(ProductSearchListInterpreterBean params, ProductSearchWithScanHelper helper) {
        // Params are kept even when null; null params or no selected component take the last
        // branch, which hides the scan button.
        this.mParams = params;
        // A requested result is shown first; the branch for a control bean without an element list
        // may show it a second time.
        if (params != null && params.isShowProductFormResult()) {
            mProductSearchView.showResult();
        }
        // With a selected component, the control view bean's element list decides the view: with
        // one, a search list chosen by phase; without one, the result view.
        if (mParams != null && mParams.getComponentSelected() != null) {

            //show Search view component
            if (mProductSearchView.getControlViewBean().getElementList() != null) {
                // In PRE_RECORD phase, PRODUCT opens the element list and INSTANCE the instance
                // list; any other component opens nothing. The header bar appears only while the
                // record is still in its pre-record part.
                if(mProductSearchView.getTypeControl().getPhase().compareTo(EnumPhaseTypeControl.PRE_RECORD) == 0) {
                    //case mode for pre record
                    if (mProductSearchView.getRecordViewBean() != null && mProductSearchView.getRecordViewBean().isInPreRecordPhase()) {
                        mProductSearchView.showHeaderBar();
                        if (mParams.getComponentSelected().compareTo(EnumComponentType.PRODUCT.name()) == 0) {
                            //show search list element view
                            mProductSearchView.showSearchListElementViewInFragment(EnumPhaseTypeControl.PRE_RECORD);
                        } else if (mParams.getComponentSelected().compareTo(EnumComponentType.INSTANCE.name()) == 0) {
                            //show search list element instance
                            mProductSearchView.showSearchListInstanceViewInFragment();
                        }
                    } else {
                        //case mode record
                        if (mParams.isShowProductFormResult()) {
                            // Once past pre-record, a requested product form result takes
                            // precedence over both search lists.
                            mProductSearchView.showResultFromControlResponse();
                        } else if (mParams.getComponentSelected().compareTo(EnumComponentType.PRODUCT.name()) == 0) {
                            //show search list element view
                            mProductSearchView.showSearchListElementViewInFragment(EnumPhaseTypeControl.PRE_RECORD);
                        } else if (mParams.getComponentSelected().compareTo(EnumComponentType.INSTANCE.name()) == 0) {
                            //show search list element instance
                            mProductSearchView.showSearchListInstanceViewInFragment();
                        }
                    }
                }else if(mProductSearchView.getTypeControl().getPhase().compareTo(EnumPhaseTypeControl.CONTROL) == 0){

                    // In CONTROL phase the product list always opens in CONTROL mode, but the
                    // header bar only appears while the record is unfinished; this needs a
                    // non-null record view bean.
                    if (mParams.getComponentSelected().compareTo(EnumComponentType.PRODUCT.name()) == 0) {
                        if(!mProductSearchView.getRecordViewBean().isFinished()) {
                            mProductSearchView.showHeaderBar();
                        }
                        //show search list element view
                        mProductSearchView.showSearchListElementViewInFragment(EnumPhaseTypeControl.CONTROL);
                    } else if (mParams.getComponentSelected().compareTo(EnumComponentType.INSTANCE.name()) == 0) {
                        //show search list element instance
                        mProductSearchView.showSearchListInstanceViewInFragment();
                    }
                }
            } else { //show Result view component
                // No element list means the result view; the no-barcode button is only ever turned
                // on here, never off.
                mProductSearchView.showResult();
                if(mParams.isAllowNoBarcode()) {
                    mProductSearchView.showNoBarCodeButton(true);
                }
            }

            //show scan button
            if(mProductSearchView.getRecordViewBean() != null && !mProductSearchView.getRecordViewBean().isFinished() && (mProductSearchView.getRecordViewBean().isInPreRecordPhase()
                    || mProductSearchView.getTypeControl().getPhase().compareTo(EnumPhaseTypeControl.CONTROL) == 0)) {
                      // The scan button follows isAllowScan only for an unfinished record that is
                      // in pre-record or in CONTROL phase; otherwise its state is left as it was.
                      mProductSearchView.showDetectScanButton(mParams.isAllowScan());
            }
        } else {
            // Without params or a selected component, scanning is disabled. The element list opens
            // in PRE_RECORD mode if the record is in pre-record, in CONTROL mode if that is the
            // phase, and not at all for any other phase.
            mProductSearchView.showDetectScanButton(false);
            if(mProductSearchView.getRecordViewBean() != null && mProductSearchView.getRecordViewBean().isInPreRecordPhase()){
                mProductSearchView.showSearchListElementViewInFragment(EnumPhaseTypeControl.PRE_RECORD);
            }else if(mProductSearchView.getTypeControl().getPhase().compareTo(EnumPhaseTypeControl.CONTROL) == 0){
                mProductSearchView.showSearchListElementViewInFragment(EnumPhaseTypeControl.CONTROL);
            }
        }
    }

    @Override
    public String getSubtitle() {
        ControlViewBean beanView = mProductSearchView.getControlViewBean();
        // Only a non-blank subtitle is translated; a subtitle of "  " trims to empty and yields
        // null, the same as no type control.
        if (beanView.getTypeControl() != null && beanView.getTypeControl().getSubtitle() != null && !beanView.getTypeControl().getSubtitle().trim().isEmpty()) {
            return LocaleHelper.getInstance().getTrad(beanView.getTypeControl(), EnumParamTranslateFieldName.SUBTITLE);
        }
        return null;
    }

    @Override
    public String getTitle() {
        // The title is the translated NAME of the type control, with no null check on the control
        // view bean or its type control.
        return (LocaleHelper.getInstance().getTrad(mProductSearchView.getControlViewBean().getTypeControl(), EnumParamTranslateFieldName.NAME));
    }

    @Override
    public void manageQrCode(String qrCode, String componentSelected) {
        // A null code is ignored without any message.
        if (qrCode != null) {
            try {
                // The expected element list type is taken from the type control and written into
                // the search data before parsing, so the instance branch can compare against it;
                // if any link in the chain is null the stored value is left as it was.
                if (mProductSearchView.getControlViewBean() != null &&
                        mProductSearchView.getControlViewBean().getTypeControl() != null &&
                        mProductSearchView.getControlViewBean().getTypeControl().getElementList() != null &&
                        mProductSearchView.getControlViewBean().getTypeControl().getElementList().getCode() != null) {
                    mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setEnumElementList(EnumElementList.getEnumTypeFromCode(mProductSearchView.getControlViewBean().getTypeControl().getElementList().getCode()));
                }
                try {
                    // Text that is not a JSON object throws JSONException here and is then handled
                    // as a barcode by the catch below.
                    Map<String, Object> dataMap = FormaterHelper.toMap(new JSONObject(qrCode));
                    if (componentSelected.compareTo(EnumComponentType.INSTANCE.name()) == 0 && componentSelected.compareTo(EnumComponentType.PRODUCT.name()) == 0) {
                        mProductSearchView.showErrorMessage();
                        return;
                    } else if (componentSelected.compareTo(EnumComponentType.INSTANCE.name()) == 0 && dataMap.get("uuid") != null) {
                        //manage instance
                        Instance instance = InstanceDAO.getInstance().findByUuid((String) dataMap.get("uuid"));

                        EnumElementList enumElementList = mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getEnumElementList();
                        // An instance passes only if it exists, has a product, and that product's
                        // type equals the expected type, or both are null for a generic list. For
                        // example, an expected FEEDSTOCK list with a MEALS product shows an error
                        // and stores nothing.
                        if (instance == null || instance.getProduct() == null ||
                                !((enumElementList != null && EnumElementList.getEnumType(instance.getProduct()) != null && EnumElementList.getEnumType(instance.getProduct()).compareTo(enumElementList) == 0) ||
                                        (enumElementList == null && EnumElementList.getEnumType(instance.getProduct()) == null))) {
                            mProductSearchView.showErrorMessage();
                        } else {
                            // The instance is stored only if the dialog step accepts the code, or if
                            // no dialog was open to check it (a code typed in the dialog closes it
                            // first); its result is shown only if the dialog step accepts it.
                            boolean inDialog = mProductSearchView.getQrDialog() != null && mProductSearchView.getQrDialog().isVisible();
                            boolean accepted = displayDataInQrCodeDialog(new CodeScannedBean(instance.getIdOnTablet(), instance.getLabel()));
                            if (accepted || !inDialog) {
                                // In MULTIPLE mode the instance is added to the found list. Otherwise it
                                // replaces the single found instance.
                                if (mParams.getSingleOrMultiSelection().compareTo(EnumSelectionMode.MULTIPLE.name()) == 0) {
                                    mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().addInstanceFound(instance, false, true);
                                } else {
                                    mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setInstanceFound(instance);
                                }
                            }
                            if (accepted) {
                                mProductSearchView.showQrCodeResultWithInstance(instance);
                            }
                        }
                    } else if (componentSelected.compareTo(EnumComponentType.PRODUCT.name()) == 0 && dataMap.get("idOnServer") != null) {
                        //manage product
                        EnumElementList enumElementList = null;
                        // The expected type is set only when the code carries element_list_id, and
                        // its value comes from the type control, not from the code; without the
                        // key it stays null, so only products with no list type pass the check
                        // below.
                        if (dataMap.get("element_list_id") != null) {
                            enumElementList = EnumElementList.getEnumTypeFromCode(mProductSearchView.getControlViewBean().getTypeControl().getElementList().getCode());
                            mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setEnumElementList(enumElementList);
                        }
                        // The lookup type comes from the code's own element_list_id and the record
                        // from its "id" key; idOnServer only selects this branch. Comparing the
                        // loaded product against the type control's type below rejects codes from
                        // another list.
                        AbstractViewAuditedDataComponentBean product = getProductFromData(dataMap, EnumElementList.getEnumTypeFromCode((String) dataMap.get("element_list_id")));
                        if (product != null) {
                            // A product whose type does not match is neither stored nor shown; a
                            // matching one is stored and shown as an instance is above.
                            boolean inDialog = mProductSearchView.getQrDialog() != null && mProductSearchView.getQrDialog().isVisible();
                            if (!((enumElementList != null && EnumElementList.getEnumType(product) != null &&
                                    EnumElementList.getEnumType(product).compareTo(enumElementList) == 0) ||
                                    (enumElementList == null && EnumElementList.getEnumType(product) == null))) {
                                mProductSearchView.showErrorMessage();
                            } else {
                                // A product's identity in the dialog list is its id paired with
                                // its label, while an instance uses its tablet id.
                                boolean accepted = displayDataInQrCodeDialog(new CodeScannedBean(product.getId(), product.getLabel()));
                                if (accepted || !inDialog) {
                                    if (mParams.getSingleOrMultiSelection().compareTo(EnumSelectionMode.MULTIPLE.name()) == 0) {
                                        mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().addProductFound(product, false);
                                    } else {
                                        mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setProductFound(product);
                                    }
                                }
                                if (accepted) {
                                    mProductSearchView.showQrCodeResultWithProduct(product, mProductSearchView.getControlViewBean().getTypeControl().getElementList());
                                }
                            }
                        }else{
                            // An id that is missing or has no stored record ends up here as a
                            // generic error.
                            mProductSearchView.showErrorMessage();
                        }
                    }else{
                        // Reached when the JSON lacks the key the selected component needs (uuid
                        // for INSTANCE, idOnServer for PRODUCT) or names another component; the
                        // error is shown inside the dialog.
                        mProductSearchView.showErrorMessageInQrDialog(R.string.scan_dialog_error_code_not_valid_for_params);
                    }
                }catch(JSONException e){
                    // Non-JSON text, such as a printed GS1 barcode, goes down the barcode path
                    // with the same component.
                    getBarcodeFromExtern(qrCode, componentSelected);
                }
            } catch (Exception e) {
                // Any other failure, including a DatabaseException from a DAO lookup or the
                // barcode path, is logged and swallowed, and the view is not told.
                mLogger.error("error during decode qrcode", new PlatformException(1, "error during decode qrcode ", e));
            }
        }
    }

    @Override
    public void initCodeScannedList() {
        // The list is rebuilt from scratch each time. Found products take precedence; instances
        // are listed only when there are no products, and null entries are skipped in both cases.
        mCodeScannedList = new ArrayList<>();
        //for each param product get ids
        if (mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getProductsFound() != null &&
                !mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getProductsFound().isEmpty()) {
            for (AbstractViewAuditedDataComponentBean product : mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getProductsFound()) {
                if (product != null) {
                    mCodeScannedList.add(new CodeScannedBean(product.getId(), product.getLabel()));
                }
            }
        } else  //in case no product , we list getting ids of instance params
            if (mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getInstancesFound() != null &&
                    !mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getInstancesFound().isEmpty()) {
                for (Instance instance : mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().getInstancesFound()) {
                    if (instance != null) {
                        mCodeScannedList.add(new CodeScannedBean(instance.getIdOnTablet(), instance.getLabel()));
                    }
                }
            }
    }

    /**
     * Returns whether the caller should treat the code as accepted. SIMPLE mode always accepts and
     * closes the dialog. Otherwise only a visible dialog is checked: a new code is added, shown
     * and accepted, a repeated one gets the already-scanned error, and a null one the not-valid
     * error. With no visible dialog it returns false without a message, and the caller still
     * stores the item because no dialog was open.
     */
    private boolean displayDataInQrCodeDialog(CodeScannedBean param) {
        if (mParams.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
            mProductSearchView.dismissQrDialog();
            return true;
        } else if (mProductSearchView.getQrDialog() != null && mProductSearchView.getQrDialog().isVisible()){
            // Created here when initCodeScannedList was not called before the dialog opened.
            if (mCodeScannedList == null) {
                mCodeScannedList = new ArrayList<>();
            }
            if (param != null && !mCodeScannedList.contains(param)) {
                mCodeScannedList.add(param);
                mProductSearchView.showCodeScannedInQrDialog(param);
                return true;
            } else if (param != null && mCodeScannedList != null && !mCodeScannedList.isEmpty() && mCodeScannedList.contains(param)) {
                mProductSearchView.showErrorMessageInQrDialog(R.string.scan_dialog_error_code_already_scanned);
            } else {
                mProductSearchView.showErrorMessageInQrDialog(R.string.scan_dialog_error_code_not_valid_for_params);
            }
        }
        return false;
    }

    private void getBarcodeFromExtern(String qrCode, String componentSelected) throws DatabaseException {
        // Parentheses around GS1 application identifiers are stripped before decoding, e.g.
        // "(01)12345(10)AB" becomes "011234510AB"; the stripped text is saved as the current
        // barcode before decoding.
        String barcode = qrCode.replace("(", "")
                .replace(")", "");
        mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setCurrentBarCodeText(barcode);
        List<Gs1Element> gs1ElementList = mProductSearchView.getProductSearchWithScanHelper().decodeBarcode(barcode);
        // For EXTERN, undecodable text is shown raw; decoded elements are stored, paired with the
        // type control code, and then shown. The dialog closes only in SIMPLE mode.
        if (componentSelected.compareTo(EnumComponentType.EXTERN.name()) == 0) {
            if (gs1ElementList == null || gs1ElementList.isEmpty()) {
                mProductSearchView.showBarcodeText(barcode);
            } else {
                mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setCurrentBarCode(new Pair<>(mProductSearchView.getTypeControl().getCode(), gs1ElementList));
                mProductSearchView.showBarcodeData(gs1ElementList);
            }
            if (mParams.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
                mProductSearchView.dismissQrDialog();
            }
        } else if (componentSelected.compareTo(EnumComponentType.PRODUCT.name()) == 0) {
            // For PRODUCT, the found product always replaces the single found product, whatever
            // the selection mode, and no duplicate check through the dialog list is made. Other
            // components get only the stored barcode text.
            AbstractViewAuditedDataComponentBean product = findProductFromBarCode(gs1ElementList);
            if (product != null) {
                mProductSearchView.getProductSearchWithScanHelper().getProductSearchWithScanData().setProductFound(product);
                mProductSearchView.showQrCodeResultWithProduct(product, mProductSearchView.getControlViewBean().getTypeControl().getElementList());

                if (mParams.getSingleOrMultiSelection().compareTo(EnumSelectionMode.SIMPLE.name()) == 0) {
                    mProductSearchView.dismissQrDialog();
                }
            }else{
                mProductSearchView.showNoResultMessage();
            }
        }
    }

    private AbstractViewAuditedDataComponentBean findProductFromBarCode(List<Gs1Element> gs1ElementList) throws DatabaseException {
        // Needs a type control with an element list; its code picks the table used for the final
        // product lookup.
        EnumElementList enumElementList = EnumElementList.getEnumTypeFromCode(mProductSearchView.getTypeControl().getElementList().getCode());
        if (!gs1ElementList.isEmpty()) {
            // only the first GTIN element is looked up
            for (Gs1Element gs1Element : gs1ElementList) {
                if (!gs1Element.getName().equals("GTIN")) {
                    continue;
                }
                BarCode barCode = new BarCode();
                barCode.setBarCode(gs1Element.getValue());
                barCode.setBarCodeType(gs1Element.getEnumBarCode());
                // The stored barcodes are filtered by GTIN value, expected list type, barcode
                // type, the type control's element list and the session's current section. The
                // first match's product id is then loaded through the typed lookup below.
                List<BarCode> barCodeList = BarcodeDAO.getInstance().findbyBarcodeAndElementListType(gs1Element.getValue(), enumElementList, gs1Element.getEnumBarCode(), mProductSearchView.getTypeControl().getElementList(), SessionApplication.getInstance().getSection());
                if (!barCodeList.isEmpty()) {
                    return getElementFromValue(enumElementList, barCodeList.get(0).getProduct().getId());
                }
                // Reached only after the first GTIN had no match, so the method then returns null.
                break;
            }
        }
        return null;
    }

    /**
     * Loads the record named by the code's "id" key; a missing key or a DatabaseException both
     * give null, which the caller reports as an error.
     */
    private AbstractViewAuditedDataComponentBean getProductFromData(Map<String, Object> dataMap, EnumElementList enumElementList) {
        AbstractViewAuditedDataComponentBean object = null;
        try {
            // The raw map value is passed on unchanged as the DAO lookup key.
            Object id = dataMap.get("id");
            if (id != null) {
                object = getElementFromValue(enumElementList, id);
            }
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Maps the list type to its DAO and wraps the record in the matching view bean; the three zone
     * types share one zone lookup. A null type means a generic list and uses the element table; a
     * listed type whose record is missing, or a type with no case here, gives null.
     */
    private AbstractViewAuditedDataComponentBean getElementFromValue(EnumElementList enumElementList, Object id) throws DatabaseException {
        AbstractViewAuditedDataComponentBean element = null;
        if (enumElementList != null) {
            switch (enumElementList) {
                case MEALS:
                    Meals meal = MealsDAO.getInstance().findById(id);
                    if (meal != null) {
                        element = new MealsViewBean(meal);
                    }
                    break;
                case RESIDUAL:
                    Residual residual = ResidualDAO.getInstance().findById(id);
                    if (residual != null) {
                        element = new ResidualViewBean(residual);
                    }
                    break;
                case FEEDSTOCK:
                    Feedstock feedstock = FeedstockDAO.getInstance().findById(id);
                    if (feedstock != null) {
                        element = new FeedstockViewBean(feedstock);
                    }
                    break;
                case THING:
                    Thing thing = ThingDAO.getInstance().findById(id);
                    if (thing != null) {
                        element = new ThingViewBean(thing);
                    }
                    break;
                case RECIPE:
                    Recipe recipe = RecipeDAO.getInstance().findById(id);
                    if (recipe != null) {
                        element = new RecipeViewBean(recipe);
                    }
                    break;
                case ZONE_MOBILE:
                case ZONE_STANDARD:
                case ZONE_STOCKAGE: {
                    Zone zone = ZoneDAO.getInstance().findById(id);
                    if (zone != null) {
                        element = new ZoneViewBean(zone);
                    }
                    break;
                }
                case FREQUENCE:
                    Frequence frequence = FrequenceDAO.getInstance().findById(id);
                    if (frequence != null) {
                        element = new FrequenceViewBean(frequence);
                    }
                    break;
                case SUPPLIER:
                    Supplier supplier = SupplierDAO.getInstance().findById(id);
                    if (supplier != null) {
                        element = new SupplierViewBean(supplier);
                    }
                    break;
            }
        } else  //generic
        {
            Element genericElement = ElementDAO.getInstance().findById(id);
            if (genericElement != null) {
                element = new ElementViewBean(genericElement);
            }
        }
        return element;
    }

    @Override
    public List<Observable> getObservableUnsubscribes() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public List<CodeScannedBean> getScannedCodeList() {
        // Returns the live list, not a copy; it is null until initCodeScannedList runs or a dialog
        // first uses it.
        return mCodeScannedList;
    }
}
