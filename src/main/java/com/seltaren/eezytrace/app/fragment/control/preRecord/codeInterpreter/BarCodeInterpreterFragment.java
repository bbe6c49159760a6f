/*
 * Runs one barcode step of a record: the current barcode string sits in mBarCode and is shown in
 * the hosting ProcessusActivity's result text. Input comes from a scanner fragment placed in
 * container_barcode, from a manual input fragment pushed on the back stack, or from the "no
 * barcode" button, which sets a flag instead of a value. On next, the barcode is decoded into GS1
 * elements, and the type code and elements are stored as a pair in the SessionApplication
 * singleton. Every control of the session record is then filled from those elements before BARCODE
 * responses go to mListener. If next was clicked during pre-record, onPause runs the decode again
 * so the session map matches the final barcode.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seltaren.eezyandroidlib.service.processing.Gs1Element;
import com.seltaren.eezyandroidlib.service.processing.ProcessingBarCode;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.beans.record.ControlViewBean;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarCodeInterpreterFragment extends MultiCodeInterpreterFragment {

    /**
     * Tag for the scanner fragment's replace transaction; the keyboard subclass reuses it.
     */
    protected static final String BARCODE_READER = "BARCODE_READER_FRAGMENT";
    private static final Logger mLogger = Logger.getLogger(BarCodeInterpreterFragment.class);
    /**
     * Current barcode, or null when nothing has been read. Both decode paths remove parentheses
     * from this field in place, so getBarCode later returns the stripped form.
     */
    protected String mBarCode;
    protected InputBarCodeFragment mInputBarCodeFragment;
    private BarCodeScannerFragment mBarCodeScannerFragment;
    /**
     * Set by the no-barcode button and cleared by setResult. It lets manageNextClickListener go
     * ahead while mBarCode is null.
     */
    private boolean noBarcodeSelected = false;
    private final View.OnClickListener mBtnBarcodeListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new manual input fragment is built on each click. Setting the target lets it reach
            // this fragment through getTargetFragment. It replaces container_barcode in the
            // activity's fragment manager and is added to the back stack, so back returns to the
            // previous content.
            mInputBarCodeFragment = new InputBarCodeFragment();
            mInputBarCodeFragment.setTargetFragment(BarCodeInterpreterFragment.this, 0);
            getFragmentManager().beginTransaction().replace(R.id.container_barcode, mInputBarCodeFragment, "BARCODE_MANUAL_INPUT_FRAGMENT")
                    .addToBackStack(null).commit();
            hideHeaderBar();
        }
    };
    /**
     * Set only when next is clicked with a non-null barcode; onPause reads it to decide whether to
     * decode again.
     */
    private boolean onNextIsclicked;

    private final View.OnClickListener mBtnNoBarCodeListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Choosing no barcode drops any value, but setResult clears the flag again if a
            // barcode arrives afterwards.
            noBarcodeSelected = true;
            mBarCode = null;
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.control_no_barcode_response), true);
            }

        }
    };

    /**
     * In pre-record phase this wires the manual and no-barcode buttons. If the session already
     * holds a non-empty GS1 list, later controls whose init expression mentions this type's code
     * get an empty response list. It ends by restoring the saved BARCODE response and displaying
     * it without notifying the listener.
     */
    @Override
    protected void initDataOfCode() throws PlatformException {
        if (mRecordViewBean.isInPreRecordPhase()) {
            mBtnBarcodeList.setOnClickListener(mBtnBarcodeListClickListener);
            mBtnNoBarcode.setVisibility(View.VISIBLE);
            mBtnNoBarcode.setOnClickListener(mBtnNoBarCodeListClickListener);

            List<ControlViewBean> controls = mRecordViewBean.getControls();
            if (SessionApplication.getInstance().getBarcodeMap() != null) {
                // second is the GS1 element list stored with the type code; an empty list skips
                // the reset entirely.
                if (!SessionApplication.getInstance().getBarcodeMap().second.isEmpty()) {
                    for (ControlViewBean control : controls) {
                        if (control.getInitExpression() != null) {
                            if (mTypeControl.getCode() != null) {
                                if (control.getInitExpression().contains(mTypeControl.getCode())) {
                                    // Only controls placed after this one are cleared. For
                                    // example, with this control at position 2, a matching control
                                    // at 3 is emptied and one at 1 keeps its responses.
                                    if (mControlViewBean.getPosition() < control.getPosition()) {
                                        control.setControlResponses(new ArrayList<>());
                                    }
                                }
                            }
                        }
                    }
                    mRecordViewBean.setControls(controls);
                }
            }

        }
        if (!mRecordViewBean.isInPreRecordPhase()) {
            hideHeaderBar();
        }

        // A null saved response makes setResult show the title placeholder in the unset state.
        mBarCode = (String) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.BARCODE);

        setResult(mBarCode, false);

    }

    /**
     * Stores a new value, clears the no-barcode flag and updates the activity's result text: the
     * barcode with state true, or the title string with state false when null. The activity is
     * touched only while it is attached and not finishing.
     */
    public void setResult(String result, boolean isFromManual) {
        noBarcodeSelected = false;
        mBarCode = result;
        if (mBarCode != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(mBarCode, true);
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }
        // Only manual entries notify the listener at once. They send the raw barcode_string
        // response, with parentheses kept and no JSON.
        if (isFromManual) {
            mListener.onItemSelected(mControlViewBean, this, getUpdateResponseBeans());
        }
    }

    /**
     * Builds one BARCODE response mapping barcode_string to the current value as it stands.
     */
    protected List<ResponseBean> getUpdateResponseBeans() {
        List<ResponseBean> responseViewBeans = new ArrayList<ResponseBean>();
        Map<String, String> barCodeResponses = new HashMap<String, String>();
        barCodeResponses.put("barcode_string", mBarCode);
        responseViewBeans.add(new ResponseBean(true, EnumTypeResponse.BARCODE, barCodeResponses));
        return responseViewBeans;
    }

    /**
     * Same shape as getUpdateResponseBeans, but under the barcode_no_barcode key with the
     * localized no-barcode text.
     */
    protected List<ResponseBean> getNoBarcodeResponseBeans() {
        List<ResponseBean> responseViewBeans = new ArrayList<ResponseBean>();
        Map<String, String> barCodeResponses = new HashMap<String, String>();
        barCodeResponses.put("barcode_no_barcode", getResources().getString(R.string.control_no_barcode_response));
        responseViewBeans.add(new ResponseBean(true, EnumTypeResponse.BARCODE, barCodeResponses));
        return responseViewBeans;

    }

    /**
     * Handles next. With a barcode, it strips parentheses, decodes, updates the session map and
     * the record's controls, then reports barcode_string plus barcode_json when decoding produced
     * elements. With the no-barcode flag it reports the no-barcode response. With neither, it
     * shows a toast and does not move on.
     */
    @Override
    protected void manageNextClickListener() {
        if (mBarCode != null || noBarcodeSelected) {
            List<ResponseBean> responseViewBeans = new ArrayList<>();
            if (mBarCode != null) {
                onNextIsclicked = true;
                // For example, "(01)0123(10)AB" becomes "01012310AB" before decoding.
                this.mBarCode = this.mBarCode.replace("(", "");
                this.mBarCode = this.mBarCode.replace(")", "");
                Map<String, String> barCodeResponses = new HashMap<>();
                String barcodeJson = null;
                try {
                    List<Gs1Element> gs1Elements = ProcessingBarCode.decodeBarCode(
                            getActivity().getApplicationContext(), mBarCode);
                    if (gs1Elements != null && !gs1Elements.isEmpty()) {
                        Pair<String, List<Gs1Element>> barcodeMap = new Pair<>(
                                mTypeControl.getCode(), gs1Elements);
                        // The session pair is keyed by this control type's code; initDataOfCode
                        // checks its element list on later steps.
                        SessionApplication.getInstance().setBarcodeMap(barcodeMap);
                        // Every control of the session record is filled, not just those held in
                        // mRecordViewBean.
                        for (ControlViewBean control : SessionApplication.getInstance()
                                .getRecord().getControls()) {
                            ControlHelper.fillControlsWithBarCodeMap(gs1Elements, control,
                                    mTypeControl.getCode(), mControlViewBean.getUser());

                        }
                        // JSON is produced only when decoding returned elements, so barcode_json
                        // is absent for a null or empty result.
                        barcodeJson = new ObjectMapper().writeValueAsString(gs1Elements);
                    }
                    if (barcodeJson != null) {
                        barCodeResponses.put("barcode_json", barcodeJson);
                    }
                } catch (Exception e) {
                    mLogger.error("error during decode barcode", new PlatformException(1,
                            "error during decode barcode : " + this.mBarCode, e));
                }
                barCodeResponses.put("barcode_string", mBarCode);
                responseViewBeans.add(new ResponseBean(true, EnumTypeResponse.BARCODE, barCodeResponses));
            } else {
                responseViewBeans = getNoBarcodeResponseBeans();
            }
            // Without a listener nothing is reported and no navigation happens.
            if (mListener != null) {

                mListener.onItemSelected(mControlViewBean, this, responseViewBeans);

                // When the back stack holds more than two entries, one is popped at once before
                // moving to the next step.
                if (getFragmentManager().getBackStackEntryCount() > 2) {
                    getFragmentManager().popBackStackImmediate();
                }

                mListener.onNextClicked();
            }
        } else {
            // Neither a barcode nor the no-barcode choice is present, so the type's "no element"
            // message is shown. A database error while reading it is only logged.
            try {
                Toast toast = Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG);
                toast.show();
            } catch (DatabaseException databaseException) {
                mLogger.error("Error during getNoElementMessage", databaseException);
            }
        }

    }

    /**
     * The home action first disconnects the scanner. It calls onHomeClicked only when the manual
     * input fragment is not present, pops one entry when the back stack holds more than two, then
     * shows the back header bar.
     */
    @Override
    public View.OnClickListener getHomeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onScanDisconnectAction();
                if (BarCodeInterpreterFragment.this.getFragmentManager()
                        .findFragmentByTag("BARCODE_MANUAL_INPUT_FRAGMENT") == null) {
                    mListener.onHomeClicked();
                }
                if (BarCodeInterpreterFragment.this.getFragmentManager().getBackStackEntryCount() > 2) {
                    BarCodeInterpreterFragment.this.getFragmentManager().popBackStackImmediate();
                }
                if (mListener != null) {
                    BarCodeInterpreterFragment.this.showBackHeaderBar();
                }
            }
        };
    }

    /**
     * The reference is dropped after disconnecting, so getBarCodeScannerFragment returns null
     * until showBarCodeScanFragment creates a new one.
     */
    protected void onScanDisconnectAction() {
        if (mBarCodeScannerFragment != null) {
            mBarCodeScannerFragment.disconnect();
            mBarCodeScannerFragment = null;
        }


    }

    public String getBarCode() {
        return mBarCode;
    }

    @Override
    public Button getScanButton() {
        return mBtnBarcodeManual;
    }

    @Override
    public Object getBarCodeScannerFragment() {
        return mBarCodeScannerFragment;
    }


    /**
     * Shows the not-found fragment only when a scanner exists but is not connected, the manual
     * input fragment is absent and the container view exists. Tapping it calls
     * reInitDeviceListAndService.
     */
    @Override
    public void startNotFoundFragment() {

        if (mBarCodeScannerFragment != null && !mBarCodeScannerFragment.isConnected()) {
            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && getFragmentManager()
                    .findFragmentByTag("BARCODE_MANUAL_INPUT_FRAGMENT") == null && mRootView != null && mRootView.findViewById(R.id
                    .container_barcode) != null) {
                mBtnBarcodeManual.setVisibility(View.GONE);
                mBarCodeNotFoundFragment = new BarcodeNotFoundFragment();
                notFoundResetonClickListener = setNotFoundListner();
                mBarCodeNotFoundFragment.setOnClick(notFoundResetonClickListener);
                // Above KitKat the child fragment manager is used, otherwise the activity's.
                // commitAllowingStateLoss lets the commit run even after state has been saved.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView !=
                            null && mRootView.findViewById(R.id.container_barcode) != null) {
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.container_barcode, mBarCodeNotFoundFragment, "blueThermNotFounded").commitAllowingStateLoss();
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView !=
                            null && mRootView.findViewById(R.id.container_barcode) != null) {
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container_barcode, mBarCodeNotFoundFragment, "blueThermNotFounded").commitAllowingStateLoss();
                    }
                }

            }
        }
    }

    private View.OnClickListener setNotFoundListner() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reInitDeviceListAndService();
            }
        };
    }


    /**
     * Creates a new scanner on each call and passes the control as the "Control" parcelable
     * argument. The same SDK split and guards as the not-found fragment decide whether it is
     * shown.
     */
    @Override
    protected void showBarCodeScanFragment() {
        mBarCodeScannerFragment = new BarCodeScannerFragment();
        mBarCodeScannerFragment.setTargetFragment(BarCodeInterpreterFragment.this, 0);
        if (mControlViewBean != null) {
            Bundle args = new Bundle();
            args.putParcelable("Control", mControlViewBean);
            mBarCodeScannerFragment.setArguments(args);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null &&
                    mRootView.findViewById(R.id.container_barcode) != null) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.container_barcode, mBarCodeScannerFragment, BARCODE_READER).commitAllowingStateLoss();
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null &&
                    mRootView.findViewById(R.id.container_barcode) != null) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_barcode, mBarCodeScannerFragment, BARCODE_READER).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onPause() {
        // super.onPause runs after the decode, so the session map is updated before the lifecycle
        // continues.
        if (onNextIsclicked) {
            if (isInPreRecordPhase()) {
                proccesBarcode();
            }
        }
        super.onPause();
    }

    /**
     * Same decode as next, but it returns the elements. The session map is set to null when the
     * barcode is null, decoding yields nothing or an exception occurs. Controls are filled before
     * the new pair is stored.
     */
    protected List<Gs1Element> proccesBarcode() {
        List<Gs1Element> gs1Elements = null;
        if (this.mBarCode != null) {
            this.mBarCode = this.mBarCode.replace("(", "");
            this.mBarCode = this.mBarCode.replace(")", "");
            try {
                gs1Elements = ProcessingBarCode.decodeBarCode(
                        getActivity().getApplicationContext(), mBarCode);
                if (gs1Elements != null && !gs1Elements.isEmpty()) {
                    for (ControlViewBean control : SessionApplication.getInstance()
                            .getRecord().getControls()) {
                        ControlHelper.fillControlsWithBarCodeMap(gs1Elements, control,
                                mTypeControl.getCode(), mControlViewBean.getUser());
                    }
                    Pair<String, List<Gs1Element>> barcodeMap = new Pair<>(
                            mTypeControl.getCode(), gs1Elements);
                    SessionApplication.getInstance().setBarcodeMap(barcodeMap);
                } else {
                    SessionApplication.getInstance().setBarcodeMap(null);
                }
            } catch (Exception e) {
                SessionApplication.getInstance().setBarcodeMap(null);
                mLogger.error("error during  fill Controls With BarCode ", new PlatformException(1,
                        "error during  fill Controls With BarCode : " + mBarCode, e));
            }

        } else {
            SessionApplication.getInstance().setBarcodeMap(null);
        }
        return gs1Elements;
    }
}
