/*
 * Runs the QR code control with a keyboard scanner child fragment, a camera dialog behind the
 * manual button, and codes published through BarcodeResultPublished, which are forwarded to the
 * scanner while it is added. The subscription is disposed in onPause and renewed in onResume, and
 * the not-found and device-reset hooks are left empty.
 */
package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class QrCodeCameraInterpreterFragment extends QrCodeInterpreterFragment {

    private View.OnClickListener mCameraclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = getFragmentManager();
            InterpretQrCodeDialog dialogFragment = new InterpretQrCodeDialog();
            dialogFragment.show(fm, "QrCodeDialog");
        }
    };

    @Override
    protected void initOnCreateView() throws PlatformException {
        // Assigned before super runs, so the field is already set during the superclass
        // initialization; showBarCodeScanFragment later replaces it with a fresh instance.
        mQrCodeScannerFragment = new QrKeyboardScannerFragment();
        super.initOnCreateView();
        // Set after super, making the camera dialog the manual button's click action.
        mBtnBarcodeManual.setOnClickListener(mCameraclick);
    }

    /**
     * Disposable to get the result of barcode QR/code scan.
     */
    private Consumer<Object> mBarcodeConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object object) throws Exception {

            // Non-String results are ignored, as are codes arriving while the scanner fragment is
            // absent or detached.
            if (object instanceof String) {

                if (mQrCodeScannerFragment != null && mQrCodeScannerFragment.isAdded()) {
                    mQrCodeScannerFragment.manageQrCode((String) object);
                }
            }
        }
    };

    /**
     * Subscribes as soon as the fragment object is built; onPause disposes it and onResume
     * subscribes again only once it is disposed, so one subscription is live at a time.
     */
    private Disposable mDisposable = BarcodeResultPublished.getInstance().subscribe(mBarcodeConsumer);

    @Override
    public void onResume() {
        super.onResume();
        if (mDisposable == null || mDisposable.isDisposed()) {
            mDisposable = BarcodeResultPublished.getInstance().subscribe(mBarcodeConsumer);
        }
    }

    @Override
    protected void reInitDeviceListAndService() {

    }

    @Override
    public void startNotFoundFragment() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_elementbarcode;
    }

    /**
     * Show scanner fragment.
     */
    @Override
    protected void showBarCodeScanFragment() {
        // Keyboard scanner rather than the camera scanner of QrCodeInterpreterFragment; the
        // API-level split between child and own fragment manager matches the parent.
        mQrCodeScannerFragment = new QrKeyboardScannerFragment();
        mQrCodeScannerFragment.setTargetFragment(this, 0);
        if (mControlViewBean != null) {
            Bundle args = new Bundle();
            args.putParcelable("Control", mControlViewBean);
            mQrCodeScannerFragment.setArguments(args);
        }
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

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // This variant has no hidden input field, so only the subscription needs releasing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }


}
