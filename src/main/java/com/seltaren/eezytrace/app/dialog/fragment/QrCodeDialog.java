/*
 * Scans a QR code with the inherited camera reader, turns the decoded text into an InitTabletBean
 * through TabletService, and shows it in a CustomBottomSheetDialogFragment. A manual button opens
 * the same sheet in keyboard-entry mode instead. The sheet calls back through the listener
 * methods: cancel and retry clear the held bean and restart scanning, launch hands either the bean
 * or keyboard entry to the presenter, and text edits are forwarded to the presenter. The inherited
 * dataFound flag, together with stopping the camera, keeps a single result on screen until
 * scanning is restarted.
 */
package com.seltaren.eezytrace.app.dialog.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.seltaren.eezyandroidlib.beans.InitTabletBean;
import com.seltaren.eezyandroidlib.fragment.dialog.EezyQrCodeDialog;
import com.seltaren.eezytrace.R;
import com.seltaren.eezytrace.api.v3.service.TabletService;
import com.seltaren.eezytrace.app.EezyTraceApplication;
import com.seltaren.eezytrace.app.activity.WelcomePagerActivity;
import com.seltaren.eezytrace.app.dialog.CustomBottomSheetDialogFragment;
import com.seltaren.eezytrace.common.exception.PlatformException;
import com.seltaren.eezytrace.log.Logger;
import com.seltaren.eezytrace.mvp.presenter.InitTabletPresenter;

public class QrCodeDialog extends EezyQrCodeDialog<InitTabletPresenter> implements CustomBottomSheetDialogFragment.QrCodeDataDialogListener {

    private static final Logger mLogger = Logger.getLogger(EezyQrCodeDialog.class);

    private InitTabletPresenter mPresenter;
    private TabletService mTabletService;
    /**
     * Bean from the last successful scan, or one set through setInitTabletBean before initFragment
     * runs, in which case the sheet opens at once without scanning.
     */
    InitTabletBean initTabletBean;
    CustomBottomSheetDialogFragment customBottomSheetDialogFragment;
    
    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    @Override
    protected void initFragment() {
        super.initFragment();
        mRootView.findViewById(R.id.manual_init_button).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.manual_init_button).setOnClickListener(manualInitButtonClickListener);
        mTabletService = TabletService.getInstance(EezyTraceApplication.getInstance());
        // A preset bean skips scanning: marking dataFound makes onQRCodeRead ignore any read that
        // arrives before the sheet is cancelled.
        if (initTabletBean != null) {
            showDataDialog(initTabletBean, false);
            dataFound = true;
            // stop the camera from reading qr code
            mQrCodeReaderView.stopCamera();
        }
    }    

    private View.OnClickListener manualInitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Detaching the listener stops repeated taps from stacking extra sheets;
            // reinitQrCodeView attaches it again.
            mRootView.findViewById(R.id.manual_init_button).setOnClickListener(null);
            showDataDialog(null, true);
            // stop the camera from reading qr code
            mQrCodeReaderView.stopCamera();
        }
    };

    @Override
    public void onQRCodeRead(String decodedText, PointF[] points) {
        // check for null presenter and if data has already been found and shown to user
        try {
            // Reads are dropped until setPresenter has run, and after the first accepted read,
            // because the reader can keep reporting the same code.
            if (mPresenter != null && !dataFound) {
                // If parsing throws, the catch below logs it and dataFound stays false, so the
                // next read gets another try.
                initTabletBean = mTabletService.getInitTabletBean(decodedText);
                showDataDialog(initTabletBean, false);
                dataFound = true;
                // stop the camera from reading qr code
                mQrCodeReaderView.stopCamera();
            }
        }
        catch (Exception e) {
            mLogger.error(getActivity(), "Error during read qrcode.",
                    new PlatformException(1, "Error during read qrcode." , e));
        }
        
    }

    /**
     * The bean goes under "DATA" and the manual flag under "SHOW_MANUAL"; a manual open passes a
     * null bean, so only the flag is set.
     */
    private void showDataDialog(InitTabletBean bean, boolean isManual) {
        customBottomSheetDialogFragment = new CustomBottomSheetDialogFragment();
        Bundle data = new Bundle();
        if (bean != null) {
            data.putParcelable("DATA", bean);
        }
        if (isManual) {
            data.putBoolean("SHOW_MANUAL", true);
        }
        customBottomSheetDialogFragment.setArguments(data);
        customBottomSheetDialogFragment.setDialogListener(this);
        // The host activity must be a WelcomePagerActivity, since its fragment manager is reached
        // through this cast.
        customBottomSheetDialogFragment.show(((WelcomePagerActivity)this.getActivity()).getSupportFragmentManager(), "Dialog");
        // pause the camera from reading QR code
        mQrCodeReaderView.stopCamera();
    }


    @Override
    public void setPresenter(InitTabletPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Only valid after a sheet has been shown, since the field is assigned only in showDataDialog.
     */
    public void displayErrorMessage(String message) {
        customBottomSheetDialogFragment.displayErrorMessage(message);
    }

    @Override
    protected int getHeaderIconDrawable() {
        return 0;
    }

    @Override
    public void onCancelClicked() {
        reinitQrCodeView();
    }

    /**
     * State is cleared before the camera restarts so the first new read passes the dataFound check
     * in onQRCodeRead.
     */
    private void reinitQrCodeView() {
        dataFound = false;
        initTabletBean = null;
        configureQrReader();
        // restart the camera scanning
        mQrCodeReaderView.startCamera();
        if (customBottomSheetDialogFragment != null) {
            customBottomSheetDialogFragment.dismiss();
        }
        // Re-attaches the listener that the manual button removed from itself.
        mRootView.findViewById(R.id.manual_init_button).setOnClickListener(manualInitButtonClickListener);
    }

    @Override
    public void launchInit() {
        // A bean from the current scan takes priority over keyboard entry, as launchInit
        // only checks whether one is held.
        if (initTabletBean != null) {
            mPresenter.initByQRCode(initTabletBean);
        } else {
            // we have not scanned a QR code, and the user clicked the "MANUAL INIT" button instead
            mPresenter.initByKeyboard();
        }
    }

    @Override
    public void retryInit() {
        reinitQrCodeView();
    }

    @Override
    public void tabletCodeTextUpdated(String text) {
        // Edits in the sheet are not stored here; each is passed straight to the presenter, which
        // initByKeyboard then relies on.
        mPresenter.tabletCodeTextUpdated(text);
    }

    @Override
    public void secretCodeTextUpdated(String text) {
        mPresenter.secretCodeTextUpdated(text);
    }

    @Override
    public void environmentTextUpdated(String text) {
        mPresenter.environmentTextUpdated(text);
    }

    /**
     * Returns null once the sheet has been cancelled or retried.
     */
    public InitTabletBean getInitTabletBean() {
        return initTabletBean;
    }

    public void setInitTabletBean(InitTabletBean initTabletBean) {
        this.initTabletBean = initTabletBean;
    }
}
