/*
 * Splits the scan-or-search control into a view and a presenter. The presenter reads the control's
 * parameters through manageParamsToDisplayViews to decide which buttons and lists to show. It
 * handles each code from the camera dialog through manageQrCode and keeps a list of scanned codes.
 * The view then shows a found instance, a found product with an element list, decoded GS1
 * elements, or an error or no-result message.
 */
package com.seltaren.eezytrace.mvp.contract;

import com.seltaren.eezyandroidlib.mvp.IBasePresenter;
import com.seltaren.eezyandroidlib.mvp.IBaseView;
import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezytrace.app.dialog.CameraScanCodBareDialog;
import com.seltaren.eezytrace.app.helper.ProductSearchWithScanHelper;
import com.seltaren.eezytrace.beans.jsonparam.ProductSearchListInterpreterBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.beans.record.RecordViewBean;
import com.seltaren.eezytrace.beans.scanCode.CodeScannedBean;
import com.seltaren.eezytrace.common.enums.EnumPhaseTypeControl;
import com.seltaren.eezytrace.models.element.ElementList;
import com.seltaren.eezytrace.models.instance.Instance;
import com.seltaren.eezytrace.models.typeRecord.TypeControl;
import com.seltaren.eezytrace.mvp.viewbeans.auditedData.component.AbstractViewAuditedDataComponentBean;

import java.util.List;

/**
 * Contract for the control that finds a product or an instance by scanning a code (the app's own
 * QR code or a GS1 barcode) or by searching a list.
 */
public interface IProductSearchWithScanContract {

    interface IProductSearchWithScanView extends IBaseView {

        void init();

        void showHeaderBar();

        void showResultFromControlResponse();

        void showDetectScanButton(boolean show);

        void showNoBarCodeButton(boolean show);

        void showResult();

        ControlViewBean getControlViewBean();

        TypeControl getTypeControl();

        RecordViewBean getRecordViewBean();

        ProductSearchWithScanHelper getProductSearchWithScanHelper();

        /**
         * The phase of the control is passed on so the element list shown matches it.
         */
        void showSearchListElementViewInFragment(EnumPhaseTypeControl phase);

        void showSearchListInstanceViewInFragment();

        /**
         * The two outcomes of a scan: a single found instance, or a product component together
         * with an element list.
         */
        void showQrCodeResultWithInstance(Instance instance);

        void showQrCodeResultWithProduct(AbstractViewAuditedDataComponentBean componentBean, ElementList elementList);

        void showErrorMessage();

        void showNoResultMessage();

        void showBarcodeText(String barcodeText);

        /**
         * The GS1 code split into its elements, shown alongside the raw text given to
         * showBarcodeText.
         */
        void showBarcodeData(List<Gs1Element> elements);

        void dismissQrDialog();

        void showCodeScannedInQrDialog(CodeScannedBean codeScannedBean);

        CameraScanCodBareDialog getQrDialog();

        /**
         * Takes an Android string resource id, not the text itself, and shows the message inside
         * the open scan dialog.
         */
        void showErrorMessageInQrDialog(int messageIdRes);
    }

    interface IProductSearchWithScanPresenter extends IBasePresenter<IProductSearchWithScanView> {

        void manageParamsToDisplayViews(ProductSearchListInterpreterBean params, ProductSearchWithScanHelper helper);

        String getSubtitle();

        String getTitle();

        /**
         * Handles one scanned code for the selected component.
         */
        void manageQrCode(String qrCode, String componentSelected);

        void initCodeScannedList();

        List<CodeScannedBean> getScannedCodeList();
    }
}
