/*
 * Keyboard-input variant of the QR scanner fragment that needs no Bluetooth device. The
 * device-discovery hooks are empty, the connection status is hidden, and the scan button comes
 * from the target fragment. initBlueToothDevice only runs init, logging any failure.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;

public class QrKeyboardScannerFragment extends QrCodeScannerFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    void initViews() {
        super.initViews();

        mStatusConnexion = (TextView) mRootView.findViewById(R.id.statusConnexion);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        // The target fragment must already be set and be a MultiCodeInterpreterFragment before
        // views are initialised, since it supplies the scan button.
        mScanButton = ((MultiCodeInterpreterFragment)getTargetFragment()).getScanButton();

        mStatusConnexion.setVisibility(View.GONE);
    }


    @Override
    public void onNoDeviceFound() {

    }

    @Override
    public void initScanDevice() throws PlatformException {


    }

    @Override
    public void pickDevice() {

    }

    @Override
    public void initBlueToothDevice() {

        try {
            // Device setup reduces to init, so a failure only logs an error and the fragment stays
            // shown.
            init();
        } catch (PlatformException pE) {
            mLogger.error(getActivity(), "Error during init of barcode display", pE);
        }


    }

}
