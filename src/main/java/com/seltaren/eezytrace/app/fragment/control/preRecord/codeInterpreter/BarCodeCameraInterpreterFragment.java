package com.seltaren.eezytrace.app.fragment.control.preRecord.codeInterpreter;

import android.app.Activity;
import android.view.View;

import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.app.dialog.CameraScanCodBareDialog;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.mvp.service.BarcodeResultPublished;
import com.google.zxing.Result;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Barcode Fragment scanning with the camera
 */
public class BarCodeCameraInterpreterFragment extends BarCodeKeyboardInterpreterFragment {
	
	private CameraScanCodBareDialog updateElementCodBareDialog;
    // Tag of the camera scan dialog
    public static final String TAG = "CAMERA_SCAN_DIALOG";

    /**
     * Subscribed when the fragment is constructed, so results published before the view exists are
     * also handled, and subscribed again when the fragment resumes after a pause.
     */
    private final Consumer<Object> mBarcodeConsumer = new Consumer<Object>() {
        @Override
        public void accept(Object _obj) throws Exception {
            if (_obj instanceof Result) {
                Result mScanResult = (Result) _obj;
                mBarCode = mScanResult.getText();
                setResult(mBarCode, false);
                // The keyboard fragment is refreshed only when the scan came through this
                // fragment's camera dialog.
                if (updateElementCodBareDialog != null) {
                    updateElementCodBareDialog.dismiss();
                    if (barCodeKeyboardScannerFragment != null)
                        barCodeKeyboardScannerFragment.displayBarCode(mBarCode);
                }
            }
        }
    };
    private Disposable mDisposable = BarcodeResultPublished.getInstance().subscribe(mBarcodeConsumer);
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The input fragment is created on every attach, replacing any instance from a previous
		// attach.
		mInputBarCodeFragment = new InputBarCodeKeyboardFragment();
	}
	
	@Override
	protected void initOnActivityCreated() throws PlatformException {
		super.initOnActivityCreated();
		mBtnBarcodeManual.setVisibility(View.VISIBLE);
		mBtnBarcodeManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Pop up for camera scan code bare

                updateElementCodBareDialog = new CameraScanCodBareDialog();
                updateElementCodBareDialog.setTitleResourceId(R.string.barcode_camera_title);
                updateElementCodBareDialog.show(getActivity().getFragmentManager(), TAG);

			}
		});
	}

    @Override
    public void onResume() {
        super.onResume();
        if (mDisposable == null || mDisposable.isDisposed()) {
            mDisposable = BarcodeResultPublished.getInstance().subscribe(mBarcodeConsumer);
        }
    }

    @Override
    public void onPause() {
        // The subscription is disposed on pause and renewed in onResume.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onPause();
    }

}
