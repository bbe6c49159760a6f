package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.dao.typeRecord.TypeRecordDAO;
import com.seltaren.eezytrace.log.Logger;

/**
 * Base class of barcode and QrCode scanner.
 */
public class MultiCodeScannerFragment extends AbstractScannerManualFragment {

    private static final Logger mLogger = Logger.getLogger(MultiCodeScannerFragment.class);

    /**
     * List view managed by fragment.
     */
    protected ListView mListView;

    /**
     * Inflates the manual scanner layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_interpreterbarcodekdc_manual, container, false);
        return mRootView;
    }

    /**
     * Initialization of views.
     */
    @Override
    void initViews() {
        mStatusConnexion = (TextView) mRootView.findViewById(R.id.statusConnexion);
        mListView = (ListView) mRootView.findViewById(R.id.listView);
        // Casts without a check, so the target fragment must be a MultiCodeInterpreterFragment
        // that already has its scan button built when this runs.
        mScanButton = ((MultiCodeInterpreterFragment) getTargetFragment()).getScanButton();
    }

    @Override
    void initControlFromResponse() throws PlatformException {
        mTypeRecord = ((MultiCodeInterpreterFragment) getTargetFragment()).getCurrentRecord().getTypeRecord();
        // The type record taken from the current record is only used for its id; the one kept is
        // the copy reloaded through TypeRecordDAO.
        mTypeRecord = TypeRecordDAO.getInstance().findById(mTypeRecord.getId());
        // The connection status and the scan button are only shown while the record is in its
        // pre-record phase.
        if (!((MultiCodeInterpreterFragment) getTargetFragment()).getCurrentRecord().isInPreRecordPhase()) {
            mStatusConnexion.setVisibility(View.GONE);
            mScanButton.setVisibility(View.GONE);
        }
    }

    /**
     * For QR Code scanner fragment.
     *
     * @param data QR Code
     */
    @Override
    void displayQrCode(String data) {
        // Both display callbacks hand the raw data to the manage hooks, which do nothing here, so
        // subclasses decide what a scan does.
        manageQrCode(data);

    }

    /**
     * For Bar Code scanner fragment.
     *
     * @param data bar code
     */
    @Override
    public void displayBarCode(String data) {
        manageBarcode(data);
    }

    /**
     * Manage qr code.
     *
     * @param data QR Code data
     */
    protected void manageQrCode(String data) {
    }

    /**
     * Manage bar code.
     *
     * @param data Bar code data
     */
    protected void manageBarcode(String data) {
    }

    /**
     * When no device found.
     */
    @Override
    public void onNoDeviceFound() {
        // The instanceof test also covers a null target, so with no suitable target the not-found
        // screen is not shown.
        if (getTargetFragment() != null && getTargetFragment() instanceof MultiCodeInterpreterFragment) {
            ((MultiCodeInterpreterFragment) getTargetFragment()).startNotFoundFragment();
        }
    }

    /**
     * If the application in instance selection phase.
     *
     * @return Boolean
     */
    @Override
    boolean isInPreRecordPhase() {
        if (getTargetFragment() != null && getTargetFragment() instanceof MultiCodeInterpreterFragment) {
            return ((MultiCodeInterpreterFragment) getTargetFragment()).isInPreRecordPhase();
        }

        // With no suitable target fragment this reports the recording phase rather than the
        // pre-record phase.
        return false;
    }
}
