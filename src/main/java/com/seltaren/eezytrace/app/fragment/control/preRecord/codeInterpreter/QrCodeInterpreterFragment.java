/*
 * Holds the common logic of a QR code control that resolves one Instance and reports it to the
 * record's listener. initDataOfCode restores the instance from a saved response or the session's
 * current instance, and setResult stores it and updates the activity's result text. The next click
 * refuses to advance until an instance exists, otherwise it sends an INSTANCE response, trims the
 * back stack and moves on. A camera QrCodeScannerFragment fills container_barcode, and a not-found
 * fragment replaces it when it is not connected.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.SessionApplication;
import com.seltaren.eezytrace.app.activity.ProcessusActivity;
import com.seltaren.eezytrace.app.fragment.control.preRecord.SearchableInstanceFragment;
import com.seltaren.eezytrace.app.helper.ControlHelper;
import com.seltaren.eezytrace.app.helper.TypeControlHelper;
import com.seltaren.eezytrace.beans.ResponseBean;
import com.seltaren.eezytrace.common.enums.EnumElementList;
import com.seltaren.eezytrace.common.enums.EnumTypeResponse;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.database.DatabaseException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.models.instance.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for QR Code interpreter common logic.
 */
public class QrCodeInterpreterFragment extends MultiCodeInterpreterFragment {

    /**
     * Logger.
     */
    private static final Logger mLogger = Logger.getLogger(QrCodeInterpreterFragment.class);

    /**
     * Tag of QR code reader fragment.
     */
    protected static final String QRCODE_READER = "QRCODE_READER_FRAGMENT";

    /**
     * Fragment managing device detection from QRCode.
     */
    protected QrCodeScannerFragment mQrCodeScannerFragment;


    /**
     * Button to search instance element.
     */
    protected FrameLayout mBtnSearchInstance;

    /**
     * Instance selected.
     */
    protected Instance mInstanceFromQRCode;

    /**
     * Element list type of the instance.
     */
    private EnumElementList enumElementList;


    /**
     * On click listener to open search instance fragment.
     */
    protected View.OnClickListener mBtnSearchInstanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses the activity's fragment manager to replace whatever sits in
            // frame_nav_fragment_container under the tag navigation_fragment, so the search screen
            // opens outside this fragment's own layout.
            getActivity().getFragmentManager().beginTransaction().replace(R.id.frame_nav_fragment_container, SearchableInstanceFragment.newInstance(mControlViewBean, 1),
                    "navigation_fragment").commitAllowingStateLoss();
        }
    };


    /**
     * Init views.
     *
     * @throws PlatformException
     */
    @Override
    protected void initOnCreateView() throws PlatformException {
        // Superclass views are set up first; the search button is then looked up in the same root
        // view and always shown.
        super.initOnCreateView();

        // Initialization of button allowing to search element.
        mBtnSearchInstance = (FrameLayout) mRootView.findViewById(R.id.search_element);
        mBtnSearchInstance.setVisibility(View.VISIBLE);
        mBtnSearchInstance.setOnClickListener(mBtnSearchInstanceClickListener);
    }


    /**
     * Initialization of control data.
     */
    @Override
    void initDataOfCode() throws PlatformException {

        // Three sources, in order: the stored response in the recording phase, the session's
        // current instance in the pre-record phase, or, with neither, only the element type taken
        // from the control type.
        if (!mRecordViewBean.isInPreRecordPhase()) {
            // Getting Instance and element type from response if the application is in the recording phase.
            Map<String, Object> map = (Map<String, Object>) ControlHelper.getResponse(mControlViewBean, EnumTypeResponse.INSTANCE);
            // The keys instance_resp and elementType are the same ones written by
            // getUpdateResponseBeans.
            mInstanceFromQRCode = (Instance) map.get("instance_resp");
            enumElementList = (EnumElementList) map.get("elementType");
            // false refreshes the displayed result without notifying the listener.
            setResult(mInstanceFromQRCode, false);
        } else if (SessionApplication.getInstance().getCurrentInstance() != null) {
            //If the current instance is already found.
            mInstanceFromQRCode = SessionApplication.getInstance().getCurrentInstance();
            setResult(mInstanceFromQRCode, false);
        } else if (mTypeControl != null && mTypeControl.getElementList() != null && mTypeControl.getElementList().getCode() != null) {
            // Runs only when the element list and its code are present; otherwise enumElementList
            // keeps its previous value.
            enumElementList = EnumElementList.getEnumTypeFromCode(mTypeControl.getElementList().getCode());
        }


        // The barcode list button is hidden in the pre-record phase; mBtnBarcodeList can be null,
        // hence the check.
        if (mRecordViewBean.isInPreRecordPhase() && mBtnBarcodeList != null) {
            mBtnBarcodeList.setVisibility(View.GONE);
        }

        if (!mRecordViewBean.isInPreRecordPhase()) {
            hideHeaderBar();
        }

    }


    public Instance getQrCodeInstance(){
        return mInstanceFromQRCode;
    }





    /**
     * Set the search result from activity or fragment.
     *
     * @param instance       Instance found after scanning or selecting from list.
     * @param updateResponse true to notify the listener with the updated responses
     */
    public void setResult(Instance instance, boolean updateResponse) {

        // The instance is stored even when null, which clears any earlier selection.
        mInstanceFromQRCode = instance;

        // A found instance puts its label in the activity's result text with state true; null
        // restores the title_result string with state false. The host activity must be a
        // ProcessusActivity.
        if (mInstanceFromQRCode != null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(instance.getLabel(), true);
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((ProcessusActivity) getActivity()).setResultTextWithState(getString(R.string.title_result), false);
            }
        }

        // Only with updateResponse true is mListener told, and it must be set at that point.
        if (updateResponse) {
            mListener.onItemSelected(mControlViewBean, this, getUpdateResponseBeans());
        }
    }

    /**
     * For final result after processing everying.
     *
     * @param instance Instance found after scanning or selecting from item.
     */
    public void displayResultFromSearch(Instance instance) {
        if (mQrCodeScannerFragment != null) {
            mQrCodeScannerFragment.showQrCodeResultWithInstance(instance);
        }
    }

    /**
     * Get list of response beans to update.
     *
     * @return List of response
     */
    protected List<ResponseBean> getUpdateResponseBeans() {
        // One INSTANCE response marked true, whose map carries both the instance and the element
        // type; the element type may be null if initDataOfCode found none.
        List<ResponseBean> responseBeanList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("instance_resp", mInstanceFromQRCode);
        map.put("elementType", enumElementList);
        responseBeanList.add(new ResponseBean(true, EnumTypeResponse.INSTANCE, map));

        return responseBeanList;
    }


    /**
     * Manage the next click and move to the next control if everything is OK otherwise no next.
     */
    @Override
    protected void manageNextClickListener() {
        // Without an instance a long toast shows the control type's no-element message and the
        // record stays on this control; a DatabaseException while reading the message is only
        // logged.
        if (mInstanceFromQRCode == null) {
            try {
                Toast.makeText(getActivity(), TypeControlHelper.getNoElementMessage(mTypeControl), Toast.LENGTH_LONG).show();
            } catch (DatabaseException e) {
                mLogger.error("Error during getNoElementMessage", e);
            }
        } else {
            processResponseBeans();
        }
    }

    /**
     * Notify listener.
     */
    protected void processResponseBeans() {
        // Unlike getUpdateResponseBeans, this map carries only the instance, without the element
        // type.
        List<ResponseBean> responseBeanList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("instance_resp", mInstanceFromQRCode);
        responseBeanList.add(new ResponseBean(true, EnumTypeResponse.INSTANCE, map));
        // With no listener nothing is sent and the record does not move on.
        if (mListener != null) {
            mListener.onItemSelected(mControlViewBean, this, responseBeanList);
            // One entry is popped synchronously only when more than two are stacked, for example
            // three entries become two, before onNextClicked moves to the next control.
            if (getFragmentManager().getBackStackEntryCount() > 2) {
                getFragmentManager().popBackStackImmediate();
            }
            mListener.onNextClicked();
        }

    }


    /**
     * For not found case.
     */
    @Override
    public void startNotFoundFragment() {
        // The not-found screen appears only when a scanner exists and reports no connection, no
        // fragment tagged BARCODE_MANUAL_INPUT_FRAGMENT is present, and container_barcode exists.
        if (mQrCodeScannerFragment != null && !mQrCodeScannerFragment.isConnected()) {
            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && getFragmentManager().findFragmentByTag("BARCODE_MANUAL_INPUT_FRAGMENT") == null
                    && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                // The manual button is hidden while the not-found screen is up; its reset click
                // calls reInitDeviceListAndService, which subclasses may leave empty.
                mBtnBarcodeManual.setVisibility(View.GONE);
                mBarCodeNotFoundFragment = new BarcodeNotFoundFragment();
                notFoundResetonClickListener = setNotFoundListner();
                mBarCodeNotFoundFragment.setOnClick(notFoundResetonClickListener);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                        getChildFragmentManager().beginTransaction().replace(R.id.container_barcode, mBarCodeNotFoundFragment, "blueThermNotFounded").commitAllowingStateLoss();
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                        getFragmentManager().beginTransaction().replace(R.id.container_barcode, mBarCodeNotFoundFragment, "blueThermNotFounded").commitAllowingStateLoss();
                    }
                }
            }
        }
    }


    /**
     * For not found fragment.
     */
    private View.OnClickListener setNotFoundListner() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reInitDeviceListAndService();
            }
        };
    }

    /**
     * Show scanner fragment.
     */
    @Override
    protected void showBarCodeScanFragment() {
        // A fresh camera scanner replaces any earlier one; it gets this fragment as target and the
        // control bean under the key Control when one exists.
        mQrCodeScannerFragment = new QrCodeScannerFragment();
        mQrCodeScannerFragment.setTargetFragment(this, 0);
        if (mControlViewBean != null) {
            Bundle args = new Bundle();
            args.putParcelable("Control", mControlViewBean);
            mQrCodeScannerFragment.setArguments(args);
        }
        // Above KitKat the scanner is nested through the child fragment manager, otherwise through
        // this fragment's own manager; either way nothing happens if the activity is finishing or
        // container_barcode is missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            if (getActivity() != null && !getActivity().isFinishing() && getChildFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.container_barcode, mQrCodeScannerFragment, QRCODE_READER).commitAllowingStateLoss();
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && mRootView != null && mRootView.findViewById(R.id.container_barcode) != null) {
                getFragmentManager().beginTransaction().replace(R.id.container_barcode, mQrCodeScannerFragment, QRCODE_READER).commitAllowingStateLoss();
            }
        }

    }

}
