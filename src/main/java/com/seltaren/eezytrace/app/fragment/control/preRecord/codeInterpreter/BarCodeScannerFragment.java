/*
 * Shows the barcode read by the camera scanner, pushes it up to the parent
 * BarCodeInterpreterFragment and lists its decoded GS1 elements. On init it shows the barcode the
 * parent already holds. Each scan stores the raw code and reports it to the parent, then decodes
 * it and fills the list through one reused adapter. When no scanning device is found, the parent
 * is asked to show its not-found screen, and on every start the parent's own barcode is sent back
 * to it.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.BarcodeInfoAdapter;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;

import java.util.List;

public class BarCodeScannerFragment extends MultiCodeScannerFragment {
    private static final Logger mLogger = Logger.getLogger(BarCodeScannerFragment.class);
    /**
     * To control current barcode
     */
    private String mBarCode;
    /**
     * Adapter with barcode result
     */
    BarcodeInfoAdapter mBarcodeInfoAdapter;

    /*
     * ------------------------------------ *
     * Init views and listeners             *
     * ------------------------------------ *
     */

    /**
     * Init control and display the barcode of the parent fragment
     */
    @Override
    void initControlFromResponse() throws PlatformException {
        super.initControlFromResponse();
        // The code is read back from the target fragment, so a barcode the parent set earlier is
        // shown again when this fragment is rebuilt; a null code displays nothing.
        mBarCode = ((BarCodeInterpreterFragment) getTargetFragment()).getBarCode();

        if (mBarCode != null) {
            displayBarCode(mBarCode);
        }

    }

    @Override
    void initViews() {
        mStatusConnexion = (TextView) mRootView.findViewById(R.id.statusConnexion);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        // The scan button is not in this fragment's layout; it belongs to the target fragment,
        // which must therefore be a MultiCodeInterpreterFragment.
        mScanButton = ((MultiCodeInterpreterFragment) getTargetFragment()).getScanButton();
    }

    /*
     * ------------------------------------ *
     * Init data                            *
     * ------------------------------------ *
     */

    @Override
    protected void manageBarcode(String pResultCamera) {
        mBarCode = pResultCamera;
        //set result on parent fragment
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeInterpreterFragment) {
            // A null result reaches the parent only if the parent has no barcode yet, so an empty
            // read never erases a code it already holds; mBarCode is still set to null locally.
            if (mBarCode != null || ((BarCodeInterpreterFragment) getTargetFragment()).getBarCode() == null) {
                ((BarCodeInterpreterFragment) getTargetFragment()).setResult(mBarCode, false);
            }

        }
        try {
            List<Gs1Element> listGs1Elements = ProcessingBarCode.decodeBarCode(getActivity().getApplicationContext(), pResultCamera);

            // A null or empty decode leaves the adapter and list untouched, so the details of the
            // previous barcode stay on screen.
            if (listGs1Elements != null && !listGs1Elements.isEmpty()) {
                // One adapter is built on the first successful decode; later decodes replace its
                // contents with clear then addAll.
                if (mBarcodeInfoAdapter == null) {
                    mBarcodeInfoAdapter = new BarcodeInfoAdapter(getActivity().getApplicationContext(), listGs1Elements);
                } else {
                    mBarcodeInfoAdapter.clear();
                    mBarcodeInfoAdapter.addAll(listGs1Elements);
                }
                mListView.setAdapter(mBarcodeInfoAdapter);
            }

        } catch (Exception e) {
            // Decode failures are only logged, wrapped with the raw code, and the result already
            // sent to the parent is kept.
            mLogger.error("error during decode barcode", new PlatformException(1, "error during decode barcode : " + mBarCode, e));
        }

    }


    @Override
    public void onNoDeviceFound() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeInterpreterFragment) {
            ((BarCodeInterpreterFragment) getTargetFragment()).startNotFoundFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The parent's current barcode is re-sent to itself with false, whereas the input
        // fragments in this package pass true.
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeInterpreterFragment) {
            ((BarCodeInterpreterFragment) getTargetFragment()).setResult(((BarCodeInterpreterFragment) getTargetFragment()).getBarCode(), false);
        }
    }
}
