/*
 * Lists the GS1 elements decoded from the current barcode inside container_barcode. The control
 * comes from the "Control" argument, while the type record and barcode come from the target
 * fragment, which is either the keyboard or the camera interpreter. Each displayed barcode is
 * pushed back to that target with setResult(…, false), so the result text updates without
 * notifying its listener. The elements fill a ListView through BarcodeInfoAdapter, and decode
 * failures empty the list and are logged.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.adapter.BarcodeInfoAdapter;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.typeRecord.TypeRecord;

import java.util.List;

public class BarCodeKeyboardScannerFragment extends Fragment {


    private static final Logger mLogger = Logger.getLogger(BarCodeKeyboardScannerFragment.class);
    /**
     * Created on the first successful decode, then reused with clear and addAll.
     */
    BarcodeInfoAdapter mBarcodeInfoAdapter;
    private ListView mListView;
    protected ControlViewBean mControl;
    protected TextView mStatusConnexion;
    protected View mRootView;
    protected TypeRecord mTypeRecord;
    /**
     * Last barcode shown; also used in error messages.
     */
    private String mBarCode;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_interpreterbarcodekdc_manual, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mStatusConnexion = (TextView) mRootView.findViewById(R.id.statusConnexion);
        // The connection status view is hidden in this layout.
        mStatusConnexion.setVisibility(View.GONE);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        // A failure while loading is only logged, and the list stays empty.
        try {
            initControlFromResponse();
        } catch (PlatformException e) {
            mLogger.error("error during initControlFromResponse", new PlatformException(1, "error during " +
                    "initControlFromResponse" +
                    ": " + this
                    .mBarCode, e));
        }
    }

    /**
     * Runs only when the control already has responses. The type record is reloaded from the DAO
     * by id. With any other target type, mBarCode stays null and nothing is displayed.
     */
    void initControlFromResponse() throws PlatformException{
        mControl = getArguments().getParcelable("Control");
        if (mControl != null && !mControl.getResponses().isEmpty()) {
            if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeKeyboardInterpreterFragment) {
                mTypeRecord = (((BarCodeKeyboardInterpreterFragment) getTargetFragment()).getCurrentRecord().getTypeRecord());
                mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());
                mBarCode = ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).getBarCode();
            } else if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeCameraInterpreterFragment) {
                mTypeRecord = (((BarCodeCameraInterpreterFragment) getTargetFragment()).getCurrentRecord().getTypeRecord());
                mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());
                mBarCode = ((BarCodeCameraInterpreterFragment) getTargetFragment()).getBarCode();
            }
            if (mBarCode != null) {
                displayBarCode(mBarCode);
            }
        }
    }

    public void displayBarCode(String barcode) {
        mBarCode = barcode;
        if (mBarCode != null) {
            // Pushes the value to the interpreter's result text without a listener call.
            if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeKeyboardInterpreterFragment) {
                if (mBarCode != null || ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).getBarCode() == null) {
                    ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).setResult(mBarCode, false);
                }
            } else if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeCameraInterpreterFragment) {
                if (mBarCode != null || ((BarCodeCameraInterpreterFragment) getTargetFragment()).getBarCode() == null) {
                    ((BarCodeCameraInterpreterFragment) getTargetFragment()).setResult(mBarCode, false);
                }
            }
            try {
                // Decoding with the activity context; a null or empty result leaves the list's
                // previous content in place.
                List<Gs1Element> gs1Elements = ProcessingBarCode.decodeBarCode(getActivity(), mBarCode);
                if (gs1Elements != null && !gs1Elements.isEmpty()) {
                    if (mBarcodeInfoAdapter == null) {
                        mBarcodeInfoAdapter = new BarcodeInfoAdapter(getActivity(), gs1Elements);

                    } else {
                        mBarcodeInfoAdapter.clear();
                        mBarcodeInfoAdapter.addAll(gs1Elements);
                    }
                    mListView.setAdapter(mBarcodeInfoAdapter);
                }
            } catch (Exception e) {
                // On failure the old elements are cleared, so no stale data stays on screen.
                if (mBarcodeInfoAdapter != null) {
                    mBarcodeInfoAdapter.clear();
                }
                mLogger.error("error during decode barcode", new PlatformException(1, "error during decode barcode : " + this.mBarCode,
                        e));

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start shows the target's current barcode again, or its placeholder when that
        // barcode is null.
        if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeKeyboardInterpreterFragment) {
            ((BarCodeKeyboardInterpreterFragment) getTargetFragment()).setResult(((BarCodeKeyboardInterpreterFragment) getTargetFragment())
                    .getBarCode(), false);
        } else if (getTargetFragment() != null && getTargetFragment() instanceof BarCodeCameraInterpreterFragment) {
            ((BarCodeCameraInterpreterFragment) getTargetFragment()).setResult(((BarCodeCameraInterpreterFragment) getTargetFragment())
                    .getBarCode(), false);
        }
    }

}
