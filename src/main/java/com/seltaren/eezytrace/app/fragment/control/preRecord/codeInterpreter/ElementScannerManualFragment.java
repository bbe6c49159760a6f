package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.fragment.control.preRecord.ElementScannerKDCFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.QueryCondition;
import com.seltaren.eezytrace.database.dao.filter.FilterDAO;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.AbstractAuditedDataComponentEntity;
import com.seltaren.eezytrace.models.AbstractAuditedDataProductEntity;
import com.seltaren.eezytrace.models.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment to enter an element barcode manually
 */
public class ElementScannerManualFragment extends AbstractScannerManualFragment {
    /**
     * Logger
     */
    private static final Logger mLogger = Logger.getLogger(ElementScannerManualFragment.class);


    /**
     * Product name
     */
    private TextView mNameProduct;
    /**
     * Supplier
     */
    protected TextView mSupplier;

    /**
     * filter
     */
    protected Filter mFilter;

    /**
     * Element
     */
    protected AbstractAuditedDataComponentEntity mElement;

    /*
     * ------------------------------------ *
     * Default Android override             *
     * ------------------------------------ *
     */

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment
     * @param container          This is the parent view that the fragment's
     *                           UI should be attached to.  The fragment
     *                           should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return View for the fragment UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout for a manually chosen element; the scan button and connection status it contains
        // are hidden once the control is loaded.
        mRootView = inflater.inflate(R.layout.fragment_elementbarcodekdc_manual, container, false);
        return mRootView;
    }

    /**
     * Init all view
     */
    @Override
    void initViews() {
        mScanButton = (Button) mRootView.findViewById(R.id.btnScan);
        mStatusConnexion = (TextView) mRootView.findViewById(R.id.statusConnexion);
        mNameProduct = (TextView) mRootView.findViewById(R.id.nameProduct);
        mBarcodeScanned = (TextView) mRootView.findViewById(R.id.barCodeScanned);
        mSupplier = (TextView) mRootView.findViewById(R.id.supplier);
    }

    /*
     * ------------------------------------ *
     * Init utils                           *
     * ------------------------------------ *
     */

    /**
     * Init view elements from the current element
     *
     * @throws PlatformException Platform
     */
    @Override
    void initControlFromResponse() throws PlatformException {
        // The type record is reloaded by id so the one held by the current record is replaced with
        // the stored version.
        mTypeRecord = ((ElementScannerKDCFragment) getTargetFragment()).getCurrentRecord().getTypeRecord();
        mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());
        // These casts run before the null and type check below, so this fragment requires an
        // ElementScannerKDCFragment target.
        mElement = ((ElementScannerKDCFragment) getTargetFragment()).getCurrentElement();

        if (getTargetFragment() != null && getTargetFragment() instanceof ElementScannerKDCFragment) {
            ((ElementScannerKDCFragment) getTargetFragment()).setResult(((ElementScannerKDCFragment) getTargetFragment()).getCurrentElement(), false);
        }

        //hide status and scan button
        mStatusConnexion.setVisibility(View.GONE);
        // Manual mode has no device, so scanning controls are hidden.
        mScanButton.setVisibility(View.GONE);

        // With no current element the fields keep their layout defaults.
        if (mElement != null) {
            mNameProduct.setText(mElement.getLabel());
            if (mElement instanceof AbstractAuditedDataProductEntity) {
                if (((AbstractAuditedDataProductEntity) mElement).getCodeClient() != null) {
                    mBarcodeScanned.setText(((AbstractAuditedDataProductEntity) mElement).getCodeClient());
                }
                if (((AbstractAuditedDataProductEntity) mElement).getTag() != null) {
                    mSupplier.setText(((AbstractAuditedDataProductEntity) mElement).getTag());
                }
            }

        }

    }

    /**
     * Set barCode infos
     *
     * @param pCode : code value
     */
    @Override
    void displayBarCode(String pCode) {
        mBarcodeScanned.setText(pCode);
        // Cleared first so a failed or empty lookup shows the no-product text instead of the
        // previous element.
        mElement = null;
        try {
            List<? extends AbstractAuditedDataComponentEntity> elementList = getElements(pCode);
            if (elementList != null && elementList.size() > 0) {
                // Only the first match is used when several elements share the barcode.
                mElement = elementList.get(0);
            }
        } catch (PlatformException e) {
            mLogger.error(getActivity(), "Error during search element", e);
        }
        if (mElement == null) {
            mNameProduct.setText(R.string.barcode_no_product);
            // Supplier is emptied so no stale tag from an earlier element remains.
            mSupplier.setText("");
        } else {
            mNameProduct.setText(mElement.getLabel());
            if (mElement instanceof AbstractAuditedDataProductEntity) {
                String tag = ((AbstractAuditedDataProductEntity) mElement).getTag();
                if (tag == null) {
                    // A null tag is shown as empty text to overwrite the previous supplier.
                    tag = "";
                }
                mSupplier.setText(tag);
            }
        }

        if (getTargetFragment() != null && getTargetFragment() instanceof ElementScannerKDCFragment) {
            // Nothing found only reaches the parent when the parent has no element, so a miss
            // never drops one already chosen.
            if (mElement != null || ((ElementScannerKDCFragment) getTargetFragment()).getCurrentElement() == null) {
                ((ElementScannerKDCFragment) getTargetFragment()).setResult(mElement, true);
            }
        }

    }

    /**
     * QR codes are not handled here
     */
    @Override
    void displayQrCode(String qrCode) {
        //nothing see barCode
    }


    @Override
    boolean isInPreRecordPhase() {
        // Delegates to the target; requires an ElementScannerKDCFragment target.
        return ((ElementScannerKDCFragment) getTargetFragment()).isInPreRecordPhase();
    }

    @Override
    protected void init() throws PlatformException {
        // The filter must be set before the base init, which may display a code and search with
        // it.
        if (mControl != null) {
            mFilter = getFilter(mControl);
        }
        super.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getTargetFragment() != null && getTargetFragment() instanceof ElementScannerKDCFragment) {
            ((ElementScannerKDCFragment) getTargetFragment()).setResult(((ElementScannerKDCFragment) getTargetFragment()).getCurrentElement(), false);
        }
    }

    /**
     * Get the session filter when the control response has a "filter" entry
     *
     * @return Filter or null
     */
    protected Filter getFilter(ControlViewBean pControl) throws PlatformException {
        // Only the presence of a filter in the response matters; the stored filter is then loaded
        // by the session's filter id, not taken from the response.
        Map<String, Object> response = (Map<String, Object>) ControlHelper.getResponse(pControl, EnumTypeResponse.ELEMENT);
        if (response == null) return null;
        Filter filter = (Filter) response.get("filter");
        if (filter != null) {
            return FilterDAO.getInstance().findById(SessionApplication.getInstance().getFilter());
        }

        return null;
    }

    /**
     * Get elements by barcode
     *
     * @param pBarcode : barcode
     * @return elements or null
     * @throws PlatformException platform
     */
    private List<? extends AbstractAuditedDataComponentEntity> getElements(String pBarcode) throws PlatformException {

        QueryCondition queryCondition = new QueryCondition();
        List<Filter> list = null;

        // Without a filter the condition gets a null list, so the search is not filtered.
        if (mFilter != null) {
            list = new ArrayList<>();
            list.add(mFilter);
        }
        queryCondition.setFilters(list);
        queryCondition.setSortByEditedDate(false);
        queryCondition.setBarcode(pBarcode);

        // Null offset; matches are searched by barcode for the control's type, which requires
        // mControl to be set.
        return TypeControlHelper.getListElementsOffsetLimitFilter(mControl.getTypeControl(), null, queryCondition);
    }

    /**
     * Manual entry has no device to miss, so nothing is done.
     */
    @Override
    void onNoDeviceFound() {
        // pas de connecteur manuel
    }
}
